package com.evvotec.jimu.ui.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

/**
 * Binds SplashActivity's views and the ad image click. unbind() may run only once.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View adImageView;

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.rlDefaultSplash = Utils.findRequiredViewAsType(source, R.id.rlDefaultSplash, "field 'rlDefaultSplash'", RelativeLayout.class);
    // The ad image view is kept so unbind() can detach its click listener.
    view = Utils.findRequiredView(source, R.id.ivAdImage, "field 'ivAdImage' and method 'onViewClicked'");
    target.ivAdImage = Utils.castView(view, R.id.ivAdImage, "field 'ivAdImage'", ImageView.class);
    adImageView = view;
    // The debouncing listener collapses rapid repeat clicks into a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvTimeNum = Utils.findRequiredViewAsType(source, R.id.tvTimeNum, "field 'tvTimeNum'", TextView.class);
    target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws. Nulling target first is what marks the bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlDefaultSplash = null;
    target.ivAdImage = null;
    target.tvTimeNum = null;
    target.rlAdLayout = null;

    // The anonymous listener holds the activity, so detaching it drops that reference.
    adImageView.setOnClickListener(null);
    adImageView = null;
  }
}
