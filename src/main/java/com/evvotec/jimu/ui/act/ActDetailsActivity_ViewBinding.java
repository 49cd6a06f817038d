/*
 * Binds ten fields of ActDetailsActivity to views from the inflated layout and fails at once if an
 * id is missing or the view has another type. It also routes clicks on ivBack and llJoin to the
 * activity's onClick through debouncing listeners. unbind nulls the fields, removes the listeners
 * and may run only once.
 */
package com.evvotec.jimu.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;

import me.relex.circleindicator.CircleIndicator;

public class ActDetailsActivity_ViewBinding implements Unbinder {
    private ActDetailsActivity target;

    private View viewIvBack;
    private View viewLlJoin;

    @UiThread
    public ActDetailsActivity_ViewBinding(final ActDetailsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both checks that the view is there and casts it to the given
        // class. The string names the field in the exception it throws.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        // This is the same view that initView looks up again with findViewById to attach its tap
        // callback.
        target.mRlRightLayout = Utils.findRequiredViewAsType(source, R.id.rlRightAction, "field 'mRlRightLayout'", RelativeLayout.class);
        target.mIvRightAction = Utils.findRequiredViewAsType(source, R.id.ivRightAction, "field 'mIvRightAction'", ImageView.class);
        target.mIvAvatar0 = Utils.findRequiredViewAsType(source, R.id.ivAvatar0, "field 'mIvAvatar0'", ShapedImageView.class);
        target.mIvAvatar1 = Utils.findRequiredViewAsType(source, R.id.ivAvatar1, "field 'mIvAvatar1'", ShapedImageView.class);
        target.mIvAvatar2 = Utils.findRequiredViewAsType(source, R.id.ivAvatar2, "field 'mIvAvatar2'", ShapedImageView.class);
        target.mIvAvatar3 = Utils.findRequiredViewAsType(source, R.id.ivAvatar3, "field 'mIvAvatar3'", ShapedImageView.class);
        target.mIvAvatar4 = Utils.findRequiredViewAsType(source, R.id.ivAvatar4, "field 'mIvAvatar4'", ShapedImageView.class);
        target.defaultViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager_default, "field 'defaultViewpager'", ViewPager.class);
        target.defaultIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_default, "field 'defaultIndicator'", CircleIndicator.class);
        // ivBack and llJoin have no fields in the activity, so the binding keeps its own
        // references in order to clear their listeners later.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llJoin, "method 'onClick'");
        viewLlJoin = view;
        // ButterKnife's debouncing listener guards against a fast double tap running onClick
        // twice, which would otherwise build two join dialogs.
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
        ActDetailsActivity target = this.target;
        // A second call throws, because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Activity code that runs after unbind, such as a late network reply that reaches
        // bindActivity, finds these fields null.
        target.mTvTitle = null;
        target.mRlRightLayout = null;
        target.mIvRightAction = null;
        target.mIvAvatar0 = null;
        target.mIvAvatar1 = null;
        target.mIvAvatar2 = null;
        target.mIvAvatar3 = null;
        target.mIvAvatar4 = null;
        target.defaultViewpager = null;
        target.defaultIndicator = null;

        // Removing the listeners releases the anonymous classes that capture the activity.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewLlJoin.setOnClickListener(null);
        viewLlJoin = null;
    }
}
