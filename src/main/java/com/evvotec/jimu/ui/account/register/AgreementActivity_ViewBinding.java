/*
 * Connects AgreementActivity's four view fields to views in the source hierarchy and sends ivBack
 * clicks to its onClick. unbind clears those references and the listener again. A binding can be
 * cleared only once; a second unbind throws because target is already null.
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

import com.evvotec.jimu.R;

public class AgreementActivity_ViewBinding implements Unbinder {
	private AgreementActivity target;

	/**
	 * Kept so unbind can remove the listener from the same view it was set on.
	 */
	private View viewIvBack;

	@UiThread
	public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
		this.target = target;

		View view;
		// The quoted description appears in the exception raised when the layout lacks this view
		// or it has the wrong type.
		view = Utils.findRequiredView(source, R.id.ivBack, "field 'mIvBack' and method 'onClick'");
		target.mIvBack = Utils.castView(view, R.id.ivBack, "field 'mIvBack'", ImageView.class);
		viewIvBack = view;
		// The debouncing listener ignores a click that arrives before the previous one has been
		// handled, so a quick double tap on back calls onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mIvEye = Utils.findRequiredViewAsType(source, R.id.ivEye, "field 'mIvEye'", ImageView.class);
		target.mTvAgain = Utils.findRequiredViewAsType(source, R.id.tvAgain, "field 'mTvAgain'", TextView.class);
		target.mTvAgreement = Utils.findRequiredViewAsType(source, R.id.tvAgreement, "field 'mTvAgreement'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AgreementActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target before the fields makes any repeated unbind fail at the check above.
		this.target = null;

		target.mIvBack = null;
		target.mIvEye = null;
		target.mTvAgain = null;
		target.mTvAgreement = null;

		// Detaching the listener stops the view from holding the activity through this anonymous
		// class after unbinding.
		viewIvBack.setOnClickListener(null);
		viewIvBack = null;
	}
}
