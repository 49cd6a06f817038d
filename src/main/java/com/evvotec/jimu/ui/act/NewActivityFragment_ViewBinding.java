/*
 * Assigns NewActivityFragment's list, empty layout and the rlm layout that showActivities hides
 * when nothing is loaded, looking each up in the source view. unbind nulls all three fields and
 * throws IllegalStateException if the bindings were already cleared.
 */
package com.evvotec.jimu.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class NewActivityFragment_ViewBinding implements Unbinder {
  private NewActivityFragment target;

  @UiThread
  public NewActivityFragment_ViewBinding(NewActivityFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.rlEmpty, "field 'mEmptyLayout'", RelativeLayout.class);
    // refreshLayout is the rlm view that showActivities hides together with showing the empty
    // layout.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.rlm, "field 'refreshLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local and the field nulled before the views are cleared, so a repeated
    // call finds null and throws.
    NewActivityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.refreshLayout = null;
  }
}
