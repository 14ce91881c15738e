/*
 * Shows how many sub-channels of two kinds exist, one count for stores and one for agencies, and
 * opens the full lists on tap. Both counts come from the same list endpoint and differ only in the
 * type parameter. The two requests are chained through the handler: the second one starts only
 * after the first reply arrives, and the counts are parsed only once both replies are stored.
 * Pull-to-refresh runs the same chain with its own message codes, so the handler can also end the
 * refresh spinner.
 */
package store.viomi.com.system.fragment.b;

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
import store.viomi.com.system.activity.StoreActivity;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

import mimemex.com.umsdk.MyMobclickAgent;

@ContentView(R.layout.fragment_manage_b)
public class ManageBFragment extends BaseFragment {


    /**
     * Shared instance handed out by getInstance and cleared in onDestroy.
     */
    private static ManageBFragment fragment;
    @ViewInject(R.id.ptr_scroll)
    private PullToRefreshScrollView ptr_scroll;
    @ViewInject(R.id.store_list)
    private LinearLayout store_list;
    @ViewInject(R.id.agency_list)
    private LinearLayout agency_list;
    @ViewInject(R.id.store_count)
    private TextView store_count;
    @ViewInject(R.id.agency_count)
    private TextView agency_count;

    /**
     * storeResult holds the type "2" reply, shown as the store count. agencyResult holds the type
     * "1" reply, shown as the agency count.
     */
    private String storeResult;
    private String agencyResult;

    public static ManageBFragment getInstance() {
        if (fragment == null) {
            synchronized (ManageBFragment.class) {
                if (fragment == null) {
                    fragment = new ManageBFragment();
                }
            }
        }
        return fragment;
    }
    @Override
    protected void init() {
        loaddata1();
    }

    /**
     * Starts the first load by asking for type "2" sub-channels; going by the handler's cases, 0
     * is the success code and 2 the failure code.
     */
    private void loaddata1() {
        RequestParams params=RequstUtils.getHasTokenInstance("https://s.store-system.example/services/channel/info/listSubChannels.json");
        params.addBodyParameter("name","");
        params.addBodyParameter("pageNum","1");
        // Only totalCount is read from the reply, so a page size of 2 keeps the list part of the
        // reply small.
        params.addBodyParameter("pageSize","2");
        params.addBodyParameter("templateId","");
        params.addBodyParameter("type","2");
        params.addBodyParameter("divisionCode","");
        loading();
        RequstUtils.getRquest(params,mhandler,0,2);
    }
    /**
     * Second step of the first load, for type "1"; it is sent only from the handler's case 0, once
     * the store reply has been saved.
     */
    private void loaddata2() {
        RequestParams params=RequstUtils.getHasTokenInstance("https://s.store-system.example/services/channel/info/listSubChannels.json");
        params.addBodyParameter("name","");
        params.addBodyParameter("pageNum","1");
        params.addBodyParameter("pageSize","2");
        params.addBodyParameter("templateId","");
        params.addBodyParameter("type","1");
        params.addBodyParameter("divisionCode","");
        loading();
        RequstUtils.getRquest(params,mhandler,1,3);
    }
    /**
     * Same request as loaddata1, but with codes 7 and 9 so the handler knows a pull-to-refresh is
     * in progress.
     */
    private void refreshdata() {
        RequestParams params=RequstUtils.getHasTokenInstance("https://s.store-system.example/services/channel/info/listSubChannels.json");
        params.addBodyParameter("name","");
        params.addBodyParameter("pageNum","1");
        params.addBodyParameter("pageSize","2");
        params.addBodyParameter("templateId","");
        params.addBodyParameter("type","2");
        params.addBodyParameter("divisionCode","");
        loading();
        RequstUtils.getRquest(params,mhandler,7,9);
    }
    /**
     * Second step of a refresh; it shares failure code 9 with refreshdata, so either failure ends
     * the spinner in the same way.
     */
    private void refreshdata2() {
        RequestParams params=RequstUtils.getHasTokenInstance("https://s.store-system.example/services/channel/info/listSubChannels.json");
        params.addBodyParameter("name","");
        params.addBodyParameter("pageNum","1");
        params.addBodyParameter("pageSize","2");
        params.addBodyParameter("templateId","");
        params.addBodyParameter("type","1");
        params.addBodyParameter("divisionCode","");
        loading();
        RequstUtils.getRquest(params,mhandler,8,9);
    }
    /**
     * Needs both storeResult and agencyResult to be set, which the handler guarantees by calling
     * this only after the second reply. Each count is updated only when its own reply has code
     * "100"; otherwise that TextView keeps its earlier text.
     */
    private void parseJSON() {
        try {
            JSONObject storeJson=new JSONObject(storeResult);
            // If the store reply cannot be parsed, the exception is thrown here before the agency
            // reply is handled, so neither count changes.
            JSONObject agencyJson=new JSONObject(agencyResult);
            String totalCount;
            if ("100".equals(JsonUitls.getString(storeJson, "code"))) {
                JSONObject result=JsonUitls.getJSONObject(storeJson,"result");
                totalCount=JsonUitls.getString(result,"totalCount");
                // A reply with code "100" and totalCount "37" shows "37"; when getString yields
                // the text "null" the view shows "-" instead.
                store_count.setText("null".equals(totalCount) ? "-" : totalCount);
            }
            if ("100".equals(JsonUitls.getString(agencyJson, "code"))) {
                JSONObject result=JsonUitls.getJSONObject(agencyJson,"result");
                totalCount=JsonUitls.getString(result,"totalCount");
                agency_count.setText("null".equals(totalCount) ? "-" : totalCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sequences the requests: each success message saves its reply and either starts the next
     * request or parses both replies.
     */
    private Handler mhandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    storeResult=(String)msg.obj;
                    LogUtil.mlog("voimi1",storeResult);
                    // The store reply is kept in a field and the agency request is started only
                    // now, so the two requests never overlap.
                    loaddata2();
                    break;
                case 1:
                    agencyResult=(String)msg.obj;
                    LogUtil.mlog("voimi2",agencyResult);
                    parseJSON();
                    break;
                case 7:
                    storeResult=(String)msg.obj;
                    LogUtil.mlog("voimi1",storeResult);
                    refreshdata2();
                    break;
                case 8:
                    agencyResult=(String)msg.obj;
                    LogUtil.mlog("voimi2",agencyResult);
                    parseJSON();
                    // Refresh ends only after both replies are parsed, so the spinner stays
                    // visible for the whole chain.
                    ptr_scroll.onRefreshComplete();
                    break;
                // Any failure stops the chain at that step and leaves the counts unchanged;
                // onRefreshComplete is also called during the first load, when no refresh is
                // running.
                case 2:
                case 3:
                case 9:
                    ptr_scroll.onRefreshComplete();
                    ResponseCode.onErrorHint(msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void initListener() {
        // Pull-to-refresh starts the refresh chain at its store step, and the handler's case 8 or
        // 9 later calls onRefreshComplete.
        ptr_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshdata();
            }
        });

        store_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each list row logs its analytics event before opening the matching list screen.
                MyMobclickAgent.onEvent(getActivity(),"area_manager_icon2");
                Intent intent = new Intent(getActivity(), StoreActivity.class);
                startActivity(intent);
            }
        });

        agency_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(),"area_manager_icon3");
                Intent intent = new Intent(getActivity(), AgencyActivity.class);
                startActivity(intent);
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
        // Resets the shared instance so that a later getInstance call does not return this
        // destroyed fragment.
        fragment = null;
    }
}
