/*
 * Shows the signed-in user's profile screen and handles its three actions: changing the password,
 * checking for updates and signing out. The base class is expected to call init before
 * initListener, since init loads the preferences that sign-out later writes to. Each action first
 * logs an analytics event and then opens another screen. Sign-out asks for confirmation in a
 * dialog, blanks the stored session values and returns to the login screen.
 */
package store.viomi.com.system.fragment.b;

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
public class HomeBFragment extends BaseFragment {

    /**
     * Single shared instance handed out by getInstance; onDestroy resets it to null so the next
     * call builds a new fragment.
     */
    private static HomeBFragment fragment;
    @ViewInject(R.id.user_name)
    private TextView user_name;
    @ViewInject(R.id.channel_name)
    private TextView channel_name;
    @ViewInject(R.id.modify_password)
    private RelativeLayout modify_password;
    @ViewInject(R.id.check_update)
    private RelativeLayout check_update;
    @ViewInject(R.id.login_out)
    private RelativeLayout login_out;
    private SharedPreferences sp;

    /**
     * Lazily creates the shared fragment; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static HomeBFragment getInstance() {
        if (fragment == null) {
            synchronized (HomeBFragment.class) {
                if (fragment == null) {
                    fragment = new HomeBFragment();
                }
            }
        }
        return fragment;
    }

    @Override
    protected void init() {
        // The user name comes from the stored session, while the second line is a fixed label that
        // is not read from storage.
        user_name.setText(SharePreferencesUtils.getInstance().getUser_name(getActivity()));
        channel_name.setText("区域管理 | 区域管理员");
        // Kept in a field because the sign-out confirm handler writes to this same "mysp" file; it
        // is null until init has run.
        sp=getActivity().getSharedPreferences("mysp",Context.MODE_PRIVATE);
    }

    @Override
    protected void initListener() {
        // Each row click first records its own analytics event id and then opens its screen, so
        // the event is counted even if the launch fails.
        modify_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(),"area_mine_icon1");
                Intent intent = new Intent(getActivity(), ModifyPwActivity.class);
                startActivity(intent);
            }
        });

        check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(),"area_mine_icon2");
                Intent intent = new Intent(getActivity(), UpdateActivity.class);
                startActivity(intent);
            }
        });

        login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out does not act right away; it builds a confirmation dialog whose two
                // buttons decide what happens.
                MyMobclickAgent.onEvent(getActivity(),"area_mine_icon3");
                // 创建退出对话框
                final Dialog dialog=new Dialog(getActivity(),R.style.selectorDialog);
                // 设置它的ContentView
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.loginout_dialog_layout, null);
                // The buttons are looked up in the inflated dialog view, not in the fragment's
                // layout, because they exist only inside the dialog.
                dialog.setContentView(dialogView);
                TextView no_thanks = (TextView) dialogView.findViewById(R.id.no_thanks);
                TextView ok_do = (TextView) dialogView.findViewById(R.id.ok_do);

                no_thanks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only closes the dialog and leaves every stored value as it
                        // was.
                        dialog.dismiss();
                    }
                });
                ok_do.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming blanks the session in two stores: the "mysp" key written here
                        // and the token, user name and channel name kept by SharePreferencesUtils.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("md5String", "");
                        // commit writes synchronously, so the cleared value is on disk before the
                        // login screen starts and reads it.
                        editor.commit();
                        SharePreferencesUtils.getInstance().setToken(getActivity(), "");
                        SharePreferencesUtils.getInstance().setUser_name(getActivity(), "");
                        SharePreferencesUtils.getInstance().setChannel_name(getActivity(), "");
                        // The host activity is finished so that Back from the login screen does
                        // not return to this signed-in screen.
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
    protected void loadingfinish() {

    }

    @Override
    protected void loading() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference makes a later getInstance call build a new fragment
        // instead of returning this destroyed one.
        fragment = null;
    }
}
