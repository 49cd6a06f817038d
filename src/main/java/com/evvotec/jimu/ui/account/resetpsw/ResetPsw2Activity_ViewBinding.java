/*
 * Binds ResetPsw2Activity's title, its two password fields and their icons, and the tvAgain button
 * to its fields. Only ivBack is wired to onClick. unbind clears these once and throws if it is
 * repeated.
 */
package com.evvotec.jimu.ui.account.resetpsw;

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

public class ResetPsw2Activity_ViewBinding implements Unbinder {
  private ResetPsw2Activity target;

  private View ivBackView;

  @UiThread
  public ResetPsw2Activity_ViewBinding(final ResetPsw2Activity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mEdtPsw = Utils.findRequiredViewAsType(source, R.id.edtPsw, "field 'mEdtPsw'", EditText.class);
    target.mIvPsw = Utils.findRequiredViewAsType(source, R.id.ivPsw, "field 'mIvPsw'", ImageView.class);
    target.mEdtPswAgain = Utils.findRequiredViewAsType(source, R.id.edtPswAgain, "field 'mEdtPswAgain'", EditText.class);
    target.mIvPswAgain = Utils.findRequiredViewAsType(source, R.id.ivPswAgain, "field 'mIvPswAgain'", ImageView.class);
    // tvAgain gets no listener here; the activity sets up its tap handling itself through
    // ViewHelper.
    target.mTvAgain = Utils.findRequiredViewAsType(source, R.id.tvAgain, "field 'mTvAgain'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBackView = view;
    // The listener is debounced, so a click repeated before the first is handled does not finish
    // the screen twice.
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
    ResetPsw2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw above.
    this.target = null;

    target.mTvTitle = null;
    target.mEdtPsw = null;
    target.mIvPsw = null;
    target.mEdtPswAgain = null;
    target.mIvPswAgain = null;
    target.mTvAgain = null;

    // Removing the listener drops the reference to the activity that the view held through it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
