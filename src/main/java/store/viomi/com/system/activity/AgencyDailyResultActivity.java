/*
 * Shows a daily report list for the channel names and date range passed in the intent, fetched 15
 * rows per page from listChannelDailyReport. loadData requests the first page with reply codes 0
 * and 1, and loadmore requests later pages with 2 and 3. mhandler hides the loading overlay and
 * passes reply bodies to parseJson. parseJson appends rows to relist, advances currentPage, builds
 * the adapter on the first page and refreshes it on later ones. The scroll listener calls loadmore
 * when scrolling stops on the last row, as long as pages remain and no load is running.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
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
import store.viomi.com.system.adapter.AgencyDailyResultAdapter;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.AgencyDailyREntity;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.utils.ToastUtil;

@ContentView(R.layout.activity_agency_daily_result)
public class AgencyDailyResultActivity extends BaseActivity {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;
    @ViewInject(R.id.nodata_layout)
    private RelativeLayout nodata_layout;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;
    @ViewInject(R.id.adrList)
    private ListView adrList;
    @ViewInject(R.id.select_again)
    private TextView select_again;

    /**
     * Filled from the store_name extra; the agency_name and city_name extras fill secondChannel
     * and rootChannel. All five strings are sent unchanged with every request.
     */
    private String channelName;
    private String rootChannel;
    private String secondChannel;
    private String beginTime;
    private String endTime;
    private AgencyDailyResultAdapter adapter;

    private int visibleLastIndex = 0;
    private int visibleItemCount = 0;
    private int totalCount;
    private int totalPageNum;
    /**
     * Next page to request; starts at 1 and is raised only after a success reply, so retrying a
     * failed load asks for the same page.
     */
    private int currentPage = 1;
    private int pageSize = 15;

    /**
     * Cleared once the first page builds the adapter; also decides whether an error reply shows
     * the reconnect view.
     */
    private boolean isFirsrPage = true;
    private List<AgencyDailyREntity> relist;

    @Override
    protected void init() {
        Intent intent = getIntent();
        // Without an intent, all five filters stay null.
        if (intent != null) {
            channelName = intent.getStringExtra("store_name");
            secondChannel = intent.getStringExtra("agency_name");
            rootChannel = intent.getStringExtra("city_name");
            beginTime = intent.getStringExtra("starttime");
            endTime = intent.getStringExtra("endtime");
        }
        relist = new ArrayList<>();
        loadData();
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from currentPage, which is still 1 if the first load failed.
                loadData();
            }
        });

        select_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen, the same as the back icon.
                onBackPressed();
            }
        });

        adrList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The list's count, as the adapter is not built until a first page succeeds.
                int itemsLastIndex = view.getCount() - 1; //数据集最后一项的索引
                if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {//滑动到最后一项
                    // currentPage points at the next page, so with totalPageNum 2, page 3 is never
                    // requested; nor is a page while one is loading.
                    if (currentPage > totalPageNum || loading_layout.getVisibility() == View.VISIBLE) { //已经到最后一页或正在加载
                        return;
                    }
                    loadmore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                AgencyDailyResultActivity.this.visibleItemCount = visibleItemCount;
                // With rows 0 to 14 on screen this is 14, which matches the last index after the
                // first 15-row page, so stopping there loads page 2.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

    }

    /* 滑到底部自动加载 */
    private void loadmore() {
        // Same query as loadData, but replies come back as 2 and 3, so a failure shows only an
        // error hint and keeps the rows already listed.
        RequestParams params = RequstUtils.getHasTokenInstance("https://api.store.example/services/channel/report/listChannelDailyReport");
        params.addBodyParameter("channelName", channelName);
        params.addBodyParameter("rootChannel", rootChannel);
        params.addBodyParameter("secondChannel", secondChannel);
        params.addBodyParameter("beginTime", beginTime);
        params.addBodyParameter("endTime", endTime);
        params.addBodyParameter("pageNum", (currentPage) + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("type", "1");
        // The visible overlay keeps the scroll listener from starting another load until the
        // handler hides it.
        loading();

        RequstUtils.getRquest(params, mhandler, 2, 3);
    }

    /* 拉取数据，分页拉取，暂设置为每次拉取pageSize个 */
    private void loadData() {

        RequestParams params = RequstUtils.getHasTokenInstance("https://api.store.example/services/channel/report/listChannelDailyReport");
        params.addBodyParameter("channelName", channelName);
        params.addBodyParameter("rootChannel", rootChannel);
        params.addBodyParameter("secondChannel", secondChannel);
        params.addBodyParameter("beginTime", beginTime);
        params.addBodyParameter("endTime", endTime);
        params.addBodyParameter("pageNum", (currentPage) + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("type", "1");
        loading();

        // First-page replies use codes 0 and 1, which hide or show reconnect_layout.
        RequstUtils.getRquest(params, mhandler, 0, 1);
    }

    /* 解析服务器数据 */
    private void parseJson(String result) {
        try {
            // A body that isn't JSON, or a list item that can't be read, ends in the outer catch
            // and adds no further rows.
            JSONObject obj = new JSONObject(result);
            try {
                // A mobBaseRes object marks an error reply: its desc is shown as a toast, and if
                // no page has loaded yet the reconnect view is shown too. If mobBaseRes is missing
                // or has no desc, the JSONException sends the body down the normal path below.
                JSONObject mobBR = obj.getJSONObject("mobBaseRes");
                String desc = mobBR.getString("desc");
                ToastUtil.show(desc);
                if (isFirsrPage) {
                    reconnect_layout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                //访问正常
                if (ResponseCode.isSuccess(JsonUitls.getString(obj, "code"), JsonUitls.getString(obj, "desc"))) {

                    // Raised before the rows are read, so the next load asks for the following
                    // page.
                    currentPage++;
                    JSONObject page = JsonUitls.getJSONObject(obj, "result");
                    JSONArray array = JsonUitls.getJSONArray(page, "list");

                    // Totals come only from the first page. An empty first page shows
                    // nodata_layout but still builds the empty adapter below.
                    if (isFirsrPage) {
                        //初始化totalCount和totalPageNum
                        totalCount = JsonUitls.getInt(page, "totalCount");
                        totalPageNum = JsonUitls.getInt(page, "totalPageNum");
                        if (array.length() == 0) {
                            nodata_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        String day = JsonUitls.getString(item, "day");
                        // These locals hide the filter fields of the same name, which stay
                        // unchanged for later requests.
                        String secondChannel = JsonUitls.getString(item, "secondChannel");
                        String rootChannel = JsonUitls.getString(item, "rootChannel");
                        String userCount = JsonUitls.getString(item, "userCount");
                        String terminalCount = JsonUitls.getString(item, "terminalCount");
                        String staffCount = JsonUitls.getString(item, "staffCount");
                        String parttimeCount = JsonUitls.getString(item, "parttimeCount");
                        String orderCount = JsonUitls.getString(item, "orderCount");
                        String orderAmount = JsonUitls.getString(item, "orderAmount");
                        AgencyDailyREntity entity = new AgencyDailyREntity(day, secondChannel, rootChannel, userCount, terminalCount, staffCount, parttimeCount, orderCount, orderAmount);
                        relist.add(entity);
                    }

                    if (isFirsrPage) {
                        isFirsrPage = false;
                        adapter = new AgencyDailyResultAdapter(relist, this);
                        adrList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                        // Keeps the view near where it was. For example, rows 5 to 14 on screen
                        // (count 10) gives 14 - 10 + 2 = 6, one row past the first visible row.
                        adrList.setSelection(visibleLastIndex - visibleItemCount + 2);// 设置选中项
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loading() {
        loading_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading_layout.setVisibility(View.GONE);
    }

    /**
     * Codes 0 and 1 answer loadData, and 2 and 3 answer loadmore. Each case first hides the
     * overlay, which lets the scroll listener load again.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingfinish();
                    // Hidden before parsing because parseJson shows it again for an error reply on
                    // the first page.
                    reconnect_layout.setVisibility(View.GONE);
                    String result0 = (String) msg.obj;
                    LogUtil.mlog("mimemex", result0);
                    parseJson(result0);
                    break;
                case 1:
                    loadingfinish();
                    reconnect_layout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    loadingfinish();
                    String result2 = (String) msg.obj;
                    LogUtil.mlog("mimemex-more", result2);
                    parseJson(result2);
                    break;
                // A later page failed; only an error hint is shown, and currentPage stays the same
                // so that scrolling retries it.
                case 3:
                    loadingfinish();
                    ResponseCode.onErrorHint(msg.obj);
            }
        }
    };
}
