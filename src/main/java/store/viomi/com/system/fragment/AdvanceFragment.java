/*
 * Shows a purchase report for one period type. It requests a list of periods from the report
 * service, draws their values as a line chart in a list header, and lists each period as a row
 * that can be expanded into per-channel rows. Network results come back through mhandler as
 * message codes 0 to 3, so parsing and view updates run in its callback and stop once isdestroy is
 * set. aelist is the one backing list for AdvanceAdapter; it mixes period rows (type 0) with
 * inserted child rows (type 1 channel rows, and type 2 for a period whose order count is 0).
 * queryDetail and parseJson2 share currentTag and insertPosition to place a detail response, and
 * datamap keeps raw detail responses per tag so reopening a row skips the request.
 */
package store.viomi.com.system.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.adapter.AdvanceAdapter;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.bean.AdvanceEntity;
import store.viomi.com.system.callback.ItemOpenCallBack;
import store.viomi.com.system.other.LebalSet;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.utils.TimeUtils;

/**
 * The view fields below are filled by xUtils injection from this layout, not by findViewById, so
 * their ids must exist in fragment_advance.
 */
@ContentView(R.layout.fragment_advance)
public class AdvanceFragment extends BaseFragment implements ItemOpenCallBack {

    /**
     * Period type sent as the request's type parameter and switched on in parseJson; init falls
     * back to the string "null" when the argument bundle lacks the key.
     */
    private String typeNo;
    /**
     * Range caption shown in the chart header by setdata.
     */
    private String text;

    @ViewInject(R.id.orderlist)
    private ListView orderlist;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;
    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;

