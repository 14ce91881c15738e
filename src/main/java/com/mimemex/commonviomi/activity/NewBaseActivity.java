/*
 * Template base for activities. onCreate inflates the view from getContentView, which by default
 * is the layout named by getContentViewId. It then sets that view, makes the status bar
 * translucent, registers with ActivityManager, binds ButterKnife fields and finally calls
 * initView. Because binding comes after setContentView and before initView, subclasses can use
 * bound views inside initView. Resume and pause are reported to StatsManager, destroy unregisters
 * the activity, and helpers cover one progress dialog, toasts and starting activities by class.
 */
package com.mimemex.commonviomi.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.mimemex.commonviomi.manager.ActivityManager;
import com.mimemex.commonviomi.manager.StatsManager;
import com.mimemex.commonviomi.util.StatusBarUtil;
import com.mimemex.commonviomi.util.log;
import com.xiaomi.smarthome.common.ui.dialog.XQProgressDialog;

public abstract class NewBaseActivity extends FragmentActivity {

    // log
    public final String TAG = getClass().getSimpleName();
    private XQProgressDialog mDialog;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind, which looks up views in the layout that was set.
        setContentView(getContentView());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.StatusBarLightMode(this, true);
        ActivityManager.addActivity(this);
        ButterKnife.bind(this);
        // Runs last, once views are set and bound.
        initView();
    }

    protected abstract void initView();

    protected abstract int getContentViewId();

    /**
     * Inflating with a null parent drops the root element's layout_ attributes in the XML;
     * setContentView then gives it full-size params.
     */
    protected View getContentView() {
        return getLayoutInflater().inflate(getContentViewId(), null);
    }

    public void onResume() {
        super.onResume();
        try {
            // Statistics errors are swallowed so a failure there never stops resuming or pausing.
            StatsManager.recordActivityStart(this);
        } catch (Exception e) {
        }
    }

    public void onPause() {
        super.onPause();
        try {
            StatsManager.recordActivityEnd(this);
        } catch (Exception e) {
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call made in onCreate.
        ActivityManager.removeActivity(this);
    }

    public void showProgressDialog(String msg, boolean bcancel) {
        // A new dialog replaces the field on every call; only the latest one can be dismissed by
        // cancelProgressDialog.
        mDialog = new XQProgressDialog(this);
        mDialog.setMessage(msg);
        mDialog.setCancelable(bcancel);
        mDialog.show();
    }

    public void cancelProgressDialog() {
        // A no-op when no dialog is held.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void logd(String msg) {
        log.d(TAG, msg);
    }

    public void loge(String msg) {
        log.myE(TAG, msg);
    }

    public void startActivity(Class cls, boolean isFinish) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        // Finishing after starting the next activity removes this one from the back stack.
        if (isFinish)
            finish();
    }

    public void startActivity(Class cls, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
        if (isFinish)
            finish();
    }

    public void startActivityForResult(Class<?> cls, Bundle bd, int requestCode) {
        Intent intent = new Intent(this, cls);
        // The bundle's extras are merged into the intent and read back by the started activity.
        intent.putExtras(bd);
        startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public void showToast(int res) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int res, int duration) {
        Toast.makeText(this, res, duration).show();
    }
}
