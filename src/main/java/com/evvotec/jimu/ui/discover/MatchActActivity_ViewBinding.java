/*
 * Binds the three views of MatchActActivity's layout to its fields with no click listeners, since
 * the activity sets its own back listener. unbind clears the fields and may be called only once.
 */
package com.evvotec.jimu.ui.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;

public class MatchActActivity_ViewBinding implements Unbinder {
  private MatchActActivity target;

  @UiThread
  public MatchActActivity_ViewBinding(MatchActActivity target, View source) {
    this.target = target;

    target.mIvCoverMy = Utils.findRequiredViewAsType(source, R.id.ivCoverMy, "field 'mIvCoverMy'", ShapedImageView.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'mIvCover'", ShapedImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes any later unbind call throw instead of clearing the fields twice.
    MatchActActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCoverMy = null;
    target.mIvCover = null;
    target.ivBack = null;
  }
}
