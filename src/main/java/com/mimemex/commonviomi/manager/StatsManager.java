/*
 * Thin wrapper over the Umeng MobclickAgent that sends activity, fragment-page and custom events
 * only while STATS_ENABLE is set, which init overwrites at startup. Custom events go out as a map
 * with type and attr keys. The profile sign-in and sign-off calls bypass the flag.
 */
package com.mimemex.commonviomi.manager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatsManager {
    //事件枚举
    public static final String EVENT_ID_MAIN_MODULE = "main_module";

    public static final String EVENT_TYPE_DEVICE = "设备";
    public static final String EVENT_TYPE_NEWS = "发现";
    public static final String EVENT_TYPE_USER = "我的";
    public static final String EVENT_TYPE_VMALL = "商城";
    public static final String EVENT_TYPE_XIAOMI = "小米";

    public static final String USER_ID_XIAOMI = "xiaomi";
    public static final String USER_ID_MIMEMEX = "mimemex";

    /**
     * Public and mutable, and true until init runs, so calls made before init still report.
     */
    public static boolean STATS_ENABLE = true;


    public static void init(Context context, boolean enable) {
        STATS_ENABLE = enable;
        if (STATS_ENABLE) {
            // Automatic activity duration tracking is turned off, so page time comes from the
            // onPageStart and onPageEnd calls made per fragment.
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        }

    }

    public static void recordActivityStart(Activity activity) {
        if (STATS_ENABLE)
            MobclickAgent.onResume(activity);
    }

    public static void recordActivityEnd(Activity activity) {
        if (STATS_ENABLE)
            MobclickAgent.onPause(activity);
    }

    /**
     * The page name is the fragment's simple class name, matching the name passed to onPageEnd so
     * the two calls pair up.
     */
    public static void recordFragmentStart(Fragment fragment) {
        if (STATS_ENABLE)
            MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
    }

    public static void recordFragmentPageEnd(Fragment fragment) {
        if (STATS_ENABLE)
            MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
    }

    /**
     * For example, recordCountEvent(ctx, EVENT_ID_MAIN_MODULE, EVENT_TYPE_DEVICE, x) sends event
     * main_module with type set to the device label and attr set to x.
     */
    public static void recordCountEvent(Context context, String id, String event, String content) {
        if (STATS_ENABLE) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", event);
            map.put("attr", content);
            MobclickAgent.onEvent(context, id, map);
        }
    }

    public static void recordCalculateEvent(Context context, String id, String event, String content, int value) {
        if (STATS_ENABLE) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", event);
            map.put("attr", content);
            // Same map as the count event, plus value as the numeric amount attached to the event.
            MobclickAgent.onEventValue(context, id, map, value);
        }
    }

    /**
     * Unlike the record methods, sign-in is not gated by STATS_ENABLE.
     */
    public static void onProfileSignIn(String uid) {
        MobclickAgent.onProfileSignIn(uid);
    }

    public static void onProfileSignIn(String provider, String uid) {
        MobclickAgent.onProfileSignIn(provider, uid);
    }

    public static void onProfileSignOff() {

        MobclickAgent.onProfileSignOff();
    }


    private void reportError(Context context, String error) {
        MobclickAgent.reportError(context, error);
    }
}
