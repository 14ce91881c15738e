/*
 * Changes the password by checking the three inputs, then posting the MD5 hashes of the old and
 * new passwords with the token. modify stores the new hash in newMd5 before posting, and parseJson
 * reads it back when the reply arrives. On success that hash replaces the stored one in "mysp", so
 * later auto-logins use the new password. A dialog that cannot be cancelled then closes the
 * screen. The handler hides the loading layer on either outcome.
 */
package store.viomi.com.system.activity;

import android.app.Dialog;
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
import store.viomi.com.system.constants.HintText;
import store.viomi.com.system.constants.MURL;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.MD5Util;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.utils.ToastUtil;

/**
 * 修改密码
 */
@ContentView(R.layout.activity_modify_pw)
public class ModifyPwActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.old_password)
    private EditText old_password;
    @ViewInject(R.id.new_password)
    private EditText new_password;
    @ViewInject(R.id.repeat_password)
    private EditText repeat_password;
    @ViewInject(R.id.confirm)
    private Button confirm;
    @ViewInject(R.id.loading_bg)
    private RelativeLayout loading_bg;
    /**
     * Hash of the new password, carried from the request to the reply. It reaches prefs only on
     * success, so a failed change leaves the stored hash matching the old password.
     */
    private String newMd5;

    @Override
    protected void init() {
        // Both new-password fields get the same hint because the rule applies to each.
        new_password.setHint(HintText.MODIFYPASSWORD);
        repeat_password.setHint(HintText.MODIFYPASSWORD);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();
            }
        });
    }

    private void modify() {
        String oldPw = old_password.getText().toString();
        String newPw = new_password.getText().toString();
        // The checks run in order (old, new, then match), and only the first one that fails shows
        // a toast. For example, old "a", new "b" and repeat "" give the mismatch hint.
        if (oldPw.isEmpty()) {
            ToastUtil.show(HintText.EMPTYOLDPASSWORD);
        } else if (newPw.isEmpty()) {
            ToastUtil.show(HintText.EMPTYNEWPASSWORD);
        } else if (!newPw.equals(repeat_password.getText().toString())) {
            ToastUtil.show(HintText.NOTSAMEPASSWORD);
        } else {
            newMd5 = MD5Util.getMD5String(newPw);
            // This request carries the token, unlike the login request.
            RequestParams params = RequstUtils.getHasTokenInstance(MURL.MODIFYPASSWORD);
            params.addBodyParameter("oldPassword", MD5Util.getMD5String(oldPw));
            params.addBodyParameter("newPassword", newMd5);
            loading();
            // 0 and 1 map to the body and error cases of the handler.
            RequstUtils.postRquest(params, mhandler, 0, 1);
        }
    }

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
            // On a failed code nothing is saved and no dialog appears; the user stays here to try
            // again.
            if (ResponseCode.isSuccess(JsonUitls.getString(mobBaseRes, "code"), JsonUitls.getString(mobBaseRes, "desc"))) {
                // The saved session logs in with the new password from now on.
                getSharedPreferences("mysp", MODE_PRIVATE).edit().putString("md5String", newMd5).commit();
                showDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.password_modified_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.selectorDialog);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tv_text)).setText(HintText.MODIFYPASSWORDOK);
        // Not cancellable, so only the ok button closes it, and a successful change always ends
        // with this screen finishing.
        dialog.setCancelable(false);
        dialog.show();
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so its window is not left attached to a
                // finished activity.
                dialog.dismiss();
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
