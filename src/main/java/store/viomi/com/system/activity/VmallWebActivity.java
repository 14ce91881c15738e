/*
 * Hosts a full-screen WebView that shows shop pages passed in through the intent's "webdata" model
 * and connects them to native code. Page loads drive a loading view, a failure view and a retry
 * button through messages posted to mHandler, and processMsg applies them on the main thread.
 * Pages call a JavaScript bridge named "NativeToH5", and several bridge calls answer twice: once
 * by return value and once by posting a message that calls a JavaScript callback. mPageUrl, set
 * when each page starts, decides whether the bridge hands out stored data. File pickers,
 * full-screen video and a local refresh broadcast are handled alongside, and onDestroy tears the
 * WebView and receiver down.
 */
package store.viomi.com.system.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mimemex.commonviomi.api.AppCallback;
import com.mimemex.commonviomi.util.log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.viomi.com.system.MainActivity;
import store.viomi.com.system.R;
import store.viomi.com.system.bean.webBaseModel;
import store.viomi.com.system.manager.H5UrlManager;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.SharePreferencesUtils;

import mimemex.com.umsdk.MyMobclickAgent;

/**
 * One screen per page: bridge navigation starts a new instance of this activity instead of
 * replacing the current page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class VmallWebActivity extends AppCompatActivity {
    private static final String TAG = "VmallWebActivity";
    private WebView mWebView = null;
    private ImageView mRightView;
    private TextView mTitleView;
    private webBaseModel mData;
    /**
     * Held so it can be dropped in onDestroy; it is the object registered with the WebView under
     * the name "NativeToH5".
     */
    private Object mJavaScriptInterface = null;
    private View mLlyPopView;
    private PopupWindow mPopupWindow = null;
    private ListView mListView;
    private View mFailView;// load error view
    private View mLoadingView;
    private View mTitleLayout;

    /**
     * Becomes true on the first REFRESH_COMPLETE and is never reset, so onResume notifies the page
     * only after it has finished loading at least once.
     */
    private boolean isWebLoadFinish = false;

    private static final int REFRESH_COMPLETE = 1;
    private static final int REFRESH_ERROR = 2;
    private static final int MSG_WHAT_GETINFO_RESULT = 3;
    private static final int MSG_WHAT_COPY_URL = 4;
    private static final int MSG_DOWNLOAG_ICON_FINISHD = 5;
    private static final int MSG_WHAT_GETBASEURL_RESULT = 6;
    private static final int MSG_WHAT_GETMODE_RESULT = 7;
    private static final int MSG_WHAT_GETITEM_RESULT = 8;
    private static final int MSG_DO_UPDATE = 9;

    /**
     * Used as both the app cache path and the database path of the WebView settings.
     */
    private static final String APP_CACAHE_DIRNAME = "/data/data/store.viomi.com.system/cache/webviewCache";

    private List<String> mImageList = new ArrayList<String>();

    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private Uri imageUri;
    /**
     * Pending file-chooser answer for older WebViews (single Uri); each pending callback must get
     * exactly one onReceiveValue and then be set to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending file-chooser answer for Lollipop and later (Uri array); onActivityResult prefers it
     * over mUploadMessage when both are set.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private static final int FILECHOOSER_RESULTCODE = 0xa2;
    private static final String IMAGE_TEMP_FILE_NAME = "comment_take_photo_image.jpg";
    private Uri mTakePhotoImageUri;//照片的图片的uri
    private boolean isChoose = false;

    private FrameLayout mFullscreenContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Shared by every instance; it makes the full-screen holder and the video view fill the decor
     * view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private BroadcastReceiver mReceiver;

    /**
     * Set when the main frame fails so that the following onPageFinished does not post
     * REFRESH_COMPLETE and hide the error view; the retry button clears it.
     */
    private boolean inFaultHappen = false;
    /**
     * Volatile because the bridge methods run on a WebView background thread while onPageStarted
     * writes it on the main thread.
     */
    private volatile String mPageUrl;// the page now shown; the bridge gives data only to the bundle's own files
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
        init();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, first start included, so the bundled pages are checked for updates
        // each time the screen returns to the foreground.
        updateVmallH5Zip();
        if (mWebView != null) {
            mWebView.onResume();
            if(isWebLoadFinish){
                // Calls the page's own onWebPageBack function when the user returns from another
                // screen; the result is ignored.
                loadJs("javascript:onWebPageBack()", new ValueCallback<Object>() {
                    @Override
                    public void onReceiveValue(Object value) { }
                });
            }

        }
    }

    void updateVmallH5Zip() {
        H5UrlManager.getInstance().updateVmallH5Zip(new AppCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                log.d(TAG,"updateVmallH5Zip response，" + " msg:" + msg);
                H5UrlManager.vmallPlugProcess();
            }

            @Override
            public void onFail(int errCode, String msg) {
                Log.d(TAG,"updateVmallH5Zip fail，" + "errorCode:" + errCode + ",msg:" + msg);
            }
        });
    }

    /**
     * Runs a "javascript:" string in the page: before KitKat by loading it as a URL, afterwards
     * with evaluateJavascript. The valueCallback argument is never called, and the result is
     * discarded on both paths.
     */
    @TargetApi(19)
    void loadJs(String url, ValueCallback<Object> valueCallback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.loadUrl(url);
        }else {
            mWebView.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) { }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that load callbacks and bridge calls arriving during teardown, which
        // all check mHandler for null, stop posting messages.
        mHandler = null;
        if(mWebView != null) {
            // The WebView is detached from its parent before destroy is called, and stopLoading
            // and disabling JavaScript keep the page from running more scripts or bridge calls
            // meanwhile.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearView();
            mWebView.removeAllViews();
            // Any failure inside destroy is swallowed so that the receiver below is still
            // unregistered and super.onDestroy still runs.
            try {
                mWebView.destroy();
            } catch (Throwable ex) {

            }
        }
        mJavaScriptInterface = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @SuppressLint("JavascriptInterface")
    private void init() {
        mTitleView = (TextView) findViewById(R.id.title);
        mRightView = (ImageView) findViewById(R.id.select);

        mFailView = findViewById(R.id.id_error_layout);
        mLoadingView = findViewById(R.id.id_loading_layout);

        try {
            // A missing or wrong extra makes mData null and throws here; the catch only logs, so
            // the title and right icon keep their layout defaults and no URL is loaded below.
            mData = getIntent().getParcelableExtra("webdata");
            if(mData.isVisible) {
                mRightView.setVisibility(View.VISIBLE);
            } else {
                mRightView.setVisibility(View.INVISIBLE);
            }
            mTitleView.setText(mData.name);
        }catch (Exception ex) {
            Log.e(TAG, "intent data null!");
        }

        View mLlyBack = findViewById(R.id.back);
        if(mLlyBack != null ) {
            mLlyBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // ADJUST_RESIZE shrinks the page when the keyboard opens so that focused form fields stay
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mWebView = (WebView) findViewById(R.id.id_webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCachePath(APP_CACAHE_DIRNAME);
        webSettings.setDatabasePath(APP_CACAHE_DIRNAME);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        mJavaScriptInterface = new VmallJavaScriptInterface();
        // Registered before the first loadUrl so that the page's scripts see "NativeToH5" from the
        // start.
        mWebView.addJavascriptInterface(mJavaScriptInterface, "NativeToH5");
        if(mData != null && mData.url != null) {
            mWebView.loadUrl(mData.url);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPageUrl = url;
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The 100 ms delay posts REFRESH_COMPLETE after this callback returns; it is
                // skipped while inFaultHappen is set, so a failed load keeps the error view.
                if( mHandler != null ) {
                    if(!inFaultHappen){
                        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 100);
                    }
                }
                if(mHandler != null){
                    // Posted after every finished load, failed or not, so that the page's
                    // doUpdateVisitedHistory function runs each time.
                    mHandler.sendEmptyMessage(MSG_DO_UPDATE);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG,"onReceivedError!error="+error.toString());
                // Only main-frame failures switch to the error view; a broken image or script in a
                // sub-resource is logged and otherwise ignored.
                if (request.isForMainFrame() && mHandler != null) {
                    inFaultHappen = true;
                    mHandler.sendEmptyMessage(REFRESH_ERROR);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and true is returned, so navigation
                // never leaves for an external browser; the newer overload below delegates here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text is shown as a toast, and the default handling still runs
                // afterwards.
                Toast.makeText(VmallWebActivity.this, message,
                        Toast.LENGTH_LONG).show();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.mlog("onReceivedTitle", "title:" + title);
                // Replaces the title taken from the intent with the page's own title; refreshView
                // puts the intent title back.
                mTitleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.mlog(TAG,"onProgressChanged!progress="+newProgress);
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty frame the size of the screen, shown while full-screen video is loading.
                FrameLayout frameLayout = new FrameLayout(VmallWebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            /** Instructs the client to show a custom view */
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                showCustomView(view,callback);
            }

            /** Instructs the client to hide a custom view */
            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            // These three openFileChooser overloads are not part of the public WebChromeClient
            // API; older platform WebViews call them by signature. All store the single-Uri
            // callback and open the image picker.
            public void openFileChooser( ValueCallback<Uri> uploadMsg) {
                LogUtil.mlog(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
                mUploadMessage = uploadMsg;
                takeImage();
            }

            public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
                LogUtil.mlog(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
                mUploadMessage = uploadMsg;
                takeImage();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                LogUtil.mlog(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                mUploadMessage = uploadMsg;
                takeImage();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                takeImage();
                return true;
            }
        });

        findViewById(R.id.refresh_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the error flag before reloading, so the next onPageFinished can post
                // REFRESH_COMPLETE and show the page again.
                inFaultHappen = false;

                mLoadingView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mFailView.setVisibility(View.GONE);

                mWebView.reload();
            }
        });

        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Any local broadcast with this action reloads the start page; the receiver is
        // unregistered in onDestroy.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshView();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("com.mimemex.fridge.action.ACTION_REFRESH_VMALL_MAINPAGE"));
    }

    /**
     * Clears the cache and back history, then reloads the URL from the intent, so Back cannot
     * return to pages visited before the refresh. Nothing happens when mData or its URL is empty.
     */
    public void refreshView(){
        if(mWebView != null && mData != null && !TextUtils.isEmpty(mData.url)){
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.loadUrl(mData.url);
            mTitleView.setText(mData.name);
        }
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        //全屏隐藏状态栏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getDecorView();

        // The holder goes straight onto the decor view above the whole activity layout;
        // hideCustomView removes it from the same parent.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        mFullscreenContainer = new FullscreenHolder(this);
        mFullscreenContainer.addView(view,COVER_SCREEN_PARAMS);
        decor.addView(mFullscreenContainer,COVER_SCREEN_PARAMS);
        mCustomView = view;
        setStatusBarVisibility(false);
        mCustomViewCallback = callback;
    }


    /**
     * Reverses showCustomView: restores portrait orientation and the status bar, removes the
     * holder and tells the WebView the custom view is gone. A call without a custom view showing
     * does nothing.
     */
    private void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarVisibility(true);

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView=null;
        mCustomViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Black backdrop for full-screen video.
     */
    static class FullscreenHolder extends FrameLayout{

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch that the video view does not handle, so taps never reach the
            // page underneath.
            return true;
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask sets the flag when it is passed and clears it
        // when 0 is passed, and leaves every other window flag as it is.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Brings load events and bridge results onto the main thread. An exception in processMsg is
     * logged and does not crash the app, and returning false lets the Handler's own handleMessage
     * run as well.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            try {
                processMsg(msg);
            } catch (Exception ex) {
                Log.e("BaseActivity", "handle error=" + ex.getMessage());
                ex.printStackTrace();
            }
            return false;
        }

    });

    @SuppressWarnings("unchecked")
    protected void processMsg(Message msg) {
        switch (msg.what) {
            case REFRESH_COMPLETE: {
                mLoadingView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                isWebLoadFinish = true;
            }
            break;

            case REFRESH_ERROR:{
                mLoadingView.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                mFailView.setVisibility(View.VISIBLE);
            }
            break;

            case MSG_WHAT_GETINFO_RESULT:{
                Map<String, String> dataMap = (Map<String, String>) msg.obj;
                // Example: index "3", number "1" and stored JSON {"id":7} become
                // androidUserInfoCallback("3|1|{\"id\":7}"); a missing stored login appears as the
                // text "null".
                String os = "javascript:NativeToH5.androidUserInfoCallback("+JSONObject.quote(dataMap.get("index")+"|"+dataMap.get("number")+"|"+dataMap.get("obj"))+")";
                mWebView.loadUrl(os);
            }
            break;
            case MSG_DO_UPDATE: {
                mWebView.loadUrl("javascript:doUpdateVisitedHistory()");
            }
            break;
            case MSG_WHAT_COPY_URL: {
                Toast.makeText(VmallWebActivity.this, this.getString(R.string.toast_copy_already), Toast.LENGTH_SHORT).show();
            }
            break;

            case MSG_WHAT_GETBASEURL_RESULT:{
                // Sends the page's own argument back joined with the same fixed base URL that
                // baseUrl returns directly.
                String os = "javascript:NativeToH5.androidBaseUrlCallback("+JSONObject.quote(msg.obj+"|https://ms.mimemex.com.cn/analysis.api/")+")";
                mWebView.loadUrl(os);
            }
            break;
            case MSG_WHAT_GETMODE_RESULT:{
                // The mode sent back is always "|0", matching the 0 that getProjectMode returns.
                String os = "javascript:NativeToH5.androidProjectModeCallback("+JSONObject.quote(msg.obj+"|0")+")";
                mWebView.loadUrl(os);
            }
            break;
            case MSG_WHAT_GETITEM_RESULT:{
                Map<String, String> dataMap = (HashMap<String, String>) msg.obj;
                String os = "javascript:NativeToH5.androidGetItemCallback("+JSONObject.quote(dataMap.get("index")+"|"+dataMap.get("obj"))+")";
                mWebView.loadUrl(os);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branch expects a list of file paths in the "image" extra; each path becomes a file
        // Uri, and a cancel or an empty list answers the chooser with null.
        if (requestCode == CODE_GALLERY_REQUEST) { //return from picture selection
            if(resultCode == Activity.RESULT_CANCELED){
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL=null;
            }else if(resultCode == Activity.RESULT_OK && null != data){
                ArrayList<String> listExtra = data.getStringArrayListExtra("image");
                if(listExtra == null || listExtra.size() <= 0){
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL=null;
                    return;
                }
                Uri[] uris = new Uri[listExtra.size()];
                for (int i = 0; i < listExtra.size(); i++) {
                    uris[i] = Uri.fromFile(new File(listExtra.get(i)));
                }

                if(null != uris){
                    mUploadCallbackAboveL.onReceiveValue(uris);
                }else{
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
                mUploadCallbackAboveL=null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            // A result that arrives with no chooser waiting is ignored.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // A cancelled pick, or one with no intent, counts as a null result.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                LogUtil.mlog(TAG, "result" + result);
                if (result == null) {
                    mUploadMessage.onReceiveValue(null);
                } else {
                    mUploadMessage.onReceiveValue(result);
                }
                mUploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A single picked item comes as the data string; when it is present it replaces
                // any array built from the clip data. One picked image therefore gives a
                // one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if(results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
        }else{
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
        return;
    }
    /**
     * Opens the system chooser for any app that can return an openable image; the result comes
     * back to onActivityResult under FILECHOOSER_RESULTCODE.
     */
    private void takeImage(){
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void chooseImageFromGallery() {
    }

    private void chooseImageFromCameraCapture(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CODE_CAMERA_REQUEST);
    }

    /**
     * Methods exposed to page scripts as "NativeToH5". They run on a WebView background thread, so
     * any work on views must go through runOnUiThread or mHandler.
     */
    class VmallJavaScriptInterface {

        /**
         * Expects JSON with "title" and "url"; the URL goes through H5UrlManager.getCommonUrl. On
         * a parse error it still starts a new screen with whatever fields were set before the
         * error.
         */
        @JavascriptInterface
        public void onWebPageJump(String json) {
            Intent intent = new Intent(VmallWebActivity.this, VmallWebActivity.class);
            webBaseModel data = new webBaseModel();
            try {
                JSONObject obj = new JSONObject(json);
                data.name = obj.optString("title");
                data.url = H5UrlManager.getCommonUrl(obj.optString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("webdata", data);
            startActivity(intent);
        }

        @JavascriptInterface
        public void onWebPageReturn() {
            finish();
        }

        @JavascriptInterface
        public void onWebPageBack(){
            // Posted to the main thread because WebView navigation must happen there: it steps
            // back in history when possible and otherwise closes the screen.
            VmallWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if( mWebView != null && mWebView.canGoBack()){
                        mWebView.goBack();
                    }else{
                        finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public int getWebViewWidth(){
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Width in density-independent pixels: a 1080-pixel-wide screen at density 3.0 reports
            // 360.
            return (int)(dm.widthPixels/dm.density);
        }

        @JavascriptInterface
        public void onMainPageJump() {
            Intent intent = new Intent(VmallWebActivity.this, MainActivity.class);
            // Opens the main activity and asks it, through the "fragment" extra, to show the
            // "shop" section.
            intent.putExtra("fragment", "shop");
            startActivity(intent);
        }

        @JavascriptInterface
        public void onLoginPageJump() {
            Intent intent = new Intent(VmallWebActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void onImagePageJump(String jsonArray, int position, boolean photoSave) {
            LogUtil.mlog(TAG, "jsonArray=" + jsonArray);
            try {
                JSONArray array = new JSONArray(jsonArray);
                int size = array.length();
                // An empty array is logged and ignored; malformed JSON is logged by the catch
                // below.
                if (size <= 0) {
                    Log.e(TAG, "json array data empty!");
                    return;
                }
                List<String> previewList = new ArrayList<String>();
                for(int i = 0; i < size;i ++) {
                    previewList.add(array.getString(i));
                }
            } catch (JSONException ex) {
                Log.e(TAG, "json array data error!");
                ex.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onWebPageBackToIndex() {
            Intent intent = new Intent(VmallWebActivity.this, MainActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public String getUserInfo(String index, String number){
            Log.v("", "getUserInfo JavascriptInterface   ");
            if (!isBundlePage()) return null;
            // Returns the stored login JSON at once and also posts it, with the caller's index and
            // number, to the page's androidUserInfoCallback.
            String userInfoJson = SharePreferencesUtils.getInstance().getLoginJson(VmallWebActivity.this);
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                Map<String,String> dataMap = new HashMap<String,String>();
                dataMap.put("index", index);
                dataMap.put("number", number);
                dataMap.put("obj", userInfoJson);
                msg.obj = dataMap;
                msg.what = MSG_WHAT_GETINFO_RESULT;
                mHandler.sendMessage(msg);
            }
            return userInfoJson;
        }

        @JavascriptInterface
        public String baseUrl(String url) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_WHAT_GETBASEURL_RESULT;
                msg.obj = url;
                mHandler.sendMessage(msg);
            }

            // Always returns the same fixed base URL, whatever the argument; the argument only
            // comes back in the asynchronous callback.
            return "https://ms.mimemex.com.cn/analysis.api/";
        }

        @JavascriptInterface
        public String getItem(String index, String key){
            // Like getUserInfo, this is limited to bundled pages; the value is returned and also
            // sent to androidGetItemCallback tagged with the caller's index.
            if (!isBundlePage()) return null;
            String data = SharePreferencesUtils.getInstance().getItem(VmallWebActivity.this, key);
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                Map<String,String> dataMap = new HashMap<String,String>();
                dataMap.put("index", index);
                dataMap.put("obj", data);
                msg.what = MSG_WHAT_GETITEM_RESULT;
                msg.obj = dataMap;
                mHandler.sendMessage(msg);
            }
            return data;
        }

        @JavascriptInterface
        public void setItem(String key){
            // Writes are limited to bundled pages as well; the single key argument is passed
            // through unchanged.
            if (!isBundlePage()) return;
            SharePreferencesUtils.getInstance().setItem(VmallWebActivity.this, key);
        }

        @JavascriptInterface
        public void removeItem(String key){
            if (!isBundlePage()) return;
            SharePreferencesUtils.getInstance().removeItem(VmallWebActivity.this, key);
        }

        @JavascriptInterface
        public int getProjectMode(String key){
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_WHAT_GETMODE_RESULT;
                msg.obj = key;
                mHandler.sendMessage(msg);
            }
            return 0;
        }

        @JavascriptInterface
        public void onPingPay(String str){
        }

        @JavascriptInterface
        public void openLoginPage(){
            Intent intent = new Intent(VmallWebActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void onSearchBtnClicked() {
            // Records an analytics event named after the button; nothing else happens.
            MyMobclickAgent.onEvent(VmallWebActivity.this, "onSearchBtnClicked");
        }

        @JavascriptInterface
        public void viewDidAppear(){
            MyMobclickAgent.onEvent(VmallWebActivity.this, "viewDidAppear");
        }
    }

    private boolean isBundlePage() {
        return mPageUrl != null && mPageUrl.startsWith("file://");
    }

    /**
     * PNG is lossless, so the quality value of 100 is ignored by the encoder.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    private String buildTransaction(final String type) {
        // Tags a value with the current time: "img" gives "img" followed by the milliseconds, and
        // null gives the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and leaves the screen only when there is none;
        // the header's back view calls this too.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * copy url to system copy board
     *
     * @param url
     */
    public void copyUrl(final String url) {
        ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets no label; the toast is posted through mHandler so that it shows on the
        // main thread.
        cm.setPrimaryClip(ClipData.newPlainText(null, url));
        if (mHandler != null) mHandler.sendEmptyMessage(MSG_WHAT_COPY_URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving an order-result page also starts another instance of this screen with the
            // "fragment" extra set to "shop"; the key still goes on to the checks below.
            if(mData != null && mData.url != null && mData.url.contains("/orderresult.html")){

                Intent intent = new Intent(this,VmallWebActivity.class);
                intent.putExtra("fragment", "shop");
                startActivity(intent);
            }
            // While a video is full screen, Back only leaves full screen and is consumed, so
            // neither the page nor the activity goes back.
            if (mCustomView != null) {
                hideCustomView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
