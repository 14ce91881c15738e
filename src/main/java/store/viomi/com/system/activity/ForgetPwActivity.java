/*
 * Runs the password-recovery screen in two network steps, both driven by one Handler. Tapping
 * get_code posts the typed account as mobile to the send-code endpoint. A successful reply starts
 * a 60-second countdown that keeps the button disabled, with a background thread feeding ticks to
 * the same Handler. Tapping confirm posts the account and the typed code to the recover-password
 * endpoint, and success shows a non-cancelable dialog whose button sets result 1004 and finishes.
 * The loading overlay is shown before each request and hidden by the Handler when the reply or
 * failure arrives.
 */
package store.viomi.com.system.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.utils.ToastUtil;

@ContentView(R.layout.activity_forget_pw)
public class ForgetPwActivity extends BaseActivity {

    /**
     * Read only in onActivityResult, where it must equal the request code of the returning screen.
     */
    private static final int REQUESTCODE = 1003;
    /**
     * Result value set when recovery succeeds; onActivityResult also finishes on it, so a child
     * screen reporting the same value closes this one as well.
     */
    private static final int RESPONSECODE = 1004;
    @ViewInject(R.id.loading_bg)
    private RelativeLayout loading_bg;
    @ViewInject(R.id.lin)
    private LinearLayout lin;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.input_account)
    private EditText input_account;
    @ViewInject(R.id.get_code)
    private TextView get_code;
    @ViewInject(R.id.id_code)
    private EditText id_code;
    @ViewInject(R.id.confirm)
    private Button confirm;
    /**
     * Seconds left in the resend countdown. It is changed only inside the Handler, so every read
     * and write happens on the main thread; case 5 resets it to 60 for the next send.
     */
    private int time_count=60;

    @Override
    protected void init() {

    }

    /**
     * Only an empty account is rejected here; any other text goes to the server as typed. The
     * Handler's cases 0 and 1 take the reply and the failure of this request.
     */
    private void sendCode() {
        String account=input_account.getText().toString();
        if (account.isEmpty()){
            ToastUtil.show("输入不能为空");
            return;
        }
        RequestParams mRequestParams = RequstUtils.getNoTokenInstance("https://shop.example/services/channel/login/sendAuthCode");
        mRequestParams.addBodyParameter("mobile",account);
        // The overlay stays visible until the Handler gets a reply or a failure; both paths call
        // loadingfinish first.
        loading();
        RequstUtils.postRquest(mRequestParams, mhandler, 0, 1);
    }
    /**
     * Built on the main thread as the activity is created, so every case runs there and may touch
     * views. Cases 0 and 2 parse the replies of the two requests, 1 and 3 show their errors, and 4
     * and 5 are the countdown ticks and the final reset.
     */
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    loadingfinish();
                    String result= (String) msg.obj;
                    parseJson(result);
                    break;
                case 1:
                    loadingfinish();
                    ResponseCode.onErrorHint(msg.obj);
                    break;
                case 2:
                    loadingfinish();
                    String result2= (String) msg.obj;
                    parseJson2(result2);
                    break;
                case 3:
                    loadingfinish();
                    ResponseCode.onErrorHint(msg.obj);
                    break;
                case 4:
                    // Ticks start from the 60 already shown: the first makes it 59 and the
                    // sixtieth makes it 0, just before case 5 restores the label.
                    time_count--;
                    get_code.setText(time_count+"秒后重新获取");
                    break;
                case 5:
                    time_count=60;
                    get_code.setEnabled(true);
                    get_code.setText("重发验证码");
                    break;
            }
        }
    };

    /**
     * The countdown starts only when mobBaseRes reports success; malformed JSON is only logged and
     * leaves get_code enabled, so the user can tap again.
     */
    private void parseJson(String result) {
        try {
            JSONObject json= new JSONObject(result);
            JSONObject mobBaseRes= JsonUitls.getJSONObject(json,"mobBaseRes");
            String code=JsonUitls.getString(mobBaseRes,"code");
            String desc=JsonUitls.getString(mobBaseRes,"desc");
            if (ResponseCode.isSuccess(code,desc)){
                ToastUtil.show("发送成功");
                setSendButton();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks get_code for 60 seconds. The worker thread sleeps one second before each of 60 ticks,
     * then sends 5 to re-enable the button. It stops once the screen is finishing.
     */
    private void setSendButton() {
        get_code.setText("60秒后重新获取");
        get_code.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i=0;i<60;i++) {
                    SystemClock.sleep(1000);
                    if (isFinishing()) return;
                    mhandler.sendEmptyMessage(4);
                }
                mhandler.sendEmptyMessage(5);
            }
        }).start();
    }

    /**
     * The mobile is read again from the account field at this moment, so editing it after the code
     * was sent changes which number is checked. Only the code is tested for emptiness.
     */
    private void checkCode() {
        String code=id_code.getText().toString();
        if (code.isEmpty()){
            ToastUtil.show("输入不能为空");
            return;
        }
        RequestParams mRequestParams = RequstUtils.getNoTokenInstance("https://shop.example/services/channel/login/recoverPassword");
        mRequestParams.addBodyParameter("mobile",input_account.getText().toString());
        mRequestParams.addBodyParameter("authCode",code);
        loading();
        RequstUtils.postRquest(mRequestParams, mhandler, 2, 3);
    }

    /**
     * Uses the same envelope check as parseJson; on success the flow moves on to the confirmation
     * dialog, otherwise the screen stays open for another try.
     */
    private void parseJson2(String result2) {
        try {
            JSONObject json= new JSONObject(result2);
            JSONObject mobBaseRes= JsonUitls.getJSONObject(json,"mobBaseRes");
            String code=JsonUitls.getString(mobBaseRes,"code");
            String desc=JsonUitls.getString(mobBaseRes,"desc");
            if (ResponseCode.isSuccess(code,desc)){
               showDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so only
     * the ok button closes it, and that button always sets RESPONSECODE before finishing.
     */
    private void showDialog() {
        View dialog_view= LayoutInflater.from(this).inflate(R.layout.password_reset_dialog_layout,null);
        final Dialog dialog=new Dialog(this,R.style.selectorDialog);
        dialog.setContentView(dialog_view);
        TextView ok= (TextView) dialog_view.findViewById(R.id.ok);
        dialog.setCancelable(false);
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(RESPONSECODE);
                finish();
            }
        });

    }

    @Override
    protected void initListener() {
        lin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on ACTION_DOWN only while some view has focus with a window token;
                // returning true there consumes the touch, and any other event falls through to
                // normal handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //获取系统服务。
                    if (manager != null)
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //隐藏软键盘
                    return true;
                }
                return false;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==REQUESTCODE&&resultCode==RESPONSECODE){
            finish();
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

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before super.onBackPressed closes the screen, so it does not stay
        // up over the previous one.
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        super.onBackPressed();
    }
}
