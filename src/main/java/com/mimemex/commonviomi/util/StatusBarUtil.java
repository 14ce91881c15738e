/*
 * Sets or clears only the light-status-bar flag on an activity's decor view, leaving the other
 * system UI visibility flags as they were; below API 23 it does nothing.
 */
package com.mimemex.commonviomi.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {

    /** Dark status bar icons on a light bar when dark is true (API 23 and up). */
    public static void StatusBarLightMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // OR sets just that bit and AND with its complement clears just that bit, so flags set
            // earlier survive.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
