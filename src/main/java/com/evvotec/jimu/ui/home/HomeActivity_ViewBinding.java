package com.evvotec.jimu.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;
import com.evvotec.jimu.views.SampleSwitchLayout;

import me.relex.circleindicator.CircleIndicator;

/**
 * Binds HomeActivity's view fields and click handlers from the given root view, and unbind()
 * reverses every assignment made here. The private View fields keep each clickable view so its
 * listener can be detached later, including llLikeNumLayout and rlHobbies, which have no field on
 * the target.
 */
public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    private View ivEditView;
    private View ivChatView;
    private View ivLikeView;
    private View ivBarrageView;
    private View ivSettingsView;
    private View ivDiscoverView;
    private View ivSendView;
    private View ivDanmuSendView;
    private View ivColorCtrlView;
    private View tvSendActionView;
    private View llLikeNumLayoutView;
    private View rlHobbiesView;

    /**
     * Must run on the UI thread. findRequiredView throws if an id is missing from source, and
     * castView throws if the view is not the expected class. The layout must therefore contain
     * every id below with a matching type. The description string only feeds that error message.
     */
    @UiThread
    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        View view;
        target.mDanmuLayout = Utils.findRequiredViewAsType(source, R.id.rlDanmu, "field 'mDanmuLayout'", RelativeLayout.class);
        // One lookup serves both the typed field and the listener, so the same instance is kept in
        // ivEditView for unbind().
        view = Utils.findRequiredView(source, R.id.ivEdit, "field 'mIvEdit' and method 'onClick'");
        target.mIvEdit = Utils.castView(view, R.id.ivEdit, "field 'mIvEdit'", TextView.class);
        ivEditView = view;
        // All clickable views route to the single target.onClick, which must tell callers apart by
        // the clicked view. The debouncing listener drops rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mTvHobbies = Utils.findRequiredViewAsType(source, R.id.tvHobbies, "field 'mTvHobbies'", TextView.class);
        target.mIvHobbies = Utils.findRequiredViewAsType(source, R.id.ivHobbies, "field 'mIvHobbies'", ShapedImageView.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", RelativeLayout.class);
        target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'mTvLevel'", TextView.class);
        target.mPbDay = Utils.findRequiredViewAsType(source, R.id.pbDay, "field 'mPbDay'", ProgressBar.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'mTvUserName'", TextView.class);
        target.mTvExp = Utils.findRequiredViewAsType(source, R.id.tvExp, "field 'mTvExp'", TextView.class);
        target.mTvOnline = Utils.findRequiredViewAsType(source, R.id.tvOnline, "field 'mTvOnline'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivChat, "field 'mIvChat' and method 'onClick'");
        target.mIvChat = Utils.castView(view, R.id.ivChat, "field 'mIvChat'", ImageView.class);
        ivChatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivLike, "field 'mIvLike' and method 'onClick'");
        target.mIvLike = Utils.castView(view, R.id.ivLike, "field 'mIvLike'", ImageView.class);
        ivLikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBarrage, "field 'mIvBarrage' and method 'onClick'");
        target.mIvBarrage = Utils.castView(view, R.id.ivBarrage, "field 'mIvBarrage'", ImageView.class);
        ivBarrageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSettings, "field 'mIvSettings' and method 'onClick'");
        target.mIvSettings = Utils.castView(view, R.id.ivSettings, "field 'mIvSettings'", ImageView.class);
        ivSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDiscover, "field 'mIvDiscover' and method 'onClick'");
        target.mIvDiscover = Utils.castView(view, R.id.ivDiscover, "field 'mIvDiscover'", ImageView.class);
        ivDiscoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mTvLikeNum = Utils.findRequiredViewAsType(source, R.id.tvLikeNum, "field 'mTvLikeNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivSend, "field 'mIvSendAction' and method 'onClick'");
        target.mIvSendAction = Utils.castView(view, R.id.ivSend, "field 'mIvSendAction'", ImageView.class);
        ivSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.defaultViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager_default, "field 'defaultViewpager'", ViewPager.class);
        target.defaultIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_default, "field 'defaultIndicator'", CircleIndicator.class);
        view = Utils.findRequiredView(source, R.id.ivDanmuSendAction, "field 'mDanmuAction' and method 'onClick'");
        target.mDanmuAction = Utils.castView(view, R.id.ivDanmuSendAction, "field 'mDanmuAction'", ImageView.class);
        ivDanmuSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.sampleSwitchLayout = Utils.findRequiredViewAsType(source, R.id.swDan, "field 'sampleSwitchLayout'", SampleSwitchLayout.class);
        target.mDragLayout = Utils.findRequiredViewAsType(source, R.id.dragLayout, "field 'mDragLayout'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ivColorCtrl, "field 'mIvColorCtrl' and method 'onClick'");
        target.mIvColorCtrl = Utils.castView(view, R.id.ivColorCtrl, "field 'mIvColorCtrl'", ImageView.class);
        ivColorCtrlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mIvBgDrawable = Utils.findRequiredViewAsType(source, R.id.ivBgDrawable, "field 'mIvBgDrawable'", ImageView.class);
        target.mEdtDanmuText = Utils.findRequiredViewAsType(source, R.id.edtDanmuText, "field 'mEdtDanmuText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvSendAction, "field 'mTvSendAction' and method 'onClick'");
        target.mTvSendAction = Utils.castView(view, R.id.tvSendAction, "field 'mTvSendAction'", TextView.class);
        tvSendActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mRlBottomSendCtrl = Utils.findRequiredViewAsType(source, R.id.rlBottomSendCtrl, "field 'mRlBottomSendCtrl'", LinearLayout.class);
        target.mDanmuContainerView = Utils.findRequiredViewAsType(source, R.id.danmuContainerView, "field 'mDanmuContainerView'", FrameLayout.class);
        // Bound only for its click. No target field holds this view, so llLikeNumLayoutView is the
        // only reference used to clear its listener.
        view = Utils.findRequiredView(source, R.id.llLikeNumLayout, "method 'onClick'");
        llLikeNumLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlHobbies, "method 'onClick'");
        rlHobbiesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Only one call is allowed: a second call finds target null and throws IllegalStateException.
     * Subclasses that override this must call super.
     */
    @Override
    @CallSuper
    public void unbind() {
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before anything else, so a repeated call fails fast instead of running
        // the release twice.
        this.target = null;

        // Drops the activity's references to the bound views.
        target.mDanmuLayout = null;
        target.mIvEdit = null;
        target.mTvHobbies = null;
        target.mIvHobbies = null;
        target.mHeader = null;
        target.mTvLevel = null;
        target.mPbDay = null;
        target.mTvUserName = null;
        target.mTvExp = null;
        target.mTvOnline = null;
        target.mIvChat = null;
        target.mIvLike = null;
        target.mIvBarrage = null;
        target.mIvSettings = null;
        target.mIvDiscover = null;
        target.mTvLikeNum = null;
        target.mIvSendAction = null;
        target.defaultViewpager = null;
        target.defaultIndicator = null;
        target.mDanmuAction = null;
        target.sampleSwitchLayout = null;
        target.mDragLayout = null;
        target.mRecyclerView = null;
        target.mIvColorCtrl = null;
        target.mIvBgDrawable = null;
        target.mEdtDanmuText = null;
        target.mTvSendAction = null;
        target.mRlBottomSendCtrl = null;
        target.mDanmuContainerView = null;

        // The anonymous listeners capture target, and removing them breaks that link. None of
        // these fields can be null here, because the constructor either assigned all of them or
        // threw.
        ivEditView.setOnClickListener(null);
        ivEditView = null;
        ivChatView.setOnClickListener(null);
        ivChatView = null;
        ivLikeView.setOnClickListener(null);
        ivLikeView = null;
        ivBarrageView.setOnClickListener(null);
        ivBarrageView = null;
        ivSettingsView.setOnClickListener(null);
        ivSettingsView = null;
        ivDiscoverView.setOnClickListener(null);
        ivDiscoverView = null;
        ivSendView.setOnClickListener(null);
        ivSendView = null;
        ivDanmuSendView.setOnClickListener(null);
        ivDanmuSendView = null;
        ivColorCtrlView.setOnClickListener(null);
        ivColorCtrlView = null;
        tvSendActionView.setOnClickListener(null);
        tvSendActionView = null;
        llLikeNumLayoutView.setOnClickListener(null);
        llLikeNumLayoutView = null;
        rlHobbiesView.setOnClickListener(null);
        rlHobbiesView = null;
    }
}
