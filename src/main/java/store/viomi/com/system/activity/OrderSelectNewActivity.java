/*
 * Collects order-search filters and hands them back to the calling screen as an
 * OrderSearchParameter in the result intent. init binds the views, fills the source and status
 * spinners, sets a default range of the last 30 days and loads the top level of regions, while
 * initListener wires every control. The province, city and district spinners form a cascade. A
 * selection stores the chosen Area, sets spinnermode and parentCode, and calls loadData. The
 * response arrives on mhandler, and parseJSON puts it into whichever list spinnermode names. The
 * time fields, status and source codes, the three Area lists and the selected Areas are state
 * shared across these steps, and the select button packs them into the result.
 */
package store.viomi.com.system.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import store.viomi.com.system.R;
import store.viomi.com.system.adapter.DataSpinnerAdapter;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.Area;
import store.viomi.com.system.bean.OrderSearchParameter;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.utils.ToastUtil;
import store.viomi.com.system.widget.DatePickerTwo;

/**
 * @content 订单查询
 */
public class OrderSelectNewActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.select)
    TextView select;
    @BindView(R.id.head_title)
    RelativeLayout headTitle;
    @BindView(R.id.t3)
    TextView t3;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.order_source)
    RelativeLayout orderSource;
    @BindView(R.id.t1)
    TextView t1;
    @BindView(R.id.start_txt)
    TextView startTxt;
    @BindView(R.id.start_time)
    RelativeLayout startTime;
    @BindView(R.id.t4)
    TextView t4;
    @BindView(R.id.edt_no)
    EditText edtNo;
    @BindView(R.id.t5)
    TextView t5;
    @BindView(R.id.spinner_type)
    Spinner spinnerType;
    @BindView(R.id.t6)
    TextView t6;
    @BindView(R.id.tv_product_na)
    EditText tvProductNa;
    @BindView(R.id.t7)
    TextView t7;
    @BindView(R.id.tv_shop_name)
    EditText tvShopName;
    @BindView(R.id.t8)
    TextView t8;
    @BindView(R.id.spinner_sheng)
    Spinner spinnerSheng;
    @BindView(R.id.t9)
    TextView t9;
    @BindView(R.id.spinner_shi)
    Spinner spinnerShi;
    @BindView(R.id.t10)
    TextView t10;
    @BindView(R.id.spinner_qu)
    Spinner spinnerQu;
    @BindView(R.id.reconnect_btn)
    TextView reconnectBtn;
    @BindView(R.id.reconnect_layout)
    RelativeLayout reconnectLayout;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.layout_no)
    RelativeLayout layoutNo;
    @BindView(R.id.layout_status)
    RelativeLayout layoutStatus;
    @BindView(R.id.layout_product_name)
    RelativeLayout layoutProductName;
    @BindView(R.id.layout_seller_name)
    RelativeLayout layoutSellerName;
    @BindView(R.id.layout_addr_provice)
    RelativeLayout layoutAddrProvice;
    @BindView(R.id.layout_addr_city)
    RelativeLayout layoutAddrCity;
    @BindView(R.id.layout_addr_district)
    RelativeLayout layoutAddrDistrict;

    /**
     * Only datas and datasZhuangtai are filled in this code. Their order fixes the spinner
     * positions that souceType and orderStatus are derived from.
     */
    private List<String> datas,datasZhuangtai,datasSheng,datasShi,datasQu;

    /**
     * Both times are Unix seconds, not milliseconds, and the search parameter receives them
     * unchanged.
     */
    private long endtime,starttime;
    private String starttimeshow="",endtimeshow="";
    /**
     * Both stay -1 until the matching spinner reports a selection.
     */
    private int orderStatus=-1,souceType=-1;
    /**
     * Each list mirrors its spinner's items by position, so a spinner position indexes straight
     * into the list. provice also holds a synthetic all-regions entry with code -1 at index 0.
     */
    List<Area> provice=new ArrayList<>();
    List<Area> city=new ArrayList<>();
    List<Area> districts=new ArrayList<>();
    @Override

    protected void init() {
        setContentView(R.layout.activity_order_select_new);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind because it sets adapters on the bound spinners, which are
        // null before binding.
        initData();
        endtime = System.currentTimeMillis() / 1000;
        // The range goes 30 days back, which is 30*24*3600 = 2,592,000 seconds before now.
        starttime=endtime-30*24*3600;
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so the start moves
            // to local midnight of that day; a start of 15:20 becomes 00:00. If parsing fails, the
            // unrounded value stays.
            starttime=sdf.parse(sdf.format(new Date(starttime*1000))).getTime()/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        startTxt.setText(sdf.format(new Date(starttime*1000)) + "至" + sdf.format(new Date(endtime*1000)));
        // At this point parentCode is 0 and spinnermode is 0, so this first request asks for the
        // top level and its answer fills the province spinner.
        loadData();
    }

    void initData() {
        datas = new ArrayList<String>();
        datas.add("云米商城");
        datas.add("米家");
        datas.add("天猫");
        datas.add("预付款提货");
        DataSpinnerAdapter adapter = new DataSpinnerAdapter(OrderSelectNewActivity.this, datas);
        spinner.setAdapter(adapter);
        datasZhuangtai = new ArrayList<String>();
        datasZhuangtai.add("全部");
        datasZhuangtai.add("待发货");
        datasZhuangtai.add("已发货");
        datasZhuangtai.add("待审核");
        datasZhuangtai.add("待退款");
        datasZhuangtai.add("交付分仓发货");
        datasZhuangtai.add("待销管审核");
        DataSpinnerAdapter mAdapter = new DataSpinnerAdapter(OrderSelectNewActivity.this, datasZhuangtai);
        spinnerType.setAdapter(mAdapter);

    }

    /**
     * Every listener here writes into the fields that the select button later packs into the
     * result.
     */
    @Override
    protected void initListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        startTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerTwo datePicker = new DatePickerTwo(OrderSelectNewActivity.this);
                try{
                    Calendar calendar= Calendar.getInstance();
                    // Calendar.MONTH is zero-based, so +1 gives the picker a 1-based month. The
                    // catch falls back to a fixed date if preselection throws.
                    datePicker.setSelectedItem(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));
                }catch (Exception e){
                    datePicker.setSelectedItem(2016,1,1);
                }
                datePicker.setOnDatePickTwoListener(new DatePickerTwo.OnDatePickTwoListener() {
                    @Override
                    public void onDatePicked(String startYear, String startMonth, String startDay, String
                            endYear, String endMonth, String endDay) {
                        SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
                        try {
                            // Start is taken at the first millisecond of the start day and end at
                            // the last millisecond of the end day. Dividing by 1000 turns both
                            // into seconds, so 23:59:59.999 becomes 23:59:59. If a parse fails,
                            // the previous value is kept.
                            starttime=formater.parse(startYear+"-"+startMonth+"-"+startDay+" 00:00:00.000").getTime()/1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        try {
                            endtime=formater.parse(endYear+"-"+endMonth+"-"+endDay+" 23:59:59.999").getTime()/1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The label shows the picked parts joined exactly as the picker passed
                        // them, without reformatting.
                        starttimeshow=startYear+"-"+startMonth+"-"+startDay+" 至 "+endYear+"-"+endMonth+"-"+endDay;
                        startTxt.setText(starttimeshow);

                    }
                });
                datePicker.show();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View ve, int i, long l) {
                // souceType is the raw position in datas, 0 to 3.
                souceType = i;
                // Only position 3 shows the order number, status, product, seller and region rows.
                // For the other positions these rows are hidden, but their values are still read
                // when the search is submitted.
                if(i==3){
                    layoutAddrProvice.setVisibility(View.VISIBLE);
                    layoutAddrCity.setVisibility(View.VISIBLE);
                    layoutAddrDistrict.setVisibility(View.VISIBLE);
                    layoutNo.setVisibility(View.VISIBLE);
                    layoutProductName.setVisibility(View.VISIBLE);
                    layoutSellerName.setVisibility(View.VISIBLE);
                    layoutStatus.setVisibility(View.VISIBLE);
                }else{
                    layoutAddrProvice.setVisibility(View.GONE);
                    layoutAddrCity.setVisibility(View.GONE);
                    layoutAddrDistrict.setVisibility(View.GONE);
                    layoutNo.setVisibility(View.GONE);
                    layoutProductName.setVisibility(View.GONE);
                    layoutSellerName.setVisibility(View.GONE);
                    layoutStatus.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 4 are sent unchanged. Position 5 is sent as 6 and position 6 as
                // 8, so the last status entry gives orderStatus 8.
                orderStatus = position;
                if (position == 5) {
                    orderStatus = 6;
                } else if (position == 6) {
                    orderStatus = 8;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new province resets the lower levels: cities and districts are emptied, their
                // selections cleared and their spinners given empty adapters, and then cities are
                // requested with this province's code. The all entry has code -1, so loadData
                // returns without a request and the lower spinners stay empty.
                selectedProvice=provice.get(position);
                spinnermode=1;
                parentCode=selectedProvice.code;
                city.clear();
                districts.clear();
                selectedCity=null;
                selectedDisitrict=null;
                spinnerShi.setAdapter(new DataSpinnerAdapter(activity, null));
                spinnerQu.setAdapter(new DataSpinnerAdapter(activity, null));
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerShi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCity=city.get(position);
                // Switches to district mode and requests the districts under this city. The city
                // list itself is kept.
                spinnermode=2;
                parentCode=selectedCity.code;
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerQu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // District is the leaf level, so this only records the choice and makes no
                // request.
                selectedDisitrict=districts.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A time of 0 blocks submission with a prompt and leaves the screen open.
                if (starttime == 0) {
                    ToastUtil.show("请选择开始时间");
                    return;
                }
                if (endtime == 0) {
                    ToastUtil.show("请选择结束时间");
                    return;
                }
                // The filled parameter goes back under the key param with RESULT_OK, and finish
                // closes the screen so the caller receives it in its result callback.
                Intent intent = new Intent();
                OrderSearchParameter searchParameter=new OrderSearchParameter();
                searchParameter.souceType = souceType;
                searchParameter.start = starttime;
                searchParameter.end = endtime;
                searchParameter.orderNo = edtNo.getText().toString().trim();
                searchParameter.orderStatus = orderStatus;
                searchParameter.productName = tvProductNa.getText().toString().trim();
                searchParameter.sellerName = tvShopName.getText().toString().trim();
                // The region fields can be null when a level was never chosen. The province can
                // also be the all-regions Area with code -1.
                searchParameter.city = selectedCity;
                searchParameter.province = selectedProvice;
                searchParameter.district = selectedDisitrict;
                intent.putExtra("param", searchParameter);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * These hold the current cascade picks. Changing the province nulls the city and district.
     */
    Area selectedProvice,selectedCity,selectedDisitrict;
    /**
     * 0 means provinces, 1 means cities and any other value means districts. parseJSON reads this
     * when a response arrives to decide which list and spinner the data fills.
     */
    int spinnermode;
    /**
     * 解析地区数据，并按当前级别填充省/市/区下拉框
     */

    private void parseJSON(String result) {
        // Expects an object whose mobBaseRes.result is an array of area objects, and the opt
        // getters turn missing keys into 0 or empty text. If mobBaseRes is absent or the text is
        // not JSON, the exception is swallowed and the list stays empty. The current level's
        // spinner is then still reset, to no items, or to just the all entry for provinces.
        List<Area> list=new ArrayList<>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray array = json.optJSONObject("mobBaseRes").optJSONArray("result");
            if(array!=null&&array.length()>0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject areaObject = array.optJSONObject(i);
                    Area item = new Area();
                    item.id = areaObject.optInt("id");
                    item.version = areaObject.optInt("version");
                    item.code = areaObject.optInt("code");
                    item.parent = areaObject.optInt("parent");
                    item.level = areaObject.optInt("level");
                    item.display = areaObject.optInt("display");
                    item.name = areaObject.optString("name");

                    list.add(item);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Only the province level gets the leading all entry. The city and district spinners show
        // exactly what the server returned.
        if(spinnermode==0) {
            provice.clear();
            Area area=new Area();
            area.code=-1;
            area.name="全部";
            provice.add(area);

            provice.addAll(list);
            List<String> ss=new ArrayList<>();
            for (Area searchArea:provice){
                ss.add(searchArea.name);
            }
            DataSpinnerAdapter adapter = new DataSpinnerAdapter(this, ss);
            spinnerSheng.setAdapter(adapter);
        }else if(spinnermode==1){
            city.clear();
            city.addAll(list);
            List<String> ss=new ArrayList<>();
            for (Area searchArea:city){
                ss.add(searchArea.name);
            }
            DataSpinnerAdapter adapter = new DataSpinnerAdapter(this, ss);
            spinnerShi.setAdapter(adapter);
        }else{
            districts.clear();
            districts.addAll(list);
            List<String> ss=new ArrayList<>();
            for (Area searchArea:districts){
                ss.add(searchArea.name);
            }
            DataSpinnerAdapter adapter = new DataSpinnerAdapter(this, ss);
            spinnerQu.setAdapter(adapter);
        }

    }

    /**
     * Created with the activity on the main thread, so results are handled there. A message with
     * what 0 carries response text to parse, and what 1 carries an error passed to ResponseCode
     * for a hint. Both cases hide the loading overlay first.
     */
    Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case 0: {
                    loadingfinish();
                    parseJSON((String) message.obj);
                    break;
                }
                case 1:
                    loadingfinish();
                    ResponseCode.onErrorHint(message.obj);
                    break;
            }


            return false;

        }
    });

    /**
     * Holds the area code whose children are loaded next: 0 means the top level and -1 means the
     * all entry.
     */
    int parentCode=0;
    private void loadData(){
        // A negative code is the all-provinces entry, which has no children to fetch, so no
        // overlay is shown either.
        if(parentCode<0)return;
        RequestParams params = RequstUtils.getHasTokenInstance("https://s.store.example/services/dictionary/queryChannelBusinessDivision");
        params.addBodyParameter("channelId", "1");
        // chooseAll is true only for the top-level request, since negative codes have already
        // returned, and false for child lookups.
        params.addBodyParameter("chooseAll", (parentCode<=0)+"");
        params.addBodyParameter("parentCode", parentCode + "");
        loading();
        // The two codes tell RequstUtils which what values mhandler expects, 0 for success and 1
        // for failure. The overlay shown just before is hidden in either branch.
        RequstUtils.getRquest(params, mhandler, 0, 1);
    }

    @Override
    protected void loading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading.setVisibility(View.GONE);
    }

}
