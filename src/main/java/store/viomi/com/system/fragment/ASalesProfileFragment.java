/*
 * Shows a sales profile for one type: a header with total sales, a coloured text legend and a bar
 * chart of the top five channels, above a list of all channels sorted by sales. loadData sends one
 * request through mhandler. On success the handler hides the spinner and the reconnect layout and
 * passes the body to parseJson. parseJson builds the rows and the total and hands them to
 * setMyAdapter, which sorts the rows in place, fills the header and chart, and sets the list
 * adapter. The first load waits for both init and visibility, and a failure shows the reconnect
 * layout and clears hasload.
 */
package store.viomi.com.system.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.adapter.SalesProfileAdapter;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.bean.ProfileBean;
import store.viomi.com.system.other.LebalSet;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.NumberUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.widget.PinnedSectionListView;

@ContentView(R.layout.a_sales_profile_fragment)
public class ASalesProfileFragment extends BaseFragment  {

    @ViewInject(R.id.pslistView)
    private PinnedSectionListView pslistView;

    /**
     * Type sent with the request, read from the arguments in init.
     */
    private String typeNO ;
    /**
     * isVisible and isPrepared gate the first load on visibility and init, hasload blocks repeat
     * loads, and isdestroy stops a success from touching views after onDestroy.
     */
    private boolean isVisible;
    private boolean isPrepared;
    private boolean hasload;
    private boolean isdestroy = false;

    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.sale_fg_loading)
    private RelativeLayout sale_fg_loading;


    /**
     * Stores the title under "type" for init to read back.
     */
    public static Fragment getInstance(String title) {
        ASalesProfileFragment sf = new ASalesProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", title);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected void init() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            typeNO = bundle.getString("type","null");
        }
        //prepare true
        isPrepared = true;
        // Loads here if the page became visible before init ran, since setUserVisibleHint could
        // not load then.
        if (isVisible && isPrepared ){
            loadData(typeNO);
        }
    }

    private void loadData(String type) {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://s.store.example/services/channel/report/salesReportNew/subs.json");
        requestParams.addBodyParameter("type",type);

        // The page counts as loaded while the request runs, so showing it again sends no second one.
        hasload = true;
        loading();
        // Success arrives in mhandler as what 0 and failure as what 1.
        RequstUtils.getRquest(requestParams,mhandler,0,1);
    }

    /**
     * Row 0 is a type 0 title row. Each channel adds a type 1 row with its name, order count and
     * turnover, and each turnover is summed into totalSales for the header.
     */
    private void parseJson(String result) {
        List<ProfileBean> dataSet = new ArrayList<>();
        dataSet.add(new ProfileBean(0, "渠道名称", "销售金额", "订单数"));
        double totalSales = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject bases = JsonUitls.getJSONObject(jsonObject,"mobBaseRes");
            String code = JsonUitls.getString(bases,"code");
            String desc = JsonUitls.getString(bases,"desc");
            // The success check gets a fixed message for code "900" and the server's desc for any
            // other code. When the check fails, no rows are added and the total stays 0.
            if (ResponseCode.isSuccess(code,"900".equals(code) ? "该功能暂未开通，敬请期待" : desc)){
                JSONArray jsonArray = JsonUitls.getJSONArray(bases,"datas");
                for (int i = 0;i < jsonArray.length(); i++){
                    JSONObject rowdata = jsonArray.getJSONObject(i);
                    JSONObject channelInfo = JsonUitls.getJSONObject(rowdata,"channelInfo");
                    JSONObject salesReportBean = JsonUitls.getJSONObject(rowdata,"salesReportBean");

                    String name = JsonUitls.getString(channelInfo,"name");
                    // getInt and getDouble throw when the field is missing or not numeric. The
                    // catch then keeps the rows already added, skips the padding and still renders
                    // with the partial total.
                    int orderCount = salesReportBean.getInt("orderCount");
                    double turnOver = salesReportBean.getDouble("turnOver");
                    totalSales += turnOver;
                    dataSet.add(new ProfileBean(1, name, orderCount, turnOver));
                }
                // pad the list with empty rows
                if (dataSet.size() < 5){
                    // needAdd is read before the loop, so the bound stays fixed while rows are
                    // added. A title plus two channels gives 3, so 3 type 2 rows bring the list to
                    // 6; a list of exactly 5 is left unpadded.
                    int needAdd = dataSet.size();
                    for (int i = 0; i< 6 - needAdd; i++){
                        dataSet.add(new ProfileBean(2, "", 0,0.0));
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a JSONException too, so the header and list always render.
        setMyAdapter(dataSet,totalSales);
    }

    private void setMyAdapter(List<ProfileBean> strs , double totalSales) {

        // sortArray reorders the list passed in and returns that same list, so sortarr and strs
        // are one object.
        List<ProfileBean> sortarr = sortArray(strs);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.sales_profile_header,null);

        TextView totalS = (TextView) headerView.findViewById(R.id.total_sales);
        // For example, a total of 1234.5 is shown as "¥ 1234.50".
        totalS.setText("¥ "+String.format("%.2f",totalSales));
        TextView tv1 = (TextView) headerView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) headerView.findViewById(R.id.tv2);
        TextView tv3 = (TextView) headerView.findViewById(R.id.tv3);
        TextView tv4 = (TextView) headerView.findViewById(R.id.tv4);
        TextView tv5 = (TextView) headerView.findViewById(R.id.tv5);
        TextView lebalTx = (TextView) headerView.findViewById(R.id.lebalTx);
        BarChart barChart = (BarChart) headerView.findViewById(R.id.barChart);


        // Five colours, handed out in order from the top-ranked channel, for both the legend
        // squares and the bars.
        int[]  colors = new int[]{ColorTemplate.rgb("#34495e"),ColorTemplate.rgb("#ff4d1c"), ColorTemplate.rgb("#1d8acb"),ColorTemplate.rgb("#72c156"),ColorTemplate.rgb("#fae603")};
        StringBuffer legendstr = new StringBuffer();
        List<Integer> index = new ArrayList<>();
        // With six or more rows, the legend lists at most the top five channels and leaves out any
        // with zero sales, padding rows included. With fewer rows, every row after the title is
        // listed, whatever its sales.
        if (sortarr.size() >= 6){
            for (int i=1 ;i< 6; i++){
                if (sortarr.get(i).getSales() > 0){
                    // Records where each entry's square character starts, so the span below
                    // colours just that one character.
                    index.add(legendstr.length());
                    legendstr.append("■"+sortarr.get(i).getName()+"   ");
                }
            }
        }else {
            for (int i=1 ;i< sortarr.size(); i++){
                index.add(legendstr.length());
                legendstr.append("■"+sortarr.get(i).getName()+"   ");
            }
        }

        // colour each legend square
        SpannableString spannableString = new SpannableString(legendstr.toString());
        for (int i = 0; i< index.size(); i++){
            // index never holds more than five entries, because both legend loops stop at row 5,
            // so colors[i] stays within its five slots.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(colors[i]);
            spannableString.setSpan( colorSpan, index.get(i),index.get(i)+1,0);
        }
        lebalTx.setText(spannableString);


        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);

        barChart.getDescription().setEnabled(false);
        barChart.setDrawBorders(false);

        // if more than 30 entries are displayed in the chart, no values will be
        // drawn
        barChart.setMaxVisibleValueCount(30);
        barChart.setDrawGridBackground(false);

        barChart.setScaleEnabled(false);
        List<BarEntry> yVals1 = new ArrayList<>();
        List<String> xVals1 = new ArrayList<>();
        // One slot per bar; slots with no bar stay null.
        String[] colorsString = new String[5];
        int limitColor = 6;
        if (sortarr.size() < 6){
            limitColor = sortarr.size();
        }
        for (int i = 1; i < limitColor; i++){
            // Bars show rounded sales, for example 1234.56 becomes 1235, at x positions 0 to 4 in
            // sorted order; zero-sales padding rows still get a bar of height 0.
            long sales = Math.round(sortarr.get(i).getSales());
            yVals1.add(new BarEntry(i-1,sales));
            xVals1.add(sortarr.get(i).getName());
            colorsString[i-1] = sortarr.get(i).getName();
        }

        // tv1 to tv5 show the names of bars 0 to 4; setlebals falls back to empty text if reading
        // the slot throws.
        setlebals(tv1,colorsString,0);
        setlebals(tv2,colorsString,1);
        setlebals(tv3,colorsString,2);
        setlebals(tv4,colorsString,3);
        setlebals(tv5,colorsString,4);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new LebalSet(xVals1));
        // The formatter holds the names, but the axis is disabled, so names appear only in tv1 to
        // tv5 and in the legend text.
        xAxis.setEnabled(false);


        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(6, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisMinimum(0f);


        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);
        l.setYOffset(4f);
        // Supplies one colour-and-name pair per bar, but the chart's own legend is disabled below,
        // so lebalTx is the visible legend.
        l.setExtra(colors,colorsString);
        l.setWordWrapEnabled(true);
        l.setEnabled(false);

        BarDataSet dataSet1 = new BarDataSet(yVals1, "");

        dataSet1.setColors(colors);
        dataSet1.setForm(Legend.LegendForm.NONE);
        // A zero value prints no label, so empty bars and padding bars stay unlabelled; any other
        // value goes through NumberUtil.getValue0.
        dataSet1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                if (value == 0){
                    return "";
                }
                return NumberUtil.getValue0(value);
            }
        });

        BarData data1 = new BarData(dataSet1);

        barChart.setData(data1);
        // Animates only the Y axis, over 2000 ms; the X duration is 0.
        barChart.animateXY(0,2000);

        pslistView.addHeaderView(headerView);
        SalesProfileAdapter myListAdapter = new SalesProfileAdapter(getActivity(), sortarr);
        pslistView.setAdapter(myListAdapter);



    }

    private void setlebals(TextView textView, String[] s,int index) {
        try{
            textView.setText(s[index]);
        }catch (Exception e){
            textView.setText("");
        }

    }

    // bubble sort by sales, descending, leaving the header row in place
    private List<ProfileBean> sortArray(List<ProfileBean> strs){
        // Because the inner index starts at 1, row 0 never moves. Each outer pass carries the
        // smallest remaining sales value to the end of the unsorted part.
        for (int i =0; i<strs.size()-1; i++){
            for (int j =1; j < strs.size()-1 - i; j++){
                if (strs.get(j).getSales() < strs.get(j+1).getSales()){
                    ProfileBean str = strs.get(j);
                    strs.set(j,strs.get(j+1));
                    strs.set(j+1,str);
                }
            }
        }
        return strs;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before init sets isPrepared, only the visibility is recorded, and init then performs the
        // load.
        if (getUserVisibleHint()) {//可见
            isVisible = true;
            if (isVisible && isPrepared  ) {
                if (!hasload) {
                    loadData( typeNO);
                }
            }
        } else {
            isVisible = false;
        }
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
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            switch (msg.what){
                case 0:
                    // A success that arrives after onDestroy is ignored, so no view is updated
                    // once the fragment is gone.
                    if (!isdestroy){
                        loadingfinish();
                        // Stays set after a success. A failure clears it, so a failed load retries
                        // on the next visibility change.
                        hasload = true;
                        String result = (String)object;
                        LogUtil.mlog("oook1",result);
                        reconnect_layout.setVisibility(View.GONE);
                        parseJson(result);
                    }
                    break;
                case 1:
                    // Clearing hasload lets the reconnect button or the next visibility change
                    // reload; the spinner is hidden and the reconnect layout shown.
                    hasload = false;
                    loadingfinish();
                    reconnect_layout.setVisibility(View.VISIBLE);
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
        // Read by the success branch of mhandler.
        isdestroy = true;
    }
}
