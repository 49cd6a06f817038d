/*
 * Connects ReportActivity to its layout. The constructor looks up each view id in the source view,
 * casts it to the declared field type and stores it on the activity. It also attaches click
 * listeners that all forward to the activity's single onClick. The clicked views are kept here so
 * unbind can detach their listeners later. unbind runs once, leaving the activity's view fields
 * null; a second call throws.
 */
package com.evvotec.jimu.ui.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class ReportActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null in unbind, which is how a repeated unbind is
   * detected.
   */
  private ReportActivity target;

  /**
   * Views that received click listeners, held only so unbind can remove those listeners;
   * ivBackView has no matching activity field.
   */
  private View rlRightActionView;
  private View llSelector1View;
  private View llSelector2View;
  private View llSelector3View;
  private View llSelector4View;
  private View llSelector5View;
  private View llSelector6View;
  private View llSelector7View;
  private View ivBackView;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the given description if the id is missing or the view has
    // the wrong type, so a layout mismatch surfaces at bind time rather than later as a null
    // field.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    View view;
    // The lookup result is kept in view so the same object gets both the cast field and the
    // listener; the description names both the field and onClick because both depend on this id.
    target.rlRightAction = Utils.castView(view = Utils.findRequiredView(source, R.id.rlRightAction, "field 'rlRightAction' and method 'onClick'"), R.id.rlRightAction, "field 'rlRightAction'", RelativeLayout.class);
    rlRightActionView = view;
    // The debouncing listener filters rapid repeated taps, so a quick double tap on the report
    // action is handled as one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mReportAction = Utils.findRequiredViewAsType(source, R.id.tvRightAction, "field 'mReportAction'", TextView.class);
    target.mIvSelector1 = Utils.findRequiredViewAsType(source, R.id.ivSelector1, "field 'mIvSelector1'", ImageView.class);
    target.mLlSelector1 = Utils.castView(view = Utils.findRequiredView(source, R.id.llSelector1, "field 'mLlSelector1' and method 'onClick'"), R.id.llSelector1, "field 'mLlSelector1'", LinearLayout.class);
    llSelector1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvSelector2 = Utils.findRequiredViewAsType(source, R.id.ivSelector2, "field 'mIvSelector2'", ImageView.class);
    target.mLlSelector2 = Utils.castView(view = Utils.findRequiredView(source, R.id.llSelector2, "field 'mLlSelector2' and method 'onClick'"), R.id.llSelector2, "field 'mLlSelector2'", LinearLayout.class);
    llSelector2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvSelector3 = Utils.findRequiredViewAsType(source, R.id.ivSelector3, "field 'mIvSelector3'", ImageView.class);
    target.mLlSelector3 = Utils.castView(view = Utils.findRequiredView(source, R.id.llSelector3, "field 'mLlSelector3' and method 'onClick'"), R.id.llSelector3, "field 'mLlSelector3'", LinearLayout.class);
    llSelector3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvSelector4 = Utils.findRequiredViewAsType(source, R.id.ivSelector4, "field 'mIvSelector4'", ImageView.class);
    target.mLlSelector4 = Utils.castView(view = Utils.findRequiredView(source, R.id.llSelector4, "field 'mLlSelector4' and method 'onClick'"), R.id.llSelector4, "field 'mLlSelector4'", LinearLayout.class);
    llSelector4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvSelector5 = Utils.findRequiredViewAsType(source, R.id.ivSelector5, "field 'mIvSelector5'", ImageView.class);
    target.mLlSelector5 = Utils.castView(view = Utils.findRequiredView(source, R.id.llSelector5, "field 'mLlSelector5' and method 'onClick'"), R.id.llSelector5, "field 'mLlSelector5'", LinearLayout.class);
    llSelector5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvSelector6 = Utils.findRequiredViewAsType(source, R.id.ivSelector6, "field 'mIvSelector6'", ImageView.class);
    target.mLlSelector6 = Utils.castView(view = Utils.findRequiredView(source, R.id.llSelector6, "field 'mLlSelector6' and method 'onClick'"), R.id.llSelector6, "field 'mLlSelector6'", LinearLayout.class);
    llSelector6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mIvSelector7 is bound as a field only; no listener is set on it.
    target.mIvSelector7 = Utils.findRequiredViewAsType(source, R.id.ivSelector7, "field 'mIvSelector7'", ImageView.class);
    target.mLlSelector7 = Utils.castView(view = Utils.findRequiredView(source, R.id.llSelector7, "field 'mLlSelector7' and method 'onClick'"), R.id.llSelector7, "field 'mLlSelector7'", LinearLayout.class);
    llSelector7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back icon has no field in the activity, so only a required lookup and a listener are
    // done here.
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
    ReportActivity target = this.target;
    // A null target means unbind already ran; throwing stops a second pass from calling
    // setOnClickListener on the already-nulled view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree; any use of them after
    // unbind sees null.
    target.mTvTitle = null;
    target.rlRightAction = null;
    target.mReportAction = null;
    target.mIvSelector1 = null;
    target.mLlSelector1 = null;
    target.mIvSelector2 = null;
    target.mLlSelector2 = null;
    target.mIvSelector3 = null;
    target.mLlSelector3 = null;
    target.mIvSelector4 = null;
    target.mLlSelector4 = null;
    target.mIvSelector5 = null;
    target.mLlSelector5 = null;
    target.mIvSelector6 = null;
    target.mLlSelector6 = null;
    target.mIvSelector7 = null;
    target.mLlSelector7 = null;

    // Listeners are removed before the references are dropped so the views no longer call into the
    // activity.
    rlRightActionView.setOnClickListener(null);
    rlRightActionView = null;
    llSelector1View.setOnClickListener(null);
    llSelector1View = null;
    llSelector2View.setOnClickListener(null);
    llSelector2View = null;
    llSelector3View.setOnClickListener(null);
    llSelector3View = null;
    llSelector4View.setOnClickListener(null);
    llSelector4View = null;
    llSelector5View.setOnClickListener(null);
    llSelector5View = null;
    llSelector6View.setOnClickListener(null);
    llSelector6View = null;
    llSelector7View.setOnClickListener(null);
    llSelector7View = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
