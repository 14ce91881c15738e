/*
 * A started service that saves an update package in the background and, once the file is written,
 * opens the system installer on it through a content URI. Each start request stops the service
 * when its own download ends, whether it failed or succeeded.
 */
package store.viomi.com.system.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.mimemex.commonviomi.api.http.okhttp.OkHttpClientManager;

import java.io.File;

import okhttp3.Call;
import store.viomi.com.system.utils.ToastUtil;

/**
 * Downloads the APK named by the extras "downlink" and "version" into the app's files, then offers
 * it to install.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // App-specific external storage needs no storage permission, but it is null when shared
        // storage is unavailable, so internal files are the fallback.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        OkHttpClientManager.downloadAsync(intent.getStringExtra("downlink"), dir.getPath(),
                "yunsale_" + intent.getStringExtra("version") + ".apk", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.show("下载失败，请重试！");
                        // Stopping by startId ends the service only if no later start request has
                        // arrived since.
                        stopSelf(startId);
                    }

                    @Override
                    public void onResponse(String path) {
                        Uri uri = FileProvider.getUriForFile(DownloadService.this, getPackageName() + ".fileprovider", new File(path));
                        // NEW_TASK is required to start an activity from a service, and the read
                        // grant lets the installer open the content URI.
                        Intent install = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(uri, "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(install);
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
