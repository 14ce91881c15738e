/*
 * Builds the settings screen: init fills in the cached user and channel names and wires the back,
 * privacy, user and debug rows, and initListener wires password change, update check and logout.
 * The debug switch and its URL are stored in H5UrlManager's preferences and restored on each init.
 * Logout asks for confirmation in a dialog, then blanks md5String in the "mysp" preferences that
 * init opened, clears the token and names, broadcasts an account-delete action and swaps the host
 * activity for the login screen. The logout handler reads sp, which only init sets. The instance
 * lives in a static field that getInstance fills lazily and onDestroy clears.
 */
package store.viomi.com.system.fragment.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.activity.LoginActivity;
import store.viomi.com.system.activity.ModifyPwActivity;
import store.viomi.com.system.activity.PrivacyActivity;
import store.viomi.com.system.activity.UpdateActivity;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.manager.H5UrlManager;
import store.viomi.com.system.utils.SharePreferencesUtils;

import mimemex.com.umsdk.MyMobclickAgent;

/**
 * 首页
 */
@ContentView(R.layout.fragment_home_a)
public class HomeAFragment extends BaseFragment {
    /**
     * Shared instance returned by getInstance; onDestroy sets it back to null so the next
     * getInstance call builds a fresh fragment.
     */
    private static HomeAFragment fragment;
    /**
     * Opened in init and used only by the logout confirmation to blank md5String.
     */
    private SharedPreferences sp;
    @ViewInject(R.id.modify_password)
    private RelativeLayout modify_password;
    @ViewInject(R.id.check_update)
    private RelativeLayout check_update;
    @ViewInject(R.id.login_out)
    private RelativeLayout login_out;
    @ViewInject(R.id.user_name)
    private TextView user_name;//用户名
    @ViewInject(R.id.channel_name)
    private TextView channel_name;
    @ViewInject(R.id.tv_back)
    private TextView tvBack;

    @ViewInject(R.id.tv_privacy)
    private RelativeLayout tv_privacy;
    @ViewInject(R.id.tv_user)
    private RelativeLayout tv_user;
    /**
     * init hides this row with GONE on every run, even though the switch and URL field are still
     * set up.
     */
    @ViewInject(R.id.check_debug)
    private View check_debug;
    @ViewInject(R.id.sw_debug)
    private Switch sw_debug;
    @ViewInject(R.id.edt_debug)
    private EditText edt_debug;

    /**
     * Double-checked lazy creation: the unlocked null test skips the lock once an instance exists,
     * and the second test inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static HomeAFragment getInstance() {
        if (fragment == null) {
            synchronized (HomeAFragment.class) {
                if (fragment == null) {
                    fragment = new HomeAFragment();
                }
            }
        }
        return fragment;
    }

    @Override
    protected void init() {

        //读取缓存的用户名、渠道名
        user_name.setText(SharePreferencesUtils.getInstance().getUser_name(getActivity()));
        channel_name.setText(SharePreferencesUtils.getInstance().getChannel_name(getActivity()));

        // The same preferences file the logout handler edits, opened in private mode so only this
        // app reads it.
        sp = getActivity().getSharedPreferences("mysp", Activity.MODE_PRIVATE);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        check_debug.setVisibility(View.GONE);
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivacyActivity.class);
                // Both rows open PrivacyActivity and differ only in the "type" extra: 1 here, 0
                // for tv_user.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivacyActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        // The default is false, so on a first run the switch is off and the URL field hidden.
        // State is restored before the listener is attached, so setChecked here does not write the
        // flag back.
        boolean openDebug = H5UrlManager.getSharedPreferences().getBoolean("url_debug", false);
        sw_debug.setChecked(openDebug);
        // INVISIBLE rather than GONE keeps the field's space in the layout, so toggling the switch
        // does not shift the rows around it.
        edt_debug.setVisibility(openDebug ? View.VISIBLE : View.INVISIBLE);
        sw_debug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // apply writes to disk in the background, but later reads of the same preferences
                // see the new flag at once.
                H5UrlManager.getSharedPreferences().edit().putBoolean("url_debug", isChecked).apply();
                edt_debug.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // The stored URL, or the built-in default when none was saved, is loaded before the
        // watcher is added, so this setText does not trigger a save.
        edt_debug.setText(H5UrlManager.getSharedPreferences().getString("url_debug_url", "http://192.168.1.207:8080/"));
        edt_debug.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves on every keystroke, so the stored value always matches the field; typing
                // "a" then "b" writes the text twice.
                H5UrlManager.getSharedPreferences().edit().putString("url_debug_url", s.toString()).apply();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void initListener() {
        // Each tap logs its own analytics event id before opening its screen: icon1 for password,
        // icon2 for update, icon3 for logout.
        modify_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(), "super_mine_icon1");
                Intent intent = new Intent(getActivity(), ModifyPwActivity.class);
                startActivity(intent);
            }
        });
        check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(), "super_mine_icon2");
                Intent intent = new Intent(getActivity(), UpdateActivity.class);
                startActivity(intent);
            }
        });
        login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(), "super_mine_icon3");

                // A new confirmation dialog is built on each tap; it is final so both button
                // handlers can dismiss it.
                final Dialog dialog = new Dialog(getActivity(), R.style.selectorDialog);
                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.loginout_dialog_layout, null);
                dialog.setContentView(view);

                //再想想
                TextView no_thanks = (TextView) view.findViewById(R.id.no_thanks);
                //确定
                TextView ok_do = (TextView) view.findViewById(R.id.ok_do);

                no_thanks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                ok_do.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //清除缓存的token等
                        SharedPreferences.Editor editor = sp.edit();
                        // commit writes synchronously, so md5String is blank on disk before the
                        // login screen starts; the token and names are cleared through
                        // SharePreferencesUtils instead.
                        editor.putString("md5String", "");
                        editor.commit();

                        SharePreferencesUtils.getInstance().setToken(getActivity(), "");
                        SharePreferencesUtils.getInstance().setUser_name(getActivity(), "");
                        SharePreferencesUtils.getInstance().setChannel_name(getActivity(), "");

                        dialog.dismiss();
                        //跳转到登录页面
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // A local broadcast reaches only receivers in this app process that
                        // registered with LocalBroadcastManager for this action string.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                                new Intent("store.viomi.com.system.ACOUNT_DELETE"));
                        // Login is started first, and then the host is finished, so back does not
                        // return to the logged-out screen.
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Both progress hooks are empty here; this screen makes no network request.
     */
    @Override
    protected void loading() {

    }

    @Override
    protected void loadingfinish() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field lets getInstance build a new fragment next time instead of
        // handing back a destroyed one.
        fragment = null;
    }
}
