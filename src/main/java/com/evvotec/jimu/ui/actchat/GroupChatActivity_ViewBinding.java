/*
 * Connects GroupChatActivity's fields and click handling to a view hierarchy and later disconnects
 * them. The constructor looks each id up in source, casts it into the matching target field, and
 * for the four clickable views installs a debouncing listener that forwards to target.onClick.
 * unbind reverses this in one pass: it clears the target, nulls every field and removes the four
 * listeners. The object is single-use: after unbind the target is null and a second call throws.
 */
package com.evvotec.jimu.ui.actchat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;

/**
 * Butter Knife binding for GroupChatActivity, written by hand in the generated form. It fills the
 * view fields and routes ivBack, musicLayout, ivMusicCover and ivMusicHandler clicks to onClick.
 */
public class GroupChatActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a repeated unbind is detected.
     */
    private GroupChatActivity target;

    /**
     * Clickable views kept here only so unbind can remove their listeners, including musicLayout,
     * which has no field on the target.
     */
    private View viewIvBack;
    private View viewMusicLayout;
    private View viewIvMusicCover;
    private View viewIvMusicHandler;

    @UiThread
    public GroupChatActivity_ViewBinding(final GroupChatActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the id is absent; the description
        // text names the field and method in that message.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = Utils.castView(view, R.id.ivBack, "field 'mIvBack'", ImageView.class);
        viewIvBack = view;
        // DebouncingOnClickListener drops further clicks until it re-enables itself on the next
        // main-thread post, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
        target.mLlJoin = Utils.findRequiredViewAsType(source, R.id.llJoin, "field 'mLlJoin'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ivMusicCover, "field 'mIvMusicCover' and method 'onClick'");
        target.mIvMusicCover = Utils.castView(view, R.id.ivMusicCover, "field 'mIvMusicCover'", ImageView.class);
        viewIvMusicCover = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivMusicHandler, "field 'mIvMusicHandler' and method 'onClick'");
        target.mIvMusicHandler = Utils.castView(view, R.id.ivMusicHandler, "field 'mIvMusicHandler'", ImageView.class);
        viewIvMusicHandler = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIvAvatar0 = Utils.findRequiredViewAsType(source, R.id.ivAvatar0, "field 'mIvAvatar0'", ShapedImageView.class);
        target.mIvAvatar1 = Utils.findRequiredViewAsType(source, R.id.ivAvatar1, "field 'mIvAvatar1'", ShapedImageView.class);
        target.mIvAvatar2 = Utils.findRequiredViewAsType(source, R.id.ivAvatar2, "field 'mIvAvatar2'", ShapedImageView.class);
        target.mIvAvatar3 = Utils.findRequiredViewAsType(source, R.id.ivAvatar3, "field 'mIvAvatar3'", ShapedImageView.class);
        target.mIvAvatar4 = Utils.findRequiredViewAsType(source, R.id.ivAvatar4, "field 'mIvAvatar4'", ShapedImageView.class);
        target.mTvMessageInfo = Utils.findRequiredViewAsType(source, R.id.tvMessageInfo, "field 'mTvMessageInfo'", TextView.class);
        // musicLayout binds only the click; the activity keeps no field for it.
        view = Utils.findRequiredView(source, R.id.musicLayout, "method 'onClick'");
        viewMusicLayout = view;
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
        GroupChatActivity target = this.target;
        // Calling unbind twice fails here instead of touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so this binding counts as released before any field is touched.
        this.target = null;

        target.mIvBack = null;
        target.mTvTitle = null;
        target.mLlJoin = null;
        target.mIvMusicCover = null;
        target.mIvMusicHandler = null;
        target.mIvAvatar0 = null;
        target.mIvAvatar1 = null;
        target.mIvAvatar2 = null;
        target.mIvAvatar3 = null;
        target.mIvAvatar4 = null;
        target.mTvMessageInfo = null;

        // Listeners are removed as well as references, so the views no longer call into the
        // activity.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvMusicCover.setOnClickListener(null);
        viewIvMusicCover = null;
        viewIvMusicHandler.setOnClickListener(null);
        viewIvMusicHandler = null;
        viewMusicLayout.setOnClickListener(null);
        viewMusicLayout = null;
    }
}
