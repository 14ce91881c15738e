/*
 * Shows channel purchase report data as two bar charts (order counts and order fees) over a chosen
 * period, plus a table of per-channel detail rows below them. init sets a 30-day range and calls
 * loadList, whose chart reply is parsed on the main thread by mhandler into chartlist. That then
 * builds both chart adapters, fills the summary labels and requests the first detail page. Further
 * detail pages load on over-scroll through pageNum, totalPageNum and the runing flag. A new range
 * from the filter screen resets paging and reloads both parts.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import store.viomi.com.system.adapter.Advance2Adapter;
import store.viomi.com.system.adapter.PuductAdapter;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.base.ChannelPurchaseOrderTotalDTO;
import store.viomi.com.system.bean.ChannelPurchaseOrderDetailResp;
import store.viomi.com.system.bean.ChannelPurchaseOrderResp;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.ListviewRelayoutUtils;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.utils.StringUtil;
import store.viomi.com.system.widget.HorizontalListView;
import store.viomi.com.system.widget.NoScroListView;
import store.viomi.com.system.widget.VerScroView;

@ContentView(R.layout.activity_advance_order_2_test)
public class AdvanceOrder2Activity_test extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.select)
    private ImageView select;//筛选

    @ViewInject(R.id.tv1)
    private TextView tv1;

    @ViewInject(R.id.tv2)
    private TextView tv2;

    @ViewInject(R.id.line1)
    private View line1;

    @ViewInject(R.id.line2)
    private View line2;

    @ViewInject(R.id.tv_total_count)
    private TextView tvTotalCount;

    @ViewInject(R.id.tv_untotal_count)
    private TextView tvUntotalCount;

    @ViewInject(R.id.lv_horizon)
    private HorizontalListView listView;

    @ViewInject(R.id.lv_horizon_er)
    private HorizontalListView listViewEr;

    @ViewInject(R.id.lv_bottom)
    NoScroListView noScroListView;

    @ViewInject(R.id.tv_all)
    private TextView tvAll;

    @ViewInject(R.id.tv_item)
    private TextView tvItem;

    @ViewInject(R.id.orderNum)
    TextView orderNum;

    @ViewInject(R.id.orderFee)
    TextView orderFee;

    @ViewInject(R.id.refundOrderNum)
    TextView refundOrderNum;

    @ViewInject(R.id.refundOrderFee)
    TextView refundOrderFee;

    @ViewInject(R.id.tv_time)
    TextView tvTime;


    /**
     * Request code that tells onActivityResult that a result comes from the filter screen.
     */
    final int REQUEAST_FILTER = 11;

    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;

    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;

    @ViewInject(R.id.ver_scrollView)
    VerScroView ver_scrollView;

    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;

    /**
     * Set in onDestroy, so replies that arrive after the screen is gone are dropped by mhandler.
     */
    private boolean isdestroy = false;

    //1年 2月 3日
    int type = 3;

    /**
     * startTime and endtime are Unix seconds, not milliseconds; they are sent as-is to the server
     * and multiplied by 1000 wherever a Date is built.
     */
    long startTime;
    long endtime;

    /**
     * Reset on each chart response, so the scale follows the data shown.
     */
    private long numCount = 0;//订单数与退单数之和的最大值

    // 提货单
    private List<ChannelPurchaseOrderResp> chartlist = new ArrayList<ChannelPurchaseOrderResp>();
    /**
     * Both chart adapters share chartlist, so a change to an item's selected flag must be followed
     * by notifying each of them.
     */
    PuductAdapter puductAdapter, puductAdapterER;

    private List<ChannelPurchaseOrderDetailResp> aelist = new ArrayList<ChannelPurchaseOrderDetailResp>();
    Advance2Adapter btoAdapter;


    private ChannelPurchaseOrderTotalDTO totalDTO;


    /**
     * Chooses what setDataTable shows and can be switched by tvAll, tvItem or a bar click.
     */
    int currentTab;//0全部1某一项
    ChannelPurchaseOrderResp currentItem;


    @Override
    protected void loading() {
        // Overlay shown while a request is in flight; loadingfinish hides it again.
        loading_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading_layout.setVisibility(View.GONE);
    }

    private long numCountER = 0;//提货额与退款额之和的最大值

    @Override
    protected void init() {
        // Starts on the count tab, matching listView being the visible chart.
        setNavigation(tv1, tv2, line1, line2, 1);

        // 30 * 24 * 60 * 60 is 2,592,000 seconds, so the range begins 30 days before now.
        endtime = System.currentTimeMillis() / 1000;
        startTime = endtime - 30 * 24 * 60 * 60;
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, moving startTime to
            // local midnight of that day.
            Date d1 = sdf2.parse(sdf2.format(new Date(startTime * 1000)));
            startTime = d1.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        refreshTimeView();

        loadList();


    }

    void refreshTimeView() {
        // Year mode gets a fixed label; month and day modes show the range in their own
        // granularity.
        if (type == 1) {
            tvTime.setText("按年显示");
        } else if (type == 2) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");
            tvTime.setText(sdf2.format(new Date(startTime * 1000)) + " 至 " + sdf2.format(new Date(endtime * 1000)));
        } else if (type == 3) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            tvTime.setText(sdf2.format(new Date(startTime * 1000)) + " 至 " + sdf2.format(new Date(endtime * 1000)));
        }
    }

    private void loadList() {
        loading();
        RequestParams params = RequstUtils.getHasTokenInstance("https://s.store.example/services/reports/channelPurchase/orderChart");
        params.addBodyParameter("orderType", "1");
        // Any type outside 1 to 3 falls back to "day".
        String timeType = "day";
        if (type == 3) {
            timeType = "day";
        } else if (type == 2) {
            timeType = "month";
        } else if (type == 1) {
            timeType = "year";
        }
        params.addBodyParameter("timeType", timeType);
        params.addBodyParameter("beginTime", startTime + "");
        params.addBodyParameter("endTime", endtime + "");
        // The reply comes back through mhandler, where case 0 parses a chart and case 1 shows an
        // error.
        RequstUtils.getRquest(params, mhandler, 0, 1);
    }

    int pageNum = 1;
    int totalPageNum = 1;

    private void loadBotData() {
        // Nothing is fetched past the last page the server reported; totalPageNum starts at 1 so
        // the first page is always allowed.
        if (pageNum > totalPageNum)
            return;
        // runing blocks a second request while one is pending, so repeated over-scroll events
        // don't fetch the same page twice.
        if (runing)
            return;
        runing = true;
        RequestParams params = RequstUtils.getHasTokenInstance("https://s.store.example/services/reports/channelPurchase/orderChartDetail");
        params.addBodyParameter("orderType", "1");
        params.addBodyParameter("beginTime", startTime + "");
        params.addBodyParameter("endTime", endtime + "");
        params.addBodyParameter("pageNum", pageNum + "");
        params.addBodyParameter("pageSize", "50");

        loading();
        // Detail replies reach mhandler as case 2, with case 3 for failures.
        RequstUtils.getRquest(params, mhandler, 2, 1);
    }

    boolean runing = false;
    int visibleLastIndex;
    int mvisibleItemCount;

    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages are ignored after onDestroy, so no view is touched on a finished activity.
            if (!isdestroy) {
                switch (msg.what) {
                    case 0: {
                        // The old bars are cleared and the adapters notified before parsing, so a
                        // failed or empty reply leaves an empty chart rather than stale data.
                        chartlist.clear();
                        // Scales start at 1, so a period of zeros divides by 1 in the adapters.
                        numCount = 1;
                        numCountER = 1;
                        if (puductAdapter != null) {
                            puductAdapter.notifyDataSetChanged();
                        }
                        if (puductAdapterER != null) {
                            puductAdapterER.notifyDataSetChanged();
                        }

                        String s = (String) msg.obj;
                        reconnect_layout.setVisibility(View.GONE);
                        // On success parseJson goes on to setdata, which also requests the next
                        // detail page.
                        parseJson(s);
                        loadingfinish();

                        break;
                    }
                    case 1:
                        runing = false;
                        ResponseCode.onErrorHint(msg.obj);
                        loadingfinish();
                        break;
                    case 2: {
                        runing = false;
                        // A response for page 1 replaces the table, while later pages append to
                        // it.
                        if (pageNum == 1) {
                            aelist.clear();
                            if (btoAdapter != null) {
                                btoAdapter.notifyDataSetChanged();
                            }
                        }
                        String s = (String) msg.obj;
                        // pageNum moves on in parseJsonList only after a page has parsed, so the
                        // next over-scroll asks for the following page, or again for a failed one.
                        parseJsonList(s);
                        // NoScroListView sits inside a scroll view, so its height is recalculated
                        // after rows change.
                        ListviewRelayoutUtils.reLayout(noScroListView);
                        loadingfinish();

                        break;
                    }

                    case 3:
                        loadingfinish();

                        ResponseCode.onErrorHint(msg.obj);
                        break;

                    default:
                        break;
                }
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });


    private void parseJson(String s) {

        try {
            JSONObject object = JsonUitls.getJSONObject(new JSONObject(s), "mobBaseRes");
            String code = JsonUitls.getString(object, "code");
            String desc = JsonUitls.getString(object, "desc");
            object = JsonUitls.getJSONObject(object, "result");
            JSONObject totalData = JsonUitls.getJSONObject(object, "totalData");
            JSONArray array = JsonUitls.getJSONArray(object, "listData");
            // The code check comes after the lookups; on failure the method returns before
            // setdata, so the charts stay as emptied by case 0.
            if (!ResponseCode.isSuccess2(code, desc)) {
                return;
            }
            // Without totalData the previous totalDTO is kept and shown by setDataTable.
            if (totalData != null) {
                totalDTO = new ChannelPurchaseOrderTotalDTO();
                totalDTO.orderFee = totalData.optString("orderFee");
                totalDTO.orderNum = totalData.optString("orderNum");
                totalDTO.refundOrderFee = totalData.optString("refundOrderFee");
                totalDTO.refundOrderNum = totalData.optString("refundOrderNum");
                totalDTO.waresNum = totalData.optString("waresNum");
            }
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {

                    JSONObject resultObject = array.getJSONObject(i);
                    ChannelPurchaseOrderResp resp = new ChannelPurchaseOrderResp();
                    // Only day mode fills dataTime; in month or year mode it stays unset for the
                    // adapters.
                    if (type == 3)
                        resp.dataTime = StringUtil.getDateDay(resultObject.optString("dataTime"));
                    resp.orderFee = resultObject.optString("orderFee");
                    resp.orderNum = resultObject.optString("orderNum");
                    resp.refundOrderFee = resultObject.optString("refundOrderFee");
                    resp.refundOrderNum = resultObject.optString("refundOrderNum");
                    resp.waresNum = resultObject.optString("waresNum");
                    // Each count and fee must be an integer string for Long.parseLong. numCount
                    // and numCountER keep the largest sum of order and refund values of this response.
                    // The chart adapters get them as the full-scale value for their bars.
                    if (Long.parseLong(resp.orderNum) + Long.parseLong(resp.refundOrderNum) > numCount)
                        numCount = Long.parseLong(resp.orderNum) + Long.parseLong(resp.refundOrderNum);

                    if (Long.parseLong(resp.orderFee) + Long.parseLong(resp.refundOrderFee) > numCountER)
                        numCountER = Long.parseLong(resp.orderFee) + Long.parseLong(resp.refundOrderFee);

                    chartlist.add(resp);
                }
            }
            // Rebuilding the adapters here is what hands the new scale values to the charts.
            setdata();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseJsonList(String s) {

        try {
            JSONObject object = new JSONObject(s);
            JSONObject mobBaseResJson = object.optJSONObject("mobBaseRes");

            String code = JsonUitls.getString(mobBaseResJson, "code");
            String desc = JsonUitls.getString(mobBaseResJson, "desc");
            // On a failed code pageNum is not advanced, so the same page is requested on the next
            // over-scroll.
            if (!ResponseCode.isSuccess2(code, desc)) {
                return;
            }
            JSONArray array = mobBaseResJson.getJSONObject("result").getJSONArray("list");
            // optInt returns 0 when the field is absent, and loadBotData then stops after this
            // page because pageNum exceeds 0.
            totalPageNum = mobBaseResJson.optJSONObject("result").optInt("totalPageNum");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {

                    JSONObject resultObject = array.getJSONObject(i);
                    ChannelPurchaseOrderDetailResp resp = new ChannelPurchaseOrderDetailResp();
                    resp.channelId = resultObject.optLong("channelId");
                    resp.orderFee = resultObject.optLong("orderFee");
                    resp.orderNum = resultObject.optLong("orderNum");
                    resp.productNum = resultObject.optLong("productNum");
                    resp.channelName = resultObject.optString("terminalName");
                    resp.secondChannel = resultObject.optString("regionalAgentName");
                    resp.rootChannel = resultObject.optString("cityAgentName");
                    aelist.add(resp);
                }
            }
            pageNum++;

            // The adapter is created once and then only notified, because it keeps a reference to
            // aelist, which grows in place.
            if (btoAdapter == null) {
                btoAdapter = new Advance2Adapter(aelist, this);
                noScroListView.setAdapter(btoAdapter);
            } else {
                btoAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void setdata() {

        // The last argument picks the chart mode: 0 for the count chart scaled by numCount, 1 for
        // the fee chart scaled by numCountER.
        puductAdapter = new PuductAdapter(chartlist, this, numCount, 0);
        puductAdapterER = new PuductAdapter(chartlist, this, numCountER, 1);

        listView.setAdapter(puductAdapter);
        listViewEr.setAdapter(puductAdapterER);
        // setDataTable refreshes the labels for the current tab, and loadBotData then asks for the
        // next detail page.
        setDataTable();
        loadBotData();
    }


    // 以万为单位显示，保留两位小数
    private String subStr(String str) {
        // Pads to at least five digits, puts a point before the last four digits, then drops the
        // last two digits. "123456" becomes "12.3456" and then "12.34"; "789" becomes "00789",
        // then "0.0789", then "0.07". Digits are cut, not rounded, so "12399" gives "1.23".
        String temp = "";
        while (str.length() < 5) str = "0" + str;
        // After the padding loop this test always holds, so temp is always filled.
        if (str.length() > 4) {
            StringBuilder builder = new StringBuilder(str);
            builder.insert(str.length() - 4, ".");
            temp = builder.toString();
            temp = temp.substring(0, temp.length() - 2);
        }
        return temp;
    }


    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back acts like the system back key.
                onBackPressed();
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvanceOrder2Activity_test.this, AdvanceOrder2FilterActivity.class);
                // The result is handled in onActivityResult with this request code.
                startActivityForResult(intent, REQUEAST_FILTER);
            }
        });

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv1 selects the count view and tv2 the fee view; the argument order swaps which
                // text and underline are highlighted.
                setNavigation(tv1, tv2, line1, line2, 1);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNavigation(tv2, tv1, line2, line1, 2);
            }
        });


        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 0;
                setDataTable();
            }
        });

        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 1;
                setDataTable();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both charts share one click handler, since a position indexes the same chartlist
                // in either.
                onListViewItemClick(position);

            }
        });
        listViewEr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListViewItemClick(position);
            }
        });


        ver_scrollView.setOnOverScrolledListener(new VerScroView.onOverScrolledListener() {
            @Override
            public void onOverScrolled(int scroy) {
                // Only a nonzero over-scroll offset asks for more rows.
                if (scroy != 0) {
                    loadBotData();
                }

            }
        });


    }

    void onListViewItemClick(int position) {

        // Selection is exclusive: every flag is cleared before the clicked bar is marked.
        for (ChannelPurchaseOrderResp item : chartlist) {
            item.selected = false;
        }
        chartlist.get(position).selected = true;
        // Both adapters are notified because they draw from the same list, so the highlight
        // matches whichever tab is shown next.
        puductAdapter.notifyDataSetChanged();
        puductAdapterER.notifyDataSetChanged();

        currentItem = chartlist.get(position);
        // A bar click always switches the table to the single-period view.
        currentTab = 1;
        setDataTable();

    }

    /**
     * currentTab 0 shows the totals from totalDTO, and 1 shows currentItem. When currentTab is 0
     * and no totals have arrived yet, or 1 and no bar has been clicked yet, the labels and tab
     * styling stay as they were.
     */
    void setDataTable() {
        if (currentTab == 0) {
            if (totalDTO == null)
                return;
            // The active tab is drawn black at 14sp and the other grey at 12sp.
            tvAll.setTextColor(Color.BLACK);
            tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvItem.setTextColor(Color.parseColor("#666666"));
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            orderNum.setText("订单数: " + totalDTO.orderNum);
            // Fees go through subStr and show in units of ten thousand.
            orderFee.setText("提货额: ￥" + subStr(totalDTO.orderFee) + "万");
            refundOrderNum.setText("退货退单数: " + totalDTO.refundOrderNum);
            refundOrderFee.setText("退货退款额: ￥" + subStr(totalDTO.refundOrderFee) + "万");
        } else {
            if (currentItem == null)
                return;
            tvAll.setTextColor(Color.parseColor("#666666"));
            tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvItem.setTextColor(Color.BLACK);
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            // The item fields are the strings read in parseJson, so they show as the server sent
            // them.
            orderNum.setText("订单数: " + currentItem.orderNum);


            orderFee.setText("提货额: ￥" + subStr(currentItem.orderFee) + "万");
            refundOrderNum.setText("退货退单数: " + currentItem.refundOrderNum);
            refundOrderFee.setText("退货退款额: ￥" + subStr(currentItem.refundOrderFee) + "万");
        }
    }


    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy so that any later handler message sees it.
        isdestroy = true;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, so a cancelled filter screen changes nothing.
        switch (resultCode) {
            case RESULT_OK:

                // The filter screen returns "start" and "end" in the same seconds as startTime and
                // endtime, and a time type that defaults to day. pageNum goes back to 1 so the
                // next detail response clears the old rows, and totalPageNum to 1 so that page is
                // asked for even after a range with no pages.
                if (requestCode == REQUEAST_FILTER && data != null) {
                    // Missing extras keep the current range as the default.
                    startTime = data.getLongExtra("start", startTime);
                    endtime = data.getLongExtra("end", endtime);
                    type = data.getIntExtra("timeType", 3);
                    pageNum = 1;
                    totalPageNum = 1;
                    // loadList's reply rebuilds the charts, and loadBotData fetches the first page
                    // of the new range right away.
                    loadList();
                    loadBotData();
                    // The label is refreshed from the new type and range, before any reply
                    // arrives.
                    refreshTimeView();
                }
                break;
            default:
                break;
        }
    }

    // 切换订单数/订单额标签页
    private void setNavigation(TextView tv, TextView tv2, View line, View line2, int position) {
        tv.setTextColor(getResources().getColor(R.color.selectItem));
        tv2.setTextColor(getResources().getColor(R.color.unselectItem));
        line.setVisibility(View.VISIBLE);
        line2.setVisibility(View.INVISIBLE);

        // Position 1 shows the count chart and its labels; any other value shows the fee chart.
        if (position == 1) {
            tvTotalCount.setText("订单总数");
            tvUntotalCount.setText("退货退款订单数");

            listView.setVisibility(View.VISIBLE);
            listViewEr.setVisibility(View.GONE);

        } else {
            tvTotalCount.setText("订单总额");
            tvUntotalCount.setText("退货退款额");

            listView.setVisibility(View.GONE);
            listViewEr.setVisibility(View.VISIBLE);
        }
    }
}
