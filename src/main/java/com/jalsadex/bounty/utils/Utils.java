/*
 * Tracks live activities in a static list through lifecycle callbacks registered on the
 * Application. Each activity is appended when created and removed when destroyed, so the list
 * keeps creation order. Activities created before init are never added, so ActivityUtils cannot
 * finish them.
 */
package com.jalsadex.bounty.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Keeps the app's live activities, oldest first, for ActivityUtils; init once from the
 * Application.
 */
public class Utils {

    /**
     * Package-private and read directly by ActivityUtils.
     */
    static final LinkedList<Activity> sActivityList = new LinkedList<>();

    public static void init(Context context) {
        // Each call registers a further set of callbacks, and each set adds every new activity
        // again, so init runs once.
        sActivityList.clear();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
                // Removes the first entry for this activity; an activity added twice would keep
                // one entry.
                sActivityList.remove(activity);
            }
        });
    }
}
