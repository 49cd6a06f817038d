/*
 * Wires ActActivity's views after its layout is inflated. It looks up ivSelector and ivBack in the
 * source view, assigns the ImageView field and sends clicks on both views to ActActivity.onClick
 * through debouncing listeners. unbind reverses this work and may run only once.
 */
package com.evvotec.jimu.ui.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvotec.jimu.R;

public class ActActivity_ViewBinding implements Unbinder {
    private ActActivity target;

    private View viewIvBack;
    private View viewIvSelector;

    @UiThread
    public ActActivity_ViewBinding(final ActActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.ivSelector, "field 'mIvSelector' and method 'onClick'");
        target.mIvSelector = Utils.castView(view, R.id.ivSelector, "field 'mIvSelector'", ImageView.class);
        viewIvSelector = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // ivBack has no field in the activity, so only the listener is set and the view is kept
        // here so that unbind can clear it.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ActActivity target = this.target;
        // A second unbind throws, because the first one has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvSelector = null;

        // Clearing the listeners drops the anonymous classes that capture the activity as target.
        viewIvSelector.setOnClickListener(null);
        viewIvSelector = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
