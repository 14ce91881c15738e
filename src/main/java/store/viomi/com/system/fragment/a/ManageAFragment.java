/*
 * Shows store and agency counts. It requests the same sub-channel list twice, with type "2" for
 * stores and type "1" for agencies, and reads only totalCount from each reply. The requests are
 * chained through mhandler by message code: 0 and 1 for the first load, 7 and 8 for
 * pull-to-refresh. The second request starts only after the first succeeds, and parseJSON runs
 * only when both replies are stored. Any failure stops the chain, ends the refresh spinner and
 * shows an error hint. The three list rows each log an analytics event and open their own screen.
 * The instance is a static singleton cleared in onDestroy.
 */
package store.viomi.com.system.fragment.a;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.activity.AgencyActivity;
import store.viomi.com.system.activity.ClerkActivity;
import store.viomi.com.system.activity.StoreActivity;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

import mimemex.com.umsdk.MyMobclickAgent;

/**
 * 经销组织
 */
@ContentView(R.layout.fragment_manage_a)
public class ManageAFragment extends BaseFragment {
    @ViewInject(R.id.clerk_list)
    private LinearLayout clerk_list;
    @ViewInject(R.id.store_list)
    private LinearLayout store_list;
    @ViewInject(R.id.agency_list)
    private LinearLayout agency_list;
    @ViewInject(R.id.ptr_scroll)
    private PullToRefreshScrollView ptr_scroll;

    @ViewInject(R.id.store_count)
    private TextView store_count;
    @ViewInject(R.id.agency_count)
    private TextView agency_count;

    /**
     * storeResult holds the type "2" reply, shown in store_count. agencyResult holds the type "1"
     * reply, shown in agency_count. Both must be set before parseJSON runs.
     */
    private String storeResult;
    private String agencyResult;
    /**
     * Lazy singleton filled by getInstance; onDestroy nulls it so a destroyed fragment is not
     * handed back.
     */
    private static ManageAFragment fragment;

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the inner test
     * stops a second creation.
     */
    public static ManageAFragment getInstance() {
        if (fragment == null) {
            synchronized (ManageAFragment.class) {
                if (fragment == null) {
                    fragment = new ManageAFragment();
                }
            }
        }
        return fragment;
    }

    @Override
    protected void init() {
        // The two requests run in sequence: loaddata1 replies with what 0, which starts loaddata2,
        // whose reply (what 1) triggers parseJSON. So storeResult is always set before agencyResult
        // is parsed.
        loaddata1();
    }

    private void loaddata1() {
        // Only totalCount is read from the reply, so the list rows it returns go unused; type "2"
        // is the request whose reply fills storeResult.
        RequestParams entity = RequstUtils.getHasTokenInstance("https://s.vendor.example/services/channel/info/listSubChannels.json");
        entity.addBodyParameter("name", "");
        entity.addBodyParameter("pageNum", "1");
        entity.addBodyParameter("pageSize", "2");
        entity.addBodyParameter("templateId", "");
        entity.addBodyParameter("type", "2");
        entity.addBodyParameter("divisionCode", "");
        loading();
        // The first code is the success message for this step. The second is the failure code,
        // handled with the refresh requests' 9.
        RequstUtils.getRquest(entity, mhandler, 0, 2);
    }

    /**
     * Second step of the first load, started from case 0; success arrives as what 1 and failure as
     * 3.
     */
    private void loaddata2() {
        RequestParams entity = RequstUtils.getHasTokenInstance("https://s.vendor.example/services/channel/info/listSubChannels.json");
        entity.addBodyParameter("name", "");
        entity.addBodyParameter("pageNum", "1");
        entity.addBodyParameter("pageSize", "2");
        entity.addBodyParameter("templateId", "");
        entity.addBodyParameter("type", "1");
        entity.addBodyParameter("divisionCode", "");
        loading();
        RequstUtils.getRquest(entity, mhandler, 1, 3);
    }

    /**
     * Pull-to-refresh form of loaddata1. Its own success code 7 tells the handler to continue with
     * refreshdata2 and later end the spinner; its failure shares code 9 with refreshdata2.
     */
    private void refreshdata() {
        RequestParams entity = RequstUtils.getHasTokenInstance("https://s.vendor.example/services/channel/info/listSubChannels.json");
        entity.addBodyParameter("name", "");
        entity.addBodyParameter("pageNum", "1");
        entity.addBodyParameter("pageSize", "2");
        entity.addBodyParameter("templateId", "");
        entity.addBodyParameter("type", "2");
        entity.addBodyParameter("divisionCode", "");
        loading();
        RequstUtils.getRquest(entity, mhandler, 7, 9);
    }

