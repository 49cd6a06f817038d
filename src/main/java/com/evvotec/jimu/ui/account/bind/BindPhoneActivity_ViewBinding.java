/*
 * Connects BindPhoneActivity's fields and click handler to its layout. Required views are looked
 * up by id and assigned, and the right action and back button forward debounced clicks to onClick.
 * The two clickable views are kept here so unbind can remove their listeners. unbind then clears
 * the activity's fields and throws if called twice.
 */
package com.evvotec.jimu.ui.account.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated call is detected.
   */
  private BindPhoneActivity target;

  private View rightActionView;
  private View backView;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rlRightAction, "field 'mRlRightAction' and method 'onClick'");
    target.mRlRightAction = Utils.castView(view, R.id.rlRightAction, "field 'mRlRightAction'", RelativeLayout.class);
    rightActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvRightAction = Utils.findRequiredViewAsType(source, R.id.tvRightAction, "field 'mTvRightAction'", TextView.class);
    // The layout id edtLoginPsw is bound to the field mEditPswInput.
    target.mEditPswInput = Utils.findRequiredViewAsType(source, R.id.edtLoginPsw, "field 'mEditPswInput'", EditText.class);
    // ivBack is looked up only for its click handler and gets no field.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    backView = view;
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
    BindPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRlRightAction = null;
    target.mTvRightAction = null;
    target.mEditPswInput = null;

    // Detaching the listeners drops the views' references to the activity.
    rightActionView.setOnClickListener(null);
    rightActionView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
