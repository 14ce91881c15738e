/*
 * Shows how many stores and how many dealers sit under the current channel, with links to the
 * clerk, store and dealer lists. Both counts come from the same sub-channel list service, asked
 * once with type 2 for stores and once with type 1 for dealers. The second request is sent only
 * after the first reply arrives, and parseJSON reads both saved replies. The first load and a
 * pull-to-refresh use different message codes, so only the refresh path ends the pull animation
 * after parsing. A single shared instance is handed out by getInstance and dropped in onDestroy.
 */
package store.viomi.com.system.fragment.c;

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

@ContentView(R.layout.fragment_manage_c)
public class ManageCFragment extends BaseFragment {

    @ViewInject(R.id.store_count)
    private TextView store_count;
    @ViewInject(R.id.agency_count)
    private TextView agency_count;
    @ViewInject(R.id.clerk_list)
    private LinearLayout clerk_list;
    @ViewInject(R.id.store_list)
    private LinearLayout store_list;
    @ViewInject(R.id.agency_list)
    private LinearLayout agency_list;
    @ViewInject(R.id.ptr_scroll)
    private PullToRefreshScrollView ptr_scroll;

    /**
     * Raw reply of the store request, kept until the dealer reply arrives and parseJSON runs.
     */
    private String storeResult;
    /**
     * Raw reply of the dealer request; parseJSON reads it together with storeResult.
     */
    private String agencyResult;

    /**
     * Shared instance; onDestroy sets it back to null.
     */
    private static ManageCFragment fragment;

    /**
     * Double-checked creation: the second null test inside the lock stops two threads from each
     * making an instance.
     */
    public static ManageCFragment getInstance(){
        if(fragment == null){
            synchronized(ManageCFragment.class){
                if(fragment == null){
                    fragment = new ManageCFragment();
                }
            }
        }
        return fragment;
    }

    @Override
    protected void init() {
        // Only the store request starts here; the dealer request is sent from mhandler once the
        // store reply arrives.
        loaddata1();
    }

    /**
     * Store count request: type 2, first page of size 2. Only result.totalCount is read from the
     * reply, never the listed items. Success comes back as what 0, failure as what 2.
     */
    private void loaddata1(){
        RequestParams  params = RequstUtils.getHasTokenInstance("https://s.store-system.example/services/channel/info/listSubChannels.json");

        //门店
        params.addBodyParameter("name", "");
        params.addBodyParameter("pageNum", "1");
        params.addBodyParameter("pageSize", "2");
        params.addBodyParameter("templateId", "");
        params.addBodyParameter("type", "2");
        params.addBodyParameter("divisionCode", "");
        // loading() has an empty body in this class, so no spinner appears during these requests.
        loading();
        RequstUtils.getRquest(params, mhandler, 0, 2);

    }
    /**
     * Dealer count request, the same as loaddata1 but with type 1; success is what 1 and failure
     * what 3.
     */
    private void loaddata2(){
        RequestParams  params = RequstUtils.getHasTokenInstance("https://s.store-system.example/services/channel/info/listSubChannels.json");

        //经销商
        params.addBodyParameter("name", "");
        params.addBodyParameter("pageNum", "1");
        params.addBodyParameter("pageSize", "2");
        params.addBodyParameter("templateId", "");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("divisionCode", "");
        loading();
        RequstUtils.getRquest(params, mhandler, 1, 3);

    }

