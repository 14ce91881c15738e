/*
 * Sends MobclickAgent events only while StatsManager.STATS_ENABLE is true, so callers that report
 * through this method send nothing once the flag is off.
 */
package mimemex.com.umsdk;

import android.content.Context;

import com.mimemex.commonviomi.manager.StatsManager;
import com.umeng.analytics.MobclickAgent;

public class MyMobclickAgent {

    /** Counts the event, unless statistics are off. */
    public static void onEvent(Context context, String eventId) {
        if (StatsManager.STATS_ENABLE)
            MobclickAgent.onEvent(context, eventId);
    }
}
