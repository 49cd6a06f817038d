/*
 * Fills NickNamePswActivity's ten view fields and attaches listeners to ivBack, ivPswAgain, ivEye
 * and tvAgain that forward clicks to its onClick. Views that need a listener are found with
 * findRequiredView, cast into their field, and kept in a viewX field; the others use
 * findRequiredViewAsType. A missing or wrongly typed view throws with the quoted description.
 * unbind nulls every field, detaches the four listeners, and throws if called again.
 */
package com.evvotec.jimu.ui.account.register;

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

public class NickNamePswActivity_ViewBinding implements Unbinder {
  private NickNamePswActivity target;

  /**
   * These four references are exactly the views given listeners below, so unbind can detach each
   * one.
   */
  private View viewIvBack;

  private View viewIvPswAgain;

  private View viewIvEye;

  private View viewTvAgain;

  @UiThread
  public NickNamePswActivity_ViewBinding(final NickNamePswActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing ivBack is reported for
    // both uses.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.ivBack, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener ignores a click that arrives before the previous one is handled, so
    // one quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mEdtNickname = Utils.findRequiredViewAsType(source, R.id.edtNickname, "field 'mEdtNickname'", EditText.class);
    target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'mIvCheck'", ImageView.class);
    target.mEdtPsw = Utils.findRequiredViewAsType(source, R.id.edtPsw, "field 'mEdtPsw'", EditText.class);
    target.mIvPsw = Utils.findRequiredViewAsType(source, R.id.ivPsw, "field 'mIvPsw'", ImageView.class);
    target.mEdtPswAgain = Utils.findRequiredViewAsType(source, R.id.edtPswAgain, "field 'mEdtPswAgain'", EditText.class);
    // ivPswAgain is both stored as a field and given a click listener, so it takes the two-step
    // lookup.
    view = Utils.findRequiredView(source, R.id.ivPswAgain, "field 'mIvPswAgain' and method 'onClick'");
    target.mIvPswAgain = Utils.castView(view, R.id.ivPswAgain, "field 'mIvPswAgain'", ImageView.class);
    viewIvPswAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEye, "field 'mIvEye' and method 'onClick'");
    target.mIvEye = Utils.castView(view, R.id.ivEye, "field 'mIvEye'", ImageView.class);
    viewIvEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tvAgain is bound here and is also passed to ViewHelper.setOnTapCallbacks by the activity in
    // initView.
    view = Utils.findRequiredView(source, R.id.tvAgain, "field 'mTvAgain' and method 'onClick'");
    target.mTvAgain = Utils.castView(view, R.id.tvAgain, "field 'mTvAgain'", TextView.class);
    viewTvAgain = view;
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
    NickNamePswActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the null check.
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mEdtNickname = null;
    target.mIvCheck = null;
    target.mEdtPsw = null;
    target.mIvPsw = null;
    target.mEdtPswAgain = null;
    target.mIvPswAgain = null;
    target.mIvEye = null;
    target.mTvAgain = null;

    // Each listener is detached and its reference cleared in pairs, so none of the four views
    // keeps the activity alive through its anonymous listener.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvPswAgain.setOnClickListener(null);
    viewIvPswAgain = null;
    viewIvEye.setOnClickListener(null);
    viewIvEye = null;
    viewTvAgain.setOnClickListener(null);
    viewTvAgain = null;
  }
}
