/*
 * Binds `EditCommonActivity`'s container, title and right-action views into its fields and routes
 * clicks on the right action and the back arrow to its `onClick`. Those two clickable views are
 * kept here so `unbind` can detach their listeners after nulling the fields. `unbind` works once;
 * a second call throws.
 */
package com.evvotec.jimu.ui.user.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class EditCommonActivity_ViewBinding implements Unbinder {
  private EditCommonActivity target;

  private View rlRightActionView;

  private View ivBackView;

  @UiThread
  public EditCommonActivity_ViewBinding(final EditCommonActivity target, View source) {
    this.target = target;

    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.flContainer, "field 'mFrameLayout'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rlRightAction, "field 'mRlRightAction' and method 'onClick'");
    target.mRlRightAction = Utils.castView(view, R.id.rlRightAction, "field 'mRlRightAction'", RelativeLayout.class);
    rlRightActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvRightAction = Utils.findRequiredViewAsType(source, R.id.tvRightAction, "field 'mTvRightAction'", TextView.class);
    // The back arrow has no field in the activity. Only its listener is bound, and this binding
    // holds the only reference to the view.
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
    EditCommonActivity target = this.target;
    // `target` being null means the bindings were already cleared, so repeated unbinding fails
    // loudly instead of silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.mTvTitle = null;
    target.mRlRightAction = null;
    target.mTvRightAction = null;

    // The listeners capture the activity. Removing them keeps the views from holding it, and stops
    // clicks reaching `onClick` after teardown.
    rlRightActionView.setOnClickListener(null);
    rlRightActionView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
