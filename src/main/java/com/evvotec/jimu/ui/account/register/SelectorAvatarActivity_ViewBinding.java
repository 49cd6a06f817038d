/*
 * Connects SelectorAvatarActivity's layout to its annotated fields and sends taps on the next and
 * back views to its onClick. Each required view is found by id in the source and cast to the
 * field's type. The two clickable views are kept here so that unbind can remove their listeners.
 * The two image-source views get fields only; their taps are wired by the activity's own initView.
 */
package com.evvotec.jimu.ui.account.register;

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

public class SelectorAvatarActivity_ViewBinding implements Unbinder {
  private SelectorAvatarActivity target;

  private View tvAgainView;

  private View ivBackView;

  @UiThread
  public SelectorAvatarActivity_ViewBinding(final SelectorAvatarActivity target, View source) {
    this.target = target;

    View view;
    target.mIvFormCarmea = Utils.findRequiredViewAsType(source, R.id.ivFormCarmea, "field 'mIvFormCarmea'", ImageView.class);
    target.mIvFormFile = Utils.findRequiredViewAsType(source, R.id.ivFormFile, "field 'mIvFormFile'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvAgain, "field 'mTvAgain' and method 'onClick'");
    target.mTvAgain = Utils.castView(view, R.id.tvAgain, "field 'mTvAgain'", TextView.class);
    tvAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.ivBack, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The avatar preview is bound last; the activity's picker callback loads the chosen image into
    // it.
    target.shapedImageView = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'shapedImageView'", ShapedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectorAvatarActivity target = this.target;
    // unbind may run only once; the null target left by the first call makes any repeat throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvFormCarmea = null;
    target.mIvFormFile = null;
    target.mTvAgain = null;
    target.mIvBack = null;
    target.shapedImageView = null;

    tvAgainView.setOnClickListener(null);
    tvAgainView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