    /**
     * Second refresh step, started by case 7; its success code 8 parses both replies and ends the
     * spinner.
     */
    private void refreshdata2() {
        RequestParams entity = RequstUtils.getHasTokenInstance("https://s.vendor.example/services/channel/info/listSubChannels.json");
        entity.addBodyParameter("name", "");
        entity.addBodyParameter("pageNum", "1");
        entity.addBodyParameter("pageSize", "2");
        entity.addBodyParameter("templateId", "");
        entity.addBodyParameter("type", "1");
        entity.addBodyParameter("divisionCode", "");
        loading();
        RequstUtils.getRquest(entity, mhandler, 8, 9);
    }


    /**
     * Routes each reply by msg.what; msg.obj carries the raw reply text on success and is passed
     * to ResponseCode.onErrorHint on failure.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    storeResult = (String) msg.obj;
                    LogUtil.mlog("voimi1", storeResult);
                    // storeResult is replaced before the agency request starts, so if refreshdata2
                    // then fails, storeResult holds the new reply while agencyResult keeps the
                    // older one until the next full success.
                    refreshdata2();
                    break;
                case 0:
                    storeResult = (String) msg.obj;
                    LogUtil.mlog("voimi1", storeResult);
                    loaddata2();
                    break;
                case 8:
                    agencyResult = (String) msg.obj;
                    LogUtil.mlog("voimi2", agencyResult);
                    parseJSON();
                    // Only the refresh path ends the spinner on success; case 1 comes from the
                    // first load, which was not started by a pull.
                    ptr_scroll.onRefreshComplete();
                    break;
                case 1:
                    agencyResult = (String) msg.obj;
                    LogUtil.mlog("voimi2", agencyResult);
                    parseJSON();
                    break;
                case 2:
                case 3:
                case 9:
                    // Failures of the first load (2, 3) and of either refresh step (9) end the
                    // spinner, so it does not stay open, and show the hint.
                    ptr_scroll.onRefreshComplete();
                    ResponseCode.onErrorHint(msg.obj);
                    break;
            }
        }
    };

    /**
     * A reply whose code is not "100" leaves its count view unchanged. Example: a store reply with
     * code "100" and totalCount text "12" shows 12, while totalCount text "null" shows "-".
     */
    private void parseJSON() {
        try {
            // Both replies are parsed before either view is updated, so malformed JSON in either
            // one jumps to the catch and neither count changes.
            JSONObject storeJson = new JSONObject(storeResult);
            JSONObject agencyJson = new JSONObject(agencyResult);
            String code1 = JsonUitls.getString(storeJson, "code");
            if ("100".equals(code1)) {
                JSONObject resultbody = JsonUitls.getJSONObject(storeJson, "result");
                String count1 = JsonUitls.getString(resultbody, "totalCount");
                store_count.setText("null".equals(count1)?"-":count1);
            }
            String code2 = JsonUitls.getString(agencyJson, "code");
            if ("100".equals(code2)) {
                JSONObject resultbody = JsonUitls.getJSONObject(agencyJson, "result");
                String count2 = JsonUitls.getString(resultbody, "totalCount");
                agency_count.setText("null".equals(count2)?"-":count2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initListener() {
        // A pull starts refreshdata, which chains into refreshdata2 through mhandler.
        ptr_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshdata();
            }
        });
        clerk_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics ids super_manager_icon1 to icon3 mark the clerk, store and agency rows
                // respectively.
                MyMobclickAgent.onEvent(getActivity(), "super_manager_icon1");
                Intent intent = new Intent(getActivity(), ClerkActivity.class);
                startActivity(intent);
            }
        });
        store_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(), "super_manager_icon2");
                Intent intent = new Intent(getActivity(), StoreActivity.class);
                startActivity(intent);
            }
        });
        agency_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(), "super_manager_icon3");
                Intent intent = new Intent(getActivity(), AgencyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Called before each request but empty, so no loading indicator appears apart from the
     * pull-to-refresh spinner.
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
        // Clears the singleton so the next getInstance builds a new fragment.
        fragment = null;
    }
}
