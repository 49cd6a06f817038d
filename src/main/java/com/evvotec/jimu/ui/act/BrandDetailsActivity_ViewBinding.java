/*
 * Wires BrandDetailsActivity's title and list fields to views found in the source view, and routes
 * clicks on the back and right-action views to its onClick. unbind reverses this by clearing the
 * target's fields and both click listeners, and it may run only once.
 */
package com.evvotec.jimu.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class BrandDetailsActivity_ViewBinding implements Unbinder {
  private BrandDetailsActivity target;

  private View viewBack;

  private View viewRightAction;

  /**
   * The description strings passed to each lookup name the field or method, for the error raised
   * when a required view is missing.
   */
  @UiThread
  public BrandDetailsActivity_ViewBinding(final BrandDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewBack = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The right-action view gets the same onClick target as back; what happens then is decided by
    // the switch in BrandDetailsActivity.
    view = Utils.findRequiredView(source, R.id.ivRightAction, "method 'onClick'");
    viewRightAction = view;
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
    BrandDetailsActivity target = this.target;
    // target is nulled just below, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRecyclerView = null;

    // Both views were kept in fields so their listeners can be detached here.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRightAction.setOnClickListener(null);
    viewRightAction = null;
  }
}
