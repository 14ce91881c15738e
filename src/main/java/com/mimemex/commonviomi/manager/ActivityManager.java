/*
 * Static registry of live activities shared across the app, used to look up, finish or drop
 * activities by instance or class; entries persist until removeActivity or disposeActivity takes
 * them out.
 */
package com.mimemex.commonviomi.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
    private static List<Activity> mActivityList = new ArrayList<>();


    public static void addActivity(Activity activity) {
        // The contains check keeps each activity listed at most once.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        if (mActivityList.contains(activity)) {
            mActivityList.remove(activity);
        }
    }

    public static void disposeActivity(Activity activity) {
        if (mActivityList.contains(activity)) {
            mActivityList.remove(activity);
            activity.finish();
        }
    }

    public static Activity findActivity(Class<?> cls) {

        for (Activity activity : mActivityList) {
            // Matches the exact class only, so a subclass instance is not returned; null when no
            // entry matches.
            if (activity.getClass().equals(cls))
                return activity;
        }

        return null;
    }

    public static void removeAllActivity() {
        // Finishes each entry but leaves the list intact, so entries remain until removed.
        for (Activity mActivity : mActivityList) {
            mActivity.finish();
        }
    }

    public static void finishActivity(Class cls) {
        Activity cache = null;
        for (Activity a : mActivityList) {
            if (a.getClass().equals(cls)) {
                cache = a;
                break;
            }
        }

        if (cache != null)
            cache.finish();
    }
}
