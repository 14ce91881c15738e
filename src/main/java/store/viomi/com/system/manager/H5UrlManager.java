/*
 * Keeps a locally stored bundle of H5 pages up to date and turns page addresses into file URLs
 * inside it. updateVmallH5Zip stores a callback and posts a plugin query. If the server's version
 * code is higher than the one saved in shared preferences, it downloads a zip into the cache
 * folder and reports the saved path or a failure through that callback. vmallPlugProcess later
 * unpacks that zip into the H5 folder. If there is neither a zip nor unpacked pages, it unpacks
 * the zip bundled in assets instead. It then reads versionCode from package.json, saves it and
 * broadcasts a refresh. The static paths are computed once at class load from getDiskCacheDir, so
 * the application object must exist before this class is first used.
 */
package store.viomi.com.system.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.mimemex.commonviomi.api.AppCallback;
import com.mimemex.commonviomi.api.bean.MimemexHttpResponse;
import com.mimemex.commonviomi.api.http.okhttp.OkHttpClientManager;
import com.mimemex.commonviomi.util.PackageInfoUtil;
import com.mimemex.commonviomi.util.ZipUtils;
import com.mimemex.commonviomi.util.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import store.viomi.com.system.base.BaseApplication;
import store.viomi.com.system.bean.H5UpgradeMsg;
import store.viomi.com.system.bean.IotPluginInfo;
import store.viomi.com.system.constants.Constants;
import store.viomi.com.system.utils.FileUtil;

public class H5UrlManager {
    public static final String MainDomainSuffix = "/salesdata.html";//h5商场首页地址
    private static H5UrlManager INSTANCE;
    /**
     * Sent as modelName in the plugin query.
     */
    final String MODEL = "com.mimemex.yunSale_h5";
    /**
     * One callback serves both the query and the download. Each updateVmallH5Zip call replaces it,
     * so only the latest caller hears the results.
     */
    private AppCallback<String> mCallback;
    private Call mGetInfoCall;
    private Call mDownloadCall;
    private static String Vmall_H5_File = "csapp_h5";//商城H5文件夹名字
    private static String Vmall_H5_Profile = "package.json";//商城H5配置文件名字
    private static String Vmall_H5_File_Zip = Vmall_H5_File + ".zip";//商城H5压缩包名字
    /**
     * Runs during static initialisation through BaseApplication.getApp(). reInit recomputes the
     * derived paths below but never this root.
     */
    private static String Vmall_H5_Path = getDiskCacheDir();
    /**
     * With a root of D these resolve to D/csapp_h5, D/csapp_h5.zip and D/csapp_h5/index.bundle/.
     */
    public static String VmallH5Path = Vmall_H5_Path + "/" + Vmall_H5_File;
    public static String VmallH5ZipPath = Vmall_H5_Path + "/" + Vmall_H5_File_Zip;
    public static String VmallDomainRelease = VmallH5Path + "/index.bundle/";
    private static final int MSG_GET_H5_UPGRADE_SUCCESS = 1;
    private static final int MSG_GET_H5_UPGRADE_FAIL = 0;
    private static final String TAG = "H5UrlManager";

    /**
     * On a success message it parses the JSON text in msg.obj and decides whether to download.
     * Returning false lets the Handler's own handleMessage run afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_GET_H5_UPGRADE_FAIL:
                        if (mCallback != null)
                            mCallback.onFail(-100, "get h5 update msg error!");
                        break;
                    case MSG_GET_H5_UPGRADE_SUCCESS:
                        String response = (String) msg.obj;
                        H5UpgradeMsg h5UpgradeMsg = parserH5UpgradeInfo(response);
                        if (h5UpgradeMsg.url == null) {
                            Log.e(TAG, "get h5 url null");
                            if (mCallback != null)
                                mCallback.onFail(-100, "get h5 url null");
                        } else if (PackageInfoUtil.getVersion(BaseApplication.getApp()).compareToIgnoreCase(h5UpgradeMsg.minAppVersion) >= 0
                                && getVmallH5Version() < h5UpgradeMsg.versionCode) {
                            downloadH5Zip(h5UpgradeMsg.url);
                        } else {
                            if (mCallback != null)
                                mCallback.onFail(-100, "already latest version!");
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * Reads only the first element of the "data" array. min_api_level is cut at its first comma,
     * so "2.1.0,5" gives "2.1.0". With no comma, substring throws, and the generic catch handles
     * it. Any failure returns an object whose url is null, which the handler treats as the failure
     * signal.
     */
    public static H5UpgradeMsg parserH5UpgradeInfo(String response) {
        H5UpgradeMsg h5UpgradeMsg = new H5UpgradeMsg();
        try {
            JSONObject jo = new JSONObject(response).getJSONArray("data").getJSONObject(0);
            h5UpgradeMsg.url = jo.getString("url");
            h5UpgradeMsg.upgradeDescription = jo.getString("detail");
            h5UpgradeMsg.versionCode = jo.getInt("code");
            String minLevel = jo.getString("min_api_level");
            h5UpgradeMsg.minAppVersion = minLevel.substring(0, minLevel.indexOf(","));
        } catch (JSONException e) {
            h5UpgradeMsg.url = null;
            Log.e(TAG, "parserH5UpgradeInfo fail! msg=" + e.getMessage());
        } catch (Exception e) {
            h5UpgradeMsg.url = null;
            Log.e(TAG, "parserH5UpgradeInfo fail! msg=" + e.getMessage());
        }
        return h5UpgradeMsg;
    }

