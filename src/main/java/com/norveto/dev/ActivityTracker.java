/*
 * Application subclass that keeps a static reference to the running application and a static list
 * of open activities. Activities register and unregister themselves, and the last entry counts as
 * the top screen. initActivity closes every screen except one, and handleCrash closes all of them
 * and ends the process. A static block sets the Glide view tag key when the class loads.
 */
package com.norveto.dev;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base: holds the application instance and the stack of open activities, which the
 * base activities add in onCreate and remove in onDestroy. The last added activity is the top.
 */
public class ActivityTracker extends Application {
    /**
     * Null until onCreate runs, so getInstance and both context getters return null before then.
     */
    private static ActivityTracker instance;
    /**
     * Static, so it lives as long as the process and holds activities until they are removed.
     */
    private static final List<Activity> activities = new ArrayList<>();

    static {
        // Views that carry their own tag (a card's cover URL) are Glide targets too; Glide takes
        // the key once per process.
        com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All three getters return this same object.
        instance = this;
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * An activity already on the stack is not added again.
     */
    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        // Removing an activity that is not in the list leaves the list unchanged.
        activities.remove(activity);
    }

    /**
     * The last added activity still open, or null when there is none.
     */
    public static Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every tracked activity except the given one, which is left as the only screen.
     */
    public static void initActivity(Activity keep) {
        // Loops over a copy, so the list can change while finish runs.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep) {
                activity.finish();
            }
        }
    }

    /**
     * After an uncaught exception: finishes every tracked activity and ends the process.
     */
    public static void handleCrash(Context context) {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        // System.exit runs only if the process is still alive after killProcess.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
