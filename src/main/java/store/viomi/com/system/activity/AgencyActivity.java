/*
 * Shows a paged list of sub-channels fetched 50 at a time from listSubChannels, filtered by a name
 * chosen on AgencySelectActivity, and opens AgencyDetailActivity for a tapped row. loadFirstInfo
 * and loadInfo send the same query for currentPage but tag replies differently for mhandler, which
 * passes the JSON to parseJSON. parseJSON appends rows to alist, advances currentPage and builds
 * the adapter on the first page. The scroll listener calls loadmore when the last row is on
 * screen, and onActivityResult resets the paging state before a new search. currentPage,
 * totalPageNum, isFirsrPage and the loading overlay's visibility are shared by all of these paths.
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
import store.viomi.com.system.adapter.AgencyAdapter;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.AgencyEntity;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

@ContentView(R.layout.activity_agency)
public class AgencyActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.select)
    private ImageView select;
    @ViewInject(R.id.agencylist)
    private ListView agencylist;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;
    @ViewInject(R.id.loading)
    private RelativeLayout loading;
    @ViewInject(R.id.nodata_layout)
    private RelativeLayout nodata_layout;
    @ViewInject(R.id.select_again)
    private TextView select_again;

    /**
     * 1-based number of the next page to request; raised only after a success reply, so a failed
     * load asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Set from the first page's totalPageNum and used by the scroll listener to stop paging; set
     * to 0 when the first page is empty.
     */
    private int totalPageNum;
    private int pageSize = 50;
    private AgencyAdapter adapter;
    /**
     * Index of the last row on screen, kept up to date by onScroll and compared with the adapter's
     * last index to detect the bottom of the list.
     */
    private int visibleLastIndex = 0;
    private int visibleItemCount = 0;
    /**
     * True until a page builds the adapter; tells parseJSON whether to create the adapter and read
     * totalPageNum, or only refresh the list.
     */
    private boolean isFirsrPage = true;
    /**
     * Stays true until some response holds rows; decides whether the empty-result view offers
     * select_again.
     */
    private boolean isFirsrRequest = true;
    /**
     * Backing list shared with the adapter; parseJSON appends to it in place so that
     * notifyDataSetChanged picks up the new rows.
     */
    private List<AgencyEntity> alist;
    /**
     * Name filter sent with every request; null until a result comes back from
     * AgencySelectActivity.
     */
    private String agencyname;
    /**
     * Request code for AgencySelectActivity; onActivityResult acts only when that request comes
     * back with RESULTCODE.
     */
    private final int REQUSTCODE = 1009;
    private final int RESULTCODE = 1010;

    /**
     * Receives replies tagged by the codes passed to RequstUtils.getRquest: 8 and 9 for a
     * first-page load, 0 and 1 for later pages. Each case hides the loading overlay first, which
     * also lets the scroll listener start another load.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingfinish();
                    String result0 = (String) msg.obj;
                    LogUtil.mlog("oook", result0);
                    parseJSON(result0);
                    break;
                // A later page failed, so only an error hint is shown and the rows already listed
                // stay.
                case 1:
                    loadingfinish();
                    ResponseCode.onErrorHint(msg.obj);
                    break;
                // A first page succeeded, so the retry view left by an earlier failure is hidden
                // before parsing.
                case 8:
                    loadingfinish();
                    reconnect_layout.setVisibility(View.GONE);
                    String result8 = (String) msg.obj;
                    LogUtil.mlog("oook", result8);
                    parseJSON(result8);
                    break;
                // A first-page failure shows reconnect_layout, whose button reruns loadFirstInfo
                // with the same currentPage.
                case 9:
                    loadingfinish();
                    reconnect_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void init() {
        alist = new ArrayList<>();
        loadFirstInfo();
    }

    /*  拉取数据，分页拉取，暂设置为每次拉取pageSize个  */
    private void loadFirstInfo() {

        // Same query as loadInfo, but replies come back as 8 and 9, so a success also clears the
        // reconnect view. templateId and divisionCode are sent empty and type is sent as 1.
        RequestParams params = RequstUtils.getHasTokenInstance("https://api.store.example/services/channel/info/listSubChannels.json");
        params.addBodyParameter("name", agencyname);
        params.addBodyParameter("pageNum", (currentPage) + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("templateId", "");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("divisionCode", "");
        // The visible overlay keeps the scroll listener from starting a second load until the
        // handler hides it.
        loading();
        RequstUtils.getRquest(params, mhandler, 8, 9);
    }

    /* 拉取下一页数据 */
    private void loadInfo() {
        RequestParams params = RequstUtils.getHasTokenInstance("https://api.store.example/services/channel/info/listSubChannels.json");
        params.addBodyParameter("name", agencyname);
        params.addBodyParameter("pageNum", (currentPage) + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("templateId", "");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("divisionCode", "");
        loading();

        // Page replies arrive as 0 and 1, so a failure shows only an error hint instead of the
        // reconnect view.
        RequstUtils.getRquest(params, mhandler, 0, 1);
    }

    /* 解析服务器数据 */
    private void parseJSON(String result) {
        try {
            JSONObject object = new JSONObject(result);

            // Only a success code adds rows and advances paging; otherwise nothing is added, but
            // the adapter step at the end of the method still runs.
            if (ResponseCode.isSuccess(JsonUitls.getString(object, "code"), JsonUitls.getString(object, "desc"))) {

                // Advanced before the rows are read, so after page 1 loads currentPage is 2, which
                // is the page the scroll listener asks for next.
                currentPage++;
                JSONObject page = JsonUitls.getJSONObject(object, "result");
                JSONArray list = JsonUitls.getJSONArray(page, "list");

                // An empty first page returns before the adapter is set, leaving isFirsrPage true
                // so the next search still builds a fresh adapter, and no page to load under the
                // previous search's rows. "Select again" is offered only if an earlier response
                // held rows.
                if (isFirsrPage && list.length() == 0) {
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

                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.getJSONObject(i);
                    String id = JsonUitls.getString(obj, "id");
                    String name = JsonUitls.getString(obj, "name");
                    // The level value is shown with a fixed dealer-level suffix appended to it.
                    String channelLevel = JsonUitls.getString(obj, "channelLevel") + "级经销商";
                    String staffNum = JsonUitls.getString(obj, "staffNum");
                    String statusDesc = JsonUitls.getString(obj, "statusDesc");
                    String approveStatusDesc = JsonUitls.getString(obj, "approveStatusDesc");
                    String status = JsonUitls.getString(obj, "status");
                    String approveStatus = JsonUitls.getString(obj, "approveStatus");
                    AgencyEntity entity = new AgencyEntity(id, name, channelLevel, staffNum, statusDesc, approveStatusDesc, status, approveStatus);
                    alist.add(entity);
                }

                // Only the first page sets the total, so later pages can't change where paging
                // stops.
                if (isFirsrPage) {
                    //初始化总页数
                    totalPageNum = page.getInt("totalPageNum");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached even when the reply was not a success or threw, so the first reply that gets
        // here installs an adapter over alist.
        if (isFirsrPage) {
            isFirsrPage = false;
            adapter = new AgencyAdapter(alist, this);
            agencylist.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            // Keeps the view near where the user was: visibleLastIndex - visibleItemCount + 2 is
            // the first visible row + 1. For example, rows 40 to 49 on screen (count 10) gives 49
            // - 10 + 2 = 41.
            agencylist.setSelection(visibleLastIndex - visibleItemCount + 2);// 设置选中项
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
            public void onClick(View v) {
                Intent intent = new Intent(AgencyActivity.this, AgencySelectActivity.class);
                startActivityForResult(intent, REQUSTCODE);
            }
        });

        select_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgencyActivity.this, AgencySelectActivity.class);
                startActivityForResult(intent, REQUSTCODE);
            }
        });

        agencylist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = adapter.getCount() - 1; //数据集最后一项的索引
                // A page loads only when scrolling stops with the final row visible and no page is
                // still loading. Since currentPage points at the next page, with totalPageNum 3
                // loading stops once currentPage reaches 4.
                if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {//滑动到最后一项
                    if (currentPage > totalPageNum || loading.getVisibility() == View.VISIBLE) { //已经到最后一页或正在加载
                        return;
                    }
                    loadmore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                AgencyActivity.this.visibleItemCount = visibleItemCount;
                // With rows 40 to 49 on screen this is 49, which matches the last index of a
                // 50-row list and so triggers the next page.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        agencylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AgencyActivity.this, AgencyDetailActivity.class);
                // The row is read from the adapter shown, which still holds the previous search's
                // rows until the next search's first page replaces it.
                intent.putExtra("id", ((AgencyEntity) parent.getItemAtPosition(position)).getId());
                intent.putExtra("num", ((AgencyEntity) parent.getItemAtPosition(position)).getStaffNum());
                startActivity(intent);
            }
        });

        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the first page with the current name filter and currentPage.
                loadFirstInfo();
            }
        });
    }

    /* 滑到底部自动加载 */
    private void loadmore() {
        loadInfo();
    }

    /* 选择跳转回来获取数据 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the selection screen, leaves the current list
        // and paging unchanged.
        if (requestCode == REQUSTCODE && resultCode == RESULTCODE) {
            currentPage = 1;
            visibleLastIndex = 0;
            visibleItemCount = 0;
            // A fresh list is created instead of clearing alist, so the adapter on screen keeps
            // its old rows until the new first page builds a new adapter.
            alist = new ArrayList<AgencyEntity>();
            isFirsrPage = true;
            // The chosen name replaces the filter and is sent with every page of this search.
            agencyname = data.getStringExtra("name");
            loadFirstInfo();
        }
    }

    @Override
    protected void loading() {
        // The overlay's visibility also serves as the "load in progress" flag that the scroll
        // listener checks.
        loading.setVisibility(View.VISIBLE);

    }

    @Override
    protected void loadingfinish() {
        loading.setVisibility(View.GONE);

    }
}