    /**
     * Returns the internal cache folder's absolute path. If that lookup throws, it returns null
     * after a toast.
     */
    public static String getStoreFilesDir(String fileName) {
        String path = null;
        try {
            path = BaseApplication.getApp().getCacheDir().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getStoreFilesDir fail!msg=" + e.getMessage());
            Toast.makeText(BaseApplication.getApp(), "NO SDCARD", Toast.LENGTH_SHORT).show();
        }
        return path;
    }

    /**
     * Prefers the app's external Downloads folder when storage is mounted or not removable.
     * getExternalFilesDir can still return null, so both branches fall back to the internal cache
     * folder.
     */
    public static String getDiskCacheDir() {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheFile = BaseApplication.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (externalCacheFile != null) {
                cachePath = externalCacheFile.getAbsolutePath();
            } else {
                cachePath = BaseApplication.getApp().getCacheDir().getAbsolutePath();
            }
        } else {
            cachePath = BaseApplication.getApp().getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }

    /**
     * Lazily creates the shared instance, checking it before and inside the class lock.
     */
    public static H5UrlManager getInstance() {
        if (INSTANCE == null) {
            synchronized (H5UrlManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new H5UrlManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private preferences file named after the package. It holds the H5 version under
     * Constants.Key_Version_H5.
     */
    public static SharedPreferences getSharedPreferences() {
        return BaseApplication.getApp().getSharedPreferences(
                BaseApplication.getApp().getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Rebuilds the derived paths from the fixed folder name. The page root becomes the "asset"
     * subfolder without a trailing slash, replacing index.bundle/.
     */
    public static void reInit() {
        Vmall_H5_File = "csapp_h5";
        Vmall_H5_File_Zip = Vmall_H5_File + ".zip";
        VmallH5Path = Vmall_H5_Path + "/" + Vmall_H5_File;
        VmallH5ZipPath = Vmall_H5_Path + "/" + Vmall_H5_File_Zip;
        VmallDomainRelease = VmallH5Path + "/asset";
    }

    private static final String TEST_URL = "http://192.168.1.207:8080/";

    /**
     * A null address returns the literal "error".
     */
    public static String getCommonUrl(String url) {
        String debugUrl = getSharedPreferences().getString("url_debug_url", TEST_URL) + url;
        if (url == null) {
            return "error";
        }
        String curUrl = url;
        // Anything starting with "http", including "https", is returned unchanged. Other addresses
        // are treated as relative to the page folder.
        if (url.indexOf("http") != 0) {
            //本地地址
            curUrl = VmallDomainRelease + url;
            int index = curUrl.indexOf("Android");
            if (index > 0) {
                curUrl = "file://" + Environment.getExternalStorageDirectory().getPath() + "/" + curUrl.substring(index);
            } else {
                curUrl = "file://" + curUrl;
            }
        }
        log.d("getCommonUrl", curUrl);
        return curUrl;
    }

    /**
     * Meant to run after a download or at start-up. Saving the version read from package.json is
     * what makes the next update check compare against the pages actually installed.
     */
    public static void vmallPlugProcess() {
        if (vmallH5Process()) {
            int version = getH5Version();
            getSharedPreferences().edit().putInt(Constants.Key_Version_H5, version).apply();
            LocalBroadcastManager.getInstance(BaseApplication.getApp()).sendBroadcast(new Intent("com.mimemex.fridge.action.ACTION_REFRESH_VMALL_MAINPAGE"));
            log.d(TAG, "Version_Vmall_H5=  " + version);
        } else {
            Log.e(TAG, "vmallH5Process result false!!!");
        }
    }

    /**
     * Entry point for an update check. The callback later gets onSuccess with the downloaded zip
     * path, or onFail with -100 or the server's own code.
     */
    public void updateVmallH5Zip(AppCallback<String> callback) {
        mCallback = callback;
        getH5UpdateInfo();
    }

    private void getH5UpdateInfo() {
        // Passes the app version as sdkLevel. The result comes back asynchronously on the OkHttp
        // callback.
        mGetInfoCall = findNewRNH5PluginByModel(PackageInfoUtil.getVersion(BaseApplication.getApp()), MODEL, "2",
                "11111", new OkHttpClientManager.ResultCallback<MimemexHttpResponse<IotPluginInfo>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        if (mCallback != null) {
                            mCallback.onFail(-100, "get h5 update msg error!");
                        }
                    }

                    @Override
                    public void onResponse(MimemexHttpResponse<IotPluginInfo> response) {
                        log.d(TAG, "findNewH5PluginByModel success msg:" + response.toString());
                        if (response.getMobBaseRes() == null) {
                            if (mCallback != null) {
                                mCallback.onFail(-100, "get h5 mobBaseRes == null");
                            }
                            return;
                        }
                        // Only code 100 counts as success. Any other code is forwarded to onFail
                        // unchanged, together with the whole response text.
                        if (response.getMobBaseRes().getCode() == 100) {
                            IotPluginInfo info = response.getMobBaseRes().getResult();
                            if (info == null) {
                                if (mCallback != null) {
                                    mCallback.onFail(-100, "get h5 url null");
                                }
                            } else {
                                // Unlike the handler path, this branch compares only version codes
                                // and ignores any minimum app version.
                                if (getVmallH5Version() < info.getVersionCode()) {
                                    downloadH5Zip(info.getUrl());
                                } else {
                                    if (mCallback != null)
                                        mCallback.onFail(-100, "already latest version!");
                                }
                            }
                        } else if (mCallback != null) {
                            mCallback.onFail(response.getMobBaseRes().getCode(), response.toString());
                        }
                    }
                });
    }

    /**
     * Returns 0 when nothing is stored yet, so any positive server version triggers a download.
     */
    int getVmallH5Version() {
        return getSharedPreferences().getInt(Constants.Key_Version_H5, 0);
    }

    /**
     * Posts the parameters asynchronously. The returned Call is kept so close can cancel it.
     */
    Call findNewRNH5PluginByModel(String sdkLevel, String modelName, String systemType, String xiaomiId,
                                  OkHttpClientManager.ResultCallback callback) {
        String url = "https://ms.vendor.example/plugins/model/findModelPlugin";
        log.d(TAG, "url=" + url);
        //添加参数
        Map<String, String> params = new HashMap<>();
        params.put("modelName", modelName);
        params.put("systemType", systemType);
        params.put("xiaomiId", xiaomiId);
        params.put("sdkLevel", sdkLevel);
        log.d(TAG, "params=" + params.toString());
        return OkHttpClientManager.postAsync(url, callback, params);
    }

    private void downloadH5Zip(String url) {
        mDownloadCall = OkHttpClientManager.downloadAsync(url.replaceFirst("^http://", "https://"),
                Vmall_H5_Path,
                Vmall_H5_File_Zip,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e(TAG, "downloadFileAsync fail! msg:" + e.getMessage());
                        if (mCallback != null)
                            mCallback.onFail(-100, "downloadFileAsync error!");
                    }

                    @Override
                    public void onResponse(String path) {
                        log.d(TAG, "downloadFileAsync file path:" + path);
                        // After close has cleared the callback, a finished download is only
                        // logged.
                        if (mCallback == null)
                            return;
                        if (path != null) {
                            mCallback.onSuccess(path);
                        } else {
                            mCallback.onFail(-100, "downloadFileAsync response null!");
                        }
                    }
                });
    }

    /**
     * Removes both the unpacked pages and any pending zip. The next vmallH5Process call will then
     * restore the pages from assets.
     */
    public static void clearH5Files() {
        FileUtil.deleteAll(new File(VmallH5Path));
        FileUtil.deleteAll(new File(VmallH5ZipPath));
    }

    /**
     * A pending zip always wins: the old folder is emptied first and the zip is unpacked in its
     * place. Without a zip, the pages are restored from assets only if salesdata.html is missing.
     * If the pages already exist, the result is true.
     */
    private static boolean vmallH5Process() {
        boolean requestResult = true;
        // 1.如果存在压缩文件，则优先使用压缩文件，删除原始文件 (有更新的文件了)  2.如果不存在压缩文件，则判断文件是否存在  3.如果都不存在，则从assets中拷贝压缩包并解压
        File zipFile = new File(VmallH5ZipPath);
        if (zipFile.exists()) {
            Log.i(TAG, "zip file exist");
            File releaseFile = new File(VmallH5Path);//商城存放文件夹
            FileUtil.deleteAll(releaseFile);//清空原有的文件夹
            requestResult = upZipH5File();
        } else {
            Log.i(TAG, "zip file not exist");
            File file = new File(VmallDomainRelease + "/salesdata.html");
            boolean getAssetsResult;
            if (!file.exists()) {
                Log.i(TAG, "h5 file not exist");
                getAssetsResult = getH5AssetsFile();
                if (getAssetsResult) {
                    Log.i(TAG, "load assets H5 source success!");
                    requestResult = upZipH5File();
                } else {
                    requestResult = false;
                    Log.e(TAG, "load assets H5 source fail!!!!!!!!!!!!!!!!!!!");
                }
            } else {
                Log.i(TAG, "h5 file exist");
            }
        }
        // The zip is deleted on every path, even after a failed unpack, so the same archive is
        // never unpacked twice.
        FileUtil.deleteAll(new File(VmallH5ZipPath));
        return requestResult;
    }

    /**
     * The folder is emptied before the copy, so a failed copy leaves no pages and returns false.
     * The copied zip is not deleted here, so a later vmallH5Process call unpacks it again.
     */
    public static boolean repalceH5FromAssets() {
        File releaseFile = new File(VmallH5Path);
        boolean getAssetsResult, requestResult = false;
        FileUtil.deleteAll(releaseFile);//清空原有的文件夹
        getAssetsResult = getH5AssetsFile();//从Assets中拷贝压缩包
        if (getAssetsResult) {
            Log.i(TAG, "load assets H5 source success!");
            requestResult = upZipH5File();
        } else {
            Log.e(TAG, "load assets H5 source fail!!!!!!!!!!!!!!!!!!!");
        }
        return requestResult;
    }

    /**
     * Only MEDIA_MOUNTED counts. Read-only or absent storage returns false.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean getH5AssetsFile() {
        boolean result = false;
        // No storage check: the zip goes to the folder getDiskCacheDir chose, internal when none is mounted.
        try {
            FileUtil.creatFile(VmallH5ZipPath);
            InputStream is = BaseApplication.getApp().getResources().getAssets().open(Vmall_H5_File_Zip);// "csapp_h5.zip"
            int nLen = -1;
            // Copies in 1 KB chunks. nLen is the byte count actually read, so a short final chunk
            // writes only those bytes.
            byte[] buffer = new byte[1024];
            FileOutputStream fOut = new FileOutputStream(VmallH5ZipPath);
            try {
                while ((nLen = is.read(buffer)) != -1) {
                    fOut.write(buffer, 0, nLen);
                }
                fOut.flush();
            } finally {
                fOut.close();
                is.close();
            }
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "getH5AssetsFile fail");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A missing zip returns false without touching the pages folder. Otherwise the zip is
     * extracted under VmallH5Path.
     */
    private static boolean upZipH5File() {
        File file = new File(VmallH5ZipPath);
        if (!file.exists()) {
            Log.e(TAG, "upZipH5File file not exist!");
            return false;
        }
        boolean result = true;
        try {
            ZipUtils.upZipFile(file, VmallH5Path + "/");
        } catch (IOException e) {
            result = false;
            Log.e(TAG, "upZipH5File fail!");
            e.printStackTrace();
        }
        if (result) {
            Log.i(TAG, "upZipH5File file success!");
        }
        return result;
    }

    /**
     * Reads package.json at the top of the unpacked folder. A missing, empty or unparsable file,
     * or one without versionCode, gives 0.
     */
    public static int getH5Version() {
        String h5VresionInfo = FileUtil.readFile(VmallH5Path + "/" + Vmall_H5_Profile);
        if (h5VresionInfo == null || h5VresionInfo.length() == 0) {
            Log.e(TAG, "getH5Version null!");
            return 0;
        }
        int version = 0;
        try {
            JSONObject jo = new JSONObject(h5VresionInfo);
            version = jo.getInt("versionCode");
        } catch (JSONException e) {
            Log.e(TAG, "getH5Version fail");
            version = 0;
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Drops the handler and the callback and cancels any query or download in flight. The
     * singleton itself stays, and a later updateVmallH5Zip sets a new callback.
     */
    public void close() {
        mHandler = null;
        mCallback = null;
        if (mGetInfoCall != null) {
            mGetInfoCall.cancel();
        }
        if (mDownloadCall != null) {
            mDownloadCall.cancel();
        }
    }
}
