/*
 * Connects DanmuActivity's annotated fields to the views found in source, and sends clicks on five
 * views to DanmuActivity.onClick, each through a DebouncingOnClickListener. Every lookup goes
 * through a required-view call that throws when the id is absent, with the quoted description in
 * the message. The five clickable views are kept in fields only so that unbind can remove their
 * listeners. unbind also sets every bound field on the activity to null. That is why
 * DanmuActivity.showDanmus checks mDanmuContainerView for null before touching the views.
 */
package com.evvotec.jimu.ui.user.danmu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class DanmuActivity_ViewBinding implements Unbinder {
    private DanmuActivity target;

    private View viewRightAction;
    private View viewDanmuLayout;
    private View viewBack;
    private View viewDelSelector;
    private View viewDelAll;

    @UiThread
    public DanmuActivity_ViewBinding(final DanmuActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mRlRightAction = Utils.findRequiredViewAsType(source, R.id.rlRightAction, "field 'mRlRightAction'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // tvRightAction and danmuFlLayout each serve as both a field and a click source. The view
        // is looked up once and cast for the field.
        view = Utils.findRequiredView(source, R.id.tvRightAction, "field 'mTvRightAction' and method 'onClick'");
        target.mTvRightAction = Utils.castView(view, R.id.tvRightAction, "field 'mTvRightAction'", TextView.class);
        viewRightAction = view;
        // ButterKnife's DebouncingOnClickListener drops repeat clicks that arrive before the main
        // thread has moved past the first. A fast double tap therefore reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.danmuFlLayout, "field 'mDanmuLayout' and method 'onClick'");
        target.mDanmuLayout = Utils.castView(view, R.id.danmuFlLayout, "field 'mDanmuLayout'", FrameLayout.class);
        viewDanmuLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mDanmuContainerView = Utils.findRequiredViewAsType(source, R.id.danmuContainerView, "field 'mDanmuContainerView'", FrameLayout.class);
        target.mTvEmptyMessage = Utils.findRequiredViewAsType(source, R.id.tvMessageInfo, "field 'mTvEmptyMessage'", TextView.class);
        target.mLlDanmuManagerLayout = Utils.findRequiredViewAsType(source, R.id.llDanmuManager, "field 'mLlDanmuManagerLayout'", LinearLayout.class);
        // ivBack, tvDelSelector and tvDelAll have no field on the activity; only their listeners
        // are set.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDelSelector, "method 'onClick'");
        viewDelSelector = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDelAll, "method 'onClick'");
        viewDelAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        DanmuActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mRlRightAction = null;
        target.mRecyclerView = null;
        target.mTvRightAction = null;
        target.mDanmuLayout = null;
        target.mDanmuContainerView = null;
        target.mTvEmptyMessage = null;
        target.mLlDanmuManagerLayout = null;

        // Removing the listeners matters because each anonymous listener captured target and would
        // otherwise keep the activity reachable from its view.
        viewRightAction.setOnClickListener(null);
        viewRightAction = null;
        viewDanmuLayout.setOnClickListener(null);
        viewDanmuLayout = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewDelSelector.setOnClickListener(null);
        viewDelSelector = null;
        viewDelAll.setOnClickListener(null);
        viewDelAll = null;
    }
}
