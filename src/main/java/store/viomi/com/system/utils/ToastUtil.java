/*
 * Keeps one static Toast. Each show cancels the current toast before making a new one, so rapid
 * calls replace each other instead of queueing. Errors, such as calling from a thread without a
 * Looper, are caught and printed.
 */
package store.viomi.com.system.utils;

import android.widget.Toast;

import store.viomi.com.system.base.BaseApplication;

public class ToastUtil {

    static Toast mToast;

    public static void show(String msg) {
        try{

        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        mToast = Toast.makeText(BaseApplication.getApp(), msg, Toast.LENGTH_SHORT);
        mToast.show();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
