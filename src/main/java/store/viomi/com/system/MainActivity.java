/*
 * Builds the tab bar from the role stored in SharePreferencesUtils, with one TextView tab per
 * fragment. It switches tabs by keeping added fragments alive and only hiding or showing them. The
 * activity finishes itself when the local account-delete broadcast arrives; that receiver is
 * registered in init and unregistered in onDestroy. It starts DownloadService once the permission
 * request with PERMISSION_WRITE_EX_REQCODE is granted.
 */
package store.viomi.com.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.constants.Config;
import store.viomi.com.system.fragment.a.ManageAFragment;
import store.viomi.com.system.fragment.a.TableAFragment;
import store.viomi.com.system.fragment.b.HomeBFragment;
import store.viomi.com.system.fragment.b.ManageBFragment;
import store.viomi.com.system.fragment.b.TableBFragment;
import store.viomi.com.system.fragment.c.HomeCFragment;
import store.viomi.com.system.fragment.c.ManageCFragment;
import store.viomi.com.system.fragment.c.TableCFragment;
import store.viomi.com.system.service.DownloadService;
import store.viomi.com.system.utils.SharePreferencesUtils;

/**
 * The main screen: the tabs of the stored role's set, switched with add/hide/show.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * Only a permission result with this request code starts DownloadService.
     */
    private static final int PERMISSION_WRITE_EX_REQCODE = 100100;
    @ViewInject(R.id.tab_bar)
    private LinearLayout tab_bar;
    /**
     * fragments and tabs are parallel lists: entry i of one belongs with entry i of the other, and
     * select relies on this.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();

    /**
     * Closes the main screen when the account-delete broadcast arrives. Through
     * LocalBroadcastManager it only receives broadcasts sent inside this process.
     */
    private final BroadcastReceiver accountDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void init() {
        // Role "1" gets two tabs, and roles "2" and "3" get three. Any other or missing role adds
        // no tab, so nothing is selected and the container stays empty.
        String role = SharePreferencesUtils.getInstance().getRole(activity);
        if ("1".equals(role)) {
            addTab("首页", TableAFragment.getInstance());
            addTab("经销组织", ManageAFragment.getInstance());
        } else if ("2".equals(role)) {
            addTab("首页", TableBFragment.getInstance());
            addTab("经销组织", ManageBFragment.getInstance());
            addTab("我的", HomeBFragment.getInstance());
        } else if ("3".equals(role)) {
            addTab("首页", TableCFragment.getInstance());
            addTab("经销组织", ManageCFragment.getInstance());
            addTab("我的", HomeCFragment.getInstance());
        }
        if (!fragments.isEmpty()) {
            select(0);
        }
        // Registered after the tabs are built. It must stay paired with the unregister in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(accountDeleteReceiver, new IntentFilter(Config.BROCAST_ACCOUNT_DELETE));
    }

    private void addTab(String title, Fragment fragment) {
        // The index is taken before the add, so the first tab gets 0 and the second gets 1. Each
        // click listener therefore selects its own fragment.
        final int index = fragments.size();
        fragments.add(fragment);
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        // A width of 0 with weight 1 splits the bar evenly; for example, three tabs take a third
        // each.
        tab_bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);
    }

    /**
     * Uses one transaction. The chosen fragment is added on first use under the tag "tab"+i and
     * shown, and every other fragment that is already added is hidden. Fragments keep their state
     * between switches, and a tab never selected is never added. The tab colours are set in the
     * same loop.
     */
    private void select(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.container, fragment, "tab" + i);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            tabs.get(i).setTextColor(i == index ? Color.parseColor("#FF6600") : Color.parseColor("#999999"));
        }
        transaction.commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check is needed because grantResults is empty when the request was
        // interrupted. Only the first result is checked.
        if (requestCode == PERMISSION_WRITE_EX_REQCODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The service receives the stored download link and app version as the extras
            // "downlink" and "version".
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("downlink", SharePreferencesUtils.getInstance().getDownlink(this));
            intent.putExtra("version", SharePreferencesUtils.getInstance().getAppversion(this));
            startService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(accountDeleteReceiver);
    }

    @Override
    protected void loading() {
    }

    @Override
    protected void loadingfinish() {
    }
}
