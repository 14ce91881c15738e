/*
 * Shows a paged list of orders for a time window and loads more pages as the user scrolls to the
 * bottom. init or onNewFilter sets the window and calls loadFirstList. Each request posts its
 * result to mhandler, which advances currentPage and hands the JSON to parseJSON. parseJSON
 * appends rows to datalist and either builds the adapter through setView on the first page or
 * refreshes it on later pages. The scroll listener calls loadmore only when the last row is
 * visible, more pages remain and no request is showing the loading view.
 */
package store.viomi.com.system.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.activity.OrderDetailOldActivity;
import store.viomi.com.system.adapter.OrderListAdapter;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.bean.OrderListBean;
import store.viomi.com.system.bean.OrderListProductBean;
import store.viomi.com.system.bean.OrderSearchParameter;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

@ContentView(R.layout.fragment_order_list)
public class OrderListFragment extends BaseFragment {

    @ViewInject(R.id.orderlist)
    private ListView orderlist;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.order_count)
    private TextView order_count;

    @ViewInject(R.id.loading)
    private RelativeLayout loading;
    @ViewInject(R.id.no_resouce_layout)
    private RelativeLayout no_resouce_layout;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;
    SimpleDateFormat sdf1;

    /**
     * Holds every order row loaded so far, across pages. It is shared with the adapter, so it is
     * cleared in place instead of being replaced.
     */
    private List<OrderListBean> datalist;
    private OrderListAdapter adapter;
    /**
     * Both are written by onScroll and read when a later page is merged and when deciding whether
     * to load more.
     */
    private int visibleLastIndex = 0;
    private int visibleItemCount = 0;
    private int totalCount;
    private int totalPageNum;
    /**
     * The number of the next page to request. It starts at 1 and goes up only when a response
     * arrives, so after the first page it is 2.
     */
    private int currentPage = 1;
    private int pageSize = 50;
    /**
     * Stays true until setView runs, so the totals are read and the adapter is built only on the
     * first successful page after a reset.
     */
    private boolean isFirsrPage = true;
    private long beginTime,endTime;
    private boolean finish;
    /**
     * Requests from loadFirstList report with 8 or 9 and requests from loadList with 0 or 1. Only
     * 8 and 0 cast msg.obj to a response string.
     */
    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Once onDestroy has run and the fragment is detached, late messages are dropped so
            // views are not touched.
            if(finish&&getActivity() == null){
                return  true;
            }
            switch (msg.what) {

                case 0:
                    // The page number is bumped before parsing, and parseJSON relies on this when
                    // it checks currentPage == 2 to spot an empty first page.
                    currentPage++;
                    loadingfinish();
                    parseJSON((String) msg.obj);
                    break;

                case 8:
                    currentPage++;
                    loadingfinish();
                    // A first-page success also hides the retry view that a previous failure (case
                    // 9) may have shown.
                    reconnect_layout.setVisibility(View.GONE);
                    parseJSON((String) msg.obj);
                    break;
                case 9:
                    loadingfinish();
                    reconnect_layout.setVisibility(View.VISIBLE);
                    break;


                case 1:
                    loadingfinish();
                    ResponseCode.onErrorHint(msg.obj);
                    break;

            }
            return true;
        }
    });

    public static OrderListFragment getInstance() {
        return new OrderListFragment();
    }

    /**
     * Stores the two strings as arguments under startTime and endTime. init does not read them and
     * uses param or its own default window.
     */
    public static OrderListFragment getInstance(String start,String end){
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("startTime",start);
        bundle.putString("endTime",end);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadFirstList() {
        RequestParams params = RequstUtils.getHasTokenInstance("https://shop-api.example/services/fd/order/list.json");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // beginTime and endTime are kept in seconds, so they are multiplied by 1000 to make the
        // milliseconds Date expects, then sent as local-time text.
        String begin = format.format(new Date(beginTime * 1000L));
        String end = format.format(new Date(endTime * 1000L));
        params.addBodyParameter("pageNum", currentPage + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("beginTime", begin + "");
        params.addBodyParameter("endTime", end + "");
        // The other filter fields are sent as empty strings, so only the page and the time window
        // narrow the query.
        params.addBodyParameter("channelId" ,"");
        params.addBodyParameter("channelType", "");
        params.addBodyParameter("orderCode", "");
        params.addBodyParameter("invoiceStatus", "");
        params.addBodyParameter("needInvoice", "");
        params.addBodyParameter("payStatus", "");
        params.addBodyParameter("settleStatus", "");
        loading();
        // This differs from loadList only in the message codes, which let a first-page failure
        // show the retry view instead of an error hint.
        RequstUtils.getRquest(params, mhandler, 8,9);
    }

    private void loadList() {
        RequestParams params = RequstUtils.getHasTokenInstance("https://shop-api.example/services/fd/order/list.json");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String begin = format.format(new Date(beginTime * 1000L));
        String end = format.format(new Date(endTime * 1000L));
        params.addBodyParameter("pageNum", currentPage + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("beginTime", begin + "");
        params.addBodyParameter("endTime", end + "");
        params.addBodyParameter("channelId" ,"");
        params.addBodyParameter("channelType", "");
        params.addBodyParameter("orderCode", "");
        params.addBodyParameter("invoiceStatus", "");
        params.addBodyParameter("needInvoice", "");
        params.addBodyParameter("payStatus", "");
        params.addBodyParameter("settleStatus", "");
        loading();
        RequstUtils.getRquest(params, mhandler, 0, 1);
    }

    private void parseJSON(String results) {
        try {
            JSONObject jsonObject = new JSONObject(results);
            jsonObject = JsonUitls.getJSONObject(jsonObject, "mobBaseRes");
            String code = JsonUitls.getString(jsonObject, "code");
            String desc = JsonUitls.getString(jsonObject, "desc");
            if (ResponseCode.isSuccess(code, desc)) {

                jsonObject = JsonUitls.getJSONObject(jsonObject, "result");
                JSONArray jsonArray = JsonUitls.getJSONArray(jsonObject, "list");
                // An empty list counts as no data only for the first page, where currentPage has
                // already been bumped to 2. An empty later page leaves the rows on screen.
                if (jsonArray.length()==0&&currentPage==2) {
                    no_resouce_layout.setVisibility(View.VISIBLE);
                } else {
                    no_resouce_layout.setVisibility(View.GONE);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String orderCode = JsonUitls.getString(object, "orderCode");
                    String payTypeDesc = JsonUitls.getString(object, "payTypeDesc");
                    String dealPhaseDesc = JsonUitls.getString(object, "dealPhaseDesc");
                    String paymentPrice = JsonUitls.getString(object, "paymentPrice");
                    // createdTime is read as epoch milliseconds and is formatted directly, unlike
                    // the window times, which are in seconds.
                    long time = object.getLong("createdTime");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String createdTime = format.format(new Date(time));

                    List<OrderListProductBean> list = new ArrayList<>();
                    JSONArray skuArray = JsonUitls.getJSONArray(object, "skuInfoList");
                    for (int j = 0; j < skuArray.length(); j++) {
                        JSONObject objectSku = skuArray.getJSONObject(j);
                        String name = JsonUitls.getString(objectSku, "name");
                        String quantity = JsonUitls.getString(objectSku, "quantity");
                        String imgUrl = JsonUitls.getString(objectSku, "imgUrl");
                        String paymentPriceSku = JsonUitls.getString(objectSku, "paymentPrice");
                        OrderListProductBean bean = new OrderListProductBean(name,quantity,imgUrl,paymentPriceSku);
                        list.add(bean);
                    }
                    OrderListBean bean = new OrderListBean(orderCode, payTypeDesc, dealPhaseDesc, paymentPrice, createdTime,list);
                    datalist.add(bean);
                }
                // The totals come from the result object, which jsonObject now points to. Reading
                // them only on the first page keeps totalPageNum fixed while later pages load.
                if (isFirsrPage) {
                    totalCount = jsonObject.getInt("totalCount");
                    totalPageNum = jsonObject.getInt("totalPageNum");
                }
            if (isFirsrPage) {
                    setView();
                } else {
                    adapter.notifyDataSetChanged();
                    // This keeps the rows the user was looking at in place after appending. For
                    // example, with last visible index 49 and 8 rows visible, the list is set to
                    // row 49 - 8 + 2 = 43.
                    orderlist.setSelection(visibleLastIndex - visibleItemCount + 2);
                }
            }else{
                // A response code that is not a success hides nothing already loaded and only
                // shows the no-data view.
                no_resouce_layout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // A malformed response is only logged. isFirsrPage is left unchanged, so a first page
            // that fails to parse never builds the adapter.
            e.printStackTrace();
        }
    }
    /*
     * 初始化 ListView界面
     */
    private void setView() {
        // Cleared first so that later pages take the notify branch in parseJSON. It is also
        // read-only state for the totals check.
        isFirsrPage = false;
        order_count.setText(totalCount + "");

        adapter = new OrderListAdapter(getActivity(), datalist);

        orderlist.setAdapter(adapter);

    }

    private void loadmore() {

        loadList();
    }

    OrderSearchParameter param;
    @Override
    protected void init() {
        // param is null only when onNewFilter has not yet supplied one. In that case a default
        // window is made that ends now and begins 2592000 seconds earlier.
        if (param == null) {
            param = new OrderSearchParameter();
            endTime = System.currentTimeMillis() / 1000;
            beginTime = endTime - 2592000;
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Formatting to a date and parsing back drops the time of day in the local zone.
                // For example, a begin time at 14:30 becomes 00:00 on the same day.
                beginTime = format.parse(format.format(new Date(beginTime * 1000L))).getTime()/1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            param.end = endTime;
            param.start = beginTime;

        }
        sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // The label joins the two local dates with "至". beginTime is a long, so beginTime * 1000
        // does not overflow int.
        tv_time.setText(sdf1.format(new Date(beginTime * 1000)) + "至" + sdf1.format(new Date(endTime * 1000)));
        datalist = new ArrayList<>();
        loadFirstList();
    }

    /**
     * The window and paging are reset even before the view exists. If orderlist is still null it
     * returns early, and init later uses the stored param and times instead of the default.
     */
    public void onNewFilter(OrderSearchParameter param) {
        this.param = param;
        isFirsrPage = true;
        currentPage =1;
        beginTime = this.param.start;
        endTime = this.param.end;
        if(orderlist==null)
            return;
        tv_time.setText(sdf1.format(new Date(beginTime * 1000)) + "至" + sdf1.format(new Date(endTime * 1000)));
        // Clearing and notifying first empties the screen at once. Because isFirsrPage is true
        // again, the next response builds a new adapter through setView.
        datalist.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        loadFirstList();

    }

    @Override
    protected void initListener() {

        orderlist.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // currentPage <= totalPageNum means the next page to request exists. For example,
                // with 3 pages, after page 3 arrives currentPage is 4 and loading stops.
                int itemsLastIndex = adapter.getCount() - 1;

                // A page still loading is not asked for again.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == itemsLastIndex && currentPage<=totalPageNum
                        && loading.getVisibility() != View.VISIBLE){
                    loadmore();

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                OrderListFragment.this.visibleItemCount = visibleItemCount;
                // Index of the bottom visible row. For example, with first row 40 and 10 rows
                // visible, it is 49.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailOldActivity.class);
                // The item id is cast and used directly as the index into datalist to pick the
                // order code passed to the detail screen.
                intent.putExtra("ordercode",datalist.get((int)id).getOrderNO());
                startActivity(intent);
            }
        });
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reuses the current page number, which a failed first request
                // never advanced.
                loadFirstList();
            }
        });

    }

    @Override
    protected void loading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading.setVisibility(View.GONE);
    }
    @Override
    public void onDestroy() {
        // finish is set before queued messages are removed, so any message that still arrives is
        // ignored by the check in the handler.
        finish = true;
        mhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
