/*
 * Tracks whether the screen has gone off or the app's UI has been hidden, and tells registered
 * listeners of each change. A screen-off broadcast or a UI-hidden trim level sets the flag and
 * notifies. The next activity resume clears the flag and notifies again. The instance registers
 * itself for activity lifecycle events and the broadcast when it is built, so it should be created
 * once through getInstance with the Application.
 */
package com.evvotec.jimu.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 屏幕状态检测和切换后台管理
 */
public class ScreenStateMonitor implements Application.ActivityLifecycleCallbacks {

    private boolean isScreenOff;
    private ArrayList<ScreenStateListener> listeners = new ArrayList<>();

    /**
     * Creates the instance on first use and ignores the application argument after that.
     */
    public static ScreenStateMonitor getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new ScreenStateMonitor(application);
        }
        return sInstance;
    }

    private static ScreenStateMonitor sInstance;

    public ScreenStateMonitor(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Only screen-off is filtered for, so the flag is cleared by the next resumed activity
        // rather than by a screen-on broadcast.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isScreenOff = true;
                notifyListeners();
            }
        }, filter);

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Listeners hear about a resume only after an off state, so repeated resumes do not notify
        // again.
        if(isScreenOff){
            isScreenOff = false;
            notifyListeners();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Not called by the system on its own; an onTrimMemory handler must pass its level in. Only
     * TRIM_MEMORY_UI_HIDDEN counts as going off, and other levels are ignored.
     */
    public void handleTrimMemory(int level){
        if(level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN){
            //屏幕关闭
            isScreenOff = true;
            notifyListeners();
        }
    }

    /**
     * Passes the current flag to every listener in the order they were added, and listeners are
     * never removed.
     */
    private void notifyListeners(){
        for(ScreenStateListener listener :listeners){
            listener.onScreenStateChanged(isScreenOff);
        }
    }

    public void addListener(ScreenStateListener listener){
        listeners.add(listener);
    }

    public interface ScreenStateListener{
        void onScreenStateChanged(boolean screenOff);
    }

}
