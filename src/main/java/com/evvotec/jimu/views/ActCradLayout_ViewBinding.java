/*
 * Connects ActCradLayout's five avatar fields to views found under the inflated root, and clears
 * them again on unbind. ButterKnife.bind locates this class by the target's class name, so this
 * constructor runs during ActCradLayout.initView.
 */
package com.evvotec.jimu.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;

public class ActCradLayout_ViewBinding implements Unbinder {
  private ActCradLayout target;

  @UiThread
  public ActCradLayout_ViewBinding(ActCradLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a ShapedImageView, so the layout
    // must contain all five ids.
    target.mIvAvatar0 = Utils.findRequiredViewAsType(source, R.id.ivAvatar0, "field 'mIvAvatar0'", ShapedImageView.class);
    target.mIvAvatar1 = Utils.findRequiredViewAsType(source, R.id.ivAvatar1, "field 'mIvAvatar1'", ShapedImageView.class);
    target.mIvAvatar2 = Utils.findRequiredViewAsType(source, R.id.ivAvatar2, "field 'mIvAvatar2'", ShapedImageView.class);
    target.mIvAvatar3 = Utils.findRequiredViewAsType(source, R.id.ivAvatar3, "field 'mIvAvatar3'", ShapedImageView.class);
    target.mIvAvatar4 = Utils.findRequiredViewAsType(source, R.id.ivAvatar4, "field 'mIvAvatar4'", ShapedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActCradLayout target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar0 = null;
    target.mIvAvatar1 = null;
    target.mIvAvatar2 = null;
    target.mIvAvatar3 = null;
    target.mIvAvatar4 = null;
  }
}
