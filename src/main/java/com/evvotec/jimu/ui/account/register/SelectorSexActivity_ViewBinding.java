/*
 * Binds SelectorSexActivity's title, two gender images and finish button to its fields. Clicks on
 * those three views and on the back view go to the activity's single onClick method. Views are
 * looked up by id in the given source, and a missing id or a view of the wrong type fails with an
 * error naming the field. References to the four clickable views are kept so that unbind can clear
 * their listeners. unbind nulls the activity's fields before the listeners and throws if called a
 * second time.
 */
package com.evvotec.jimu.ui.account.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class SelectorSexActivity_ViewBinding implements Unbinder {
  private SelectorSexActivity target;

  private View ivSelectorWomanView;

  private View ivSelectorManView;

  private View tvFinishView;

  /**
   * The back view has no field on the activity, so this is the only reference to it kept for
   * unbind.
   */
  private View ivBackView;

  @UiThread
  public SelectorSexActivity_ViewBinding(final SelectorSexActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivSelectorWoman, "field 'mIvSelectorWoman' and method 'onClick'");
    // castView checks the found view against ImageView and reports the field name if the type does
    // not match.
    target.mIvSelectorWoman = Utils.castView(view, R.id.ivSelectorWoman, "field 'mIvSelectorWoman'", ImageView.class);
    ivSelectorWomanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSelectorMan, "field 'mIvSelectorMan' and method 'onClick'");
    target.mIvSelectorMan = Utils.castView(view, R.id.ivSelectorMan, "field 'mIvSelectorMan'", ImageView.class);
    ivSelectorManView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFinish, "field 'mTvFinish' and method 'onClick'");
    target.mTvFinish = Utils.castView(view, R.id.tvFinish, "field 'mTvFinish'", TextView.class);
    tvFinishView = view;
    // Like the others, this is ButterKnife's debouncing listener, which drops repeated clicks that
    // arrive in quick succession before it calls onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
    SelectorSexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call hits the check above and throws.
    this.target = null;

    target.mTvTitle = null;
    target.mIvSelectorWoman = null;
    target.mIvSelectorMan = null;
    target.mTvFinish = null;

    ivSelectorWomanView.setOnClickListener(null);
    ivSelectorWomanView = null;
    ivSelectorManView.setOnClickListener(null);
    ivSelectorManView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
