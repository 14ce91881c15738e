/*
 * Loads one report type's channel sales breakdown, but only once the tab is both visible and
 * initialised, so each tab fetches its data when it is first shown. The request result comes back
 * through mhandler: what 0 carries the response string, and what 1 shows the retry layout. Parsing
 * turns each channel into a ProfileBean row below a header row at index 0. When the total order
 * count is positive, the rows are sorted by orders and shown under a pie chart of the top four
 * channels plus an "other" slice. Otherwise they are shown under a no-data header. Four flags
 * (isPrepared, isVisible, hasload, isdestroy) decide when to load and whether to touch views.
 */
package store.viomi.com.system.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.adapter.OrderProfileAdapter;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.bean.ProfileBean;
import store.viomi.com.system.constants.MURL;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.widget.PinnedSectionListView;

@ContentView(R.layout.a_order_profile_fragment)
public class AOrderProfileFragment extends BaseFragment {
    @ViewInject(R.id.pslistView)
    private PinnedSectionListView pslistView;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.sale_fg_loading)
    private RelativeLayout sale_fg_loading;
    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;
    /**
     * Sent as the "type" body parameter. It is the string "null" when the bundle lacks the key,
     * and stays null when there is no bundle.
     */
    private String typeNO;
    private boolean isPrepared;//页面是否加载完成
    private boolean isVisible;//页面是否可见
    private boolean hasload=false;//是否已加载或正在加载
    /**
     * Set in onDestroy; after that, a success message is ignored so no views are touched.
     */
    private boolean isdestroy=false;

    /**
     * The type goes into the argument bundle, which init reads back.
     */
    public static Fragment getInstance(String type){
        AOrderProfileFragment fragment=
                new AOrderProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeNO = bundle.getString("type","null");
        }
        isPrepared=true;
        if(isVisible&&isPrepared){
            loadData(typeNO);
        }
    }

    private void loadData(String type){
        RequestParams params = RequstUtils.getHasTokenInstance(MURL.SALESREPORTLIST1);
        params.addBodyParameter("type", type);
        // The loading overlay is shown before the request. Both handler branches hide it again.
        // The tab counts as loaded while the request runs, so showing it again sends no second one.
        hasload=true;
        loading();
        // The last two arguments match the what codes in mhandler: 0 for success and 1 for
        // failure.
        RequstUtils.getRquest(params, mhandler, 0, 1);
    }

    private void parseJson(String jsondata){
        // Index 0 is always the type-0 header row, which both sortArray and the chart loop skip.
        List<ProfileBean> lis=new ArrayList<>();
        //0为表头，1为渠道条目
        lis.add(new ProfileBean(0,"渠道名称","销售金额","订单数"));
        int allorder=0;//订单总数
        try {
            JSONObject jsonObject = new JSONObject(jsondata);
            JSONObject mobBaseRes = JsonUitls.getJSONObject(jsonObject, "mobBaseRes");
            String code = JsonUitls.getString(mobBaseRes, "code");
            String desc = JsonUitls.getString(mobBaseRes, "desc");
            // For code 900, the message passed on is a fixed "not yet available" text instead of
            // the server's desc.
            if (ResponseCode.isSuccess(code,"900".equals(code)?"该功能暂未开通，敬请期待":desc)) {
                JSONArray jsonArray=JsonUitls.getJSONArray(mobBaseRes,"datas");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject rowdata=jsonArray.getJSONObject(i);
                    JSONObject channelInfo=JsonUitls.getJSONObject(rowdata,"channelInfo");
                    JSONObject salesReportBean=JsonUitls.getJSONObject(rowdata,"salesReportBean");
                    String name=JsonUitls.getString(channelInfo,"name");
                    // getInt throws if orderCount is missing. The catch below then keeps the rows
                    // and the total gathered so far.
                    int orderCount=salesReportBean.getInt("orderCount");
                    double salemoney=salesReportBean.getDouble("turnOver");
                    lis.add(new ProfileBean(1,name,orderCount,salemoney));
                    allorder+=orderCount;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A failed code, empty datas, or all-zero orders gives allorder 0, which leads to the
        // no-data layout showing only the header row.
        if (allorder>0){
            setMyAdapter(lis, allorder);
        }else {
            setNodataAdapter(lis, allorder);
        }

    }

    private void setNodataAdapter(List<ProfileBean> pr, int allorder){
        View headerview=LayoutInflater.from(getActivity()).inflate(R.layout.order_profile_nodata_header,null);
        pslistView.addHeaderView(headerview);
        OrderProfileAdapter adapter=new OrderProfileAdapter(getActivity(),pr);
        pslistView.setAdapter(adapter);

    }

    //展示信息
    private void setMyAdapter(List<ProfileBean> pr, int allorder){

        // Sorts the same list in place, so prafile and pr are one object.
        List<ProfileBean> prafile=sortArray(pr);

        View headerview=LayoutInflater.from(getActivity()).inflate(R.layout.order_profile_header,null);
        PieChart pchart=(PieChart)headerview.findViewById(R.id.pieChart);

        pchart.setUsePercentValues(true);
        pchart.getDescription().setEnabled(false);
        pchart.setExtraOffsets(5, 10, 5, 5);
        pchart.setDragDecelerationFrictionCoef(0.95f);
        pchart.setCenterText(generateCenterSpannableText(allorder + ""));
        pchart.setDrawHoleEnabled(true);
        pchart.setHoleColor(Color.WHITE);
        pchart.setTransparentCircleColor(Color.WHITE);
        pchart.setTransparentCircleAlpha(110);
        pchart.setHoleRadius(55f);
        pchart.setTransparentCircleRadius(58f);
        pchart.setDrawCenterText(true);
        pchart.setRotationAngle(0);
        // enable rotation of the pchart by touch
        pchart.setRotationEnabled(true);
        pchart.setHighlightPerTapEnabled(true);
        pchart.setDrawEntryLabels(false);
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        // Caps the loop at index 5. Row 0 is the header, so at most rows 1 to 4 become slices; for
        // example, 7 channels give size 8 and slices for rows 1 to 4.
        int index;
        //数据个数小于5
        if(prafile.size()<5){
            index=prafile.size();
        }else{
            index=5;
        }
        // The list is sorted in descending order, so a zero among the top four means every later
        // row is zero too, and no "other" slice is needed.
        boolean exitother=true;//是否含有其他渠道，一旦遇到订单0直接返回false不再考虑其他
        int billnum = 0;//购买企业的订单
        for (int i=1;i<index;i++){
            if(prafile.get(i).getOrder()>0) {
                // Values are doubled, but with percent values enabled the shares stay the same:
                // orders 6 and 4 become 12 and 8, still 60% and 40%.
                entries.add(new PieEntry(prafile.get(i).getOrder()*2,prafile.get(i).getName()));
            }else {
                exitother=false;
            }
            billnum+=prafile.get(i).getOrder();
        }
        //购买了其他渠道
        if(exitother){
            // For example, 20 orders in total with 15 in the top four leaves 5, shown as an "其他"
            // slice of value 10 (25%).
            int other=allorder-billnum;
            if(other>0){
                entries.add(new PieEntry(other*2,"其他"));
            }
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2.5f);
        dataSet.setSelectionShift(4.5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // At most five entries exist (four channels plus other), so each slice gets its own colour
        // from these five.
        colors.add(ColorTemplate.rgb("#34495e"));
        colors.add(ColorTemplate.rgb("#ff4d1c"));
        colors.add(ColorTemplate.rgb("#1d8acb"));
        colors.add(ColorTemplate.rgb("#72c156"));
        colors.add(ColorTemplate.rgb("#fae603"));
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pchart.setData(data);
        // undo all highlights
        pchart.highlightValues(null);
        pchart.invalidate();
        pchart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = pchart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(25f);
        l.setYEntrySpace(5f);
        l.setYOffset(4f);
        l.setWordWrapEnabled(true);
        pchart.setEntryLabelColor(Color.WHITE);
        pchart.setEntryLabelTextSize(12f);
        pslistView.addHeaderView(headerview);
        OrderProfileAdapter adapter=new OrderProfileAdapter(getActivity(),prafile);
        pslistView.setAdapter(adapter);
    }

    /**
     * 排序确保前5位订单大于后面的
     * **/
    private List<ProfileBean> sortArray(List<ProfileBean> er){
        //0是头部不受影响
        for(int i=0;i<er.size()-1;i++){
            for(int j=1;j<er.size()-1-i;j++){
                if(er.get(j).getOrder()<er.get(j+1).getOrder()){
                    ProfileBean t=er.get(j);
                    er.set(j,er.get(j+1));
                    er.set(j+1,t);
                }
            }
        }
        return er;
    }

    /**
     * Builds "N\n订单". The count and the newline are drawn at 2x, and the last two characters in
     * grey at 1.1x. For "37", the text has length 5: the 2x span covers 0 to 3 and the grey span
     * covers 3 to 5.
     */
    private SpannableString generateCenterSpannableText(String allorder) {
        String s="订单";
        allorder=allorder+"\n"+s;
        SpannableString spannableString=new SpannableString(allorder);
        spannableString.setSpan(new RelativeSizeSpan(2f),0,spannableString.length()-2,0);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL),0,spannableString.length(),0);
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY),spannableString.length()-2,spannableString.length(),0);
        spannableString.setSpan(new RelativeSizeSpan(1.1f),spannableString.length()-2,spannableString.length(),0);
        return spannableString;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getUserVisibleHint()) {
            isVisible = true;
            // hasload is set when a request starts and cleared when it fails, so a failed load
            // retries when the tab becomes visible again.
            if(isVisible&&isPrepared&&!hasload){
                loadData(typeNO);
            }
        } else {
            // Hiding the tab does not cancel a request already running.
            isVisible = false;
        }
    }

    @Override
    protected void initListener() {
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads without checking hasload, so the retry button always sends a request.
                loadData(typeNO);
            }
        });
    }

    @Override
    protected void loading() {
        sale_fg_loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        sale_fg_loading.setVisibility(View.GONE);
    }

    /**
     * Created with the default constructor, so it uses the Looper of the thread that builds the
     * fragment and handles messages there.
     */
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(!isdestroy){
                        loadingfinish();
                        // hasload is already true from loadData. Keeping it true stops later
                        // visibility changes from reloading.
                        hasload=true;
                        String result=(String)msg.obj;
                        LogUtil.mlog("mimemex1",result);
                        reconnect_layout.setVisibility(View.GONE);
                        parseJson(result);
                    }
                    break;
                case 1:
                    hasload=false;
                    loadingfinish();
                    // The retry layout stays visible until a later success hides it.
                    reconnect_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        isdestroy=true;
    }
}
