/*
 * Connects the views of DiscoverTestActivity's layout to its fields and routes clicks on five
 * views to its single onClick method. The constructor looks up each view by id and stores it on
 * the target. Views that also get a click listener are kept in private fields so unbind can detach
 * those listeners later. unbind may run once, and it clears the activity's view fields and the
 * listeners.
 */
package com.evvotec.jimu.ui.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norveto.dev.views.swipe.StackCardsView;
import com.evvotec.jimu.R;
import com.evvotec.jimu.views.DiscoverEyeView;
import com.evvotec.jimu.views.DragSendLayout;
import com.evvotec.jimu.views.SampleSwitchLayout;

public class DiscoverTestActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views; set to null by unbind, which also marks the binding as
   * cleared.
   */
  private DiscoverTestActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view; the four view fields below do
   * the same for their views.
   */
  private View findViewHolderClickListenerView;

  private View leftActionView;

  private View rightActionView;

  private View sendActionView;

  private View backView;

  /**
   * Each required lookup fails with an exception naming the field if the id is missing from source
   * or the view has the wrong type, so the layout must contain every id bound here.
   */
  @UiThread
  public DiscoverTestActivity_ViewBinding(DiscoverTestActivity target, View source) {
    this.target = target;

    View view;
    target.mTvDanmuStatus = Utils.findRequiredViewAsType(source, R.id.tvDanmuStatus, "field 'mTvDanmuStatus'", TextView.class);
    target.mDanmuSwitch = Utils.findRequiredViewAsType(source, R.id.ssTop, "field 'mDanmuSwitch'", SampleSwitchLayout.class);
    // Views that are both fields and click targets are found once as plain Views and then cast, so
    // the field and the listener share one instance.
    view = Utils.findRequiredView(source, R.id.rlFindViewHolder, "field 'mFindViewHolder' and method 'onClick'");
    target.mFindViewHolder = Utils.castView(view, R.id.rlFindViewHolder, "field 'mFindViewHolder'", RelativeLayout.class);
    findViewHolderClickListenerView = view;
    // The Butter Knife debouncing listener lets one click through and ignores further clicks on
    // any such listener until the main thread has handled it, so a burst of taps reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEyeView = Utils.findRequiredViewAsType(source, R.id.ivLoadingDiscover, "field 'mEyeView'", DiscoverEyeView.class);
    target.mTvFindDistance = Utils.findRequiredViewAsType(source, R.id.tvFindDistance, "field 'mTvFindDistance'", TextView.class);
    target.tvErrorMsg = Utils.findRequiredViewAsType(source, R.id.tvErrorMsg, "field 'tvErrorMsg'", TextView.class);
    target.mDragSendLayout = Utils.findRequiredViewAsType(source, R.id.dslLayout, "field 'mDragSendLayout'", DragSendLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mCardsView = Utils.findRequiredViewAsType(source, R.id.swipe_view, "field 'mCardsView'", StackCardsView.class);
    view = Utils.findRequiredView(source, R.id.card_left_btn, "field 'leftAction' and method 'onClick'");
    target.leftAction = Utils.castView(view, R.id.card_left_btn, "field 'leftAction'", ImageView.class);
    leftActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_right_btn, "field 'rightAction' and method 'onClick'");
    target.rightAction = Utils.castView(view, R.id.card_right_btn, "field 'rightAction'", ImageView.class);
    rightActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlDanmuStatus = Utils.findRequiredViewAsType(source, R.id.llDanmuStatus, "field 'mLlDanmuStatus'", LinearLayout.class);
    target.mEdtDanmuText = Utils.findRequiredViewAsType(source, R.id.edtDanmuText, "field 'mEdtDanmuText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSendAction, "field 'mTvSendAction' and method 'onClick'");
    target.mTvSendAction = Utils.castView(view, R.id.tvSendAction, "field 'mTvSendAction'", TextView.class);
    sendActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRlBottomSendCtrl = Utils.findRequiredViewAsType(source, R.id.rlBottomSendCtrl, "field 'mRlBottomSendCtrl'", LinearLayout.class);
    // The back view is bound for its click only, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because target is nulled before any field is
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    DiscoverTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDanmuStatus = null;
    target.mDanmuSwitch = null;
    target.mFindViewHolder = null;
    target.mEyeView = null;
    target.mTvFindDistance = null;
    target.tvErrorMsg = null;
    target.mDragSendLayout = null;
    target.mTvTitle = null;
    target.mCardsView = null;
    target.leftAction = null;
    target.rightAction = null;
    target.mLlDanmuStatus = null;
    target.mEdtDanmuText = null;
    target.mTvSendAction = null;
    target.mRlBottomSendCtrl = null;

    // Detaching the listeners drops their references to the activity, which they hold through
    // target.
    findViewHolderClickListenerView.setOnClickListener(null);
    findViewHolderClickListenerView = null;
    leftActionView.setOnClickListener(null);
    leftActionView = null;
    rightActionView.setOnClickListener(null);
    rightActionView = null;
    sendActionView.setOnClickListener(null);
    sendActionView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
