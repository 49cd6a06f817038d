/*
 * Binds the two required views of BaseSwipeRefreshFragment by id from its inflated root and clears
 * them on unbind. findRequiredViewAsType fails if either id is missing or has the wrong type.
 * unbind may run only once.
 */
package com.norveto.dev.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norveto.dev.R;

public class BaseSwipeRefreshFragment_ViewBinding implements Unbinder {
    private BaseSwipeRefreshFragment target;

    @UiThread
    public BaseSwipeRefreshFragment_ViewBinding(BaseSwipeRefreshFragment target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseSwipeRefreshFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of silently nulling fields
        // again.
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
