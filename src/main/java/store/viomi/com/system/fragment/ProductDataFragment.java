/*
 * Shows sales for one platform over a time window as a horizontally scrolling bar chart, with a
 * product list below it; the platform code comes from the arguments bundle. init or onNewFilter
 * set the window and call loadTotal, whose response reaches mhandler. parseJson then builds
 * dataBeanList and one bar per entry, selects the last bar and calls loadList, whose response
 * parseJson2 turns into the bottom list. Requests post codes 0/1 (totals success/failure) and 2/3
 * (list success/failure) to mhandler, which drops every message after onDestroy. Times are seconds
 * since the epoch.
 */
package store.viomi.com.system.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.adapter.ProductDataAdapter;
import store.viomi.com.system.adapter.ProductbtmAdapter;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.base.ProductBean;
import store.viomi.com.system.bean.ProductDataBean;
import store.viomi.com.system.bean.ProductFormBean;
import store.viomi.com.system.utils.DisplayUtil;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.ListviewRelayoutUtils;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.NumberUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.widget.MyScrollView;
import store.viomi.com.system.widget.NoScroListView;
import store.viomi.com.system.widget.ScrollViewListener;

/**
 * 商品销售数据
 */
@ContentView(R.layout.fragment_product_data)
public class ProductDataFragment extends BaseFragment {

    //=====================================================
    //====================================  筛选数据
    //=====================================================
    private String timeType = "day";
    /**
     * Unix seconds; 0 means unset, and init then fills in a 30-day window ending now.
     */
    long beginTime, endTime;//开始、结束时间

//=====================================================
//====================================  数据
//=====================================================

    private List<ProductDataBean> dataBeanList = new ArrayList<>();
    /**
     * Only ever cleared, together with the other chart data, in clearData.
     */
    private List<List<ProductFormBean>> dataList = new ArrayList<>();
    /**
     * Rows of the bottom list; the adapter is built on this same list object, so clearing it and
     * notifying the adapter empties the list on screen.
     */
    private List<ProductBean> dataListBtom = new ArrayList<>();
    /**
     * Read from the "sourceType" argument in init and sent as the platform or report type on every
     * request.
     */
    private String sourceType;//请求类型

//=====================================================
//====================================  分页
//=====================================================

    private boolean isLoading;//正在加载
    /**
     * loadMoreList runs only while this is true and isLoading is false.
     */
    private boolean canLoadMore;//是否可以再请求
    /**
     * Page index for the bottom list; clearData and loadList reset it to 1, and loadMoreList
     * increments it.
     */
    private int pageNum;

    //=====================================================
//====================================  界面
//=====================================================
    private int colunmSelect;//当前点击的柱状图是哪个
    /**
     * indicatorTop is the indicator's top offset inside the scroll content, captured once after
     * layout; scrolledY is the latest vertical scroll offset, compared against it.
     */
    int scrolledY, indicatorTop;//滚动的距离
    private ProductDataAdapter productDataAdapter;
    private ProductbtmAdapter productbtmAdapter;

    //======================UI=================================

    @ViewInject(R.id.saleCount)
    private TextView saleCount;//销量
    @ViewInject(R.id.saleAmount)
    private TextView saleAmount;//销售额
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;
    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;
    /**
     * Set in onDestroy; from then on mhandler ignores all messages.
     */
    private boolean isDestroy;//判断页面是否已经销毁，在销毁之后不需要进行UI处理
    @ViewInject(R.id.lv_btm_detail)
    private NoScroListView lvBtm;//底部列表
    @ViewInject(R.id.myScrollView)
    private MyScrollView myScrollView;
    @ViewInject(R.id.layout_indicator)
    private View layoutIndicator;
    /**
     * Shown only while the scroll offset is at or past layoutIndicator's top, so it acts as a
     * header pinned at the top.
     */
    @ViewInject(R.id.layout_indicator1)
    private View layoutIndicator1;
    @ViewInject(R.id.horsc)
    private HorizontalScrollView horsc;  //水平滚动视图
    /**
     * Holds one inflated bar per dataBeanList entry, in the same order, so a child index equals a
     * list index in columnClick.
     */
    @ViewInject(R.id.lin_container)
    private LinearLayout lin_container;   //用来容纳view的容器视图


