/*
 * Shows a channel report: a header with one bar per reporting period and a metric picker, above a
 * list of per-channel detail rows for the selected period. loaddata fetches the period chart, and
 * the handler passes the reply to parseJson. parseJson builds the column list, calls setdata to
 * draw the header, then calls columnClick to fetch details for the newest column. psrseJson2 turns
 * that reply into the detail list. Two lists are shared: adelist holds one entry per column, and
 * addelist holds detail rows with a title row first. typeCurrent names the chosen metric and
 * currentSelect the chosen column; a spinner pick rescales the bars and re-sorts the rows, and a
 * column tap refetches the details.
 */
package store.viomi.com.system.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.sql.Timestamp;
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
import store.viomi.com.system.adapter.AgencyDailyAdapter;
import store.viomi.com.system.adapter.DataSpinnerAdapter;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.bean.AgencyDailyDetailEntity;
import store.viomi.com.system.bean.AgencyDailyEntity;
import store.viomi.com.system.callback.ADItemOpenCallBack;
import store.viomi.com.system.utils.DisplayUtil;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.NumberUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.utils.TimeUtils;
import store.viomi.com.system.widget.PinnedSectionListView;

/**
 * Implements ADItemOpenCallBack so the detail adapter, which is built with this fragment, can ask
 * it to toggle a row open or closed.
 */
@ContentView(R.layout.fragment_agency_daily)
public class AgencyDailyFragment extends BaseFragment implements ADItemOpenCallBack {

    /**
     * Period kind sent as the chart request's type. parseJson captions columns as days for "1",
     * week ranges for "2" and months for "3", and leaves captions null for any other value.
     */
    private String typeNo;

    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;

    private LinearLayout lin_container;
    private AgencyDailyAdapter adapter;
    /**
     * Index into adelist of the highlighted column; setdata points it at the last column and each
     * column tap moves it.
     */
    private int currentSelect;
    /**
     * Index of the chosen metric. Values 0 to 5 follow the order of datas, so the spinner position
     * is stored here directly and every switch on it uses the same numbering.
     */
    private int typeCurrent;
    private TextView currentCount;
    private TextView time;
    private HorizontalScrollView horsc;
    /**
     * One entry per chart column, in drawing order from left to right; the code gives the last one
     * the current-period label.
     */
    private List<AgencyDailyEntity> adelist;
    /**
     * Detail rows for the selected period. Index 0 holds the title row built with 0, which
     * sortArray leaves in place, followed by channel rows built with 1, or by one row built with 2
     * when there are none.
     */
    private List<AgencyDailyDetailEntity> addelist;
    /**
     * Metric names for the spinner, also passed as the title text of the title row and the
     * empty-state row.
     */
    private List<String> datas;

    /**
     * Set in onDestroy so the handler ignores replies that come back after the fragment is
     * destroyed.
     */
    private boolean isdestroy;

    @ViewInject(R.id.dailylist)
    private PinnedSectionListView dailylist;

    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;

    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;

    /**
     * Receives the outcomes of both requests: 1 and 2 come from the chart request, 3 and 4 from
     * the detail request.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!isdestroy) {
                switch (msg.what) {
                    // A chart reply does not hide the loading view here. parseJson then issues the
                    // detail request, whose reply (3 or 4) hides it, or hides it itself when the
                    // chart has no periods.
                    case 1:
                        reconnect_layout.setVisibility(View.GONE);
                        String response = (String) msg.obj;
                        LogUtil.mlog("shop", response);
                        parseJson(response);
                        break;

                    // Chart request failed: the reconnect view is shown, and its button reruns
                    // loaddata.
                    case 2:
                        loadingfinish();
                        reconnect_layout.setVisibility(View.VISIBLE);
                        break;
                    // A detail reply ends a load started by loaddata or by a column tap, so the
                    // loading view is hidden here.
                    case 3:
                        loadingfinish();
                        String response2 = (String) msg.obj;
                        LogUtil.mlog("shop", response2);
                        psrseJson2(response2);
                        break;
                    // Detail request failed; psrseJson2 is not called, so the detail list keeps
                    // its previous rows.
                    case 4:
                        loadingfinish();
                        ResponseCode.onErrorHint(msg.obj);
                        break;
                }
            }
        }
    };
    /**
     * Stores the arguments in a Bundle; init reads "type" back as the period kind.
     */
    public static AgencyDailyFragment newInstance(String type, String text) {
        AgencyDailyFragment fragment = new AgencyDailyFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without "type" yields the string "null", which matches no caption case in
            // parseJson.
            typeNo = bundle.getString("type", "null");
        }
        // Created empty so setdata can append the title row and the spinner callback can check its
        // size before any detail reply.
        addelist = new ArrayList<>();

