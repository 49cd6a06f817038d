/*
 * Fragment base class. onCreateView inflates the subclass layout, binds views and subscribes to
 * EventBus, and onViewCreated then calls initData before initView. Page analytics bracket resume
 * and pause, as in the activity. Views are unbound in onDestroyView, but EventBus unsubscription,
 * OkGo cancellation and presenter release wait for onDestroy. A fragment whose view was destroyed
 * therefore still receives events.
 */
package com.norveto.dev.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment 基类
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {
    protected T presenter;
    public View rootView;
    protected String tag = getClass().getSimpleName();
    public Activity activity;
    Unbinder unbinder;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured at attach time; TCAgent uses it as the context for page tracking.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The guard matters because onCreateView runs again each time the view is recreated, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, bound view fields are null until the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(tag, "onResume");
        MobclickAgent.onPageStart(tag);
        TCAgent.onPageStart(activity, tag);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        TCAgent.onPageEnd(activity, tag);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(tag, "onDestroy");
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
        if (presenter != null) presenter.release();
        EventBus.getDefault().unregister(this);
    }

    protected abstract int getLayoutId();

    @Subscribe
    public void onEvent(BaseEvent baseEvent) {
        Log.i(tag, "event");
    }


    public void showToast(String msg) {
        showMessage(new ToastMessage(msg));
    }


    /**
     * Empty, so showToast in a fragment shows nothing unless a subclass overrides this.
     */
    @Override
    public void showMessage(ToastMessage message) {

    }
}
