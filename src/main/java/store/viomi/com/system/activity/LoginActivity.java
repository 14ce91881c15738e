/*
 * Logs a user in by posting the account and the MD5 hash of the password, then stores the session
 * and opens MainActivity. init reads the saved pair, and when both parts are present it calls
 * login at once; a tap on the button first refills account and md5String from the inputs. login
 * shows the loading layer and posts. The handler hides the layer and passes either the body to
 * parseJson or the error to ResponseCode. parseJson saves the session data and the credentials
 * only when the code succeeds and the role is allowed, then finishes this screen.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.MainActivity;
import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.constants.HintText;
import store.viomi.com.system.constants.MURL;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.MD5Util;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.utils.SharePreferencesUtils;
import store.viomi.com.system.utils.ToastUtil;

/**
 * 登录. With a saved session ("account" and "md5String" in "mysp") it logs in by itself.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    private static final int REQUESTCODE = 1003;
    @ViewInject(R.id.input_account)
    private EditText input_account;
    @ViewInject(R.id.input_password)
    private EditText input_password;
    @ViewInject(R.id.login)
    private Button login;
    @ViewInject(R.id.forget_pw)
    private TextView forget_pw;
    @ViewInject(R.id.loading_bg)
    private RelativeLayout loading_bg;
    private SharedPreferences sp;
    /**
     * Credentials for the next login call. They are loaded from "mysp" in init or set from the
     * inputs on a tap, and written back to prefs only after an accepted login.
     */
    private String account;
    private String md5String;

    @Override
    protected void init() {
        sp = getSharedPreferences("mysp", MODE_PRIVATE);
        account = sp.getString("account", "");
        md5String = sp.getString("md5String", "");
        input_account.setText(account);
        // Auto-login needs both values; a stored account alone only pre-fills the field.
        if (!account.isEmpty() && !md5String.isEmpty()) {
            login();
        }
    }

    @Override
    protected void initListener() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces count as part of the
                // password.
                String name = input_account.getText().toString().trim();
                String password = input_password.getText().toString();
                if (name.isEmpty()) {
                    ToastUtil.show(HintText.EMPTYNAME);
                } else if (password.isEmpty()) {
                    ToastUtil.show(HintText.EMPTYPASSWORD);
                } else {
                    account = name;
                    // Only the hash is kept in a field and sent; the plain password stays in this
                    // local.
                    md5String = MD5Util.getMD5String(password);
                    login();
                }
            }
        });
        forget_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(activity, ForgetPwActivity.class), REQUESTCODE);
            }
        });
    }

    private void login() {
        RequestParams params = RequstUtils.getNoTokenInstance(MURL.LOGINURL_NEW);
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", md5String);
        // The loading layer goes up before the post, and the handler takes it down on both
        // outcomes.
        loading();
        // 0 and 1 are the message codes the handler's switch expects for a reply body and for an
        // error.
        RequstUtils.postRquest(params, mhandler, 0, 1);
    }

    /**
     * Built with the no-argument constructor while the activity is created, so messages arrive on
     * the main thread, where the views may be changed.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingfinish();
            switch (msg.what) {
                case 0:
                    parseJson((String) msg.obj);
                    break;
                case 1:
                    ResponseCode.onErrorHint(msg.obj);
                    break;
            }
        }
    };

    private void parseJson(String data) {
        try {
            JSONObject mobBaseRes = JsonUitls.getJSONObject(new JSONObject(data), "mobBaseRes");
            // A failed code returns with nothing saved, so a stale saved hash leaves the user here
            // to type the password again.
            if (!ResponseCode.isSuccess(JsonUitls.getString(mobBaseRes, "code"), JsonUitls.getString(mobBaseRes, "desc"))) {
                return;
            }
            JSONObject result = JsonUitls.getJSONObject(mobBaseRes, "result");
            String role = JsonUitls.getString(result, "role");
            // Any other role, including a null or empty one, is refused before anything is stored;
            // for example, role "4" shows UNABLELOGIN and the screen stays open.
            if (!"1".equals(role) && !"2".equals(role) && !"3".equals(role)) {
                ToastUtil.show(HintText.UNABLELOGIN);
                return;
            }
            SharePreferencesUtils spu = SharePreferencesUtils.getInstance();
            spu.setToken(activity, JsonUitls.getString(result, "token"));
            spu.setUser_name(activity, JsonUitls.getString(result, "userName"));
            spu.setChannel_name(activity, JsonUitls.getString(result, "channelName"));
            spu.setRole(activity, role);
            spu.setLoginJson(activity, result.toString());
            // The credentials are written last, after the session data, so a refused or failed
            // login never overwrites a stored pair. commit writes synchronously, before
            // MainActivity starts.
            sp.edit().putString("account", account).putString("md5String", md5String).commit();
            startActivity(new Intent(activity, MainActivity.class));
            // Finishing removes the login screen, so back from MainActivity does not return here.
            finish();
        } catch (JSONException e) {
            // A malformed body is only logged; the loading layer is already hidden and the user
            // stays on this screen.
            e.printStackTrace();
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
