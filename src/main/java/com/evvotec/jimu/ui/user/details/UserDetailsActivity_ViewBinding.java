/*
 * Connects the layout of UserDetailsActivity to that activity. The constructor looks up each view
 * by id in source, stores it in the matching activity field, and hooks four clickable views to the
 * activity's single onClick. unbind reverses this by clearing the fields and click listeners. The
 * constructor needs the layout to be in place already, since every lookup is required. unbind may
 * run only once per binding.
 */
package com.evvotec.jimu.ui.user.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;
import com.evvotec.jimu.views.SampleSwitchLayout;
import com.evvotec.jimu.views.UserInfoLayout;

import me.relex.circleindicator.CircleIndicator;

public class UserDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A null value marks the binding as already released, which is how a second
     * unbind is detected.
     */
    private UserDetailsActivity target;

    /**
     * These views are kept only so unbind can take their click listeners off again. ivBack has no
     * activity field, so this is its only reference.
     */
    private View viewIvDanmuSendAction;
    private View viewIvRightAction;
    private View viewTvSendAction;
    private View viewIvBack;

    /**
     * Must run on the main thread with the inflated activity view as source. A missing id throws
     * at once, with the quoted field or method text in the message, rather than leaving a null
     * field to fail later.
     */
    @UiThread
    public UserDetailsActivity_ViewBinding(final UserDetailsActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener: the view is found once,
        // cast into the field, remembered for unbind, then given its listener.
        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivRightAction, "field 'mIvRightAction' and method 'onClick'");
        target.mIvRightAction = Utils.castView(view, R.id.ivRightAction, "field 'mIvRightAction'", ImageView.class);
        viewIvRightAction = view;
        // All four listeners call the same target.onClick, so the activity has to tell them apart
        // by the clicked view's id. The debouncing base drops a repeat click that arrives before
        // the first one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRlRightAction = Utils.findRequiredViewAsType(source, R.id.rlRightAction, "field 'mRlRightAction'", RelativeLayout.class);
        target.mTvRightAction = Utils.findRequiredViewAsType(source, R.id.tvRightAction, "field 'mTvRightAction'", TextView.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'mTvUserName'", TextView.class);
        target.mIvSexIcon = Utils.findRequiredViewAsType(source, R.id.ivSexIcon, "field 'mIvSexIcon'", ImageView.class);
        target.mTvAge = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'mTvAge'", TextView.class);
        target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'mTvDistance'", TextView.class);
        target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tvArea, "field 'mTvArea'", TextView.class);
        target.mUserInfoLayout = Utils.findRequiredViewAsType(source, R.id.userInfoLayout, "field 'mUserInfoLayout'", UserInfoLayout.class);
        target.defaultViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager_default, "field 'defaultViewpager'", ViewPager.class);
        target.defaultIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_default, "field 'defaultIndicator'", CircleIndicator.class);
        target.mDragLayout = Utils.findRequiredViewAsType(source, R.id.dragLayout, "field 'mDragLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ivDanmuSendAction, "field 'mDanmuAction' and method 'onClick'");
        target.mDanmuAction = Utils.castView(view, R.id.ivDanmuSendAction, "field 'mDanmuAction'", ImageView.class);
        viewIvDanmuSendAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.sampleSwitchLayout = Utils.findRequiredViewAsType(source, R.id.swDan, "field 'sampleSwitchLayout'", SampleSwitchLayout.class);
        target.mEdtDanmuText = Utils.findRequiredViewAsType(source, R.id.edtDanmuText, "field 'mEdtDanmuText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvSendAction, "field 'mTvSendAction' and method 'onClick'");
        target.mTvSendAction = Utils.castView(view, R.id.tvSendAction, "field 'mTvSendAction'", TextView.class);
        viewTvSendAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRlBottomSendCtrl = Utils.findRequiredViewAsType(source, R.id.rlBottomSendCtrl, "field 'mRlBottomSendCtrl'", LinearLayout.class);
        target.mDanmuContainerView = Utils.findRequiredViewAsType(source, R.id.danmuContainerView, "field 'mDanmuContainerView'", FrameLayout.class);
        target.mRlSlideLayout = Utils.findRequiredViewAsType(source, R.id.rlSlideLayout, "field 'mRlSlideLayout'", RelativeLayout.class);
        target.leftAction = Utils.findRequiredViewAsType(source, R.id.card_left_btn, "field 'leftAction'", ImageView.class);
        target.rightAction = Utils.findRequiredViewAsType(source, R.id.card_right_btn, "field 'rightAction'", ImageView.class);
        // Only a click handler is bound here; the back icon is never stored on the activity.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        viewIvBack = view;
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
        UserDetailsActivity target = this.target;
        // A second unbind fails here instead of calling setOnClickListener on the view references
        // already set to null below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own hold on the activity before it clears the activity's fields.
        this.target = null;

        target.mTvTitle = null;
        target.mIvRightAction = null;
        target.mRlRightAction = null;
        target.mTvRightAction = null;
        target.mTvUserName = null;
        target.mIvSexIcon = null;
        target.mTvAge = null;
        target.mTvDistance = null;
        target.mTvArea = null;
        target.mUserInfoLayout = null;
        target.defaultViewpager = null;
        target.defaultIndicator = null;
        target.mDragLayout = null;
        target.mDanmuAction = null;
        target.sampleSwitchLayout = null;
        target.mEdtDanmuText = null;
        target.mTvSendAction = null;
        target.mRlBottomSendCtrl = null;
        target.mDanmuContainerView = null;
        target.mRlSlideLayout = null;
        target.leftAction = null;
        target.rightAction = null;

        // Each listener captures target, so removing them stops a view that outlives the activity
        // from keeping it reachable.
        viewIvRightAction.setOnClickListener(null);
        viewIvRightAction = null;
        viewIvDanmuSendAction.setOnClickListener(null);
        viewIvDanmuSendAction = null;
        viewTvSendAction.setOnClickListener(null);
        viewTvSendAction = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
