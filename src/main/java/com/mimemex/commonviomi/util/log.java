/*
 * Thin wrappers over android.util.Log debug and error output; String.valueOf turns a null msg into
 * the text "null".
 */
package com.mimemex.commonviomi.util;

import android.util.Log;

public class log {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void myE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
