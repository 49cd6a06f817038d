/*
 * Connects a SelectorTimeActivity's views to its fields and click handler, and undoes that on
 * unbind. The constructor looks up the title and tvAgain views, then wires tvAgain and ivBack to
 * the activity's single onClick, which tells them apart by view id. unbind clears the fields and
 * listeners once and throws if it is called again.
 */
package com.evvotec.jimu.ui.account.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class SelectorTimeActivity_ViewBinding implements Unbinder {
  private SelectorTimeActivity target;

  private View tvAgainView;

  private View ivBackView;

  @UiThread
  public SelectorTimeActivity_ViewBinding(final SelectorTimeActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    // tvAgain is both a field and a click source, so it is looked up once and then cast. A missing
    // view throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.tvAgain, "field 'mTvAgain' and method 'onClick'");
    target.mTvAgain = Utils.castView(view, R.id.tvAgain, "field 'mTvAgain'", TextView.class);
    tvAgainView = view;
    // DebouncingOnClickListener ignores a click posted before the previous one has been handled,
    // so such a click does not run onClick again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBackView = view;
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
    SelectorTimeActivity target = this.target;
    // Nulling target first makes a second unbind fail here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvAgain = null;

    tvAgainView.setOnClickListener(null);
    tvAgainView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
