/*
 * Holds the app's fixed configuration: the base service URLs that MURL builds endpoints from, a
 * broadcast action string, debug and release flags, an update environment tag, and a helper that
 * reads the installed version code.
 */
package store.viomi.com.system.constants;

import android.content.Context;
import android.content.pm.PackageManager;

public class Config {
    public static final String BROCAST_ACCOUNT_DELETE="store.viomi.com.system.ACOUNT_DELETE";
    public static final boolean DEBUG_MODE = false;
    public static final String BaseUrl = "https://s.shop.example/services/";

    public static final String BaseUrl2 = "https://ms.shop.example/analysis.api/";

    public static final String BaseUrl_LOGIN = "https://ms.shop.example/";

    public static final String BaseContent="http://192.168.1.207:8080/";

    public static final String UPDATEENVIRONMENT = "mimemex";
    public static final boolean RELEASE = true;
    // 获取当前版本号
    public static int getCurrentversion(Context context) {
        int versionCode = 0;
        try {
            // If the package manager cannot find this package, the exception is printed and the
            // method returns 0.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
