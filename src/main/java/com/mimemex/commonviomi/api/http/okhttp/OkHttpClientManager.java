/*
 * Wraps one shared OkHttpClient for two asynchronous operations, a form POST and a file download,
 * and passes every URL through redirect first. The POST's body is parsed into the callback's type.
 * okhttp runs its Callback methods on background threads, so each outcome is posted to the
 * main-thread Handler through sendResponse or sendError. The caller's ResultCallback therefore
 * sees exactly one of onResponse or onError, on the main thread. A status outside 2xx becomes an
 * error through checked. ResultCallback reads its type argument when it is constructed, which is
 * why callers subclass it with a concrete type.
 */
package com.mimemex.commonviomi.api.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous okhttp calls whose results reach the callback on the main thread.
 */
public class OkHttpClientManager {

    /**
     * One client is shared by all calls, so they reuse one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so results posted here run on the UI thread rather than okhttp's
     * threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    /**
     * With the system property "server" set (for example http://127.0.0.1:8080), a request keeps
     * its path and query and goes to that address instead of the coded host.
     */
    public static String redirect(String url) {
        String server = System.getProperty("server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return server.replaceAll("/+$", "") + url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
    }

    /** Posts the params as a form; the body is parsed into the callback's type. */
    public static Call postAsync(String url, final ResultCallback callback, Map<String, String> params) {
        // Each map entry becomes one form field, in the map's iteration order. Iterating a null
        // params map throws before any request is made.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        Call call = client.newCall(new Request.Builder().url(redirect(url)).post(body.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // checked turns a status outside 2xx into an IOException first. string() reads
                    // the whole body and closes it.
                    String text = checked(response).body().string();
                    // If mType is String.class, Gson is skipped and the raw text is delivered; a
                    // raw ResultCallback subclass also falls back to String.class. Text that Gson
                    // cannot parse throws and is routed to onError by the catch below.
                    Object result = callback.mType == String.class ? text : gson.fromJson(text, callback.mType);
                    sendResponse(callback, result);
                } catch (Exception e) {
                    sendError(callback, call, e);
                }
            }
        });
        return call;
    }

    /** Saves the file at url as destDir/fileName; the callback gets its path. */
    public static Call downloadAsync(String url, final String destDir, final String fileName, final ResultCallback<String> callback) {
        Call call = client.newCall(new Request.Builder().url(redirect(url)).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Parent directories are created so that a new destDir works. FileOutputStream
                // overwrites an existing file of the same name.
                File file = new File(destDir, fileName);
                file.getParentFile().mkdirs();
                // try-with-resources closes both streams before sendResponse runs. The path is
                // therefore reported only after the file is fully written and closed.
                try (InputStream in = checked(response).body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    sendError(callback, call, e);
                    // The return keeps a failed download from also reporting success.
                    return;
                }
                sendResponse(callback, file.getAbsolutePath());
            }
        });
        return call;
    }

    private static Response checked(Response response) throws IOException {
        if (!response.isSuccessful()) {
            // isSuccessful means a code from 200 to 299. Any other code, for example 404, becomes
            // IOException("HTTP 404") and so reaches onError.
            throw new IOException("HTTP " + response.code());
        }
        return response;
    }

    /**
     * The callback is raw. The result was produced from the callback's own mType, so the unchecked
     * call matches its T.
     */
    @SuppressWarnings("unchecked")
    private static void sendResponse(final ResultCallback callback, final Object result) {
        mainHandler.post(() -> callback.onResponse(result));
    }

    private static void sendError(final ResultCallback callback, final Call call, final Exception e) {
        mainHandler.post(() -> callback.onError(call, e));
    }

    /**
     * Subclass it anonymously with a concrete argument, such as new
     * ResultCallback<MimemexHttpResponse<X>>() {...}, so the type argument survives erasure in the
     * subclass's generic superclass.
     */
    public abstract static class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            // For an anonymous subclass of ResultCallback<X>, the generic superclass is a
            // ParameterizedType whose first argument is X. A raw subclass yields a plain Class
            // instead, so String is used and the body arrives as text.
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
        }

        public abstract void onError(Call call, Exception e);

        public abstract void onResponse(T response);
    }
}