    /**
     * Stores the platform code in the arguments that init reads back, so the fragment needs to be
     * created through this method.
     */
    public static ProductDataFragment genInstance(String code) {
        ProductDataFragment fragment = new ProductDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceType", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // Defaults apply only to times still unset, because onNewFilter may already have set both
        // before the views existed.
        if (endTime == 0) {
            endTime = System.currentTimeMillis() / 1000;
        }
        if (beginTime == 0) {
            // 3600 * 24 * 30 = 2592000 seconds, so the default start is 30 days before now.
            beginTime = endTime - 3600 * 24 * 30;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Formatting with "yyyy-MM-dd" and parsing the result back drops the time of day,
            // moving beginTime to local midnight of its day.
            Date date = dateFormat.parse(dateFormat.format(new Date(beginTime * 1000)));
            beginTime = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setTimeView();
        sourceType = getArguments().getString("sourceType");
        loadTotal();

    }

    //从筛选界面返回
    public void onNewFilter(Intent intent) {
        // Extras are in seconds like the fields; a missing extra keeps the current value.
        beginTime = intent.getLongExtra("start", beginTime);
        endTime = intent.getLongExtra("end", endTime);
        // 3 maps to day, 2 to month and 1 to year; a missing extra counts as 3, and any other
        // value keeps the previous timeType.
        int type = intent.getIntExtra("timeType", 3);
        if (type == 3) {
            timeType = "day";
        } else if (type == 2) {
            timeType = "month";
        } else if (type == 1) {
            timeType = "year";
        }
        setTimeView();

        clearData();
        // loading_layout is null until the views are injected; in that case init performs the load
        // later and keeps the non-zero times set here.
        if (loading_layout != null) { //不为空代表已经初始化完成
            loadTotal();
        }
    }

    /**
     *  首页数据
     */

    private void loadTotal() {
        // Success posts message 0 to mhandler and failure posts 1.
        RequestParams params = RequstUtils.getHasTokenInstance("https://s.shop.example/services/reports/wares/sales");
        params.addBodyParameter("timeType", timeType);
        params.addBodyParameter("platformType",sourceType);
        params.addBodyParameter("beginTime", beginTime + "");
        params.addBodyParameter("endTime", endTime + "");
        loading();
        RequstUtils.getRquest(params, mhandler, 0,1);
    }

    private void parseJson(String response){
        // An earlier response's bars and entries go first, so a second response (a filter applied
        // while one was loading) replaces them instead of adding to them.
        clearData();
        JSONObject rawJson = JsonUitls.getRawJSONObject(response);
        JSONObject mobBaseRes = JsonUitls.getJSONObject(rawJson, "mobBaseRes");
        if (ResponseCode.isSuccess(JsonUitls.getString(mobBaseRes, "code"), JsonUitls.getString(mobBaseRes, "desc"))){
            JSONArray jsonArray = JsonUitls.getJSONArray(mobBaseRes, "result");
            // Walks the result backwards and inserts each entry at index 0, so dataBeanList ends
            // up in the server's order; an unsuccessful code leaves it empty and the chart blank.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                JSONObject jsonObject = JsonUitls.getJSONObjectFromArray(jsonArray, i);
                String reportDate = JsonUitls.getString(jsonObject, "data_time");
                int quantity = JsonUitls.getInt(jsonObject, "quantity");
                // sales arrives in hundredths, so 12345 becomes 123.45.
                double amount = (JsonUitls.getLong(jsonObject, "sales")) / 100.0;
                dataBeanList.add(0, new ProductDataBean(reportDate,quantity,amount));
            }
        }
        setView1(dataBeanList);
        // Requests the detail list once the chart is built; this also resets the remembered column
        // to 0.
        loadList(0);

    }
    //设置柱状图
    private void setView1(List<ProductDataBean> response) {
        double maxAmount = 0;
        for (int i = 0; i < response.size(); i++) {
            if (response.get(i).getAmount() > maxAmount) {
                maxAmount = response.get(i).getAmount();
            }
        }
        // The full bar height is 175 dp in pixels, and each bar is scaled against the largest
        // amount: at density 2 that is 350 px, so an amount of 50 against a maximum of 200 gives
        // (int)(350 * 0.25) + 1 = 88 px.
        int totalPix = (int) (DisplayUtil.getdensity(getActivity()) * 175);
        // When every amount is zero or the list is empty, the divisor becomes 1 and the scale 0,
        // so each bar is 1 px tall and there is no division by zero.
        if (maxAmount <= 0) {
            maxAmount = 1;
            totalPix = 0;
        }
        for (int i = 0; i < response.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.agency_daily_header_item, null);
            TextView label = (TextView) view.findViewById(R.id.label);
            TextView amount = (TextView) view.findViewById(R.id.amount);
            RelativeLayout click_area = (RelativeLayout) view.findViewById(R.id.click_area);
            amount.getLayoutParams().height = (int) (totalPix * (response.get(i).getAmount() / maxAmount)) + 1;
            String reportDate = response.get(i).getReportDate();
            try {
                // "month" drops the first five characters and appends 月; "day" drops them and
                // turns dashes into slashes, so "yyyy-MM-dd" shows as "MM/dd"; "year" keeps the
                // raw string. If a date is too short, substring throws and the raw string is kept.
                switch (timeType) {
                    case "month":
                        reportDate = reportDate.substring(5) + "月";
                        break;
                    case "day":
                        reportDate = reportDate.substring(5);
                        reportDate = reportDate.replace("-", "/");
                        break;
                }
            } catch (Exception e) {
            }
            label.setText(reportDate);
            final int finalI = i;
            click_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    columnClick(finalI);
                }
            });
            lin_container.addView(view);
        }
        // Highlights the newest (last) bar; with an empty list, index -1 finds no child and
        // columnClick returns early.
        columnClick(response.size() - 1);

        //打开页面默认位于最右侧
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                horsc.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 100);

    }
    /**
     * Does nothing before the views are injected; init calls it again once they are.
     */
    void setTimeView() {
        if (tvTime == null) return;
        if (timeType.equals("year")) {
            tvTime.setText("按年显示");
        } else if (timeType.equals("month")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
            tvTime.setText(dateFormat.format(new Date(beginTime * 1000)) + " 至 " + dateFormat.format(new Date(endTime * 1000)));
        } else if (timeType.equals("day")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            tvTime.setText(dateFormat.format(new Date(beginTime * 1000)) + " 至 " + dateFormat.format(new Date(endTime * 1000)));
        }
    }
    /**
     * Resets paging and removes the bars and their entries; the bottom list is cleared separately
     * in loadList and parseJson2.
     */
    private void clearData() {
        pageNum = 1;
        if (lin_container != null) lin_container.removeAllViews();
        if (dataList != null) dataList.clear();
        if (dataBeanList != null) dataBeanList.clear();
    }

    //柱状图点击事件
    private void columnClick(int clickIndex) {
        // Every bar is reset to the unselected colours first, so only the clicked bar ends up
        // highlighted.
        for (int i = 0; i < lin_container.getChildCount(); i++) {
            View view = lin_container.getChildAt(i);
            TextView amount = (TextView) view.findViewById(R.id.amount);
            TextView label = (TextView) view.findViewById(R.id.label);
            amount.setBackgroundResource(R.color.agencyunselectItem);
            label.setTextColor(getResources().getColor(R.color.unselectItem));
        }
        View view = lin_container.getChildAt(clickIndex);
        if (view == null) return;
        TextView amount = (TextView) view.findViewById(R.id.amount);
        TextView label = (TextView) view.findViewById(R.id.label);
        amount.setBackgroundResource(R.color.agencyselectItem);
        label.setTextColor(getResources().getColor(R.color.selectItem));

        // The click index doubles as the dataBeanList index because the bars were added in list
        // order.
        saleCount.setText(dataBeanList.get(clickIndex).getQuantity()+"");
        double amount1 = dataBeanList.get(clickIndex).getAmount();
        String sales = "";
        // Amounts of 100000 or more are shown in units of 10000 with 万, so 123456 is shown as
        // NumberUtil.getValue2(12.3456) followed by 万; smaller amounts print the raw double.
        if (amount1 >= 100000){
            sales = "￥" + NumberUtil.getValue2(amount1/10000) + "万";
        } else {
            sales = "￥" + amount1;
        }
        saleAmount.setText(sales);

    }


    /**
     * 请求底部表格数据
     */
    private void loadList(int clickIndex) {
        // Remembers the column for loadMoreList and empties the on-screen list right away, so old
        // rows don't show while the request runs.
        colunmSelect = clickIndex;
        dataListBtom.clear();
        if (productbtmAdapter != null) productbtmAdapter.notifyDataSetChanged();

        pageNum = 1;
        RequestParams params = RequstUtils.getHasTokenInstance("https://s.shop.example/services/reports/wares/salesDetail");
        params.addBodyParameter("platformType",sourceType);
        params.addBodyParameter("timeType", timeType);
        params.addBodyParameter("beginTime", beginTime + "");
        params.addBodyParameter("endTime", endTime + "");
        loading();
        // Success posts 2 and failure 3, the same codes loadMoreList uses.
        RequstUtils.getRquest(params, mhandler, 2, 3);
    }

    //    底部表格 分页加载更多
    private void loadMoreList() {
        // isLoading stops page requests from overlapping; mhandler clears it on both code 2 and
        // code 3.
        if (isLoading || !canLoadMore) return;
        isLoading = true;
        pageNum++;
        RequestParams params = RequstUtils.getHasTokenInstance("https://s.shop.example/services//report/waresSales/query/salesReport.json");
        params.addBodyParameter("reportType", sourceType);
        // Sends the date of the remembered column, so colunmSelect must index an existing
        // dataBeanList entry.
        params.addBodyParameter("reportDate", dataBeanList.get(colunmSelect).getReportDate());
        params.addBodyParameter("sourceType", sourceType);
        params.addBodyParameter("pageNum", pageNum + "");
        loading();
        RequstUtils.getRquest(params, mhandler, 2, 3);
    }

    //处理数据列表
    private void parseJson2(String response){
        // Each response replaces the rows instead of appending to them; an unsuccessful code
        // leaves the list empty and keeps the old adapter.
        dataListBtom.clear();
        JSONObject rawJson = JsonUitls.getRawJSONObject(response);
        JSONObject mobBaseRes = JsonUitls.getJSONObject(rawJson, "mobBaseRes");
        if (ResponseCode.isSuccess(JsonUitls.getString(mobBaseRes, "code"), JsonUitls.getString(mobBaseRes, "desc"))){
            JSONArray array = JsonUitls.getJSONArray(mobBaseRes, "result");
            List<ProductFormBean> list = new ArrayList<>();
            for (int i =0 ; i < array.length(); i++){
                JSONObject object = JsonUitls.getJSONObjectFromArray(array, i);
                String name = JsonUitls.getString(object,"name");
                String quantity = JsonUitls.getString(object,"quantity");
                String sales = JsonUitls.getString(object,"sales");
                ProductBean productBean = new ProductBean(name,quantity,sales);
                dataListBtom.add(productBean);
            }
            setView2(dataListBtom);
        }
    }

    //底部列表
    private void setView2(List<ProductBean> response) {
        productbtmAdapter = new ProductbtmAdapter(response,getActivity());
        lvBtm.setAdapter(productbtmAdapter);
        ListviewRelayoutUtils.reLayout(lvBtm);
    }

    @Override
    protected void initListener() {
        //加载失败再次请求全部
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the totals request; on success parseJson clears any earlier bars before
                // it rebuilds the chart.
                loadTotal();
            }
        });
        // setElevation and setZ exist only from API 21 on, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            layoutIndicator1.setElevation(10);
            layoutIndicator1.setZ(10);
        }


        myScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                //滚动悬停头
                scrolledY = y;
                // Shows the pinned header once the scroll reaches the real indicator's top and
                // hides it again above that point.
                if (scrolledY >= indicatorTop) {
                    layoutIndicator1.setVisibility(View.VISIBLE);
                } else {
                    layoutIndicator1.setVisibility(View.GONE);
                }


                int contentH = myScrollView.getChildAt(0).getMeasuredHeight();
                int srollY1 = myScrollView.getScrollY();
                int height1 = myScrollView.getHeight();
            }
        });
        layoutIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Early layout passes can report a top of 0, so the listener stays registered
                // until it sees a real offset and then removes itself.
                if (layoutIndicator.getTop() == 0)return;
                indicatorTop = layoutIndicator.getTop();
                layoutIndicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void loading() {
        if (loading_layout != null){
        loading_layout.setVisibility(View.VISIBLE);}
    }

    @Override
    protected void loadingfinish() {
        loading_layout.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        // Drops queued responses and the delayed scroll runnable, so nothing touches views after
        // destruction.
        mhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Returning true marks the message as handled even when it is ignored.
            if (isDestroy) return true;
            switch (message.what){
                case 0:
                    reconnect_layout.setVisibility(View.GONE);
                    loadingfinish();
                    String response = (String) message.obj;
                    parseJson(response);
                    break;
                case 1:
                    String error = message.obj.toString();
                    LogUtil.mlog("tag", error);
                    loadingfinish();
                    ResponseCode.onErrorHint(error);
                    // Only a failed totals request shows the retry layout; a failed list request
                    // just shows the error hint.
                    reconnect_layout.setVisibility(View.VISIBLE);
                    break;

                //获取底栏表格信息
                case 2:
                    loadingfinish();
                   String response2 = (String) message.obj;
                   parseJson2(response2);
                    isLoading = false;
                    break;
                case 3:
                    String error1 = message.obj.toString();
                    LogUtil.mlog("tag", error1);
                    loadingfinish();
                    isLoading=false;
                    ResponseCode.onErrorHint(error1);
                    break;

            }
            return true;
        }
    });

}