    /**
     * Same store request as loaddata1 but with refresh codes, success 7 and failure 9, so the
     * reply continues into refreshdata2 instead of loaddata2.
     */
    private void refreshdata(){
        RequestParams  params = RequstUtils.getHasTokenInstance("https://s.store-system.example/services/channel/info/listSubChannels.json");

        //门店
        params.addBodyParameter("name", "");
        params.addBodyParameter("pageNum", "1");
        params.addBodyParameter("pageSize", "2");
        params.addBodyParameter("templateId", "");
        params.addBodyParameter("type", "2");
        params.addBodyParameter("divisionCode", "");
        loading();
        RequstUtils.getRquest(params, mhandler, 7, 9);

    }
    /**
     * Dealer request for a refresh; success 8 ends the pull animation after parsing, and failure
     * shares code 9 with refreshdata.
     */
    private void refreshdata2(){
        RequestParams  params = RequstUtils.getHasTokenInstance("https://s.store-system.example/services/channel/info/listSubChannels.json");

        //经销商
        params.addBodyParameter("name", "");
        params.addBodyParameter("pageNum", "1");
        params.addBodyParameter("pageSize", "2");
        params.addBodyParameter("templateId", "");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("divisionCode", "");
        loading();
        RequstUtils.getRquest(params, mhandler, 8, 9);

    }

    /**
     * Chains run 0 → loaddata2 → 1 → parseJSON on first load, and 7 → refreshdata2 → 8 → parseJSON
     * on refresh. storeResult and agencyResult are stored here so parseJSON can read both.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    storeResult = (String)msg.obj;
                    LogUtil.mlog("voimi1", storeResult); //获取到门店数量
                    loaddata2();
                    break;
                case 1:
                    agencyResult = (String)msg.obj;
                    LogUtil.mlog("voimi2", agencyResult);
                    parseJSON();
                    break;
                case 7:
                    storeResult  = (String)msg.obj;
                    LogUtil.mlog("voimi1", storeResult);
                    refreshdata2();
                    break;
                case 8:
                    agencyResult = (String)msg.obj;
                    LogUtil.mlog("voimi2", agencyResult);
                    parseJSON();
                    // Runs after parseJSON, so the new counts are on screen before the pull
                    // indicator hides.
                    ptr_scroll.onRefreshComplete();
                    break;
                // A failed first step never sends the second request, so the chain stops here.
                case 2:
                case 3:
                case 9:
                    ptr_scroll.onRefreshComplete();
                    // Code 9 comes from either refresh step, 2 and 3 from the first load. The
                    // refresh is ended and an error hint is shown.
                    ResponseCode.onErrorHint(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both results must already be set. This only runs after the second reply, so storeResult is
     * from the same round.
     */
    private void parseJSON(){
        try {
            // Unlike the sales report, the code and result sit at the top level of each reply, and
            // "100" counts as success.
            JSONObject storeJson = new JSONObject(storeResult);
            JSONObject agencyJson = new JSONObject(agencyResult);
            // A count changes only on code "100"; with any other code the store count keeps its
            // old text, while the dealer count may still update.
            if("100".equals(JsonUitls.getString(storeJson, "code"))){
                String store = JsonUitls.getString(JsonUitls.getJSONObject(storeJson, "result"), "totalCount");
                // When totalCount yields the text "null" a dash is shown; a value such as 15 is
                // shown as "15".
                if("null".equals(store)){
                    store_count.setText("-");
                }else{
                    store_count.setText(store);
                }
            }
            if("100".equals(JsonUitls.getString(agencyJson, "code"))){
                String agency = JsonUitls.getString(JsonUitls.getJSONObject(agencyJson, "result"), "totalCount");
                if("null".equals(agency)){
                    agency_count.setText("-");
                }else{
                    agency_count.setText(agency);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        // Pulling restarts the chain at refreshdata, which uses the refresh codes.
        ptr_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshdata();
            }
        });

        clerk_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile logs its own analytics event id before opening its list screen.
                MyMobclickAgent.onEvent(getActivity(),"city_manager_icon1");
                Intent  intent = new Intent(getActivity(), ClerkActivity.class);
                startActivity(intent);
            }
        });

        store_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(),"city_manager_icon2");
                Intent  intent = new Intent(getActivity(), StoreActivity.class);
                startActivity(intent);
            }
        });

        agency_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(),"city_manager_icon3");
                Intent  intent = new Intent(getActivity(), AgencyActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets getInstance build a new fragment after this one is destroyed.
        fragment = null;
    }

    @Override
    protected void loading() {
    }

    @Override
    protected void loadingfinish() {
    }
}
