/*
 * Shows a paged list of purchase orders for a date window and search filter, which it fetches from
 * a remote endpoint and appends to one shared list. init sets a default window of the last 30 days
 * and asks for the first page. loadFirstListType3 posts the request, and mhandler receives the
 * reply as message 7 or 9; for 7 it advances the page and calls parseJSON2, which fills datalist
 * and either builds the adapter (first page) or refreshes it. Scrolling to the last row when idle
 * asks for the next page, and onNewFilter resets paging and reloads. onDestroy sets finish so late
 * replies no longer touch the views.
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
import store.viomi.com.system.activity.OrderDetailActivity;
import store.viomi.com.system.adapter.OrderListYufuAdapter;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.bean.OrderListBean;
import store.viomi.com.system.bean.OrderListProductBean;
import store.viomi.com.system.bean.OrderSearchParameter;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

@ContentView(R.layout.fragment_order_list)
public class OrderListYufuFragment extends BaseFragment {
    @ViewInject(R.id.orderlist)
    private ListView orderlist;
    /**
     * Shared by reference with the adapter built in setView, so appending here and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<OrderListBean> datalist;
    private OrderListYufuAdapter adapter;
    /**
     * Set by onScroll; used to detect the bottom of the list and to restore the scroll position
     * after a page is added.
     */
    private int visibleLastIndex = 0;   //最后的可视项索引
    private int visibleItemCount = 0;       // 当前窗口可见项总数
    @ViewInject(R.id.loading)
    private RelativeLayout loading;
    @ViewInject(R.id.order_count)
    private TextView order_count;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    /**
     * One-based number of the next page to ask for. It goes up only when a reply arrives as
     * message 7, so after the first page is parsed it is already 2.
     */
    private int currentPage = 1;
    private int pageSize = 50;
    /**
     * Read only from the first page's reply; the scroll listener stops loading once currentPage is
     * past it.
     */
    private int totalPageNum;

    /**
     * True until setView runs. While true, the next successful reply supplies the totals and
     * creates the adapter instead of refreshing it.
     */
    private boolean isFirsrPage = true;
    private int totalCount;

    /**
     * Seconds since the epoch, so each use multiplies by 1000 before making a Date.
     */
    private long beginTime, endTime;

    @ViewInject(R.id.no_resouce_layout)
    private RelativeLayout no_resouce_layout;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;
    @ViewInject(R.id.tv_no_resource2)
    private TextView tv_no_resource2;

    OrderSearchParameter param;

    public static OrderListYufuFragment getInstance() {
        OrderListYufuFragment fragment = new OrderListYufuFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static OrderListYufuFragment getInstance(String ids, String start, String end) {
        OrderListYufuFragment fragment = new OrderListYufuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("startTime", start);
        bundle.putString("endTime", end);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadFirstListType3() {
        RequestParams params = RequstUtils.getHasTokenInstance("https://s.store.example/services/channel/purchase/order/list.json");
        params.addBodyParameter("pageNum", currentPage + "");
        params.addBodyParameter("pageSize", pageSize + "");

        // Formats in the device's default time zone, so the server gets local wall-clock times.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String begin = sdf.format(new Date(beginTime * 1000));
        String end = sdf.format(new Date(endTime * 1000));


        params.addParameter("beginTime", begin + "");
        params.addParameter("endTime", end + "");
        params.addParameter("channelId", "");
        params.addParameter("channelName", param.sellerName);
        params.addParameter("receiver", "");
        params.addParameter("receiverMobile", "");
        params.addParameter("productName", param.productName);
        params.addParameter("skuIds", "");
        params.addParameter("orderType", "");
        // A status of zero or less means no status filter, so an empty value is sent instead.
        if (param.orderStatus > 0) {
            params.addParameter("orderStatus", param.orderStatus);
        } else {
            params.addParameter("orderStatus", "");
        }

        params.addParameter("invoiceFlag", "");
        params.addParameter("platformType", "");
        params.addParameter("platformOrderNum", "");
        params.addParameter("orderCode", param.orderNo);
        params.addParameter("sentTimeBegin", "");
        params.addParameter("sentTimeEnd", "");
        params.addParameter("expressNo", "");
        // With no district chosen, an empty division is sent.
        if (param.district != null) {
            params.addParameter("division", param.district.code);
        } else {
            params.addParameter("division", "");
        }
        params.addParameter("limitOriginOrder", 1);
        // The visible loading view also blocks the scroll listener from asking for another page
        // until this request ends.
        loading();
        // 7: success message, 9: failure message
        RequstUtils.getRquest(params, mhandler, 7, 9);
    }

    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // After onDestroy, any reply still arriving is dropped so it does not touch views that
            // are gone.
            if(finish){
                return false;
            }
            switch (message.what) {
                case 7:
                    // The page number goes up before parsing, even if the reply's own code later
                    // reports failure.
                    currentPage++;
                    loadingfinish();
                    reconnect_layout.setVisibility(View.GONE);
                    parseJSON2((String) message.obj);
                    break;
                case 9:
                    loadingfinish();
                    reconnect_layout.setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    });

    private void parseJSON2(String json) {
        try {
            JSONObject jsObj = new JSONObject(json);
            // Some replies wrap code, desc and result in a mobBaseRes object; both shapes are read
            // the same way after this.
            if(jsObj.has("mobBaseRes")){
                jsObj = jsObj.getJSONObject("mobBaseRes");
            }
            String status = JsonUitls.getString(jsObj, "code");
            String desc = JsonUitls.getString(jsObj, "desc");

            if (ResponseCode.isSuccess2(status, desc)) {
                JSONObject result = JsonUitls.getJSONObject(jsObj, "result");
                JSONArray arr = JsonUitls.getJSONArray(result, "list");
                // Because currentPage was already bumped, a value of 2 means this is the first
                // page: an empty first page shows the no-results layout, while an empty later page
                // hides it.
                if (arr.length() == 0 && currentPage == 2) {
                    no_resouce_layout.setVisibility(View.VISIBLE);
                } else {
                    no_resouce_layout.setVisibility(View.GONE);
                }
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);

                    String order_code = JsonUitls.getString(obj, "orderCode");
                    String pay_type = JsonUitls.getString(obj, "payTypeDesc");
                    String pay_status = JsonUitls.getString(obj, "dealPhaseDesc");
                    String price_total = JsonUitls.getString(obj, "paymentPrice");
                    // Unlike the JsonUitls reads, this throws if createdTime is missing, which
                    // ends the loop. Orders added before that stay in datalist, and the view is
                    // not updated for this page.
                    String order_date = obj.getString("createdTime");
                    String name = JsonUitls.getString(obj, "linkmanName");
                    String address = JsonUitls.getString(obj, "address");
                    String phone = JsonUitls.getString(obj, "linkmanPhone");
                    String discount = JsonUitls.getString(obj, "discount");
                    String settleStatesDesc = JsonUitls.getString(obj, "settleStatesDesc");
                    double deliveryFee = JsonUitls.getDouble(obj, "deliveryFee");
                    List<OrderListProductBean> productArr = new ArrayList<>();
                    JSONArray detailArr = JsonUitls.getJSONArray(obj, "orderSkus");
                    for (int j = 0; j < detailArr.length(); j++) {
                        JSONObject objDatail = detailArr.getJSONObject(j);
                        String itemProductName = JsonUitls.getString(objDatail, "name");
                        String buyNum = JsonUitls.getString(objDatail, "quantity");
                        String productPic = JsonUitls.getString(objDatail, "imgUrl");
                        String itemProductPrice = JsonUitls.getString(objDatail, "paymentPrice");
                        OrderListProductBean product = new OrderListProductBean(itemProductName, buyNum, productPic, itemProductPrice);
                        product.skuName = JsonUitls.getString(objDatail, "skuName");
                        product.price = JsonUitls.getString(objDatail, "price");
                        productArr.add(product);
                    }
                    OrderListBean orderListBean = new OrderListBean(order_code, pay_type, pay_status, price_total, order_date,
                            productArr, name, address, phone, discount, settleStatesDesc, deliveryFee);
                    orderListBean.channelName = JsonUitls.getString(obj, "channelName");
                    orderListBean.orderStatusStr = JsonUitls.getString(obj, "orderStatusStr");
                    orderListBean.totalPrice = JsonUitls.getString(obj, "totalPrice");
                    datalist.add(orderListBean);
                }

                // Totals are taken from the first page only; later pages do not change the shown
                // count or the page limit.
                if (isFirsrPage) {
                    totalCount = result.getInt("totalCount");
                    totalPageNum = result.getInt("totalPageNum");
                }
                if (isFirsrPage) {
                    setView();
                } else {
                    adapter.notifyDataSetChanged();
                    // visibleLastIndex minus visibleItemCount plus 1 is the first visible row, so
                    // this scrolls one row past it. For example, last visible 49 with 8 visible
                    // gives 43, where 42 was at the top.
                    orderlist.setSelection(visibleLastIndex - visibleItemCount + 2);
                }
            } else {
                // A failed reply shows the no-results layout over whatever rows are already
                // loaded.
                no_resouce_layout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setView() {
        // Returning here leaves isFirsrPage true, so the next successful reply tries again to
        // build the adapter.
        if (getActivity() == null) return;
        isFirsrPage = false;

        order_count.setText(totalCount + "");
        adapter = new OrderListYufuAdapter(getActivity(), datalist);
        orderlist.setAdapter(adapter);
    }

    private void loadmore() {
        loadFirstListType3();
    }

    @Override
    protected void init() {
        // A filter set through onNewFilter before init is kept, together with the begin and end
        // times it set.
        if (param == null) {
            param = new OrderSearchParameter();

            endTime = System.currentTimeMillis() / 1000;
            // 30 days is 2,592,000 seconds back from now.
            beginTime = endTime - 30 * 3600 * 24;

            SimpleDateFormat spdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Formatting to a date only and parsing it back moves the start to local midnight;
                // for example, 14:25 on that day becomes 00:00.
                beginTime = spdf.parse(spdf.format(new Date(beginTime * 1000))).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            param.end = endTime;
            param.start = beginTime;
        }
        // Also used by onNewFilter, which only reaches it when the views are present.
        sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        datalist = new ArrayList<>();
        tv_time.setText(sdf1.format(new Date(beginTime * 1000)) + "至" + sdf1.format(new Date(endTime * 1000)));
        loadFirstListType3();
    }

    SimpleDateFormat sdf1;

    /**
     * Replaces the filter and starts again from page 1. If the list view is not bound yet, it only
     * stores the values, and init later uses them.
     */
    public void onNewFilter(OrderSearchParameter param) {
        this.param = param;
        currentPage = 1;
        isFirsrPage = true;
        beginTime = this.param.start;
        endTime = this.param.end;
        if (orderlist == null) {
            return;
        }
        tv_time.setText(sdf1.format(new Date(beginTime * 1000)) + "至" + sdf1.format(new Date(endTime * 1000)));
        // Clearing and notifying empties the list on screen before the new first page arrives.
        // That reply then builds a new adapter because isFirsrPage is true again.
        datalist.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        loadFirstListType3();
    }

    @Override
    protected void initListener() {
        orderlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
                // A new page is asked for only when scrolling stops with the last loaded row
                // visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {
                    // currentPage is the next page to fetch, so once it passes totalPageNum every
                    // page has been loaded. A page still loading is not asked for again.
                    if (currentPage > totalPageNum || loading.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    loadmore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                OrderListYufuFragment.this.visibleItemCount = visibleItemCount;
                // Index of the last row on screen, found from the first visible row and the number
                // of visible rows.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(getActivity(), OrderDetailActivity.class);
                // The row id is used as an index into datalist, so this relies on the adapter's
                // ids matching list positions.
                it.putExtra("ordercode", datalist.get((int) id).getOrderNO());
                startActivity(it);
            }
        });
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current currentPage, which a failed reply left unchanged, so
                // the same page is asked for again.
                loadFirstListType3();
            }
        });
    }

    /**
     * Set only in onDestroy and checked by mhandler.
     */
    boolean finish;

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
        finish= true;
        // Drops messages already queued but not yet handled, along with the finish check for any
        // that arrive later.
        mhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
