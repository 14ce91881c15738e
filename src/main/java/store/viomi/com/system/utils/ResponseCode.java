/*
 * Turns server response codes and network errors into a boolean result and user-facing toast
 * messages. Every message goes through ToastUtil.show.
 */
package store.viomi.com.system.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 响应码处理公共类
 */

public class ResponseCode {

    /**
     * 100     正常响应
     * 918、919及其他响应码均提示 description
     * description 响应消息
     */
    public static boolean isSuccess(String responseCode, String description) {
        // Switching on a null responseCode throws NullPointerException. Only "100" returns true.
        switch (responseCode) {
            case "100":
                return true;
            // There is no break, so "918" runs into the "919" and default cases, calling show
            // three times with the same text. Each call cancels the previous toast, so one remains
            // visible.
            case "918":
                ToastUtil.show(description);
            case "919":
                ToastUtil.show(description);
            default:
                ToastUtil.show(description);
                return false;
        }

    }

    public static boolean isSuccess2(String responseCode, String description) {
        switch (responseCode) {
            case "100":
                return true;
            case "918":
                ToastUtil.show(description);
            case "919":
                ToastUtil.show(description);
            default:
                // A description containing "无法识别" is replaced by a fixed message. Any other
                // description, including null, is shown as it is.
                if (description!=null&&description.contains("无法识别")){
                  ToastUtil.show("天猫订单功能尚未开通");
                }else {
                    ToastUtil.show(description);
                }
                return false;
        }

    }

    /**
     * Later checks override earlier ones. Text holding both "SocketTimeoutException" and
     * "errorCode" ends as 3, the data-loading message. Text matching none of the checks keeps 0,
     * the general network message. A null obj throws at toString.
     */
    public static void onErrorHint(Object obj) {
        String error = obj.toString();
        error = error == null ? "" : error;
        int error_code = 0;
        error_code = error.contains("SocketTimeoutException") ? 1 : error_code;
        error_code = error.contains("Network is unreachable") ? 2 : error_code;
        error_code = error.contains("UnknownHostException") ? 2 : error_code;
        error_code = error.contains("errorCode") ? 3 : error_code;
        switch (error_code) {
            case 0:
                ToastUtil.show("网络连接失败，请检查网络！");
                break;
            case 1:
                ToastUtil.show("网络连接超时，请重试！");
                break;
            case 2:
                ToastUtil.show("网络连接失败，请检查网络！");
                break;
            case 3:
                ToastUtil.show("加载数据失败，请重试！");
                break;
            default:
                break;

        }
    }

    private void restartApplication(Context context) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
