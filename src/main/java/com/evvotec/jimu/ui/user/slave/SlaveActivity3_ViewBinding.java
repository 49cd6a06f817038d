/*
 * Binds SlaveActivity3 to its views: the constructor looks up each required view by id, stores it
 * in the activity's fields, and gives ivLoadMore, ivBack and ivRightAction debounced click
 * listeners that all forward to the activity's onClick. unbind reverses this, clearing the fields
 * and listeners, and may run only once.
 */
package com.evvotec.jimu.ui.user.slave;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class SlaveActivity3_ViewBinding implements Unbinder {
  private SlaveActivity3 target;

  private View ivLoadMoreView;
  private View ivBackView;
  private View ivRightActionView;

  @UiThread
  public SlaveActivity3_ViewBinding(final SlaveActivity3 target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the id is missing from the layout or the view has another
    // type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvRightAction = Utils.findRequiredViewAsType(source, R.id.tvRightAction, "field 'mTvRightAction'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mRlMoreListContainer = Utils.findRequiredViewAsType(source, R.id.rl_more_list_container, "field 'mRlMoreListContainer'", RelativeLayout.class);
    target.mMoreList = Utils.findRequiredViewAsType(source, R.id.more_list, "field 'mMoreList'", RecyclerView.class);
    // ivLoadMore is both a bound field and a click source, so the same view is cast into the field
    // and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.ivLoadMore, "field 'mIvLoadMore' and method 'onClick'");
    target.mIvLoadMore = Utils.castView(view, R.id.ivLoadMore, "field 'mIvLoadMore'", ImageView.class);
    ivLoadMoreView = view;
    // The debouncing listener drops a quick second tap, so one press runs onClick once.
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
    view = Utils.findRequiredView(source, R.id.ivRightAction, "method 'onClick'");
    ivRightActionView = view;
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
    SlaveActivity3 target = this.target;
    // A second unbind throws, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding its views after unbinding.
    target.mRecyclerView = null;
    target.mTvRightAction = null;
    target.mTvTitle = null;
    target.mRlMoreListContainer = null;
    target.mMoreList = null;
    target.mIvLoadMore = null;

    // Removing the listeners drops their references to the activity.
    ivLoadMoreView.setOnClickListener(null);
    ivLoadMoreView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivRightActionView.setOnClickListener(null);
    ivRightActionView = null;
  }
}
