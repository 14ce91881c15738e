/*
 * Builds xUtils RequestParams and runs asynchronous GET or POST requests. Each result is handed
 * back as a Message to the caller's Handler, using the caller's success or failure code. On
 * success msg.obj is the response String, optionally prefixed with a tag. On failure it is the
 * Throwable. Cancellation sends no message. doPut is separate: it makes a blocking PUT through
 * HttpURLConnection and returns the body text.
 */
package store.viomi.com.system.utils;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.mimemex.commonviomi.api.http.okhttp.OkHttpClientManager;

import store.viomi.com.system.base.BaseApplication;

/**
 * network request 网络请求公共类
 */

public class RequstUtils {

    public static RequestParams getHasTokenInstance(String url){
        // The url passes through OkHttpClientManager.redirect before becoming the request uri.
        RequestParams params = new RequestParams(OkHttpClientManager.redirect(url));
        // The 10-second connect timeout holds for postRquest and the tagged getRquest. The
        // untagged getRquest replaces it with 60 seconds.
        params.setConnectTimeout(10000);
        // The stored token is read when the params are built and sent as a body parameter named
        // "token".
        params.addBodyParameter("token", SharePreferencesUtils.getInstance().getToken(BaseApplication.getApp()));
        return params;
    }
    public static RequestParams getNoTokenInstance(String url){
        RequestParams params = new RequestParams(OkHttpClientManager.redirect(url));
        params.setConnectTimeout(10000);
        return params;
    }

    /**
     * The url assembled here is used only for logging. With query params a=1 and b=2 it becomes
     * uri + "?a=1&b=2".
     */
    public static Callback.Cancelable getRquest(final RequestParams params, final Handler mhandler, final int successCode, final int failCode) {
        String url=params.getUri();
        List<KeyValue> queryParams=params.getQueryStringParams();
        if (queryParams!=null&&queryParams.size()>0){
             url+="?";
            for (int i=0;i<queryParams.size();i++){
                url+=queryParams.get(i).key+"="+queryParams.get(i).value;
                if (i!=queryParams.size()-1){
                    url+="&";
                }
            }
        }

        // This overwrites the caller's connect timeout on the params object itself, so the change
        // stays if the params are reused.
        params.setConnectTimeout(60000);
        LogUtil.mlog("getRquest", url);
        return x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.mlog("getRquest", result);
                // obtainMessage binds the message to mhandler, so sendMessage delivers it on that
                // handler's thread.
                Message msg = mhandler.obtainMessage();
                msg.obj = result;
                msg.what = successCode;
                mhandler.sendMessage(msg);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.mlog("onError", ex.getMessage());
                Message msg = mhandler.obtainMessage();
                // Failure delivers the Throwable itself. ResponseCode.onErrorHint can classify it
                // from its toString text.
                msg.obj = ex;
                msg.what = failCode;
                mhandler.sendMessage(msg);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.mlog("onCancelled", cex.getMessage());
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * Works like getRquest but does no logging and keeps the params' timeout. On success msg.obj
     * is tag + result, e.g. tag "list:" and body "{}" give "list:{}".
     */
    public static Callback.Cancelable getRquest(final RequestParams params, final Handler mhandler, final int successCode, final int failCode, final String tag) {
        return x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Message msg = mhandler.obtainMessage();
                msg.obj = tag + result;
                msg.what = successCode;
                mhandler.sendMessage(msg);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message msg = mhandler.obtainMessage();
                msg.obj = ex;
                msg.what = failCode;
                mhandler.sendMessage(msg);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * POST counterpart of the untagged getRquest. It keeps the params' own timeout and logs the
     * uri and outcome.
     */
    public static Callback.Cancelable postRquest(final RequestParams params, final Handler mhandler, final int successCode, final int failCode) {
        LogUtil.mlog("postRquest", params.getUri());
        return x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.mlog("postRquest onSuccess",result);
                Message msg = mhandler.obtainMessage();
                msg.obj = result;
                msg.what = successCode;
                mhandler.sendMessage(msg);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.mlog("postRquest onError",ex.getMessage());
                Message msg = mhandler.obtainMessage();
                msg.obj = ex;
                msg.what = failCode;
                mhandler.sendMessage(msg);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation is logged under the same label as an error, and no message is sent.
                LogUtil.mlog("postRquest onError", cex.getMessage());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Runs synchronously on the calling thread. On Android's main thread, opening the stream
     * throws NetworkOnMainThreadException, which is caught and yields "". No body is written, so
     * parameters travel only in the url.
     */
    public static String doPut(String url) {
        BufferedReader reader = null;
        String result = "";
        HttpURLConnection connection = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            connection = (HttpURLConnection) realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            // 5秒超时
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // getInputStream sends the request. For an HTTP error status it throws IOException, so
            // the method returns "".
            reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without their line breaks, so a multi-line body comes back as
                // one line.
                result += line;
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the reader and disconnects on both success and failure.
            // Each step is guarded because either may still be null if an earlier step threw.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

}
