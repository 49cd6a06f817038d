/*
 * Wires RegisterActivity's layout to its fields and click handler. The constructor looks up each
 * required view in the given source by id, casts it into the activity's field, and sends taps on
 * the code, get-code and back views to the activity's single onClick method. Views that get click
 * listeners are also kept in fields here so that unbind can detach those listeners later. unbind
 * may run at most once after construction; it clears the activity's view fields and the listeners,
 * so the activity stops referencing the views.
 */
package com.evvotec.jimu.ui.account.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private RegisterActivity target;

  private View tvCodeView;

  private View tvGetCodeView;

  private View ivBackView;

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the description string if the layout lacks this
    // id, so a renamed id breaks at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.tvCode, "field 'mTvCode' and method 'onClick'");
    target.mTvCode = Utils.castView(view, R.id.tvCode, "field 'mTvCode'", TextView.class);
    tvCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEdtPhoneNum = Utils.findRequiredViewAsType(source, R.id.edtPhoneNum, "field 'mEdtPhoneNum'", EditText.class);
    target.mEdtVCode = Utils.findRequiredViewAsType(source, R.id.edtVCode, "field 'mEdtVCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'mTvGetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvAgain = Utils.findRequiredViewAsType(source, R.id.tvAgain, "field 'mTvAgain'", TextView.class);
    target.mTvSendCodeTime = Utils.findRequiredViewAsType(source, R.id.tvSendCodeTime, "field 'mTvSendCodeTime'", TextView.class);
    // The back view gets a listener but no field on the activity, so ivBackView is the only
    // reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call throws instead of doing nothing, because the first call already nulled the
    // stored views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCode = null;
    target.mEdtPhoneNum = null;
    target.mEdtVCode = null;
    target.mTvGetCode = null;
    target.mTvAgain = null;
    target.mTvSendCodeTime = null;

    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
