/*
 * Common base for activities: each instance registers with ActivityManager on create and
 * unregisters on destroy, and reports resume and pause to StatsManager. Messages posted to
 * mHandler are passed to the subclass's processMsg. The class also offers helpers for one progress
 * dialog, toasts and starting activities by class. Subclasses must set their layout before calling
 * super.onCreate, since the title and back views are looked up during it. onDestroy sets mHandler
 * to null, so it must not be used after that.
 */
package com.mimemex.commonviomi.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mimemex.commonviomi.R;
import com.mimemex.commonviomi.manager.ActivityManager;
import com.mimemex.commonviomi.manager.StatsManager;
import com.mimemex.commonviomi.util.StatusBarUtil;
import com.mimemex.commonviomi.util.log;
import com.xiaomi.smarthome.common.ui.dialog.XQProgressDialog;

public abstract class BaseActivity extends FragmentActivity {

    // log
    public final String TAG = getClass().getSimpleName();
    private XQProgressDialog mDialog;
    public BaseActivity activity;
    protected TextView mTitleView;
    /**
     * Built with the no-argument constructor, the handler uses the looper of the thread creating
     * the activity. Exceptions thrown by processMsg are logged and swallowed, so a failing message
     * does not propagate out of the looper.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                processMsg(msg);
            } catch (Exception e) {
                Log.e("BaseActivity", "handle error=" + e.getMessage());
                e.printStackTrace();
            }
        }

    };

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityManager.addActivity(this);
        try {
            // mTitleView stays null when the layout has no id_title view, and the back button is
            // wired only when id_back exists.
            mTitleView = ((TextView) findViewById(R.id.id_title));
            View backView = findViewById(R.id.id_back);
            if (backView != null) {
                backView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
        }

        // The translucent flag lets content draw under the status bar, and StatusBarUtil is then
        // called with true for this activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.StatusBarLightMode(this, true);

    }

    public void onResume() {
        super.onResume();
        try {
            // Any failure in statistics recording is swallowed so it never interrupts resuming or
            // pausing.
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
        // Cleared after super.onDestroy.
        mHandler = null;
        // Paired with addActivity in onCreate, so the manager drops the instance once it is
        // destroyed.
        ActivityManager.removeActivity(this);
    }

    /**
     * Each call creates a new dialog and overwrites mDialog, so cancelProgressDialog only
     * dismisses the most recently shown one.
     */
    public void showProgressDialog(String msg, boolean bcancel) {
        mDialog = new XQProgressDialog(this);
        mDialog.setMessage(msg);
        mDialog.setCancelable(bcancel);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is held, so repeated calls have no further effect.
     */
    public void cancelProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void logd(String msg) {
        log.d(TAG, msg);
    }

    /**
     * Called on the handler's looper thread for every message; exceptions it throws are caught
     * there.
     */
    protected abstract void processMsg(Message msg);

    /**
     * finish runs after startActivity, so with isFinish true this activity leaves the back stack
     * and the new one takes its place.
     */
    public void startActivity(Class cls, boolean isFinish) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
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
        intent.putExtras(bd);
        // The result comes back through onActivityResult tagged with requestCode.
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
