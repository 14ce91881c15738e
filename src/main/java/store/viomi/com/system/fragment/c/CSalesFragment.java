/*
 * Shows a sales report for one channel type. The type comes in through the arguments Bundle, a
 * token-bearing request posts it to the sales report service, and the reply fills a header of
 * totals plus a pinned-section list of per-channel rows. Loading is lazy: a fetch starts only once
 * the views are ready (init) and the page is visible (setUserVisibleHint), whichever happens
 * second. Replies reach mhandler, which parses on success or shows the reconnect layout on
 * failure, and the reconnect button repeats the same request. The hasload, isPrepared and
 * isVisible flags are shared by these paths, while isdestroy and cancelable keep late replies away
 * from the views after onDestroy.
 */
package store.viomi.com.system.fragment.c;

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
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.widget.PinnedSectionListView;

@ContentView(R.layout.c_sales_fragment)
public class CSalesFragment extends BaseFragment {

    /**
     * Channel type posted as the "type" body parameter of every report request.
     */
    private String typeNO;

    /**
     * True once init has run, meaning the injected views exist and loadData can touch them.
     */
    private boolean isPrepared;

    /**
     * Mirrors the last visibility hint; init uses it to start the fetch if the page was shown
     * before its views were ready.
     */
    private boolean isVisible;

    /**
     * Set when a request starts and cleared when it fails. It stops setUserVisibleHint from
     * fetching again each time the page is shown, also while a request is still on its way.
     */
    private boolean hasload;

    /**
     * Set in onDestroy so mhandler drops replies that arrive after the views are gone.
     */
    private boolean isdestroy;

    /**
     * Handle of the latest request, cancelled in onDestroy; each loadData call replaces it.
     */
    private org.xutils.common.Callback.Cancelable cancelable;

    @ViewInject(R.id.sale_fg_loading)
    private RelativeLayout    sale_fg_loading;

    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout    reconnect_layout;//重新连接
    @ViewInject(R.id.pslistView)
    private PinnedSectionListView    pslistView;

    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;

    /**
     * Factory that passes the type through the arguments Bundle so init can read it back under the
     * key "type".
     */
    public static Fragment getInstance(String type){
        CSalesFragment salesFragment = new CSalesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        salesFragment.setArguments(bundle);
        return salesFragment;
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        // Without arguments typeNO stays null; with arguments but no "type" key it becomes the
        // text "null".
        if(bundle != null)
        typeNO =  bundle.getString("type", "null");

        isPrepared = true;
        // isPrepared is already true here, so this only checks whether the page became visible
        // before init ran; otherwise setUserVisibleHint starts the fetch later.
        if(isVisible && isPrepared){
            loadData(typeNO);
        }
    }

    private void loadData(String type){
        RequestParams  params = RequstUtils.getHasTokenInstance("https://s.store-system.example/services/channel/report/salesReportNew.json");
        params.addBodyParameter("type", type);
        hasload = true;
        // The spinner goes up before the request starts, and both mhandler branches hide it again.
        loading();
        // mhandler reads what 0 as a reply body to parse and what 1 as a failure, so these two
        // codes must match its cases.
        cancelable = RequstUtils.getRquest(params, mhandler, 0, 1);
    }
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(!isdestroy){
                switch (msg.what) {
                    case 0:
                        loadingfinish();
                        reconnect_layout.setVisibility(View.GONE);
                        String result = (String) msg.obj;
                        LogUtil.mlog("mimemex1", result);
                        parseJson(result);
                        break;
                    case 1:
                        // Clearing the flag lets the next time the page becomes visible retry, in
                        // addition to the reconnect button.
                        hasload = false;
                        loadingfinish();
                        reconnect_layout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The row with type 0 is the column heading and each subReport item adds a type 1 row. Totals
     * start as "0", so if the code is not a success or parsing throws, the header shows zeros and
     * the list holds the heading plus any rows added before the exception. Money values get a "¥ "
     * prefix, e.g. turnOver 1200 becomes "¥ 1200".
     */
    private void parseJson(String result){
        // The failure branch in mhandler is the only place that clears this flag.
        hasload = true;
        String order = "0";
        String sale = "0";
        String earn = "0";
        String salesFee = "0";
        String shareFee = "0";
        List<SalesData> list = new ArrayList<SalesData>();
        list.add(new SalesData(0, "渠道名称", "订单数", "销售金额", "提成金额"));
        try {
            JSONObject json = new JSONObject(result);
            // The status and the report data both sit inside the mobBaseRes object, not at the top
            // level.
            json = JsonUitls.getJSONObject(json, "mobBaseRes");
            if (ResponseCode.isSuccess(JsonUitls.getString(json, "code"), JsonUitls.getString(json, "desc"))) {
                JSONArray array = JsonUitls.getJSONArray(json, "subReport");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    JSONObject channelInfo = JsonUitls.getJSONObject(obj, "channelInfo");
                    JSONObject salesReportBean = JsonUitls.getJSONObject(obj, "salesReportBean");
                    String name = JsonUitls.getString(channelInfo, "name");
                    String order_sub = JsonUitls.getString(salesReportBean, "orderCount");
                    String sale_sub = "¥ " + JsonUitls.getString(salesReportBean, "turnOver");
                    String earn_sub = "¥ " + JsonUitls.getString(salesReportBean, "profit");
                    list.add(new SalesData(1, name, order_sub, sale_sub, earn_sub));
                }

                // Totals come from the result object beside subReport, not from summing the
                // per-channel rows.
                JSONObject total = JsonUitls.getJSONObject(json, "result");
                order = JsonUitls.getString(total, "orderCount");
                sale = "¥ " + JsonUitls.getString(total, "turnOver");
                earn = "¥ " + JsonUitls.getString(total, "profit");

                salesFee = "¥ " + JsonUitls.getString(total, "salesFee");
                shareFee = "¥ " + JsonUitls.getString(total, "participateProfit");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setMyAdapter(order, sale, earn, salesFee, shareFee, list);
    }

    /**
     * Inflates the totals header, fills its five fields, then attaches it before setting the
     * adapter; on older Android versions ListView accepts header views only before setAdapter.
     */
    private void setMyAdapter(String order, String sale, String earn, String salesFee, String shareFee, List<SalesData> list) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.csales_report_header, null);
        TextView tv_order = (TextView) view.findViewById(R.id.order_count);
        TextView tv_sale = (TextView) view.findViewById(R.id.sales_count);
        TextView tv_earn = (TextView) view.findViewById(R.id.percent);
        TextView tv_salesFee = (TextView) view.findViewById(R.id.sales_fee);
        TextView tv_shareFee = (TextView) view.findViewById(R.id.share_percent);

        tv_order.setText(order);
        tv_sale.setText(sale);
        tv_earn.setText(earn);
        tv_salesFee.setText(salesFee);
        tv_shareFee.setText(shareFee);

        pslistView.addHeaderView(view);

        SalesReportAdapter adapter = new SalesReportAdapter(getActivity(), list);
        pslistView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the same type; loadData sets hasload and shows the spinner again.
                loadData(typeNO);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back through getUserVisibleHint after super has stored it.
        if(getUserVisibleHint()){
            isVisible = true;
            // Fetches only when the views are ready and no request has started or succeeded; a
            // failure clears hasload so the next showing retries.
            if(isVisible && isPrepared && !hasload){
                loadData(typeNO);
            }
        }else{
            isVisible = false;
        }
    }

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
        // Set before cancel so any message still posted to mhandler is ignored.
        isdestroy = true;
        if(cancelable != null)
        cancelable.cancel();
    }
}
