/*
 * Central table of broadcast action strings, each built by prefixing a short suffix with a shared
 * namespace so that senders and receivers use the same constant; EXTRA_MESSAGE is the one key
 * meant for an intent extra rather than an action.
 */
package com.mimemex.commonviomi.broadcast;

public class BroadcastAction {
    /**
     * Used as an extra key, not an action, so it carries no prefix and stays the literal
     * EXTRA_MESSAGE.
     */
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    /**
     * Example: "REFRESH_H5_PLUG" becomes "com.mimemex.fridge.action.ACTION_REFRESH_H5_PLUG". Senders
     * and receivers match on the full string, so changing this prefix changes every action at
     * once.
     */
    private static final String pramStart = "com.mimemex.fridge.action.ACTION_";


    //RN 更新商城Tab
    public static final String ACTION_REFRESH_VMALL_MAINPAGE = pramStart + "REFRESH_VMALL_MAINPAGE";
    //小米登录
    public static final String ACTION_ACCOUNT_LOGIN_MI = pramStart + "ACCOUNT_LOGIN_MI";
    public static final String ACTION_ACCOUNT_LOGIN_MIMEMEX = pramStart + "ACCOUNT_LOGIN_MIMEMEX";
    //微信分享回调
    public static final String ACTION_WECHAT_SHARE_RESULT = pramStart + "WUCHAT_SHARE_RESULT";

    //跳转至外链刷新商城页面
    public static final String ACTION_REFRESH_H5_PLUG = pramStart + "REFRESH_H5_PLUG";

    //远程连接
    public static final String ACTION_DEVICE_CONNECT_SUCCESS = pramStart + "DEVICE_CONNECT_SUCCESS";
    /**
     * Progress, success and fail share the LOCKCAMERA_CONNECT stem and differ only in suffix, so a
     * receiver needs each action in its filter to get all three.
     */
    public static final String ACTION_LOCKCAMERA_CONNECT_PROGRESS = pramStart + "LOCKCAMERA_CONNECT_PROGRESS";
    public static final String ACTION_LOCKCAMERA_CONNECT_SUCCESS = pramStart + "LOCKCAMERA_CONNECT_SUCCESS";
    public static final String ACTION_LOCKCAMERA_CONNECT_FAIL = pramStart + "LOCKCAMERA_CONNECT_FAIL";
    public static final String ACTION_GET_WULIAN_LOCK_CAMERA_INFO = pramStart + "GET_WULIAN_LOCK_CAMERA_INFO";
    public static final String ACTION_GET_WULIAN_LOCK_CAMERA_INFO_FAIL = pramStart + "GET_WULIAN_LOCK_CAMERA_INFO_FAIL";
    public static final String ACTION_DEVICE_UNBIND_SUCCESS = pramStart + "DEVICE_UNBIND_SUCCESS";
    /**
     * H5_MESSAGE_TO_RN and RN_MESSAGE_TO_H5 are distinct strings, so a receiver registered for one
     * direction never gets the other.
     */
    public static final String ACTION_H5_MESSAGE_TO_RN = pramStart + "H5_MESSAGE_TO_RN";
    public static final String ACTION_RN_MESSAGE_TO_H5 = pramStart + "RN_MESSAGE_TO_H5";
    public static final String ACTION_REPORT_PUSH_SET_TIME = pramStart + "REPORT_PUSH_SET_TIME";
    public static final String ACTION_REPORT_PUSH_USER = pramStart + "REPORT_PUSH_USER";
    public static final String ACTION_REPORT_PUSH_ADVERT = pramStart + "REPORT_PUSH_ADVERT";
    public static final String ACTION_REPORT_PUSH_DEVICE = pramStart + "REPORT_PUSH_DEVICE";
    public static final String ACTION_REPORT_DEVICE_SHARE = pramStart + "REPORT_DEVICE_SHARE";
    public static final String ACTION_REPORT_FRIDGE_AUTH_REFERSH = pramStart + "REPORT_FRIDGE_AUTH_REFERSH";
    //推送消息回调
    public static final String ACTION_PUSH_MESSAGE_RECEIVE = pramStart + "PUSH_MESSAGE_RECEIVE";
    public static final String ACTION_DEVICE_ADD_REFERSH = pramStart + "DEVICE_ADD_REFERSH";


}
