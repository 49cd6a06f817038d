/*
 * Connects SlaveActivity's fields to views found under the given root view and sends taps on the
 * load-more, back and right-action images to target.onClick. Build it after the activity's layout
 * is in place in source. unbind() then nulls those fields, detaches the three listeners and drops
 * the target, and it may run only once for each binding.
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

public class SlaveActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind runs; a null here marks the bindings as already cleared.
     */
    private SlaveActivity target;

    /**
     * The three click views are kept only so unbind can remove their listeners, since the back and
     * right-action views have no field on the target.
     */
    private View loadMoreView;
    private View backView;
    private View rightActionView;

    @UiThread
    public SlaveActivity_ViewBinding(final SlaveActivity target, View source) {
        this.target = target;

        // Each findRequiredViewAsType call throws if the id is missing from source or the view has
        // a different type, and the message names the field.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvRightAction = Utils.findRequiredViewAsType(source, R.id.tvRightAction, "field 'mTvRightAction'", TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mMoreList = Utils.findRequiredViewAsType(source, R.id.more_list, "field 'mMoreList'", RecyclerView.class);
        target.mRLMoreList = Utils.findRequiredViewAsType(source, R.id.ll_more_list_container, "field 'mRLMoreList'", RelativeLayout.class);
        // ivLoadMore is both a field and a click source, so it is looked up once, cast for the
        // field and reused for the listener.
        View view = Utils.findRequiredView(source, R.id.ivLoadMore, "field 'mIvLoadMore' and method 'onClick'");
        target.mIvLoadMore = Utils.castView(view, R.id.ivLoadMore, "field 'mIvLoadMore'", ImageView.class);
        loadMoreView = view;
        // The debouncing listener collapses rapid repeated taps, so a quick double tap reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivRightAction, "method 'onClick'");
        rightActionView = view;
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
        SlaveActivity target = this.target;
        // A second unbind fails here instead of touching views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTvRightAction = null;
        target.mTvTitle = null;
        target.mMoreList = null;
        target.mRLMoreList = null;
        target.mIvLoadMore = null;

        // Listeners are removed before the references are dropped, so the views no longer keep a
        // path back to the activity.
        loadMoreView.setOnClickListener(null);
        loadMoreView = null;
        backView.setOnClickListener(null);
        backView = null;
        rightActionView.setOnClickListener(null);
        rightActionView = null;
    }
}
