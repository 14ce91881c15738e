/*
 * Shows a paged list of orders for one order source over a date range, requesting pages of 50 from
 * the third-party order list endpoint and appending each page to one shared list behind a ListView
 * adapter. init builds a default range of the last 30 days with the start cut to midnight, unless
 * onNewFilter already supplied one, then loadFirstList asks for page 1. The handler gets codes 8/9
 * for first-page replies and 0/1 for load-more replies, bumps currentPage on success and hands the
 * JSON to parseJSON. The first parsed page builds the adapter in setView, and later pages only
 * notify it. Idle scrolling on the last row fetches the next page, a tap opens the order detail,
 * and onDestroy makes the handler ignore late replies.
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
import store.viomi.com.system.activity.OrderDetailThirdActivity;
import store.viomi.com.system.adapter.OrderListAdapter;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.bean.OrderListBean;
import store.viomi.com.system.bean.OrderListProductBean;
import store.viomi.com.system.bean.OrderSearchParameter;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

/**
 * 订单列表 itemFragment
 */
@ContentView(R.layout.fragment_order_list)
public class OrderListThirdFragment extends BaseFragment {
    @ViewInject(R.id.order_count)
    private TextView order_count;
    @ViewInject(R.id.orderlist)
    private ListView orderlist;
    /**
     * Created in setView once the first page parses, so it stays null until then.
     */
    private OrderListAdapter adapter;

    private String orderType; // 订单来源
    /**
     * Both values are written in onScroll and read after a page is appended, to keep the list near
     * where the user stopped.
     */
    private int visibleLastIndex = 0;//最后的可视项索引
    private int visibleItemCount = 0;// 当前窗口可见项总数

