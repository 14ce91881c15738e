/*
 * Returns the running app's own version name from the PackageManager, or an empty string when
 * looking up its own package fails.
 */
package com.mimemex.commonviomi.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInfoUtil {

    /** The app's version name, or "" when it can't be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
