/*
 * Tells the adapter library's load-more footer which layout to inflate and which of its child
 * views show the loading, failed and no-more-data states.
 */
package com.evvotec.jimu.views;

import com.evvotec.jimu.R;

/**
 * 加载更多
 */

public final class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.load_more_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
