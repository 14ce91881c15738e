/*
 * Shows the signed-in user's name and channel and offers three actions: change password, check for
 * updates, and log out. Each action first logs an analytics event and then opens its screen, and
 * logout asks for confirmation in a dialog before clearing the stored credentials and returning to
 * the login screen. A single shared instance is handed out by getInstance and dropped in
 * onDestroy.
 */
package store.viomi.com.system.fragment.c;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.activity.LoginActivity;
import store.viomi.com.system.activity.ModifyPwActivity;
import store.viomi.com.system.activity.UpdateActivity;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.utils.SharePreferencesUtils;

import mimemex.com.umsdk.MyMobclickAgent;

@ContentView(R.layout.fragment_home_a)
public class HomeCFragment extends BaseFragment {

    @ViewInject(R.id.modify_password)
    private RelativeLayout modify_password; //修改密码
    @ViewInject(R.id.login_out)
    private RelativeLayout login_out; //退出登录
    @ViewInject(R.id.user_name)
    private TextView user_name;   //用户名
    @ViewInject(R.id.check_update)
    private RelativeLayout check_update;
    @ViewInject(R.id.channel_name)
    private TextView channel_name;

    private SharedPreferences sp;

    /**
     * Shared instance for getInstance; cleared in onDestroy so a destroyed fragment is not handed
     * out again.
     */
    private static HomeCFragment fragment;


    /**
     * Double-checked creation: the second null test inside the lock stops two threads from each
     * making an instance.
     */
    public static HomeCFragment getInstance(){
        if(fragment == null){
            synchronized(HomeCFragment.class){
                if(fragment == null){
                    fragment = new HomeCFragment();
                }
            }
        }
        return fragment;
    }

    @Override
    protected void init() {
        user_name.setText(SharePreferencesUtils.getInstance().getUser_name(getActivity()));
        // The channel name is shown with a fixed " | 城市运营" suffix.
        channel_name.setText(SharePreferencesUtils.getInstance().getChannel_name(getActivity()) + " | 城市运营");

        // The "mysp" preferences are opened here, so the logout handler relies on init having run
        // first.
        sp = getActivity().getSharedPreferences("mysp", Context.MODE_PRIVATE);
    }

    @Override
    protected void initListener() {
        modify_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(),"city_mine_icon1");
                Intent intent = new Intent(getActivity(), ModifyPwActivity.class);
                startActivity(intent);
            }
        });

        check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(),"city_mine_icon2");
                Intent intent = new Intent(getActivity(), UpdateActivity.class);
                startActivity(intent);
            }
        });

        login_out.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(),"city_mine_icon3");
                // The dialog is built anew on every tap, with its own cancel and confirm handlers.
                final Dialog dialog = new Dialog(getActivity(), R.style.selectorDialog);
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.loginout_dialog_layout, null);
                dialog.setContentView(dialogView);
                TextView no_thanks = (TextView)dialogView.findViewById(R.id.no_thanks);
                TextView ok_do = (TextView)dialogView.findViewById(R.id.ok_do);
                no_thanks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ok_do.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // commit writes synchronously, so "md5String" is empty before the token,
                        // user name and channel name are also set to empty text and the login
                        // screen opens.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("md5String",  "");
                        editor.commit();
                        SharePreferencesUtils.getInstance().setToken(getActivity(), "");
                        SharePreferencesUtils.getInstance().setUser_name(getActivity(), "");
                        SharePreferencesUtils.getInstance().setChannel_name(getActivity(), "");
                        // The host activity is finished first and the login screen started after;
                        // finish does not detach the fragment at once, so getActivity still
                        // supplies the Context for the Intent.
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the static reference makes the next getInstance call build a fresh fragment.
        fragment = null;
    }

    /**
     * No progress view in this screen: both loading hooks are empty.
     */
    @Override
    protected void loading() {
    }

    @Override
    protected void loadingfinish() {
    }
}
