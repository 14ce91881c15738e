/*
 * Finishes password recovery for a number handed over in the phone_num extra. It shows that
 * number, sends it with the typed code to the recover-password endpoint, and on success opens a
 * non-cancelable dialog whose button sets result 1004 and closes the screen. The Handler receives
 * the reply as case 0 and a failure as case 1, and it hides the loading overlay in both cases
 * before anything else.
 */
package store.viomi.com.system.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

@ContentView(R.layout.activity_forget_pw_code)
public class ForgetPwCodeActivity extends BaseActivity {
    /**
     * Result value set on successful recovery; ForgetPwActivity sets the same number on its own
     * success.
     */
    private static final int RESPONSECODE = 1004;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.phone_num)
    private TextView phone_num;
    @ViewInject(R.id.input_code)
    private EditText input_code;
    @ViewInject(R.id.done)
    private Button done;
    @ViewInject(R.id.loading_bg)
    private RelativeLayout loading_bg;
    /**
     * Defaults to an empty string only when there is no intent. If the intent lacks the phone_num
     * extra, getStringExtra returns null, and that null is what gets shown and used as mobile.
     */
    private String phoneNum;

    @Override
    protected void init() {
        Intent intent = getIntent();
        phoneNum = "";
        if (intent != null) {
            phoneNum=intent.getStringExtra("phone_num");
        }
        phone_num.setText(phoneNum);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
    }

    /**
     * Only the code is checked for emptiness; the number comes from the extra and cannot be edited
     * on this screen.
     */
    private void checkCode() {
        String code=input_code.getText().toString();
        if (code.isEmpty()){
            ToastUtil.show("输入不能为空");
            return;
        }
        RequestParams mRequestParams = RequstUtils.getNoTokenInstance("https://shop.example/services/channel/login/recoverPassword");
        mRequestParams.addBodyParameter("mobile",phoneNum);
        mRequestParams.addBodyParameter("authCode",code);
        loading();
        RequstUtils.postRquest(mRequestParams, mhandler, 0, 1);
    }
    /**
     * Created on the main thread along with the activity, so its cases run there and can update
     * views directly.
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
            }

        }
    };

    /**
     * Reads code and desc from the mobBaseRes envelope and lets ResponseCode decide success;
     * malformed JSON is only logged, and the screen stays open.
     */
    private void parseJson(String result) {
        try {
            JSONObject json= new JSONObject(result);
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
     * Because the dialog is not cancelable, only its ok button closes it, and that button sets
     * RESPONSECODE and finishes this activity.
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
    protected void loading() {
        loading_bg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading_bg.setVisibility(View.GONE);
    }
}
