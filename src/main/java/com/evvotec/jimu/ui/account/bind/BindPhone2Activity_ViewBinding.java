/*
 * Connects BindPhone2Activity's annotated fields and click handler to its layout. The constructor
 * looks up each required view by id, stores it in the activity, and routes clicks on the four
 * clickable views to the single onClick. The clickable views are also kept in fields here so that
 * unbind can detach their listeners and clear every reference. unbind may run only once.
 */
package com.evvotec.jimu.ui.account.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class BindPhone2Activity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind, and unbind uses null to detect a second call.
   */
  private BindPhone2Activity target;

  /**
   * These four views are held only so that unbind can remove their listeners.
   */
  private View codeView;
  private View rightActionView;
  private View getCodeView;
  private View backView;

  @UiThread
  public BindPhone2Activity_ViewBinding(BindPhone2Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the given description if the id is missing or the view has
    // another type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    View view;
    // tvCode is both a field and a click target, so it is found once, cast, and given a listener.
    view = Utils.findRequiredView(source, R.id.tvCode, "field 'mTvCode' and method 'onClick'");
    target.mTvCode = Utils.castView(view, R.id.tvCode, "field 'mTvCode'", TextView.class);
    codeView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before calling target.onClick, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
    target.mTvGetCode = Utils.findRequiredViewAsType(source, R.id.tvGetCode, "field 'mTvGetCode'", TextView.class);
    target.mEdtLoginAccount = Utils.findRequiredViewAsType(source, R.id.edtLoginAccount, "field 'mEdtLoginAccount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llGetCode, "field 'mLLGetCode' and method 'onClick'");
    target.mLLGetCode = Utils.castView(view, R.id.llGetCode, "field 'mLLGetCode'", LinearLayout.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEdtCode = Utils.findRequiredViewAsType(source, R.id.edtCode, "field 'mEdtCode'", EditText.class);
    // ivBack gets no field, only the click handler.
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
    BindPhone2Activity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvCode = null;
    target.mRlRightAction = null;
    target.mTvRightAction = null;
    target.mTvGetCode = null;
    target.mEdtLoginAccount = null;
    target.mLLGetCode = null;
    target.mEdtCode = null;

    // Removing the listeners stops the views from referencing the activity.
    codeView.setOnClickListener(null);
    codeView = null;
    rightActionView.setOnClickListener(null);
    rightActionView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
