/*
 * Lists daily channel report rows page by page, filtered by dates, channel name and a second-level
 * channel picked in StoreDailySelectActivity. Each row is passed whole to a detail screen. Loads
 * go through RequstUtils.getRquest with the handler: loadFirstdata uses message codes 8 and 9, and
 * loaddata uses 0 and 1. Every successful reply reaches parseJson. That method advances
 * currentPage, appends StoreDailyEntity rows to slist, and creates or refreshes the adapter.
 * Scrolling to the last row fetches the next page. A returned filter clears the paging state and
 * reloads from page one.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.adapter.StoreDailyAdapter;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.StoreDailyEntity;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

@ContentView(R.layout.activity_store_daily)
public class StoreDailyActivity extends BaseActivity {
    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.select)
    private ImageView select;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.storelist)
    private ListView storelist;
    /**
     * Rows shown in the list. It is replaced on each new filter, and the next parseJson binds a
     * new adapter to the replacement.
     */
    private List<StoreDailyEntity> slist;
    private StoreDailyAdapter adapter;
    @ViewInject(R.id.loading)
    private RelativeLayout loading;
    @ViewInject(R.id.nodata_layout)
    private RelativeLayout nodata_layout;
    /**
     * Next page to request. parseJson raises it after each successful reply.
     */
    private int currentPage = 1;
    private int pageSize = 50;
    /**
     * Updated by onScroll, and used both for end-of-list detection and to restore the position
     * after new rows arrive.
     */
    private int visibleLastIndex = 0;
    private int visibleItemCount = 0;
    /**
     * Set back to true by a new filter. The next parsed reply then builds a fresh adapter instead
     * of notifying the old one.
     */
    private boolean isFirsrPage = true;
    /**
     * Cleared by the first reply with rows, and after that an empty result offers select_again.
     */
    private boolean isFirsrRequest = true;
    @ViewInject(R.id.select_again)
    private TextView select_again;
    /**
     * A filter result is applied only when both codes match.
     */
    private final int REQUSTCODE = 1111;
    private final int RESULTCODE = 1112;

    /**
     * Taken from the first page only, and set to 0 when it is empty. Further pages load while
     * currentPage is at most this value.
     */
    private int totalPageNum;
    /**
     * Codes 8 and 9 answer first-page loads, and codes 0 and 1 answer later pages.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingfinish();
                    String result = (String) msg.obj;
                    LogUtil.mlog("mimemex1", result);
                    parseJson(result);
                    break;
                // A failed later page leaves currentPage as it was, so the next scroll to the end
                // requests that page again.
                case 1:
                    loadingfinish();
                    ResponseCode.onErrorHint(msg.obj);
                    break;
                // A successful first-page reply hides a reconnect view shown by an earlier
                // failure.
                case 8:
                    loadingfinish();
                    reconnect_layout.setVisibility(View.GONE);
                    String result2 = (String) msg.obj;
                    LogUtil.mlog("mimemex1", result2);
                    parseJson(result2);
                    break;
                // The reconnect view offers a retry through reconnect_btn.
                case 9:
                    loadingfinish();
                    reconnect_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Filter values start as empty strings and are sent as body parameters on every request.
     * disagency is sent as "secondChannel", and "rootChannel" is always empty.
     */
    private String beginTime="";
    private String endTime="";
    private String channelName="";
    private String disagency="";
    @Override
    protected void init() {

        // Created before loading, because parseJson appends into it.
        slist=new ArrayList<>();
        loadFirstdata();

    }

    /**
     * Loads page currentPage under the current filters. Replies come back as message 8 or 9.
     */
    private void loadFirstdata() {
        RequestParams params=RequstUtils.getHasTokenInstance("https://api.store.example/services/channel/report/listChannelDailyReport.json");
        params.addBodyParameter("pageNum",""+currentPage);
        params.addBodyParameter("pageSize",""+pageSize);
        params.addBodyParameter("beginTime",beginTime);
        params.addBodyParameter("endTime",endTime);
        params.addBodyParameter("channelName",channelName);
        params.addBodyParameter("rootChannel","");
        params.addBodyParameter("secondChannel",disagency);
        // While the loading view is visible, the scroll listener requests nothing.
        loading();
        RequstUtils.getRquest( params,mhandler,8,9);

    }
    /**
     * Same request as loadFirstdata, but replies use 0 or 1, so a failure only shows a hint.
     */
    private void loaddata() {
        RequestParams params=RequstUtils.getHasTokenInstance("https://api.store.example/services/channel/report/listChannelDailyReport.json");

        params.addBodyParameter("pageNum",""+currentPage);
        params.addBodyParameter("pageSize",""+pageSize);
        params.addBodyParameter("beginTime",beginTime);
        params.addBodyParameter("endTime",endTime);
        params.addBodyParameter("channelName",channelName);
        params.addBodyParameter("rootChannel","");
        params.addBodyParameter("secondChannel",disagency);
        loading();
        RequstUtils.getRquest(params,mhandler,0,1);
    }

    private void parseJson(String result) {
        try{
            JSONObject obj=new JSONObject(result);
            String code=JsonUitls.getString(obj,"code");
            String desc=JsonUitls.getString(obj,"desc");
            // On a non-success code, no rows are added and currentPage is unchanged. The adapter
            // step after the try block still runs.
            if (ResponseCode.isSuccess(code,desc)) {
                // Raised before the emptiness check, so an empty first page also leaves
                // currentPage at 2.
                currentPage++;
                JSONObject page=JsonUitls.getJSONObject(obj,"result");
                JSONArray list=JsonUitls.getJSONArray(page,"list");
                // An empty first page shows the no-data view and returns before any adapter is
                // set, leaving no page to load under an earlier filter's rows. select_again
                // appears only if some earlier response returned rows.
                if (isFirsrPage&&list.length()==0){
                    totalPageNum=0;
                    nodata_layout.setVisibility(View.VISIBLE);
                    if (isFirsrRequest){
                        select_again.setVisibility(View.GONE);
                    }else{
                        select_again.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                nodata_layout.setVisibility(View.GONE);
                isFirsrRequest=false;
                // Each element's string fields build one StoreDailyEntity, appended in the order
                // the server sent them.
                for (int i=0;i<list.length();i++){
                    JSONObject listobj=list.getJSONObject(i);
                    String day= JsonUitls.getString(listobj,"day");
                    // This local shadows the channelName filter field only inside the loop, so the
                    // filter is not overwritten.
                    String channelName= JsonUitls.getString(listobj,"channelName");
                    String userCount= JsonUitls.getString(listobj,"userCount");
                    String orderCount= JsonUitls.getString(listobj,"orderCount");
                    String rootChannel= JsonUitls.getString(listobj,"rootChannel");
                    String secondChannel= JsonUitls.getString(listobj,"secondChannel");
                    String orderAmount= JsonUitls.getString(listobj,"orderAmount");
                    String staffCount= JsonUitls.getString(listobj,"staffCount");
                    String parttimeCount= JsonUitls.getString(listobj,"parttimeCount");
                    StoreDailyEntity entity=new StoreDailyEntity(day,channelName,userCount,orderCount,rootChannel,secondChannel,orderAmount,staffCount,parttimeCount);
                    slist.add(entity);
                }
                if (isFirsrPage){
                    // getInt throws JSONException if totalPageNum is absent. The catch below keeps
                    // the rows already added.
                    totalPageNum=page.getInt("totalPageNum");
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The first page binds a new adapter to slist. Later pages only notify it of the appended
        // rows.
        if (isFirsrPage) {
            isFirsrPage = false;
            adapter = new StoreDailyAdapter(slist, this);
            storelist.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            // Worked example: visibleLastIndex 49 and visibleItemCount 10 give 41, one row below
            // the previous top row at 40.
            storelist.setSelection(visibleLastIndex - visibleItemCount + 2);//设置选中项
        }
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both select and select_again open the same filter screen with the same request
                // code.
                Intent intent = new Intent(StoreDailyActivity.this, StoreDailySelectActivity.class);
                startActivityForResult(intent, REQUSTCODE);
            }
        });
        select_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreDailyActivity.this, StoreDailySelectActivity.class);
                startActivityForResult(intent, REQUSTCODE);
            }
        });
        storelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(StoreDailyActivity.this, StoreDailyDetailActivity.class);
                // The cast throws ClassCastException unless StoreDailyEntity implements
                // Serializable; the row is read from the adapter shown, which may still hold an
                // earlier filter's rows.
                intent.putExtra("item", (Serializable) adapterView.getItemAtPosition(i));
                startActivity(intent);
            }
        });
        storelist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // currentPage is the next page to fetch. With totalPageNum 3, pages 2 and 3 load
                // on reaching the last row, then currentPage is 4 and loading stops. No page is
                // asked for while one is loading.
                int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == itemsLastIndex
                        && currentPage <= totalPageNum && loading.getVisibility() != View.VISIBLE) {
                    loadmore();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Qualified because the parameter shares the field's name.
                StoreDailyActivity.this.visibleItemCount = visibleItemCount;
                // Worked example: first visible 40 with 10 rows visible gives 49. That value is
                // compared with the adapter's last index.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the first-page request with currentPage as it stands after the failure.
                loadFirstdata();
            }
        });
    }
    private void loadmore() {
        loaddata();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUSTCODE && resultCode == RESULTCODE) {
            // getStringExtra returns null for any extra the result lacks, replacing the
            // empty-string default.
            beginTime=data.getStringExtra("starttime");
            endTime=data.getStringExtra("endtime");
            channelName=data.getStringExtra("name");
            disagency=data.getStringExtra("disagency");
            visibleLastIndex = 0;
            visibleItemCount = 0;
            currentPage = 1;
            isFirsrPage = true;
            slist=new ArrayList<>();
            loadFirstdata();

        }
    }

    @Override
    protected void loading() {
        // The visible loading view doubles as the flag that blocks overlapping page loads.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading.setVisibility(View.GONE);
    }
}
