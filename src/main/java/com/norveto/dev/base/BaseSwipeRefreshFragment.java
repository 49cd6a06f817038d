/*
 * Fragment base class for a RecyclerView inside a SwipeRefreshLayout, driven by a
 * SwipeRefreshConfig read from the arguments. onCreateView inflates the layout, binds both views,
 * subscribes to EventBus, then calls initData, initSwipeRefresh and initView in that order.
 * initSwipeRefresh chooses the layout manager, passes the list to setupRecyclerView, and wires
 * both pull-to-refresh and an optional delayed first load to loadData. Subclasses own the paging
 * state and must end each refresh themselves.
 */
package com.norveto.dev.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norveto.dev.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * SwipeRefreshFragment 基类
 */
public abstract class BaseSwipeRefreshFragment<T extends BasePresenter> extends Fragment implements BaseView {
    /**
     * Starts at page 1 with 10 items per page; the base class never changes either value.
     */
    public int currentPage = 1;
    public int pageSize = 10;
    public SwipeRefreshConfig config;
    public View rootView;
    public Activity activity;
    Unbinder unbinder;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for use as the context of the layout managers built in initSwipeRefresh.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initData runs before initSwipeRefresh, so config and the layout manager are not yet set
        // there; initView sees both.
        initData();
        initSwipeRefresh();
        initView();
        return rootView;
    }

    protected abstract void initView();
    protected abstract void initData();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected int getLayoutId() {
        return R.layout.layout_swipe_refresh;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus事件接收
     */
    @Subscribe
    public void onEvent(BaseEvent event) {

    }


    protected void initSwipeRefresh() {
        // getArguments() must be non-null and must hold the config under this key. A missing key
        // leads to the explicit exception below.
        config = (SwipeRefreshConfig) getArguments().getSerializable("SwipeRefreshFragmentConfig");
        if (config == null) {
            throw new NullPointerException("SwipeRefreshFragmentConfig is null");
        }
        mSwipeRefreshLayout.setEnabled(config.canSwipeRefresh);
        if (config.colorScheme != null)
            mSwipeRefreshLayout.setColorScheme(config.colorScheme);
        // Values 0, 1 and 3 select linear, grid and staggered grid. Any other value sets no layout
        // manager here, leaving setupRecyclerView to supply one.
        if (config.layoutManagerType == SwipeRefreshConfig.LINEARLAYOUTMANAGER) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, config.orientation, false));
        } else if (config.layoutManagerType == SwipeRefreshConfig.GRIDLAYOUTMANAGER) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(activity, config.spanCount, config.orientation, false));
        } else if (config.layoutManagerType == SwipeRefreshConfig.STAGGEREDGRIDLAYOUTMANAGER) {
            mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(config.spanCount, config.orientation));
        }
        setupRecyclerView(mRecyclerView);
        if (config.initDoRefresh) {
            // Waits 500 ms, then shows the spinner and starts the first load.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRefreshing(true);
                    loadData();
                }
            }, 500);
        }

        // The listener is attached even when canSwipeRefresh is false. In that case the disabled
        // layout never fires it from a gesture.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    protected abstract void setupRecyclerView(RecyclerView mRecyclerView);


    /**
     * Must end each load with setRefreshing(false); nothing in the base class hides the spinner.
     */
    protected abstract void loadData();


    /**
     * The change is posted to the layout's queue, so it applies after pending work, such as during
     * setup. The null check covers calls made after onDestroyView has cleared the binding.
     */
    public void setRefreshing(final boolean refreshing) {
        if (mSwipeRefreshLayout == null) {
            com.orhanobut.logger.Logger.d("mSwipeRefreshLayout    is  null  wow !!!!! ");
        } else {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(refreshing);
                }
            });

        }
    }


}
