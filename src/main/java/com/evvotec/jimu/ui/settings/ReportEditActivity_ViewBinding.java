/*
 * Connects ReportEditActivity to its layout by looking up five required views into its fields.
 * Clicks on the right action and the back icon are routed to its onClick through debouncing
 * listeners. unbind clears those fields and listeners once, and throws if called again.
 */
package com.evvotec.jimu.ui.settings;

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

public class ReportEditActivity_ViewBinding implements Unbinder {
  private ReportEditActivity target;

  /**
   * Only the two clickable views are kept, so unbind can detach their listeners.
   */
  private View rlRightActionView;
  private View ivBackView;

  @UiThread
  public ReportEditActivity_ViewBinding(ReportEditActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvRightAction = Utils.findRequiredViewAsType(source, R.id.tvRightAction, "field 'mTvRightAction'", TextView.class);
    View view;
    target.mRlRightAction = Utils.castView(view = Utils.findRequiredView(source, R.id.rlRightAction, "field 'mRlRightAction' and method 'onClick'"), R.id.rlRightAction, "field 'mRlRightAction'", RelativeLayout.class);
    rlRightActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTextSize = Utils.findRequiredViewAsType(source, R.id.tvTextSize, "field 'mTvTextSize'", TextView.class);
    target.mEdtReport = Utils.findRequiredViewAsType(source, R.id.edtReport, "field 'mEdtReport'", EditText.class);
    // The back icon has no activity field; only its required lookup and listener are done.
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
    ReportEditActivity target = this.target;
    // A null target means bindings were already cleared; the check stops a second unbind from
    // touching the nulled view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvRightAction = null;
    target.mRlRightAction = null;
    target.mTvTextSize = null;
    target.mEdtReport = null;

    rlRightActionView.setOnClickListener(null);
    rlRightActionView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
