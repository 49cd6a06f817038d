/*
 * Binds MatchPageActivity's six views to its fields and sends clicks on five of them to its
 * onClick method. Every click target is found once and stored on the activity. It is also kept in
 * a private field so unbind can remove the listener. unbind clears the fields and listeners and
 * throws if called a second time.
 */
package com.evvotec.jimu.ui.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;

public class MatchPageActivity_ViewBinding implements Unbinder {
  private MatchPageActivity target;

  /**
   * Held only for detaching in unbind; the four fields below serve the same purpose for their
   * views.
   */
  private View myAvatarClickListenerView;

  private View matchAvatarClickListenerView;

  private View startChatClickListenerView;

  private View againMatchClickListenerView;

  private View backClickListenerView;

  /**
   * Lookups throw if an id is missing from source or its view has another type, so the layout must
   * contain all six ids.
   */
  @UiThread
  public MatchPageActivity_ViewBinding(MatchPageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivCoverMy, "field 'mIvCoverMy' and method 'onClick'");
    target.mIvCoverMy = Utils.castView(view, R.id.ivCoverMy, "field 'mIvCoverMy'", ShapedImageView.class);
    myAvatarClickListenerView = view;
    // The Butter Knife debouncing listener lets one click through and ignores further clicks on
    // any such listener until the main thread has handled it, so a quick double tap on start chat
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCover, "field 'mIvCover' and method 'onClick'");
    target.mIvCover = Utils.castView(view, R.id.ivCover, "field 'mIvCover'", ShapedImageView.class);
    matchAvatarClickListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.actionStartChat, "field 'mActionStartChat' and method 'onClick'");
    target.mActionStartChat = Utils.castView(view, R.id.actionStartChat, "field 'mActionStartChat'", ImageView.class);
    startChatClickListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.actionAgainMatch, "field 'mActionAgainMatch' and method 'onClick'");
    target.mActionAgainMatch = Utils.castView(view, R.id.actionAgainMatch, "field 'mActionAgainMatch'", ImageView.class);
    againMatchClickListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.ivBack, "field 'mIvBack'", ImageView.class);
    backClickListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The caption is bound as a field only and gets no click listener.
    target.mTvMatchAccount = Utils.findRequiredViewAsType(source, R.id.tvMatchAccount, "field 'mTvMatchAccount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled before anything else is cleared, which is what makes a second unbind throw.
    MatchPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCoverMy = null;
    target.mIvCover = null;
    target.mActionStartChat = null;
    target.mActionAgainMatch = null;
    target.mIvBack = null;
    target.mTvMatchAccount = null;

    // Removing the listeners drops the references they hold to the activity through target.
    myAvatarClickListenerView.setOnClickListener(null);
    myAvatarClickListenerView = null;
    matchAvatarClickListenerView.setOnClickListener(null);
    matchAvatarClickListenerView = null;
    startChatClickListenerView.setOnClickListener(null);
    startChatClickListenerView = null;
    againMatchClickListenerView.setOnClickListener(null);
    againMatchClickListenerView = null;
    backClickListenerView.setOnClickListener(null);
    backClickListenerView = null;
  }
}