    /**
     * Next page to request. The handler adds one after every successful reply, so once page n
     * arrives it holds n+1, and a value of 2 while parsing means the first page was just loaded.
     */
    private int currentPage = 1;
    /**
     * totalCount and totalPageNum are read only from the first page's reply; totalPageNum caps
     * load-more in the scroll listener.
     */
    private int totalCount;
    private int totalPageNum;
    private int pageSize = 50;
    /**
     * Shared by the adapter and the item click listener, so rows are added and cleared here rather
     * than replaced.
     */
    private List<OrderListBean> datalist;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    /**
     * Seconds since the epoch, mirroring param.start and param.end for the date header.
     */
    private long beginTime;
    private long endTime;
    /**
     * Search range in seconds; if onNewFilter set it before init runs, init keeps it instead of
     * building the default range.
     */
    OrderSearchParameter param;
    /**
     * True until setView runs; it decides between building the adapter and notifying the existing
     * one.
     */
    private boolean isFirsrPage = true;
    SimpleDateFormat sdf1;
    @ViewInject(R.id.loading)
    private RelativeLayout loading;
    @ViewInject(R.id.no_resouce_layout)
    private RelativeLayout no_resouce_layout;

    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.tv_no_resource2)
    private TextView tv_no_resource2;

    /**
     * init reads the order source from these arguments, so a fragment built without a factory has
     * no orderType.
     */
    public static OrderListThirdFragment getInstance(String orderType) {
        OrderListThirdFragment instance = new OrderListThirdFragment();
        Bundle args = new Bundle();
        args.putString("orderType", orderType);
        instance.setArguments(args);
        return instance;
    }

    /**
     * init in this class reads only orderType, so the start and end strings have no effect on the
     * range used.
     */
    public static OrderListThirdFragment getInstance(String orderType, String startTime, String endTime) {
        OrderListThirdFragment instance = new OrderListThirdFragment();
        Bundle args = new Bundle();
        args.putString("orderType", orderType);
        args.putString("startTime", startTime);
        args.putString("endTime", endTime);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Set in onDestroy; once true, the handler drops every message without touching views.
     */
    boolean finish;
    // 0/1: 加载更多的结果/错误; 8/9: 首页的结果/网络错误; 7: 另一种返回格式的结果
    private Handler mhandler = new Handler(new Handler.Callback() {

        // Success codes advance currentPage before parsing, so the parse sees the page after the
        // one just loaded; error codes leave it alone, so a retry asks for the same page.
        @Override
        public boolean handleMessage(Message msg) {
            if (finish) return false;
            switch (msg.what) {

                case 0:
                    currentPage++;
                    loadingfinish();
                    parseJSON((String) msg.obj);
                    break;
                // Hiding the reconnect layout clears the banner left by an earlier failed first
                // load.
                case 8:
                    currentPage++;
                    loadingfinish();
                    reconnect_layout.setVisibility(View.GONE);
                    parseJSON((String) msg.obj);
                    break;
                case 7:
                    currentPage++;
                    loadingfinish();
                    reconnect_layout.setVisibility(View.GONE);
                    parseJSON2((String) msg.obj);
                    break;
                // A failed load-more keeps the rows already shown and only shows an error hint.
                case 1:
                    loadingfinish();


                    ResponseCode.onErrorHint(msg.obj);

                    break;

                // A failed first load shows the reconnect layout, whose button calls loadFirstList
                // again.
                case 9:
                    loadingfinish();
                    reconnect_layout.setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    });

    /**
     * Builds the page request from param's second values and sends the other filters as empty
     * strings; replies come back as code 8 or 9.
     */
    private void loadFirstList() {
        RequestParams rp = RequstUtils.getHasTokenInstance("https://api.store.example/services/order/third/list.json");
        rp.addBodyParameter("currentPage", "" + currentPage);
        rp.addBodyParameter("pageSize", "" + pageSize);

        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seconds are turned into milliseconds with a long factor, then formatted in the default
        // time zone; for example, start 86400 in UTC becomes "1970-01-02 00:00:00".
        String start = format.format(new Date(param.start * 1000L));
        String end = format.format(new Date(param.end * 1000L));

        rp.addParameter("beginTime", "" + start);
        rp.addParameter("endTime", "" + end);
        rp.addBodyParameter("source", orderType);
        rp.addBodyParameter("orderStatus", "");//订单状态
        rp.addBodyParameter("vmOrderCode", "");
        rp.addBodyParameter("sellerName", "");//运营商
        rp.addBodyParameter("receiverPhone", "");//收件人手机号
        rp.addBodyParameter("thirdOrderCode", "");//第三方订单号
        rp.addBodyParameter("payStatus", "");//支付状态
        // The visible loading view also blocks the scroll listener from starting a second request.
        loading();

        RequstUtils.getRquest(rp, mhandler, 8, 9);
    }

    /**
     * Same request as loadFirstList but for the current, already advanced page; replies come back
     * as code 0 or 1 so that a failure keeps the list.
     */
    private void loadList() {
        RequestParams rp = RequstUtils.getHasTokenInstance("https://api.store.example/services/order/third/list.json");
        rp.addBodyParameter("currentPage", "" + currentPage);
        rp.addBodyParameter("pageSize", "" + pageSize);
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        beginTime = beginTime * 1000;

        String start = format.format(new Date(param.start * 1000L));
        String end = format.format(new Date(param.end * 1000L));
        rp.addBodyParameter("beginTime", "" + start);
        rp.addBodyParameter("endTime", "" + end);
        rp.addBodyParameter("source", orderType);
        rp.addBodyParameter("orderStatus", "");//订单状态
        rp.addBodyParameter("vmOrderCode", "");
        rp.addBodyParameter("sellerName", "");//运营商
        rp.addBodyParameter("receiverPhone", "");//收件人手机号
        rp.addBodyParameter("thirdOrderCode", "");//第三方订单号
        rp.addBodyParameter("payStatus", "");//支付状态
        loading();

        RequstUtils.getRquest(rp, mhandler, 0, 1);
    }

    /**
     * Expects the status under mobBaseRes, with code and desc checked by ResponseCode.isSuccess2,
     * and the orders under result.list. Each order becomes an OrderListBean appended to datalist.
     */
    private void parseJSON(String json) {
        try {
            JSONObject rootObject = new JSONObject(json);
            JSONObject resultObject = JsonUitls.getJSONObject(rootObject, "mobBaseRes");

            String code = JsonUitls.getString(resultObject, "code");
            String desc = JsonUitls.getString(resultObject, "desc");
            if (ResponseCode.isSuccess2(code, desc)) {
                JSONObject baseObject = JsonUitls.getJSONObject(resultObject, "result");
                JSONArray dataArray = JsonUitls.getJSONArray(baseObject, "list");
                // currentPage was already advanced by the handler, so this shows the empty view
                // only when the first page has no orders.
                if (dataArray.length() == 0 && currentPage == 2) {
                    no_resouce_layout.setVisibility(View.VISIBLE);
                } else {
                    no_resouce_layout.setVisibility(View.GONE);

                }
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataJsonObject = dataArray.getJSONObject(i);
                    String orderCode = JsonUitls.getString(dataJsonObject, "orderCode");
                    String payTypeDesc = JsonUitls.getString(dataJsonObject, "payTypeDesc");
                    String dealPhaseDesc = JsonUitls.getString(dataJsonObject, "dealPhaseDesc");
                    String paymentPrice = JsonUitls.getString(dataJsonObject, "paymentPrice");
                    // createdTime is read as epoch milliseconds; getLong throws when the key is
                    // missing, which ends the loop and skips the view update below.
                    long time = dataJsonObject.getLong("createdTime");

                    String createdTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
                    String linkmanName = JsonUitls.getString(dataJsonObject, "linkmanName");
                    String address = JsonUitls.getString(dataJsonObject, "address");
                    String linkmanPhone = JsonUitls.getString(dataJsonObject, "linkmanPhone");
                    String discount = JsonUitls.getString(dataJsonObject, "discount");
                    String settleStatesDesc=JsonUitls.getString(dataJsonObject,"settleStatesDesc");
                    double deliveryFee = JsonUitls.getDouble(dataJsonObject, "deliveryFee");

                    // The order's skuInfoList entries become its product beans, and an empty array
                    // gives an empty list.
                    List<OrderListProductBean> products = new ArrayList<>();
                    JSONArray productsArray = JsonUitls.getJSONArray(dataJsonObject, "skuInfoList");
                    for (int j = 0; j < productsArray.length(); j++) {
                        JSONObject productsObject = productsArray.getJSONObject(j);
                        String name = JsonUitls.getString(productsObject, "name");
                        String quantity = JsonUitls.getString(productsObject, "quantity");
                        String imgUrl = JsonUitls.getString(productsObject, "imgUrl");
                        String paymentPriceSku = JsonUitls.getString(productsObject, "paymentPrice");
                        OrderListProductBean bean = new OrderListProductBean(name, quantity, imgUrl, paymentPriceSku);
                        products.add(bean);
                    }

                    OrderListBean orderListBean = new OrderListBean(orderCode, payTypeDesc, dealPhaseDesc, paymentPrice, createdTime, products, linkmanName, address, linkmanPhone,discount,settleStatesDesc,deliveryFee);
                    datalist.add(orderListBean);
                }
                if (isFirsrPage) {
                    totalCount = baseObject.getInt("totalCount");
                    totalPageNum = baseObject.getInt("totalPageNum");
                }
                // On the first page the adapter is built; later pages notify it and then move the
                // view, for example visibleLastIndex 49 with visibleItemCount 10 selects row 41.
                if (isFirsrPage) {
                    setView();
                } else {
                    adapter.notifyDataSetChanged();
                    orderlist.setSelection(visibleLastIndex - visibleItemCount + 2);
                }
            } else {
                // A failed status code shows the empty view but leaves any rows already loaded in
                // place.
                no_resouce_layout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles replies of code 7, where code, desc and result sit at the top level rather than
     * under mobBaseRes, and createdTime is used as the string sent instead of being formatted.
     */
    private void parseJSON2(String json) {
        try {
            JSONObject resultObject = new JSONObject(json);

            String code = JsonUitls.getString(resultObject, "code");
            String desc = JsonUitls.getString(resultObject, "desc");
            if (ResponseCode.isSuccess2(code, desc)) {
                JSONObject baseObject = JsonUitls.getJSONObject(resultObject, "result");
                JSONArray dataArray = JsonUitls.getJSONArray(baseObject, "list");
                if (dataArray.length() == 0 && currentPage == 2) {
                    no_resouce_layout.setVisibility(View.VISIBLE);
                } else {
                    no_resouce_layout.setVisibility(View.GONE);

                }
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataJsonObject = dataArray.getJSONObject(i);
                    String orderCode = JsonUitls.getString(dataJsonObject, "orderCode");
                    String payTypeDesc = JsonUitls.getString(dataJsonObject, "payTypeDesc");
                    String dealPhaseDesc = JsonUitls.getString(dataJsonObject, "dealPhaseDesc");
                    String paymentPrice = JsonUitls.getString(dataJsonObject, "paymentPrice");
                    String createdTime = dataJsonObject.getString("createdTime");
                    String linkmanName = JsonUitls.getString(dataJsonObject, "linkmanName");
                    String address = JsonUitls.getString(dataJsonObject, "address");
                    String linkmanPhone = JsonUitls.getString(dataJsonObject, "linkmanPhone");
                    String discount = JsonUitls.getString(dataJsonObject, "discount");
                    String settleStatesDesc=JsonUitls.getString(dataJsonObject,"settleStatesDesc");
                    double deliveryFee = JsonUitls.getDouble(dataJsonObject, "deliveryFee");

                    List<OrderListProductBean> products = new ArrayList<>();
                    JSONArray productsArray = JsonUitls.getJSONArray(dataJsonObject, "skuInfoList");
                    for (int j = 0; j < productsArray.length(); j++) {
                        JSONObject productsObject = productsArray.getJSONObject(j);
                        String name = JsonUitls.getString(productsObject, "name");
                        String quantity = JsonUitls.getString(productsObject, "quantity");
                        String imgUrl = JsonUitls.getString(productsObject, "imgUrl");
                        String paymentPriceSku = JsonUitls.getString(productsObject, "paymentPrice");
                        OrderListProductBean bean = new OrderListProductBean(name, quantity, imgUrl, paymentPriceSku);
                        products.add(bean);
                    }

                    OrderListBean orderListBean = new OrderListBean(orderCode, payTypeDesc, dealPhaseDesc, paymentPrice, createdTime, products, linkmanName, address, linkmanPhone,discount,settleStatesDesc,deliveryFee);
                    datalist.add(orderListBean);
                }
                // Totals are taken only from the first page, as in parseJSON.
                if (isFirsrPage) {
                    totalCount = baseObject.getInt("totalCount");
                    totalPageNum = baseObject.getInt("totalPageNum");
                }
                if (isFirsrPage) {
                    setView();
                } else {
                    adapter.notifyDataSetChanged();
                    orderlist.setSelection(visibleLastIndex - visibleItemCount + 2);
                }
            } else {
                no_resouce_layout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the first-page flag so that later pages only notify the adapter, and shows the total
     * order count from the first reply.
     */
    private void setView() {
        isFirsrPage = false;
        order_count.setText(totalCount + "");
        adapter = new OrderListAdapter(getActivity(), datalist);
        orderlist.setAdapter(adapter);
    }

    private void loadmore() {
        loadList();
    }

    /**
     * Reads the order source, sets up the range, then loads page 1 unless the source is "2".
     */
    @Override
    protected void init() {
        orderType = getArguments().getString("orderType");
        if (param == null) {
            param = new OrderSearchParameter();
            endTime = System.currentTimeMillis() / 1000;
            // 3600 * 30 * 24 = 2,592,000 seconds, which is 30 days before now.
            beginTime = endTime - 3600 * 30 * 24;

            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Formatting and parsing through "yyyy-MM-dd" drops the time of day, so a start of
                // 15:40 becomes 00:00 of the same day in the default time zone.
                beginTime=format.parse(format.format(new Date((beginTime * 1000)))).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            param.end = endTime;
            param.start = beginTime;
        }

        sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // datalist is created here, so onNewFilter must not reach datalist.clear() before init has
        // run; the orderlist null check guards that.
        datalist = new ArrayList<>();
        tv_time.setText(sdf1.format(new Date(beginTime * 1000)) + "至" + sdf1.format(new Date(endTime * 1000)));
        // Source "2" shows the not-yet-open text and sends no request, so the list stays empty.
        if (orderType.equals("2")){
            no_resouce_layout.setVisibility(View.VISIBLE);
            tv_no_resource2.setText("暂未开放");
            return;
        }
        loadFirstList();
    }


    /**
     * Resets paging to page 1 and stores the new range. If the views are not injected yet, it
     * returns early, and init later uses the stored param and times.
     */
    public void onNewFilter(OrderSearchParameter parameter) {
        param = parameter;
        currentPage = 1;
        isFirsrPage = true;
        beginTime = param.start;
        endTime = param.end;
        if (orderlist == null)
            return;
        tv_time.setText(sdf1.format(new Date((beginTime * 1000))) + "至" + sdf1.format(new Date((endTime * 1000))));
        // The list is cleared before reloading, so the new range's orders are not appended to the
        // old ones.
        datalist.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        loadFirstList();
    }

    @Override
    protected void initListener() {
        orderlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
                // Fetches more only when scrolling stops on the last adapter row, pages remain and
                // none is loading. For example, with totalPageNum 3, currentPage becomes 4 after
                // page 3 arrives, and loading stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && currentPage <= totalPageNum
                        && loading.getVisibility() != View.VISIBLE) {
                    loadmore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The outer field is named explicitly because the parameter of the same name
                // shadows it.
                OrderListThirdFragment.this.visibleItemCount = visibleItemCount;
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        //订单item单击监听器： 进入订单详情界面
        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                Intent intent = new Intent(getActivity(), OrderDetailThirdActivity.class);
                // The id value is used as the index into datalist, and the bean is passed as an
                // Intent extra, so it must be Serializable or Parcelable.
                intent.putExtra("orderListBean", datalist.get((int) id));
                startActivity(intent);
            }
        });

        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the unchanged currentPage, which is still 1 after a failed first
                // load.
                loadFirstList();
            }
        });
    }

    @Override
    protected void loading() {
        // Its visibility is what the scroll listener checks to avoid overlapping load-more
        // requests.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // The flag is set before the pending messages are removed, so a reply already in progress
        // is ignored once the fragment is destroyed.
        finish = true;
        mhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
