/*
 * Gives activities a shared lifecycle. onCreate runs the release hook before super.onCreate, then
 * registers with ActivityTracker, configures swipe-back, inflates the subclass layout, binds
 * views, subscribes to EventBus and a network-change receiver, and finally calls initData and then
 * initView. onResume and onPause bracket page analytics for two SDKs, using the class's simple
 * name as the page name. onDestroy undoes each registration, cancels OkGo requests tagged with
 * this activity and releases the presenter if a subclass set one.
 */
package com.norveto.dev.base;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norveto.dev.ActivityTracker;
import com.norveto.dev.service.NetworkConnectChangedReceiver;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity基类
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements
        BaseView {
    /**
     * Never assigned here; subclasses set it, and onDestroy releases it only when it is non-null.
     */
    public T presenter;
    public Activity activity;
    Unbinder unbinder;
    /**
     * The simple class name is both the log tag and the analytics page name, so renaming a
     * subclass changes the page it reports under.
     */
    protected String tag = getClass().getSimpleName();
    protected NetworkConnectChangedReceiver networkReceiver;

    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so overrides must not touch views or anything the activity
        // sets up below.
        release();
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityTracker.addActivity(this);
        SwipeBackHelper.onCreate(this);
        //侧滑返回配置
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true)
                .setSwipeEdge(200)
                .setSwipeEdgePercent(0.2f)
                .setSwipeSensitivity(0.5f)
                .setClosePercent(0.8f)
                .setSwipeRelateEnable(true)
                .setSwipeRelateOffset(500).setDisallowInterceptTouchEvent(false);

        setContentView(getLayoutId());
        // Binding needs the content view set first; otherwise required views cannot be found.
        unbinder = ButterKnife.bind(this);

        //EventBus 订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard avoids the exception EventBus throws on a second
            // registration. Registration works because onEvent below gives every subclass at least
            // one @Subscribe method.
            EventBus.getDefault().register(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkConnectChangedReceiver();
        // Each activity instance holds its own receiver from creation until onDestroy unregisters
        // it.
        registerReceiver(networkReceiver, filter);

        // initData runs after views are bound but before initView, so initView can rely on data
        // set up here.
        initData(savedInstanceState);
        initView();

        Log.i(tag, "onCreate");
    }


    /**
     * 在super.onCreate之前执行
     */
    protected void release() {

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(tag, "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(tag, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each page start here is paired with the page end in onPause under the same tag.
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(activity);
        TCAgent.onPageStart(activity, tag);
        Log.i(tag, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(activity);
        TCAgent.onPageEnd(activity, tag);
        Log.i(tag, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(tag, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This hook runs after super.onDestroy but before the receiver, bindings and subscriptions
        // are released, so overrides can still use them.
        onPreDestroy();
        unregisterReceiver(networkReceiver);
        unbinder.unbind();
        // Cancels pending network requests that were tagged with this activity, so their callbacks
        // do not reach a destroyed screen.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
        SwipeBackHelper.onDestroy(this);
        //EventBus 取消订阅
        EventBus.getDefault().unregister(this);
        if (presenter != null) presenter.release();
        Log.i(tag, "onDestroy");
        ActivityTracker.removeActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }


    protected abstract int getLayoutId();

    /**
     * 初始化数据的方法，Activity的onCreate创建时执行
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 页面Destroy执行
     */
    public void onPreDestroy() {

    }

    /**
     * 初始化视图
     * 由具体 实现类实现
     */
    protected abstract void initView();


    /**
     * EventBus事件接收
     */
    @Subscribe
    public void onEvent(BaseEvent event) {

    }


    public void showToast(String msg) {
        // The one-argument ToastMessage constructor gives the default type 5, which showMessage
        // ignores.
        showMessage(new ToastMessage(msg));
    }


    @Override
    public void showMessage(ToastMessage message) {
        if (message != null) {
            // Reuses one Toast, so a new message replaces the visible text instead of queuing
            // another toast. A null message is ignored.
            if (toast != null) {
                toast.setText(message.message);
            } else {
                toast = Toast.makeText(this, message.message, Toast.LENGTH_LONG);
            }
            toast.show();

        }
    }
}
