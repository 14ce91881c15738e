/*
 * Shows sub-channels (stores) page by page from a server list, filtered by a name picked in
 * StoreSelectActivity, and opens a detail screen for a tapped row. Each request is sent through
 * RequstUtils.getRquest with the handler and a pair of message codes: first-page loads use 8 and
 * 9, and later pages use 0 and 1. Every successful reply goes to parseJSON. That method advances
 * currentPage, appends rows to slist, and either builds the adapter or refreshes it. The scroll
 * listener asks for the next page when the last row is reached. A returned filter resets the
 * paging state and starts again from page one.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.adapter.StoreAdapter;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.AgencyEntity;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

@ContentView(R.layout.activity_store)
public class StoreActivity extends BaseActivity {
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
     * Rows behind the list. A new filter replaces this list, and the old adapter keeps showing the
     * old list until parseJSON builds a new adapter.
     */
    private List<AgencyEntity> slist;
    private StoreAdapter adapter;
    @ViewInject(R.id.loading)
    private RelativeLayout loading;
    @ViewInject(R.id.nodata_layout)
    private RelativeLayout nodata_layout;
    /**
     * Page number sent with the next request. It starts at 1 and goes up once for each successful
     * reply.
     */
    int currentPage = 1;
    int pageSize = 50;
    /**
     * Both values come from onScroll. They are used to detect the end of the list and to
     * reposition it after rows are appended.
     */
    private int visibleLastIndex = 0;
    private int visibleItemCount = 0;
    /**
     * True until the first reply after a reset is parsed. It decides whether parseJSON creates the
     * adapter or only notifies it.
     */
    private boolean isFirsrPage = true;
    /**
     * Stays true until some reply has contained rows, and decides whether select_again is offered
     * on an empty result.
     */
    private boolean isFirsrRequest = true;
    @ViewInject(R.id.select_again)
    private TextView select_again;
    /**
     * Null until a filter comes back, and sent as the "name" parameter.
     */
    private String channelname;
    /**
     * Only a result that carries both of these codes restarts the list.
     */
    private final int REQUSTCODE = 1011;
    private final int RESULTCODE = 1012;

    /**
     * Read only from the first page, and set to 0 when that page is empty. The scroll listener
     * compares currentPage against it.
     */
    private int totalPageNum;
    /**
     * Message codes pair with the two load methods. 8 and 9 answer loadFirstInfo, and 0 and 1
     * answer loadInfo.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingfinish();
                    String result = (String) msg.obj;
                    LogUtil.mlog("oook", result);
                    parseJSON(result);
                    break;
                // A failed later page only shows a hint. currentPage is unchanged, so the same
                // page is asked for again on the next scroll to the end.
                case 1:
                    loadingfinish();
                    ResponseCode.onErrorHint(msg.obj);
                    break;
                // A first-page reply also hides any reconnect view left by an earlier failure.
                case 8:
                    loadingfinish();
                    String result2 = (String) msg.obj;
                    reconnect_layout.setVisibility(View.GONE);
                    LogUtil.mlog("oook", result2);
                    parseJSON(result2);
                    break;
                // A failed first page shows the reconnect view, whose button calls loadFirstInfo
                // again.
                case 9:
                    loadingfinish();
                    reconnect_layout.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    @Override
    protected void init() {
        // The list must exist before the first load, because parseJSON appends to it.
        slist = new ArrayList<>();
        loadFirstInfo();
    }

    private void loadFirstInfo() {
        // Requests page currentPage with the current name filter. Replies arrive as message 8 or
        // 9.
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://api.store.example/services/channel/info/listSubChannels.json");
        requestParams.addBodyParameter("name", channelname);
        requestParams.addBodyParameter("pageNum", "" + currentPage);
        requestParams.addBodyParameter("pageSize", "" + pageSize);
        requestParams.addBodyParameter("templateId", "");
        requestParams.addBodyParameter("type", "2");
        requestParams.addBodyParameter("divisionCode", "");
        // The loading view is shown until the handler hides it. While it is visible, the scroll
        // listener asks for no further page.
        loading();
        RequstUtils.getRquest(requestParams, mhandler, 8, 9);
    }
    /**
     * Sends the same parameters as loadFirstInfo, but replies arrive as 0 or 1, so a failure shows
     * a hint instead of the reconnect view.
     */
    private void loadInfo() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://api.store.example/services/channel/info/listSubChannels.json");
        requestParams.addBodyParameter("name", channelname);
        requestParams.addBodyParameter("pageNum", "" + currentPage);
        requestParams.addBodyParameter("pageSize", "" + pageSize);
        requestParams.addBodyParameter("templateId", "");
        requestParams.addBodyParameter("type", "2");
        requestParams.addBodyParameter("divisionCode", "");
        loading();
        RequstUtils.getRquest(requestParams, mhandler, 0, 1);
    }

    private void parseJSON(String result) {

        try{
            JSONObject obj = new JSONObject(result);
            String code = JsonUitls.getString(obj, "code");
            String desc = JsonUitls.getString(obj, "desc");
            // When the code is not a success, nothing is added and currentPage stays the same.
            // Control still reaches the adapter step below.
            if (ResponseCode.isSuccess(code, desc)) {
                // Incremented before the list is checked, so an empty first page also moves
                // currentPage to 2.
                currentPage++;
                JSONObject page = JsonUitls.getJSONObject(obj, "result");
                JSONArray list = JsonUitls.getJSONArray(page, "list");
                // An empty first page shows the no-data view and returns before any adapter is
                // set, leaving no page to load under an earlier filter's rows. select_again
                // appears only if some earlier response returned rows, so the empty result came
                // from a later filter.
                if (isFirsrPage&&list.length()==0) {
                    totalPageNum = 0;
                    nodata_layout.setVisibility(View.VISIBLE);
                    if (isFirsrRequest) {
                        select_again.setVisibility(View.GONE);
                    } else {
                        select_again.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                nodata_layout.setVisibility(View.GONE);
                isFirsrRequest = false;

                // Each element becomes an AgencyEntity built from its string fields and is
                // appended in server order.
                for (int i = 0; i < list.length(); i++) {
                    JSONObject jsonObject = list.getJSONObject(i);
                    String id = JsonUitls.getString(jsonObject, "id");
                    String name = JsonUitls.getString(jsonObject, "name");
                    String parentName = JsonUitls.getString(jsonObject, "parentName");
                    String staffNum = JsonUitls.getString(jsonObject, "staffNum");
                    String statusDesc = JsonUitls.getString(jsonObject, "statusDesc");
                    String approveStatusDesc = JsonUitls.getString(jsonObject, "approveStatusDesc");
                    String status = JsonUitls.getString(jsonObject, "status");
                    String approveStatus = JsonUitls.getString(jsonObject, "approveStatus");
                    AgencyEntity agencyEntity = new AgencyEntity(id, name, parentName, staffNum, statusDesc, approveStatusDesc, status, approveStatus);
                    slist.add(agencyEntity);
                }
                if (isFirsrPage) {
                    // getInt throws JSONException if totalPageNum is missing. The rows already
                    // added stay, and the adapter step still runs.
                    totalPageNum = page.getInt("totalPageNum");

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
         // The first page gets a new adapter over slist. Later pages only notify it, since rows
         // were appended to the same list.
         if (isFirsrPage) {
            isFirsrPage = false;
            adapter = new StoreAdapter(slist, this);
            storelist.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            // Worked example: with visibleLastIndex 49 and visibleItemCount 10, the selection goes
            // to 41. That is one row below the previous first visible row, 40.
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
                Intent intent = new Intent(StoreActivity.this, StoreSelectActivity.class);
                startActivityForResult(intent, REQUSTCODE);
            }
        });
        select_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreActivity.this, StoreSelectActivity.class);
                startActivityForResult(intent, REQUSTCODE);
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
                // The outer field is qualified because the parameter has the same name.
                StoreActivity.this.visibleItemCount = visibleItemCount;
                // Worked example: first visible 40 with 10 rows visible gives last visible index
                // 49.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

            }
        });
        storelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(StoreActivity.this, StoreDetailActivity.class);
                // The row is read from the adapter shown, which may still hold an earlier filter's
                // rows.
                intent.putExtra("id", ((AgencyEntity) adapterView.getItemAtPosition(i)).getId());
                // The staffNum value is passed under the key "num".
                intent.putExtra("num", ((AgencyEntity) adapterView.getItemAtPosition(i)).getStaffNum());
                startActivity(intent);
            }
        });
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the current currentPage, which a failed first-page load leaves
                // unchanged.
                loadFirstInfo();

            }
        });
    }

    private void loadmore() {
        loadInfo();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUSTCODE && resultCode == RESULTCODE) {
            currentPage = 1;
            visibleLastIndex = 0;
            visibleItemCount = 0;
            slist = new ArrayList<>();
            isFirsrPage = true;
            // getStringExtra gives null if the result has no "name" extra.
            channelname = data.getStringExtra("name");
            loadFirstInfo();

        }
    }

    @Override
    protected void loading() {
        // Showing this view also serves as the in-flight flag checked by the scroll listener.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading.setVisibility(View.GONE);
    }
}
