/*
 * Shows a sales report for one type as a summary header above a pinned-section list of per-channel
 * rows, built from two report requests sent in parallel. loadData starts both requests through
 * mhandler. The handler stores each response body in result1 or result2, sets that response's flag
 * and calls parseJson, which renders only after both have arrived. A failure hides the spinner,
 * shows the reconnect layout and cancels both requests. The reconnect button or the next time the
 * page becomes visible then starts over. The first load waits until init has run and the page is
 * visible, in whichever order those happen.
 */
package store.viomi.com.system.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.adapter.SalesReportAdapter;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.bean.SalesData;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.widget.PinnedSectionListView;

@ContentView(R.layout.a_sales_fragment)
public class ASalesFragment extends BaseFragment {

    @ViewInject(R.id.pslistView)
    private PinnedSectionListView pslistView;

    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.sale_fg_loading)
    private RelativeLayout sale_fg_loading;

    /**
     * Handles of the two running requests, kept so that a failure can cancel both.
     */
    private Callback.Cancelable cancelable1,cancelable2;

    private String typeNO ;
    /**
     * Each flag turns true when its response arrives and is reset when a load starts. parseJson
     * returns early until both are true, so the first response to arrive renders nothing on its own.
     */
    private boolean isOK1 = false , isOK2 =false;
    /**
     * Raw response bodies of the summary request and the channel-list request; parseJson reads
     * both.
     */
    private String result1 = "" ,result2 = "";

    /**
     * isVisible and isPrepared gate the first load on both visibility and init, hasload blocks
     * repeat loads, and isdestroy makes the handler drop messages after onDestroy.
     */
    private boolean isVisible;
    private boolean isPrepared;
    private boolean hasload;
    private boolean isdestroy;

    /**
     * Stores the title under the key "type"; init reads it back and sends it as the type parameter
     * of both requests.
     */
    public static Fragment getInstance(String title) {
        ASalesFragment sf = new ASalesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", title);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the key is absent, the literal string "null" is used; with no arguments bundle at
            // all, typeNO stays null.
            typeNO = bundle.getString("type",  "null");
        }
        //prepare true
        isPrepared = true;
        // Covers the page becoming visible before init ran: setUserVisibleHint could not load then
        // because isPrepared was still false.
        if (isVisible && isPrepared  ){
            loadData(typeNO);
        }

    }

    private void loadData(String type) {
        // A new attempt waits for both of its own responses, and the page counts as loading, so
        // showing it again does not start a second load.
        isOK1 = isOK2 = false;
        hasload = true;
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://s.store.example/services/channel/report/salesReportNew/eachLevel.json");
        requestParams.addBodyParameter("type",type);
        loading();
        // mhandler treats what 0 as this request's result and what 2 as a failure; the second
        // request reports with 1 and the same failure code 2, so either one failing triggers the
        // same reset.
        cancelable1 = RequstUtils.getRquest(requestParams,mhandler,0,2);

        RequestParams requestParams2 = RequstUtils.getHasTokenInstance("https://s.store.example/services/channel/report/salesReportNew/subs.json");
        requestParams2.addBodyParameter("type",type);
        cancelable2 = RequstUtils.getRquest(requestParams2,mhandler,1,2);
    }

    /**
     * Every header figure starts as "0" and is replaced only when the summary's mobBaseRes code is
     * "100"; channel rows are added only when the list's code is "100". Row 0 is always the type 0
     * column-title row, and each channel adds a type 1 row.
     */
    private void parseJson() {
        if (!isOK1 || !isOK2){
            return;
        }else {
            loadingfinish();
            reconnect_layout.setVisibility(View.GONE);
            // Keeps the page marked as loaded, so later visibility changes send no new requests.
            hasload = true;
        }

        String orderConunt = "0" ,turnOver = "0" ,firstPercent = "0", secondPercent = "0", storePercent = "0", saleFee = "0";
        List<SalesData> dataSet = new ArrayList<>();
        dataSet.add(new SalesData(0, "渠道名称", "订单数", "销售金额", "提成金额"));
        try {
            JSONObject jsonObject1 = new JSONObject(result1);
            // Both bodies are parsed before any field is read. If either is not valid JSON, the
            // exception skips every assignment, and the header shows the defaults with only the
            // title row in the list.
            JSONObject jsonObject2 = new JSONObject(result2);
            JSONObject base1 = JsonUitls.getJSONObject(jsonObject1,"mobBaseRes");

            if ("100".equals(JsonUitls.getString(base1,"code"))){
                JSONObject overAll = JsonUitls.getJSONObject(base1,"overAll");
                JSONObject sFirst = JsonUitls.getJSONObject(base1,"top");
                JSONObject sSecond = JsonUitls.getJSONObject(base1,"second");
                JSONObject sStore = JsonUitls.getJSONObject(base1,"terminal");

                orderConunt = JsonUitls.getString(overAll,"orderCount");
                turnOver = "¥ " + JsonUitls.getString(overAll,"turnOver");
                firstPercent = "¥ " + JsonUitls.getString(sFirst,"profit");
                secondPercent = "¥ " + JsonUitls.getString(sSecond,"profit");
                storePercent = "¥ " + JsonUitls.getString(sStore,"profit");
                // salesFee is read from the top-level section only; "-" is shown as "¥ 0.0", and
                // any other value such as "12.5" as "¥ 12.5".
                String percent = JsonUitls.getString(sFirst,"salesFee");
                if ("-".equals(percent)){
                    percent = "0.0";
                }
                saleFee = "¥ "+ percent;
            }


            JSONObject base2 = JsonUitls.getJSONObject(jsonObject2,"mobBaseRes");
            if ("100".equals(JsonUitls.getString(base2,"code"))){
                JSONArray jsonArray = JsonUitls.getJSONArray(base2,"datas");
                // If an element is not an object, getJSONObject throws; the rows already added are
                // kept and still rendered.
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject dataSub = jsonArray.getJSONObject(i);
                    JSONObject info = JsonUitls.getJSONObject(dataSub,"channelInfo");
                    JSONObject report = JsonUitls.getJSONObject(dataSub,"salesReportBean");

                    String nameStr = JsonUitls.getString(info,"name");
                    String orderStr = JsonUitls.getString(report,"orderCount");
                    String turnOverStr = "¥ " + JsonUitls.getString(report,"turnOver");
                    String profitStr = "¥ " + JsonUitls.getString(report,"profit");

                    dataSet.add(new SalesData(1, nameStr, orderStr, turnOverStr, profitStr));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after a JSONException too, so the page always renders once both responses are in.
        setMyAdapter(orderConunt, turnOver, firstPercent,secondPercent,storePercent,saleFee,dataSet);
    }

    private void setMyAdapter(String orderConunt, String turnOver, String firstPercent,
                              String secondPercent, String storePercent, String saleFee, List<SalesData> strs) {

        // A new header view is inflated on each render. The adapter receives the rows with the
        // title row at index 0.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.sales_report_header,null);

        TextView order_count = (TextView) headerView.findViewById(R.id.order_count);
        TextView sales_count = (TextView) headerView.findViewById(R.id.sales_count);
        TextView firstpercent = (TextView) headerView.findViewById(R.id.firstpercent);
        TextView secondpercent = (TextView) headerView.findViewById(R.id.secondpercent);
        TextView storepercent = (TextView) headerView.findViewById(R.id.storepercent);
        TextView salesfee = (TextView) headerView.findViewById(R.id.salesfee);

        order_count.setText(orderConunt);
        sales_count.setText(turnOver);
        firstpercent.setText(firstPercent);
        secondpercent.setText(secondPercent);
        storepercent.setText(storePercent);
        salesfee.setText(saleFee);

        pslistView.addHeaderView(headerView);

        SalesReportAdapter myListAdapter = new SalesReportAdapter(getActivity(), strs);
        pslistView.setAdapter(myListAdapter);

    }

    @Override
    protected void initListener() {
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(typeNO);

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before init sets isPrepared, only isVisible is recorded here, and init performs the load
        // later.
        if (getUserVisibleHint()) {
            isVisible = true;
            if (isVisible && isPrepared  ) {
                // hasload is set when a load starts and cleared when it fails. A failed load
                // therefore retries the next time the page becomes visible.
                if (!hasload) {
                    loadData(typeNO);
                }
            }

        } else {
            isVisible = false;
        }

    }

    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // After onDestroy, late responses are dropped so that no view is touched.
            if (isdestroy){
                return;
            }
            Object object = msg.obj;
            switch (msg.what){
                // Each success sets its flag before calling parseJson, so whichever response
                // arrives second is the one that renders.
                case 0:
                    isOK1 = true;
                    result1 = (String)object;
                    LogUtil.mlog("mimemex1",result1);
                    parseJson();
                    break;
                case 1:
                    isOK2 = true;
                    result2 = (String)object;
                    LogUtil.mlog("mimemex2",result2);
                    parseJson();
                    break;
                case 2:
                    // Clearing hasload lets the next visibility change or the reconnect button
                    // start a full reload of both requests.
                    hasload = false;
                    loadingfinish();
                    reconnect_layout.setVisibility(View.VISIBLE);
                    // Both requests are cancelled, so a failure of one also stops the other.
                    if (cancelable1 != null){
                        cancelable1.cancel();
                    }
                    if (cancelable2 != null){
                        cancelable2.cancel();
                    }
                    break;
            }
        }
    };

    @Override
    protected void loading() {
        sale_fg_loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        sale_fg_loading.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed here, and the flag covers any message posted after this
        // point.
        mhandler.removeCallbacksAndMessages(null);
        isdestroy = true;
    }
}
