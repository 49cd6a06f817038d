/*
 * Binds SettingsActivity's layout to its fields and click handling. The constructor looks up each
 * required view and stores it, cast to its type, into the activity's fields. It gives each
 * clickable view a debouncing listener that forwards to SettingsActivity.onClick, and it keeps its
 * own reference to every clickable view. unbind later uses those references to detach the
 * listeners, and it clears the activity's fields. A binding can be unbound only once.
 */
package com.evvotec.jimu.ui.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;
import com.evvotec.jimu.views.rangeBar.MultiSlider;
import com.rm.rmswitch.RMSwitch;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. It is set back to null in unbind, which is how a second
     * unbind is detected.
     */
    private SettingsActivity target;

    @UiThread
    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        // tvTitle is both a field and a click source, so it is found once with findRequiredView
        // and then cast. The raw view is kept in tvTitleView for unbind.
        view = Utils.findRequiredView(source, R.id.tvTitle, "field 'mTvTitle' and method 'onClick'");
        target.mTvTitle = Utils.castView(view, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        tvTitleView = view;
        // Every bound click goes to the single onClick method, which branches on the view id. The
        // debouncing listener ignores rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Views from here down are only fields with no click handling. They are found and cast in
        // one step and get no private reference.
        target.mSwSee = Utils.findRequiredViewAsType(source, R.id.swSee, "field 'mSwSee'", RMSwitch.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
        target.mTvJuli = Utils.findRequiredViewAsType(source, R.id.tvJuli, "field 'mTvJuli'", TextView.class);
        target.mTvMinAge = Utils.findRequiredViewAsType(source, R.id.tvMinAge, "field 'mTvMinAge'", TextView.class);
        target.mTvMaxAge = Utils.findRequiredViewAsType(source, R.id.tvMaxAge, "field 'mTvMaxAge'", TextView.class);
        target.mTvMale = Utils.findRequiredViewAsType(source, R.id.tvMale, "field 'mTvMale'", TextView.class);
        target.mIvMale = Utils.findRequiredViewAsType(source, R.id.ivMale, "field 'mIvMale'", ImageView.class);
        target.mTvFamale = Utils.findRequiredViewAsType(source, R.id.tvFamale, "field 'mTvFamale'", TextView.class);
        target.mIvFamale = Utils.findRequiredViewAsType(source, R.id.ivFamale, "field 'mIvFamale'", ImageView.class);
        target.mTvDefaltSex = Utils.findRequiredViewAsType(source, R.id.tvDefaltSex, "field 'mTvDefaltSex'", TextView.class);
        target.mIvDefaltSex = Utils.findRequiredViewAsType(source, R.id.ivDefaltSex, "field 'mIvDefaltSex'", ImageView.class);
        target.mSwPush = Utils.findRequiredViewAsType(source, R.id.swPush, "field 'mSwPush'", RMSwitch.class);
        target.mSwMc = Utils.findRequiredViewAsType(source, R.id.swMc, "field 'mSwMc'", RMSwitch.class);
        target.mSwAutoPlayVideo = Utils.findRequiredViewAsType(source, R.id.swAutoPlayVideo, "field 'mSwAutoPlayVideo'", RMSwitch.class);
        target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.tvCacheSize, "field 'mTvCacheSize'", TextView.class);
        target.mAgeSlider = Utils.findRequiredViewAsType(source, R.id.skAge, "field 'mAgeSlider'", MultiSlider.class);
        // llDebugInfo is both a field and a click source, like tvTitle, so it follows the same
        // find, cast, keep and listen pattern.
        view = Utils.findRequiredView(source, R.id.llDebugInfo, "field 'mLlDebugInfo' and method 'onClick'");
        target.mLlDebugInfo = Utils.castView(view, R.id.llDebugInfo, "field 'mLlDebugInfo'", LinearLayout.class);
        llDebugInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The views from here to the end of the constructor exist only as click sources. They
        // never become activity fields, so the private references are the only way unbind can
        // reach them.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llBindPhone, "method 'onClick'");
        llBindPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llEditPsw, "method 'onClick'");
        llEditPswView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llCleanCache, "method 'onClick'");
        llCleanCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llCleanChats, "method 'onClick'");
        llCleanChatsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // llUpdateApp and tvAboutUs (next blocks) reach onClick but match no case there.
        view = Utils.findRequiredView(source, R.id.llUpdateApp, "method 'onClick'");
        llUpdateAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llFeedback, "method 'onClick'");
        llFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llContactUs, "method 'onClick'");
        llContactUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llLogout, "method 'onClick'");
        llLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvAboutUs, "method 'onClick'");
        tvAboutUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity target = this.target;
        // A null target means unbind has already run, so a repeated call fails loudly instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are, so the binding stops holding the activity
        // even if a later step throws.
        this.target = null;

        // Clears every field this constructor assigned, so the activity no longer holds views from
        // its old layout.
        target.mTvTitle = null;
        target.mSwSee = null;
        target.mSeekBar = null;
        target.mTvJuli = null;
        target.mTvMinAge = null;
        target.mTvMaxAge = null;
        target.mTvMale = null;
        target.mIvMale = null;
        target.mTvFamale = null;
        target.mIvFamale = null;
        target.mTvDefaltSex = null;
        target.mIvDefaltSex = null;
        target.mSwPush = null;
        target.mSwMc = null;
        target.mSwAutoPlayVideo = null;
        target.mTvCacheSize = null;
        target.mAgeSlider = null;
        target.mLlDebugInfo = null;

        // Each listener is detached before its reference is dropped, because the debouncing
        // listeners capture the activity and would otherwise keep it reachable through the views.
        tvTitleView.setOnClickListener(null);
        tvTitleView = null;
        llDebugInfoView.setOnClickListener(null);
        llDebugInfoView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        llBindPhoneView.setOnClickListener(null);
        llBindPhoneView = null;
        llEditPswView.setOnClickListener(null);
        llEditPswView = null;
        llCleanCacheView.setOnClickListener(null);
        llCleanCacheView = null;
        llCleanChatsView.setOnClickListener(null);
        llCleanChatsView = null;
        llUpdateAppView.setOnClickListener(null);
        llUpdateAppView = null;
        llFeedbackView.setOnClickListener(null);
        llFeedbackView = null;
        llContactUsView.setOnClickListener(null);
        llContactUsView = null;
        llLogoutView.setOnClickListener(null);
        llLogoutView = null;
        tvAboutUsView.setOnClickListener(null);
        tvAboutUsView = null;
    }

    /**
     * References to every view that got a click listener, filled in the constructor and emptied in
     * unbind. This includes the click-only views that have no field in the activity.
     */
    private View tvTitleView;
    private View llDebugInfoView;
    private View ivBackView;
    private View llBindPhoneView;
    private View llEditPswView;
    private View llCleanCacheView;
    private View llCleanChatsView;
    private View llUpdateAppView;
    private View llFeedbackView;
    private View llContactUsView;
    private View llLogoutView;
    private View tvAboutUsView;
}
