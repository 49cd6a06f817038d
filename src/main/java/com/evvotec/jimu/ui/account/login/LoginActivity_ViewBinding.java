/*
 * Butter Knife binding for `LoginActivity`. The constructor looks up each annotated view in
 * `source` and assigns it to the target's fields, and it routes `tvCode` clicks to the target's
 * `onClick`. `unbind` nulls those fields and removes the click listener, and it can run only once
 * per binding.
 */
package com.evvotec.jimu.ui.account.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View tvCodeView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    View view;
    // `findRequiredView` throws when the id is absent, so a layout without `tvCode` fails at bind
    // time.
    view = Utils.findRequiredView(source, R.id.tvCode, "field 'mTvCode' and method 'onClick'");
    target.mTvCode = Utils.castView(view, R.id.tvCode, "field 'mTvCode'", TextView.class);
    tvCodeView = view;
    // The debouncing listener drops clicks that come in quick succession before calling the
    // target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEdtUserName = Utils.findRequiredViewAsType(source, R.id.edtUserName, "field 'mEdtUserName'", EditText.class);
    target.mEdtUserPsw = Utils.findRequiredViewAsType(source, R.id.edtUserPsw, "field 'mEdtUserPsw'", EditText.class);
    target.mIvLogin = Utils.findRequiredViewAsType(source, R.id.ivLogin, "field 'mIvLogin'", ImageView.class);
    target.mIvForgetPsw = Utils.findRequiredViewAsType(source, R.id.ivForgetPsw, "field 'mIvForgetPsw'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call to `unbind` throws because `target` is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCode = null;
    target.mEdtUserName = null;
    target.mEdtUserPsw = null;
    target.mIvLogin = null;
    target.mIvForgetPsw = null;

    // Removing the listener drops its reference to the target activity.
    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
  }
}
