package com.evvotec.jimu.ui.account.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class SelectorSexActivity_ViewBinding implements Unbinder {
  private SelectorSexActivity target;

  private View vie0;

  private View vie1;

  private View vie2;

  private View vie3;

  @UiThread
  public SelectorSexActivity_ViewBinding(final SelectorSexActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivSelectorWoman, "field 'mIvSelectorWoman' and method 'onClick'");
    target.mIvSelectorWoman = Utils.castView(view, R.id.ivSelectorWoman, "field 'mIvSelectorWoman'", ImageView.class);
    vie0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSelectorMan, "field 'mIvSelectorMan' and method 'onClick'");
    target.mIvSelectorMan = Utils.castView(view, R.id.ivSelectorMan, "field 'mIvSelectorMan'", ImageView.class);
    vie1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFinish, "field 'mTvFinish' and method 'onClick'");
    target.mTvFinish = Utils.castView(view, R.id.tvFinish, "field 'mTvFinish'", TextView.class);
    vie2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    vie3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectorSexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvSelectorWoman = null;
    target.mIvSelectorMan = null;
    target.mTvFinish = null;

    vie0.setOnClickListener(null);
    vie0 = null;
    vie1.setOnClickListener(null);
    vie1 = null;
    vie2.setOnClickListener(null);
    vie2 = null;
    vie3.setOnClickListener(null);
    vie3 = null;
  }
}