        loaddata();
    }

    /**
     * Requests the period chart with token-bearing params; also rerun by the reconnect button.
     */
    private void loaddata() {

        RequestParams params = RequstUtils.getHasTokenInstance("https://s.shop.example/services/channel/report/queryChannelChart");
        params.addBodyParameter("type", typeNo);

        loading();
        RequstUtils.getRquest(params, mhandler, 1, 2);
    }

    /**
     * Builds adelist from the chart reply. On a failure code or a JSON error it returns without
     * building the header or requesting details.
     */
    private void parseJson(String response) {
        adelist = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            if (ResponseCode.isSuccess(JsonUitls.getString(json, "code"), JsonUitls.getString(json, "desc"))) {
                JSONArray jarr = JsonUitls.getJSONArray(json, "result");
                for (int i = 0; i < jarr.length(); i++) {
                    // Reads the array from its end, so the reply's first element becomes the last
                    // column. With three elements, i = 0, 1, 2 reads indexes 2, 1, 0, and i = 2
                    // gets the current-period label below.
                    JSONObject jin = jarr.getJSONObject(jarr.length() - i - 1);
                    long beginDate = JsonUitls.getLong(jin, "beginDate");
                    long endDate = JsonUitls.getLong(jin, "endDate");

                    JSONObject data = JsonUitls.getJSONObject(jin, "data");

                    int orderCount = JsonUitls.getInt(data, "orderCount");
                    double orderAmount = JsonUitls.getDouble(data, "orderAmount");
                    int userCount = JsonUitls.getInt(data, "userCount");
                    int staffCount = JsonUitls.getInt(data, "staffCount");
                    int parttimeCount = JsonUitls.getInt(data, "parttimeCount");
                    int terminalCount = JsonUitls.getInt(data, "terminalCount");

                    // label is the column caption and may hold a line break; label2 is the
                    // one-line text put in the time view when the column is selected.
                    String label = null;
                    String label2 = null;
                    switch (typeNo) {
                        case "1":
                            label = TimeUtils.stampToMMdd(beginDate);
                            label2 = TimeUtils.stampToMMdd(beginDate);
                            if (i == jarr.length() - 1) {
                                label = "昨日";
                                label2 = "昨日";
                            }
                            break;
                        case "2":
                            label = TimeUtils.stampToMMdd(beginDate) + "-" + "\n" + TimeUtils.stampToMMdd(endDate);
                            label2 = TimeUtils.stampToMMdd(beginDate) + "-" + TimeUtils.stampToMMdd(endDate);
                            if (i == jarr.length() - 1) {
                                label = "本周";
                                label2 = "本周";
                            }
                            break;
                        case "3":
                            // %tB gives the full month name in the default locale; the check below
                            // appends the year on a second line only for January and December, the
                            // two months beside a year boundary.
                            label = String.format("%tB", new Date(beginDate));
                            label2 = String.format("%tB", new Date(beginDate));
                            if ("一月".equals(label) || "十二月".equals(label)) {
                                label = label + "\n" + new SimpleDateFormat("yyyy").format(new Timestamp(beginDate));
                            }
                            // Only the one-line text becomes the current-month label; the column
                            // caption keeps its month name.
                            if (i == jarr.length() - 1)
                                label2 = "本月";
                            break;
                    }
                    // Value of the chosen metric for this period, used for the bar height and the
                    // count text. Order amount is truncated, so 12.9 becomes 12.
                    int cunrent = 0;
                    switch (typeCurrent) {
                        case 0:
                            cunrent = userCount;
                            break;

                        case 1:
                            cunrent = parttimeCount;
                            break;
                        case 2:
                            cunrent = staffCount;
                            break;
                        case 3:
                            cunrent = terminalCount;
                            break;
                        case 4:
                            cunrent = (int) orderAmount;
                            break;
                        case 5:
                            cunrent = orderCount;
                            break;
                    }
                    AgencyDailyEntity mAgencyDailyEntity = new AgencyDailyEntity(beginDate, endDate, label, label2, orderCount, orderAmount, userCount, staffCount, parttimeCount, terminalCount, cunrent);
                    adelist.add(mAgencyDailyEntity);
                }
                // setdata must run before columnClick, because it sets currentSelect to the last
                // column, and that is the period whose detail is requested. With no periods there
                // is no detail to request.
                setdata();
                if (adelist.size() > 0) {
                    columnClick(currentSelect);
                } else {
                    loadingfinish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the header from adelist, so it must run after adelist is filled. It creates one
     * column view per entry, and later code matches those views to adelist by index.
     */
    private void setdata() {
        View headv = LayoutInflater.from(getActivity()).inflate(R.layout.agency_daily_header, null);

        lin_container = (LinearLayout) headv.findViewById(R.id.lin_container);
        horsc = (HorizontalScrollView) headv.findViewById(R.id.horsc);
        time = (TextView) headv.findViewById(R.id.time);
        currentCount = (TextView) headv.findViewById(R.id.currentCount);
        Spinner spinner = (Spinner) headv.findViewById(R.id.spinner);
        datas = new ArrayList<>();
        datas.add("新增微信会员数");
        datas.add("新增兼职店员数");
        datas.add("新增店员数");
        datas.add("新增门店数");
        datas.add("订单金额");
        datas.add("订单数");

        DataSpinnerAdapter mDataSpinnerAdapter = new DataSpinnerAdapter(getActivity(), datas);
        spinner.setAdapter(mDataSpinnerAdapter);

        // On a metric pick, rewrites the shown value and sort key of every detail row and the bar
        // value of every column. It then rescales the bars and re-sorts the rows without a new
        // request.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeCurrent = position;

                // Only the title row's metric text changes; its period label stays.
                if (addelist.size() > 0) {
                    addelist.get(0).setParamer_title(datas.get(position));
                }

                switch (position) {
                    case 0:
                        for (int i = 0; i < addelist.size(); i++) {
                            addelist.get(i).setSelectParams(addelist.get(i).getUserCount() + "");
                            addelist.get(i).setSortParam(addelist.get(i).getUserCount());
                        }
                        for (int j = 0; j < adelist.size(); j++) {
                            adelist.get(j).setCunrentParam(adelist.get(j).getUserCount());
                        }
                        break;

                    case 1:
                        for (int i = 0; i < addelist.size(); i++) {
                            addelist.get(i).setSelectParams(addelist.get(i).getParttimeCount() + "");
                            addelist.get(i).setSortParam(addelist.get(i).getParttimeCount());
                        }
                        for (int j = 0; j < adelist.size(); j++) {
                            adelist.get(j).setCunrentParam(adelist.get(j).getParttimeCount());
                        }
                        break;
                    case 2:
                        for (int i = 0; i < addelist.size(); i++) {
                            addelist.get(i).setSelectParams(addelist.get(i).getStaffCount() + "");
                            addelist.get(i).setSortParam(addelist.get(i).getStaffCount());
                        }
                        for (int j = 0; j < adelist.size(); j++) {
                            adelist.get(j).setCunrentParam(adelist.get(j).getStaffCount());
                        }
                        break;
                    case 3:
                        for (int i = 0; i < addelist.size(); i++) {
                            addelist.get(i).setSelectParams(addelist.get(i).getTerminalCount() + "");
                            addelist.get(i).setSortParam(addelist.get(i).getTerminalCount());
                        }
                        for (int j = 0; j < adelist.size(); j++) {
                            adelist.get(j).setCunrentParam(adelist.get(j).getTerminalCount());
                        }
                        break;
                    case 4:
                        for (int i = 0; i < addelist.size(); i++) {
                            addelist.get(i).setSelectParams("¥" + NumberUtil.getValue2(addelist.get(i).getOrderAmount()));
                            addelist.get(i).setSortParam(addelist.get(i).getOrderAmount());
                        }
                        for (int j = 0; j < adelist.size(); j++) {
                            adelist.get(j).setCunrentParam((int) adelist.get(j).getOrderAmount());
                        }
                        break;
                    case 5:
                        for (int i = 0; i < addelist.size(); i++) {
                            addelist.get(i).setSelectParams(addelist.get(i).getOrderCount() + "");
                            addelist.get(i).setSortParam(addelist.get(i).getOrderCount());
                        }
                        for (int j = 0; j < adelist.size(); j++) {
                            adelist.get(j).setCunrentParam(adelist.get(j).getOrderCount());
                        }
                        break;
                }
                // Same scaling as the first drawing further down; see the worked example there.
                float max_height = 0;
                for (int i = 0; i < adelist.size(); i++) {
                    if (adelist.get(i).getCunrentParam() > max_height) {
                        max_height = adelist.get(i).getCunrentParam();
                    }
                }
                int nomaltHeight = (int) (DisplayUtil.getdensity(getActivity()) * 175);
                if (max_height <= 0) {
                    max_height = 1;
                    nomaltHeight = 0;
                }
                for (int j = 0; j < lin_container.getChildCount(); j++) {
                    View v = lin_container.getChildAt(j);
                    TextView amount = (TextView) v.findViewById(R.id.amount);
                    ViewGroup.LayoutParams layoutParams = amount.getLayoutParams();
                    // Child j is paired with adelist entry j, which holds because setdata added
                    // one child per entry in order.
                    layoutParams.height = (int) (nomaltHeight * (adelist.get(j).getCunrentParam() / max_height)) + 1;
                    amount.setLayoutParams(layoutParams);
                }
                if (adelist.size() > 0) {
                    // Shows the new metric's value for the column still selected, not for the
                    // newest one.
                    currentCount.setText(adelist.get(currentSelect).getCunrentParam() + "");
                }

                // sortArray sorts in place and returns its argument, so addelist still refers to
                // the same list object.
                addelist = sortArray(addelist);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The largest current value gets the full height of 175 dp, converted to pixels with the
        // screen density.
        float max_height = 0;
        for (int i = 0; i < adelist.size(); i++) {
            if (adelist.get(i).getCunrentParam() > max_height) {
                max_height = adelist.get(i).getCunrentParam();
            }
        }


        int nomaltHeight = (int) (DisplayUtil.getdensity(getActivity()) * 175);
        // When no value is above zero, the divisor becomes 1 and the full height 0. Every bar is
        // then 1 px tall, and there is no division by zero.
        if (max_height <= 0) {
            max_height = 1;
            nomaltHeight = 0;
        }
        for (int i = 0; i < adelist.size(); i++) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.agency_daily_header_item, null);
            TextView label = (TextView) v.findViewById(R.id.label);
            TextView amount = (TextView) v.findViewById(R.id.amount);
            RelativeLayout clickRl = (RelativeLayout) v.findViewById(R.id.click_area);
            // The last column starts highlighted, matching currentSelect being set to it further
            // down.
            if (i == adelist.size() - 1) {
                amount.setBackgroundResource(R.color.agencyselectItem);
                label.setTextColor(getResources().getColor(R.color.selectItem));
            }
            ViewGroup.LayoutParams layoutParams = amount.getLayoutParams();
            // Example: density 2 gives 350 px. With a largest value of 40 and this value 10, 350 ×
            // 10 / 40 = 87.5, cast to 87, plus 1 gives 88 px. The +1 keeps a zero value visible as
            // a thin bar.
            layoutParams.height = (int) (nomaltHeight * (adelist.get(i).getCunrentParam() / max_height)) + 1;
            label.setText(adelist.get(i).getDatelabel());
            // Copy of the loop index for the listener, since the anonymous class can only capture
            // a final local.
            final int finalI = i;
            clickRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap selects this column: the count and time views show its values, and
                    // every column is reset to the unselected colours before only this one is
                    // coloured. Its details are then fetched.
                    currentSelect = finalI;
                    currentCount.setText(adelist.get(currentSelect).getCunrentParam() + "");
                    time.setText(adelist.get(currentSelect).getDatelabel2());

                    for (int j = 0; j < lin_container.getChildCount(); j++) {
                        View v = lin_container.getChildAt(j);
                        TextView amount = (TextView) v.findViewById(R.id.amount);
                        TextView label = (TextView) v.findViewById(R.id.label);
                        amount.setBackgroundResource(R.color.agencyunselectItem);
                        label.setTextColor(getResources().getColor(R.color.unselectItem));
                    }
                    View v = lin_container.getChildAt(currentSelect);
                    TextView amount = (TextView) v.findViewById(R.id.amount);
                    TextView label = (TextView) v.findViewById(R.id.label);

                    amount.setBackgroundResource(R.color.agencyselectItem);
                    label.setTextColor(getResources().getColor(R.color.selectItem));
                    columnClick(currentSelect);
                }
            });
            lin_container.addView(v);

        }
        // Scrolls to the right end so the newest columns are in view; the 100 ms delay gives the
        // just-added columns time to be laid out first.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                horsc.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 100);
        if (adelist.size() > 0) {
            currentSelect = adelist.size() - 1;
            // The count starts as the user count, which is metric 0, the first spinner entry.
            currentCount.setText(adelist.get(currentSelect).getUserCount() + "");
            time.setText(adelist.get(currentSelect).getDatelabel2());
        }
        // Seeds the title row with the chosen metric's name; psrseJson2 replaces it with one that
        // also carries the period caption.
        addelist.add(new AgencyDailyDetailEntity(0, datas.get(typeCurrent)));
        adapter = new AgencyDailyAdapter(addelist, getActivity(), this);
        // The header goes in before setAdapter and scrolls with the list as its first item.
        dailylist.addHeaderView(headv);
        dailylist.setAdapter(adapter);

    }

    //请求所选时间段的渠道明细
    private void columnClick(int cuttrent) {
        // Dates go out as yyyyMMdd strings made from the column's begin and end timestamps; the
        // handler gets 3 with the reply or 4 on failure.
        RequestParams params = RequstUtils.getHasTokenInstance("https://s.shop.example/services/channel/report/queryChannelChartDetail");
        params.addBodyParameter("beginDate", TimeUtils.stampToyyyyMMdd(adelist.get(cuttrent).getBeginDate()));
        params.addBodyParameter("endDate", TimeUtils.stampToyyyyMMdd(adelist.get(cuttrent).getEndDate()));

        loading();
        RequstUtils.getRquest(params, mhandler, 3, 4);
    }

    /**
     * Rebuilds addelist for the period at currentSelect. The title row is put back first, so a
     * failure code or a JSON error still leaves a list with that one row.
     */
    private void psrseJson2(String response) {
        addelist.clear();
        addelist.add(new AgencyDailyDetailEntity(0, adelist.get(currentSelect).getDatelabel(), datas.get(typeCurrent)));
        try {
            JSONObject json = new JSONObject(response);
            if (ResponseCode.isSuccess(JsonUitls.getString(json, "code"), JsonUitls.getString(json, "desc"))) {
                JSONArray jarr = JsonUitls.getJSONArray(json, "result");
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jin = jarr.getJSONObject(i);
                    String secondChannel = JsonUitls.getString(jin, "secondChannel");
                    String rootChannel = JsonUitls.getString(jin, "rootChannel");

                    int userCount = JsonUitls.getInt(jin, "userCount");
                    int parttimeCount = JsonUitls.getInt(jin, "parttimeCount");
                    int staffCount = JsonUitls.getInt(jin, "staffCount");
                    int terminalCount = JsonUitls.getInt(jin, "terminalCount");

                    int orderCount = JsonUitls.getInt(jin, "orderCount");
                    double orderAmount = JsonUitls.getDouble(jin, "orderAmount");
                    // param is the display text and sortParam the sort key for the chosen metric.
                    // An amount shows as ¥ plus NumberUtil's formatting, while its key keeps the
                    // full double.
                    String param = "";
                    double sortParam = 0.0;
                    switch (typeCurrent) {
                        case 0:
                            param = userCount + "";
                            sortParam = userCount;
                            break;
                        case 1:
                            param = parttimeCount + "";
                            sortParam = parttimeCount;
                            break;
                        case 2:
                            param = staffCount + "";
                            sortParam = staffCount;
                            break;
                        case 3:
                            param = terminalCount + "";
                            sortParam = terminalCount;
                            break;
                        case 4:
                            param = "¥" + NumberUtil.getValue2(orderAmount);
                            sortParam = orderAmount;
                            break;
                        case 5:
                            param = orderCount + "";
                            sortParam = orderCount;
                            break;

                    }
                    // Rows built with 1 are channel rows; they carry every metric, so a later
                    // spinner pick can redisplay them without a request.
                    AgencyDailyDetailEntity madde = new AgencyDailyDetailEntity(1, secondChannel, rootChannel, userCount, terminalCount, staffCount, parttimeCount, false, orderCount, orderAmount, param, sortParam);
                    addelist.add(madde);
                }
                // With no channels, the empty-state row follows the title, so the list still shows
                // a row for the period.
                if (jarr.length() == 0) {
                    addelist.add(new AgencyDailyDetailEntity(2, datas.get(typeCurrent)));
                }
                // Orders the channel rows by the chosen metric, largest first.
                addelist = sortArray(addelist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also after a failure code or a JSON error, as the list was cleared above.
        adapter.notifyDataSetChanged();
    }

    /**
     * Bubble sort by sortParam, largest first, over positions 1 and up; the inner loop starts at
     * 1, so the title row never moves. Ties keep their order because only a strictly smaller key
     * swaps. Example: title, 3, 7, 5 becomes title, 7, 3, 5, then title, 7, 5, 3 in pass one.
     * Lists of fewer than three entries come back unchanged.
     */
    private List<AgencyDailyDetailEntity> sortArray(List<AgencyDailyDetailEntity> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 1; j < list.size() - 1 - i; j++) {
                if (list.get(j).getSortParam() < list.get(j + 1).getSortParam()) {
                    AgencyDailyDetailEntity temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
        return list;
    }

    @Override
    protected void initListener() {
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry starts again from the chart request and runs the whole parseJson and
                // setdata path.
                loaddata();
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

    /**
     * Called by the adapter. position is used as an index into addelist, title row included; that
     * row's open flag is flipped and the list redrawn.
     */
    @Override
    public void openClickCallBack(int position) {
        AgencyDailyDetailEntity entity = addelist.get(position);
        entity.setIsopen(!entity.isopen());
        addelist.set(position, entity);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages and the delayed scroll are dropped; replies that arrive later are
        // ignored through isdestroy.
        isdestroy = true;
        mhandler.removeCallbacksAndMessages(null);
    }
}
