/*
 * Fills AgreementDetailActivity's title, WebView and progress bar fields and attaches a click
 * listener to ivBack that forwards to its onClick. The activity has no field for ivBack, so that
 * view is only remembered for removing its listener. unbind nulls the fields, detaches the
 * listener, and throws if called a second time.
 */
package com.evvotec.jimu.ui.account.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class AgreementDetailActivity_ViewBinding implements Unbinder {
  private AgreementDetailActivity target;

  /**
   * Held only so unbind can detach the click listener set in the constructor.
   */
  private View viewIvBack;

  @UiThread
  public AgreementDetailActivity_ViewBinding(final AgreementDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    // No field is assigned here; the description names only the method, because the lookup serves
    // just the listener.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    // Each click that passes the debounce goes to onClick, where the back id finishes the
    // activity.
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
    AgreementDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind fails fast at the check above.
    this.target = null;

    target.mTvTitle = null;
    target.mWebView = null;
    target.mProgressBar = null;

    // Removing the listener releases the reference this anonymous class holds to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
