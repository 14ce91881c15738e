/*
 * Checks for a newer app build. init shows the installed version and posts an update query; the
 * answer comes back on mhandler as message 5 (the body) or 6 (an error). parseJson compares the
 * first entry's code with the installed version, then shows either the update dialog or a
 * no-update toast. Choosing to update stores the link and version, then starts DownloadService; on
 * Android 6 and later it first asks for storage write permission, and the answer comes back
 * through onRequestPermissionsResult. downlink and version are shared by the dialog, the
 * preferences and the service intent.
 */
package store.viomi.com.system.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimemex.commonviomi.util.PackageInfoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.adapter.UpdateTxAdapter;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.constants.Config;
import store.viomi.com.system.constants.HintText;
import store.viomi.com.system.constants.MURL;
import store.viomi.com.system.service.DownloadService;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.utils.SharePreferencesUtils;
import store.viomi.com.system.utils.ToastUtil;

/**
 * 检查更新: asks for the newest version on opening, as the dashboards do, and offers the download.
 */
@ContentView(R.layout.activity_update)
public class UpdateActivity extends BaseActivity {

    /**
     * Ties the permission answer back to the download; onRequestPermissionsResult starts the
     * download only for this request code.
     */
    private static final int PERMISSION_WRITE_EX_REQCODE = 100100;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @ViewInject(R.id.loading_bg)
    private RelativeLayout loading_bg;
    /**
     * Set by parseJson from the server reply and read later by the dialog and the download steps;
     * empty until a reply arrives.
     */
    private String downlink = "";
    private String version = "";

    @Override
    protected void init() {
        tv_version.setText("当前版本 V" + PackageInfoUtil.getVersion(this));
        reqUpdate();
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void reqUpdate() {
        // Built without a token, so the check needs no login; the body names this app's package.
        RequestParams requestParams = RequstUtils.getNoTokenInstance(MURL.UPDATE);
        requestParams.addBodyParameter("type", "version");
        requestParams.addBodyParameter("package", "store.viomi.com.system");
        requestParams.addBodyParameter("channel", "mimemex");
        requestParams.addBodyParameter("p", "1");
        requestParams.addBodyParameter("l", "1");
        // The loading view stays up until either message arrives; handleMessage hides it first for
        // both.
        loading();
        // 5 and 6 are the what codes for success and failure that handleMessage switches on.
        RequstUtils.getRquest(requestParams, mhandler, 5, 6);
    }

    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingfinish();
            switch (msg.what) {
                case 5:
                    parseJson((String) msg.obj);
                    break;
                case 6:
                    ResponseCode.onErrorHint(msg.obj);
                    break;
            }
        }
    };

    private void parseJson(String result) {
        try {
            // Only the first element of "data" is used; a missing or empty array falls through to
            // the no-update toast.
            JSONArray jsonArray = JsonUitls.getJSONArray(new JSONObject(result), "data");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                version = JsonUitls.getString(jsonObject, "code");
                downlink = JsonUitls.getString(jsonObject, "url");
                // Codes compare as integers whatever Config.getCurrentversion returns. For
                // example, installed 122 against server "123" gives 122 < 123, so the dialog
                // shows; an equal or lower code shows the toast. A non-numeric code throws and is
                // only printed, with no toast.
                if (Config.getCurrentversion(this) < Integer.parseInt(version)) {
                    showUpdateDialog(JsonUitls.getString(jsonObject, "detail"));
                    return;
                }
            }
            ToastUtil.show(HintText.UPDATENONEED);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog from update_dialog_layout. The title shows the server code with a dot
     * between each digit, and the list shows the detail text split on "#", so "a#b" gives two
     * rows. "No thanks" only dismisses; update starts the download and then dismisses.
     */
    private void showUpdateDialog(String det) {
        final Dialog updateDialog = new Dialog(this, R.style.selectorDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.update_dialog_layout, null);
        updateDialog.setContentView(view);
        //版本号逐位插入"."，如 "123" -> "1.2.3"
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < version.length(); i++) {
            sb.append(version.charAt(i));
            if (i != version.length() - 1)
                sb.append(".");
        }
        ((TextView) view.findViewById(R.id.update_title)).setText("云分销V" + sb + "版本发布啦，马上下载体验吧！");
        ((ListView) view.findViewById(R.id.tv_list)).setAdapter(new UpdateTxAdapter(det.split("#"), this));
        view.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        view.findViewById(R.id.ok_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadUpdate();
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
    }

    private void downloadUpdate() {
        // Link and version are saved before any permission prompt, so they are stored whether or
        // not the download starts now.
        SharePreferencesUtils.getInstance().setDownlink(this, downlink);
        SharePreferencesUtils.getInstance().setAppversion(this, version);
        // The runtime check runs only from Android 6 (M); older versions hold the permission from
        // install and download at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ToastUtil.show(HintText.PERMISSIONDENY_WRITEEX);
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EX_REQCODE);
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        ToastUtil.show(HintText.BACKGROUNDDOWNLOAD);
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("downlink", downlink);
        intent.putExtra("version", version);
        startService(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts only when the first result is a grant; an empty result, as when the request is
        // interrupted, does nothing.
        if (requestCode == PERMISSION_WRITE_EX_REQCODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        }
    }

    @Override
    protected void loading() {
        loading_bg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading_bg.setVisibility(View.GONE);
    }
}
