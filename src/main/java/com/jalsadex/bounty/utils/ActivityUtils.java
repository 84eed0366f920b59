/*
 * Finishes or looks up activities in the list Utils keeps, matching by exact class.
 */
package com.jalsadex.bounty.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Acts on the activities Utils keeps.
 */
public class ActivityUtils {

    public static void finishAllActivities() {
        // Loops over a copy, so removals from Utils.sActivityList while finishing cannot disturb
        // the loop.
        for (Activity activity : new ArrayList<>(Utils.sActivityList)) {
            activity.finish();
        }
    }

    /**
     * Finishes every activity that is not of the given class.
     */
    public static void finishOtherActivities(Class<?> clz) {
        for (Activity activity : new ArrayList<>(Utils.sActivityList)) {
            if (!activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }

    public static boolean isActivityExistsInStack(Class<?> clz) {
        for (Activity activity : Utils.sActivityList) {
            // An exact class match: an instance of a subclass of clz does not count.
            if (activity.getClass().equals(clz)) {
                return true;
            }
        }
        return false;
    }
}