    /**
     * Rebuilt by parseJson, then edited in place by queryDetail and parseJson2, which call
     * notifyDataSetChanged so the adapter holding this same list sees the changes.
     */
    private List<AdvanceEntity> aelist;
    private AdvanceAdapter adapter;
    /**
     * Raw detail response per period tag, filled in handler case 2 and set back to null by
     * parseJson2 when the response code is not a success.
     */
    private Map<Integer, String> datamap;
    /**
     * Tag of the row whose detail was last requested or replayed; case 2 reads it when the
     * response arrives, so it reflects the latest row opened at that moment.
     */
    private int currentTag;
    /**
     * Index of that period row, taken after child rows were removed; parseJson2 inserts channel
     * rows directly after it.
     */
    private int insertPosition;
    /**
     * Set in onDestroy so messages delivered late never touch views.
     */
    private boolean isdestroy = false;

    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isdestroy) {
                switch (msg.what) {
                    // Codes 0 and 1 are the success and failure codes loadList passes to
                    // RequstUtils.getRquest; 2 and 3 are the ones queryDetail passes.
                    case 0:
                        loadingfinish();
                        String data = (String) msg.obj;
                        LogUtil.mlog("report1", data);
                        reconnect_layout.setVisibility(View.GONE);
                        parseJson(data);
                        break;
                    case 1:
                        reconnect_layout.setVisibility(View.VISIBLE);
                        loadingfinish();
                        break;
                    case 2:
                        loadingfinish();
                        String data2 = (String) msg.obj;
                        LogUtil.mlog("report_detail", data2);
                        // The raw body is cached before parsing; if parseJson2 finds a failure
                        // code it resets this entry, so the next open of the row requests again.
                        datamap.put(currentTag, data2);
                        parseJson2(data2);
                        break;
                    case 3:
                        loadingfinish();
                        ResponseCode.onErrorHint(msg.obj);
                        break;
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    /**
     * Stores both strings under the keys "type" and "text", which init reads back.
     */
    public static AdvanceFragment newInstance(String param1, String param2) {
        AdvanceFragment fragment = new AdvanceFragment();
        Bundle args = new Bundle();
        args.putString("type", param1);
        args.putString("text", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        // Without arguments typeNo stays null, and the String switch in parseJson would then throw
        // a NullPointerException.
        if (getArguments() != null) {
            typeNo = getArguments().getString("type", "null");
            text = getArguments().getString("text", "null");
        }
        // datamap is created before loadList so it exists before any detail response can be
        // cached.
        datamap = new HashMap<>();
        loadList();
    }

    private void loadList() {
        String url = "https://s.vendor-portal.example/services/channel/report/queryPurchaseChart";
        RequestParams requestParams = RequstUtils.getHasTokenInstance(url);
        requestParams.addBodyParameter("type", typeNo);
        // The loading overlay is hidden again by whichever handler code comes back.
        loading();
        RequstUtils.getRquest(requestParams, mhandler, 0, 1);
    }

    private void parseJson(String data) {
        // A fresh list replaces the old one; if the code is not a success the method returns
        // before setdata, so no header or adapter gets attached.
        aelist = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(data);
            String result_code = JsonUitls.getString(obj, "code");
            String result_msg = JsonUitls.getString(obj, "desc");
            if (!ResponseCode.isSuccess(result_code, result_msg)) {
                return;
            }
            JSONArray jArray = JsonUitls.getJSONArray(obj, "result");
            // Tag i+1 gives each period row a 1-based id that queryDetail matches against the
            // tapped position.
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject item = jArray.getJSONObject(i);
                String dateStr = JsonUitls.getString(item, "dateStr");
                long beginDate = JsonUitls.getLong(item, "beginDate");
                long endDate = JsonUitls.getLong(item, "endDate");
                JSONObject periodData = JsonUitls.getJSONObject(item, "data");
                int purchaseOrderCount = JsonUitls.getInt(periodData, "purchaseOrderCount");
                double purchaseOrderAmount = JsonUitls.getDouble(periodData, "purchaseOrderAmount");

                String time = null;
                String begintime = null;
                switch (typeNo) {
                    case "1":
                        time = TimeUtils.stampToMMdd(beginDate);
                        begintime = TimeUtils.stampToMMdd(beginDate);
                        // The first item gets a fixed label instead of its date, so the first
                        // entry of the result is treated as the most recent period.
                        if (i == 0) {
                            time = "昨日";
                            begintime = "昨日";
                        }
                        break;
                    case "2":
                        // Week labels show begin and end; the "-\n" breaks each label over two
                        // lines.
                        time = TimeUtils.stampToMMdd(beginDate) + "-\n" + TimeUtils.stampToMMdd(endDate);
                        begintime = TimeUtils.stampToyyyyMMdd(beginDate) + "-\n" + TimeUtils.stampToyyyyMMdd(endDate);
                        if (i == 0) {
                            time = "本周";
                            begintime = "本周";
                        }
                        break;
                    case "3":
                        // %tB gives the full month name in the default locale; the year is added
                        // only when that name equals one of the two compared strings, so this
                        // depends on a locale that produces them.
                        time = String.format("%tB", new Date(beginDate));
                        begintime = String.format("%tB", new Date(beginDate));
                        if ("一月".equals(time) || "十二月".equals(time)) {
                            time = time + "\n" + new SimpleDateFormat("yyyy").format(new Timestamp(beginDate));
                            begintime = new SimpleDateFormat("yyyy").format(new Timestamp(beginDate)) + "," + begintime;
                        }
                        break;
                }
                // Type 0 marks a period row, which starts closed.
                aelist.add(new AdvanceEntity(0, time, begintime, purchaseOrderCount, beginDate, endDate, purchaseOrderAmount, false, i + 1));
            }
            setdata();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the adapter over aelist and a list header holding the chart, its caption and three
     * scale labels, then attaches both to orderlist.
     */
    private void setdata() {
        adapter = new AdvanceAdapter(aelist, getActivity(), this);
        View header1 = LayoutInflater.from(getActivity()).inflate(R.layout.advance_order_header, null);
        LineChart mChart1 = (LineChart) header1.findViewById(R.id.chart1);
        TextView range = (TextView) header1.findViewById(R.id.range);
        LinearLayout lebal_layout = (LinearLayout) header1.findViewById(R.id.lebal_layout);
        TextView x1 = (TextView) header1.findViewById(R.id.x1);
        TextView x2 = (TextView) header1.findViewById(R.id.x2);
        TextView x3 = (TextView) header1.findViewById(R.id.x3);
        range.setText(text);
        mChart1.getDescription().setEnabled(false);
        mChart1.setTouchEnabled(false);
        mChart1.setDragDecelerationFrictionCoef(0.9f);
        mChart1.setDragEnabled(false);
        mChart1.setScaleEnabled(false);
        mChart1.setDrawGridBackground(false);
        mChart1.setHighlightPerDragEnabled(true);
        mChart1.setPinchZoom(false);
        ArrayList<Entry> values1 = new ArrayList<>();
        ArrayList<String> xlist = new ArrayList<>();
        float orderMax = 0;
        // Entries are read in reverse, so the first item of aelist becomes the last (rightmost)
        // point and label; orderMax scans the same values forward, which yields the same maximum.
        for (int i = 0; i < aelist.size(); i++) {
            values1.add(new Entry(i, (float) aelist.get(aelist.size() - 1 - i).getStoreOrderSum()));
            TextView textView = new TextView(getActivity());
            // Width 0 with weight 1 spreads the labels evenly across lebal_layout, one per point.
            textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            textView.setTextSize(10f);
            textView.setGravity(Gravity.CENTER);
            textView.setText(aelist.get(aelist.size() - 1 - i).getTime());
            lebal_layout.addView(textView);
            if (aelist.get(i).getStoreOrderSum() > orderMax)
                orderMax = (float) aelist.get(i).getStoreOrderSum();
        }
        // The chart top is the first step strictly greater than the largest value: for orderMax 45
        // the loop stops at 60, and for exactly 60 it moves on to 90. If no step exceeds it, bs
        // keeps its default of 6.
        int[] mbs = new int[]{6, 15, 30, 60, 90, 150, 300, 600, 1200, 2400, 4800, 9000, 18000, 36000, 72000, 144000, 300000, 600000, 1200000, 2400000, 4800000, 9600000, 19200000, 60000000, 120000000};
        int bs = 6;
        for (int i = 0; i < mbs.length; i++) {
            if (mbs[i] > orderMax) {
                bs = mbs[i];
                break;
            }
        }
        x1.setText("¥" + bs);
        // Integer division: bs 15 gives ¥10 and ¥5, bs 6 gives ¥4 and ¥2.
        x2.setText("¥" + (2 * bs / 3));
        x3.setText("¥" + (1 * bs / 3));
        LineDataSet set1;

        // A chart inflated just above has no data yet, so the else branch is the one that runs
        // here.
        if (mChart1.getData() != null &&
                mChart1.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mChart1.getData().getDataSetByIndex(0);
            set1.setValues(values1);
            mChart1.getData().notifyDataChanged();
            mChart1.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values1, "DataSet 1");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.rgb(160, 206, 233));
            set1.setCircleColor(Color.rgb(29, 138, 203));
            set1.setLineWidth(2f);
            set1.setCircleRadius(4f);
            set1.setFillAlpha(65);
            set1.setFillColor(Color.rgb(244, 117, 117));
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Point labels truncate to int, so 12.9 shows as 12.
                    return "" + (int) value;
                }
            });
            // create a data object with the datasets
            LineData data = new LineData(set1);
            data.setValueTextColor(Color.rgb(26, 50, 73));
            data.setValueTextSize(9f);
            // set data
            mChart1.setData(data);
        }
        mChart1.animateX(1500);
        Legend l = mChart1.getLegend();
        l.setEnabled(false);
        XAxis xAxis = mChart1.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Both axes are disabled; x1..x3 and lebal_layout draw the scale and labels instead, so
        // the axis maximum is set to bs for the line to match those labels.
        xAxis.setEnabled(false);
        xAxis.setValueFormatter(new LebalSet(xlist));
        YAxis leftAxis = mChart1.getAxisLeft();
        leftAxis.setTextColor(Color.rgb(157, 157, 157));
        leftAxis.setAxisMaximum(bs);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setLabelCount(3);
        leftAxis.setEnabled(false);
        YAxis rightAxis = mChart1.getAxisRight();
        rightAxis.setEnabled(false);
        // The header is added before setAdapter, which older Android releases require for header
        // views.
        orderlist.addHeaderView(header1);
        orderlist.setAdapter(adapter);
    }

    private String getValueString(float value) {
        if (value >= 1000000000)
            return (int) (value / 1000000000) + "kkk";
        if (value >= 100000000) {
            return (int) (value / 1000000) + "kk";
        }
        if (value >= 10000000) {
            return (int) (value / 1000000) + "kk";
        }
        if (value >= 1000000) {
            return (int) (value / 100000) / 10.0 + "kk";
        }
        if (value >= 100000) {
            return (int) (value / 1000) + "k";
        }
        if (value >= 10000) {
            return (int) (value / 1000) + "k";
        }
        if (value >= 1000) {
            return (int) (value / 100) / 10.0 + "k";
        }
        if (value >= 100) {
            return (int) value + "";
        }
        if (value >= 10) {
            return (int) value + "";
        }
        return (int) value + "";
    }

    /**
     * 折叠列表点击查看更多
     *
     * @param position
     */
    @Override
    public void openClickCallBack(int position) {
        // The adapter calls this with the tag of the tapped period row.
        queryDetail(position);
    }

    /**
     * 请求渠道数据
     */
    private void queryDetail(int position) {
        // index stays 0 if no row has the tag.
        int index = 0;
        // Toggles the tapped row and closes every other one, so at most one period row is open.
        for (int i = 0; i < aelist.size(); i++) {
            if (position == aelist.get(i).getTag()) {
                aelist.get(i).setIsopen(!aelist.get(i).isopen());
                index = i;
            } else {
                aelist.get(i).setIsopen(false);
            }
        }
        if (aelist.get(index).isopen()) {
            // With zero orders no request is made; a type 2 row is shown below the period instead.
            if (aelist.get(index).getOrderCount() == 0) {
                // Child rows are removed first, which shifts positions, so the index is looked up
                // again before inserting. Example: with tag 1 open and two channel rows below it,
                // tag 3 sits at index 4 before removal and at index 2 after.
                for (Iterator<AdvanceEntity> iterator = aelist.iterator(); iterator.hasNext(); ) {
                    AdvanceEntity entity = iterator.next();
                    if (entity.getType() == 1 || entity.getType() == 2) {
                        iterator.remove();
                    }
                }
                for (int i = 0; i < aelist.size(); i++) {
                    if (position == aelist.get(i).getTag()) {
                        index = i;
                        break;
                    }
                }
                aelist.add(index + 1, new AdvanceEntity(2));
                adapter.notifyDataSetChanged();
                orderlist.setSelection(index + 1);
            } else {
                for (Iterator<AdvanceEntity> iterator = aelist.iterator(); iterator.hasNext(); ) {
                    AdvanceEntity entity = iterator.next();
                    if (entity.getType() == 1 || entity.getType() == 2) {
                        iterator.remove();
                    }
                }
                adapter.notifyDataSetChanged();
                for (int i = 0; i < aelist.size(); i++) {
                    if (position == aelist.get(i).getTag()) {
                        index = i;
                        break;
                    }
                }
                // Saved for the asynchronous response, which places its rows below insertPosition.
                currentTag = position;
                insertPosition = index;
                // A cached body is parsed at once, without showing the loading overlay.
                String cached = datamap.get(position);
                if (cached != null) {
                    parseJson2(cached);
                } else {
                    String url = "https://s.vendor-portal.example/services/channel/report/queryPurchaseChartDetail";
                    RequestParams requestParams = RequstUtils.getHasTokenInstance(url);
                    // The detail request sends the period's begin and end stamps formatted as
                    // dates.
                    requestParams.addBodyParameter("beginDate", TimeUtils.stampToyyyyMMdd(aelist.get(index).getBegintime()));
                    requestParams.addBodyParameter("endDate", TimeUtils.stampToyyyyMMdd(aelist.get(index).getEndtime()));
                    loading();
                    RequstUtils.getRquest(requestParams, mhandler, 2, 3);
                }
            }
        } else {
            // Closing the row removes every child row.
            for (Iterator<AdvanceEntity> iterator = aelist.iterator(); iterator.hasNext(); ) {
                AdvanceEntity entity = iterator.next();
                if (entity.getType() == 1 || entity.getType() == 2) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 解析渠道数据
     *
     * @param data
     */
    private void parseJson2(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            String result_code = JsonUitls.getString(obj, "code");
            String result_msg = JsonUitls.getString(obj, "desc");
            if (ResponseCode.isSuccess(result_code, result_msg)) {
                JSONArray jArray = JsonUitls.getJSONArray(obj, "result");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    String channelName = JsonUitls.getString(item, "channelName");
                    String rootChannel = JsonUitls.getString(item, "rootChannel");
                    String secondChannel = JsonUitls.getString(item, "secondChannel");
                    int purchaseOrderCount = JsonUitls.getInt(item, "purchaseOrderCount");
                    double purchaseOrderAmount = JsonUitls.getDouble(item, "purchaseOrderAmount");
                    int purchaseMachineCount = JsonUitls.getInt(item, "purchaseMachineCount");
                    // Each row is inserted at the same position, so they appear in reverse order
                    // of the response array, the last item nearest the period row.
                    aelist.add(insertPosition + 1, new AdvanceEntity(1, channelName,
                            secondChannel, rootChannel, purchaseMachineCount, purchaseOrderCount, purchaseOrderAmount));
                }
            } else {
                // Clearing the cached entry makes the next open of this row request again instead
                // of replaying the failure.
                datamap.put(currentTag, null);
            }
            adapter.notifyDataSetChanged();
            // Scrolls so the first row after the period row is at the top.
            orderlist.setSelection(insertPosition + 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setOpen(int position) {
        for (Iterator<AdvanceEntity> iterator = aelist.iterator(); iterator.hasNext(); ) {
            AdvanceEntity entity = iterator.next();
            if (entity.getType() == 1 || entity.getType() == 2) {
                iterator.remove();
            }
        }
        int index = 0;
        for (int i = 0; i < aelist.size(); i++) {
            if (position == aelist.get(i).getTag()) {
                aelist.get(i).setIsopen(!aelist.get(i).isopen());
                index = i;
            } else {
                aelist.get(i).setIsopen(false);
            }
        }
        if (aelist.get(index).isopen()) {
            if (aelist.get(index).getOrderCount() == 0)
                aelist.add(index + 1, new AdvanceEntity(2));
            else {
                aelist.add(index + 1, new AdvanceEntity(1, "琶洲实体店", "星河经销商", "星河虚拟城市运营", 2, 2, 6666));
                aelist.add(index + 1, new AdvanceEntity(1, "琶洲实体店", "星河经销商", "星河虚拟城市运营", 2, 2, 6666));
                aelist.add(index + 1, new AdvanceEntity(1, "琶洲实体店", "星河经销商", "星河虚拟城市运营", 2, 2, 6666));
            }
        }
        adapter.notifyDataSetChanged();
        if (aelist.get(index).isopen())
            orderlist.setSelection(index + 1);
    }

    @Override
    protected void initListener() {
        // Retry reloads the period list; the reconnect layout is shown only for handler code 1.
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadList();
            }
        });
    }

    @Override
    protected void loading() {
        loading_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading_layout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued results are dropped, and the flag covers any that are still delivered.
        mhandler.removeCallbacksAndMessages(null);
        isdestroy = true;
    }
}
