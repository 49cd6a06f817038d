/*
 * Wires HobbiesActivity's recycler view and two image views from the source hierarchy, and sends
 * clicks on ivBack and ivRightAction to target.onClick. unbind clears the fields, removes the
 * listeners and throws if called twice.
 */
package com.evvotec.jimu.ui.hobbies;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class HobbiesActivity_ViewBinding implements Unbinder {
  private HobbiesActivity target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View viewIvBack;

  private View viewIvRightAction;

  @UiThread
  public HobbiesActivity_ViewBinding(final HobbiesActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivRightAction, "field 'mIvRightAction' and method 'onClick'");
    target.mIvRightAction = Utils.castView(view, R.id.ivRightAction, "field 'mIvRightAction'", ImageView.class);
    viewIvRightAction = view;
    // Butter Knife's debouncing listener drops a repeated click that arrives before the previous
    // one has been allowed through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.ivBack, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HobbiesActivity target = this.target;
    // Clearing target first means a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mIvRightAction = null;
    target.mIvBack = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    viewIvRightAction.setOnClickListener(null);
    viewIvRightAction = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
