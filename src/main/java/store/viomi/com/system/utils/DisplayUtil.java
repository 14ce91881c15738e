/*
 * Reads the screen's density factor and its width in pixels from a context's display metrics.
 */
package store.viomi.com.system.utils;

import android.content.Context;

public class DisplayUtil {

    public static float getdensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
