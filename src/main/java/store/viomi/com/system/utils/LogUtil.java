/*
 * Debug logging that accepts a null message and logs it as "null".
 */
package store.viomi.com.system.utils;

import android.util.Log;

public class LogUtil {

    public static void mlog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
