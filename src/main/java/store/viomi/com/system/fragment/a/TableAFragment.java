/*
 * Drives a sales dashboard screen: it fetches yearly totals and per-period sales figures from HTTP
 * endpoints, shows them by period, offers two slide-up menu grids that open web pages, and checks
 * for an app update. Every request is sent through RequstUtils with two message codes, and every
 * reply comes back on the main thread through mhandler, which parses it and writes to the shared
 * fields and views. The yesterday reply sets off the day, month, quarter and year requests, and
 * each reply is kept in its own HomeBean so that changing the period redraws from memory. Before
 * any web page is opened, the login JSON in SharePreferencesUtils is rewritten with timeType,
 * dataType and channel fields.
 */
package store.viomi.com.system.fragment.a;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.activity.HomeAtivity;
import store.viomi.com.system.activity.VmallWebActivity;
import store.viomi.com.system.adapter.MainMenuAdapter;
import store.viomi.com.system.adapter.UpdateTxAdapter;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.bean.HomeBean;
import store.viomi.com.system.bean.MainMenu;
import store.viomi.com.system.bean.webBaseModel;
import store.viomi.com.system.constants.Config;
import store.viomi.com.system.manager.H5UrlManager;
import store.viomi.com.system.service.DownloadService;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.utils.SharePreferencesUtils;
import store.viomi.com.system.utils.ToastUtil;
import store.viomi.com.system.widget.VerticalSwipeRefreshLayout;

@ContentView(R.layout.fragment_table_a)
public class TableAFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The one shared instance. getInstance fills it, and onDestroy sets it back to null so the
     * next getInstance call builds a fresh fragment.
     */
    private static TableAFragment fragment;
    @ViewInject(R.id.ptr_scroll)
    private VerticalSwipeRefreshLayout ptr_scroll;
    @ViewInject(R.id.button_1)
    private View button1;
    @ViewInject(R.id.button_2)
    private View button2;

    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    @ViewInject(R.id.grid_1)
    private GridView grid1;
    @ViewInject(R.id.grid_2)
    private GridView grid2;
    /**
     * The grid adapters are created in initListener and refilled by handler case 16. adapter1
     * serves grid1 (button1) and adapter2 serves grid2 (button2).
     */
    MainMenuAdapter adapter1;
    MainMenuAdapter adapter2;
    /**
     * The last raw reply body. Several handler cases write these, so each holds whatever reply
     * arrived most recently, not a reply for one fixed request.
     */
    private String result1;
    private String result2;
    private List<ImageView> imglist;

    /**
     * Taken from the first entry of the update reply in parseJson. downloadUpdate then passes them
     * on to preferences and to DownloadService.
     */
    private String downlink = "";
    private String version = "";

    @ViewInject(R.id.layout_options)
    private View layoutOptions;
    @ViewInject(R.id.tv_nodata)
    private View tvNodata;
    /**
     * "#,###" groups by thousands and prints no fraction digits, rounding half-even, so 1234.5
     * prints as "1,234" and 12.7 as "13".
     */
    DecimalFormat dfAmount = new DecimalFormat("#,###");
    DecimalFormat dfCount = new DecimalFormat("#,###");

    /**
     * Sent with the storage permission request, which goes through the activity, so the result
     * arrives in the activity's permission callback.
     */
    private static final int PERMISSION_WRITE_EX_REQCODE = 100100;
    @BindView(R.id.tv_data_day)
    TextView tvDataDay;
    @BindView(R.id.tv_data_yesday)
    TextView tvDataYesday;
    @BindView(R.id.tv_data_month)
    TextView tvDataMonth;
    @BindView(R.id.tv_data_season)
    TextView tvDataSeason;
    @BindView(R.id.tv_data_year)
    TextView tvDataYear;
    @BindView(R.id.tv_gmv)
    TextView tvGmv;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_gmv_ling)
    TextView tvGmvLing;
    @BindView(R.id.tv_gmv_zeng)
    TextView tvGmvZeng;
    @BindView(R.id.tv_shi_price)
    TextView tvShiPrice;
    @BindView(R.id.tv_shi_price_ling)
    TextView tvShiPriceLing;
    @BindView(R.id.tv_shi_price_zeng)
    TextView tvShiPriceZeng;
    @BindView(R.id.tv_shi_num_ling)
    TextView tvShiNumLing;
    @BindView(R.id.tv_shi_num_zeng)
    TextView tvShiNumZeng;
    @BindView(R.id.tv_shi_sku_ling)
    TextView tvShiSkuLing;
    @BindView(R.id.tv_shi_sku_zeng)
    TextView tvShiSkuZeng;
    @BindView(R.id.tv_avg_price_ling)
    TextView tvAvgPriceLing;
    @BindView(R.id.tv_avg_price_zeng)
    TextView tvAvgPriceZeng;
    @BindView(R.id.tv_avg_discount_ling)
    TextView tvAvgDiscountLing;
    @BindView(R.id.tv_avg_discount_zeng)
    TextView tvAvgDiscountZeng;
    @BindView(R.id.tv_fen_price)
    TextView tvFenPrice;
    @BindView(R.id.tv_fen_num)
    TextView tvFenNum;
    @BindView(R.id.tv_fen_sku)
    TextView tvFenSku;
    @BindView(R.id.tv_fen_avg)
    TextView tvFenAvg;
    @BindView(R.id.tv_fen_price_m)
    TextView tvFenPriceM;
    @BindView(R.id.tv_fen_num_m)
    TextView tvFenNumM;
    @BindView(R.id.tv_fen_sku_m)
    TextView tvFenSkuM;
    @BindView(R.id.tv_fen_avg_m)
    TextView tvFenAvgM;
    @BindView(R.id.layout_data_day)
    LinearLayout layoutDataDay;
    @BindView(R.id.layout_retail)
    LinearLayout layoutRetail;
    @BindView(R.id.layout_distri)
    LinearLayout layoutDistri;
    @ViewInject(R.id.layout_total)
    private LinearLayout layout_total;
    @BindView(R.id.head_title)
    RelativeLayout headTitle;
    @BindView(R.id.tv_me)
    View tvMe;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    Unbinder unbinder;

    /**
     * Lazily creates the shared instance, with a second null check inside the class lock so that
     * only one instance is built when two threads race.
     */
    public static TableAFragment getInstance() {

        if (fragment == null) {
            synchronized (TableAFragment.class) {
                if (fragment == null) {
                    fragment = new TableAFragment();
                }
            }

        }
        return fragment;
    }


    /**
     * The base class's init hook starts only the update check here. The dashboard requests start
     * from onCreateView and onResume.
     */
    @Override
    protected void init() {
        reqUpdate();
    }

    /**
     * Menu entries from the last menu reply. listMenu1 holds the entries whose name equals the
     * fixed report literal, and listMenu2 holds all others. The grid click listeners index these
     * lists by position.
     */
    private List<MainMenu> listMenu1 = new ArrayList<>();
    private List<MainMenu> listMenu2 = new ArrayList<>();
    /**
     * The raw array of the last menu reply, kept so that a click on layout_total can look up
     * channel values by menuName.
     */
    JSONArray menuArray;
    /**
     * Every reply reaches the UI through this handler, keyed by msg.what: 5 and 6 belong to the
     * update check, 10 to 14 to the five periods, 15 to the yearly totals, 16 to the menu, and 9
     * is the shared error code. Returning false lets the message go on to the Handler's own
     * handleMessage.
     */
    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Once the fragment is detached, getActivity is null, so late replies are dropped
            // rather than touching views or resources.
            if (getActivity() == null) return false;
            switch (msg.what) {
                // Codes 0 and 7 only store and log the body; nothing else reads it here.
                case 0:
                    result1 = (String) msg.obj;
                    LogUtil.mlog("mimemex1", result1);
                    break;
                case 1:
                    result2 = (String) msg.obj;
                    LogUtil.mlog("mimemex2", result2);

                    parseJSON();
                    break;
                // Reply to reqUpdate: parseJson decides whether to show the update dialog. Code 6
                // is that request's failure code and only ends loading.
                case 5:
                    loadingfinish();
                    String updateJson = (String) msg.obj;
                    LogUtil.mlog("update", updateJson);
                    parseJson(updateJson);
                    break;
                case 6:
                    loadingfinish();
                    break;
                case 7:
                    result1 = (String) msg.obj;
                    LogUtil.mlog("mimemex1", result1);
                    break;
                // Reply to refreshdata2, which also stops the pull-to-refresh spinner.
                case 8:
                    result2 = (String) msg.obj;
                    LogUtil.mlog("mimemex2", result2);

                    parseJSON();
                    ptr_scroll.setRefreshing(false);
                    break;
                // The common failure code for the dashboard and menu requests. It stops the
                // spinner and passes the error object to ResponseCode for a hint.
                case 9:
                    ptr_scroll.setRefreshing(false);
                    ResponseCode.onErrorHint(msg.obj);
                    break;
                // Cases 10 to 14 share one pattern: parse the reply into that period's bean, stop
                // the spinner, and redraw only if that period is the one selected (currentItem 1 =
                // day, 0 = yesterday, 2 = month, 3 = quarter, 4 = year). A reply for a period not
                // on screen is kept and drawn on the next tab click.
                case 10:
                    result2 = (String) msg.obj;
                    beanDay = parseJson2(result2);
                    ptr_scroll.setRefreshing(false);
                    if (currentItem == 1) refeshView(beanDay);
                    break;
                case 11:
                    result2 = (String) msg.obj;
                    // Yesterday is the tab selected by default, so its reply is awaited first and
                    // then the other four periods are requested.
                    beanYesDay = parseJson2(result2);
                    ptr_scroll.setRefreshing(false);
                    if (currentItem == 0) refeshView(beanYesDay);
                    // yesterday's data arrived, now load the other periods
                    requestDay();
                    requestMonth();
                    requestSeason();
                    requestYear();
                    break;
                case 12:
                    result2 = (String) msg.obj;
                    beanMonth = parseJson2(result2);
                    ptr_scroll.setRefreshing(false);
                    if (currentItem == 2) refeshView(beanMonth);
                    break;
                case 13:
                    result2 = (String) msg.obj;
                    beanQua = parseJson2(result2);
                    ptr_scroll.setRefreshing(false);
                    if (currentItem == 3) refeshView(beanQua);
                    break;
                case 14:
                    result2 = (String) msg.obj;
                    beanYear = parseJson2(result2);
                    ptr_scroll.setRefreshing(false);
                    if (currentItem == 4) refeshView(beanYear);
                    break;
                // Reply to home/total: yearOrderPrice goes through getPrice and yearSkuSum through
                // getNum. If "result" is missing, the NullPointerException is caught and both
                // views keep their text. resetItem never clears these two views, so they stay
                // across tab changes.
                case 15:
                    ptr_scroll.setRefreshing(false);
                    result2 = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(result2);
                        JSONObject result = obj.optJSONObject("result");
                        tvGmv.setText(getPrice(result.optLong("yearOrderPrice")));
                        tvAmount.setText(getNum(result.optInt("yearSkuSum")));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    break;
                // Reply to the menu request. Both lists are cleared first, so a failed or empty
                // reply leaves both grids empty and not stale.
                case 16:
                    result2 = (String) msg.obj;
                    listMenu1.clear();
                    listMenu2.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(result2);
                        menuArray = jsonObject.optJSONArray("result");
                        if (menuArray != null && menuArray.length() > 0) {
                            for (int i = 0; i < menuArray.length(); i++) {
                                JSONObject object = menuArray.getJSONObject(i);
                                MainMenu menu = new MainMenu();
                                menu.setName(object.optString("name"));
                                menu.setMenuName(object.optString("menuName"));
                                menu.setUrl(object.optString("url"));
                                // Only an exact match on name goes into listMenu1. For example,
                                // names "A" and the report literal give listMenu1 = [literal] and
                                // listMenu2 = ["A"].
                                if ("门店上报".equals(menu.getName())) {
                                    listMenu1.add(menu);
                                } else listMenu2.add(menu);
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    // This runs even after a parse failure, so the adapters always get the lists
                    // as they stand after clearing and any partial fill.
                    adapter1.setData(listMenu1);
                    adapter2.setData(listMenu2);
                    break;
            }
            return false;
        }
    });

    /**
     * The two ints passed to getRquest are the message codes the handler receives: here 0 on
     * success and 2 otherwise.
     */
    private void loaddata() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://s.vendor.example/services/channel/report/salesReportNew/eachLevel.json");
        requestParams.addBodyParameter("type", "1");
        loading();
        RequstUtils.getRquest(requestParams, mhandler, 0, 2);
    }

    private void loaddata2() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://s.vendor.example/services/channel/report/salesReportNew/eachLevel.json");
        requestParams.addBodyParameter("type", "0");
        loading();
        RequstUtils.getRquest(requestParams, mhandler, 1, 3);
    }

    /**
     * Starts the yearly total (15) and the yesterday request (11), which in turn chains the other
     * four periods. Both use 9 as the failure code.
     */
    private void refreshdata() {
        loading();
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://ms.vendor.example/analysis.api/home/total");
        RequstUtils.getRquest(requestParams, mhandler, 15, 9);
        requestYesDay();
    }

    /**
     * Fetches the menu, answered as case 16. It runs on every onResume and on each
     * pull-to-refresh.
     */
    private void requstChannel() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://ms.vendor.example/analysis.api/sys/app/menu");
        RequstUtils.getRquest(requestParams, mhandler, 16, 9);
    }

    /**
     * The five period requests differ only in timeType and reply code (day 10, yesterday 11, month
     * 12, quarter 13, year 14). Each sends the channelTypes field as it stands when called.
     */
    void requestDay() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://ms.vendor.example/analysis.api/home/page");
        requestParams.addBodyParameter("timeType", "day");
        requestParams.addBodyParameter("channelTypes", channelTypes);
        RequstUtils.getRquest(requestParams, mhandler, 10, 9);

    }

    void requestYesDay() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://ms.vendor.example/analysis.api/home/page");
        requestParams.addBodyParameter("timeType", "yesterday");
        requestParams.addBodyParameter("channelTypes", channelTypes);
        RequstUtils.getRquest(requestParams, mhandler, 11, 9);

    }

    void requestMonth() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://ms.vendor.example/analysis.api/home/page");
        requestParams.addBodyParameter("timeType", "month");
        requestParams.addBodyParameter("channelTypes", channelTypes);
        RequstUtils.getRquest(requestParams, mhandler, 12, 9);

    }

    void requestSeason() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://ms.vendor.example/analysis.api/home/page");
        requestParams.addBodyParameter("timeType", "quarter");
        requestParams.addBodyParameter("channelTypes", channelTypes);
        RequstUtils.getRquest(requestParams, mhandler, 13, 9);
    }

    void requestYear() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://ms.vendor.example/analysis.api/home/page");
        requestParams.addBodyParameter("timeType", "year");
        requestParams.addBodyParameter("channelTypes", channelTypes);
        RequstUtils.getRquest(requestParams, mhandler, 14, 9);
    }

    private void refreshdata2() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://s.vendor.example/services/channel/report/salesReportNew/eachLevel.json");
        requestParams.addBodyParameter("type", "0");
        loading();
        RequstUtils.getRquest(requestParams, mhandler, 8, 9);
    }

    @Override
    protected void loading() {
    }

    @Override
    protected void loadingfinish() {
    }

    private void parseJSON() {
    }

    HomeBean beanDay;
    HomeBean beanMonth;
    HomeBean beanQua;
    HomeBean beanYear;
    HomeBean beanYesDay;

    /**
     * Fills the retail and distribution sections from one period's bean. Every price goes through
     * getPrice and every count through getNum, so zeros show as "--".
     */
    void refeshView(HomeBean bean) {
        // Views unbound by onDestroyView are left alone; the kept bean is drawn on the next view.
        if(bean==null || tvShiPrice==null) return;
        // The retail section is hidden when both actual prices sum to 0; for example 0 + 0 hides
        // it and 0 + 1500 shows it. tvShiPrice shows that same sum.
        if (bean.retail.withoutAddedValue.actualOrderPrice + bean.retail.addedValue.actualOrderPrice == 0) {
            layoutRetail.setVisibility(View.GONE);
        } else layoutRetail.setVisibility(View.VISIBLE);
        tvGmvLing.setText(getPrice(bean.retail.withoutAddedValue.gmvOrderPrice));
        tvGmvZeng.setText(getPrice(bean.retail.addedValue.gmvOrderPrice));
        tvShiPrice.setText(getPrice(bean.retail.withoutAddedValue.actualOrderPrice + bean.retail.addedValue.actualOrderPrice));
        tvShiPriceLing.setText(getPrice(bean.retail.withoutAddedValue.actualOrderPrice));
        tvShiPriceZeng.setText(getPrice(bean.retail.addedValue.actualOrderPrice));
        tvShiNumLing.setText(getNum(bean.retail.withoutAddedValue.actualOrderSum));
        tvShiNumZeng.setText(getNum(bean.retail.addedValue.actualOrderSum));
        tvShiSkuLing.setText(getNum(bean.retail.withoutAddedValue.actualSkuSum));
        tvShiSkuZeng.setText(getNum(bean.retail.addedValue.actualSkuSum));
        tvAvgPriceLing.setText(getPrice(bean.retail.withoutAddedValue.averageOrderPrice));
        tvAvgPriceZeng.setText(getPrice(bean.retail.addedValue.averageOrderPrice));
        // The fraction is scaled to a whole percent by truncation: 0.856 gives "85%". A NaN
        // fraction casts to 0 and shows "0%".
        tvAvgDiscountLing.setText((int) (100 * bean.retail.withoutAddedValue.averageDiscountPercent) + "%");
        tvAvgDiscountZeng.setText((int) (100 * bean.retail.addedValue.averageDiscountPercent) + "%");

        // The distribution section follows the same rule, using the mimemex and tmall actual
        // prices.
        if (bean.distribution.mimemex.actualOrderPrice + bean.distribution.tmall.actualOrderPrice == 0) {
            layoutDistri.setVisibility(View.GONE);
        } else layoutDistri.setVisibility(View.VISIBLE);
        tvFenPrice.setText(getPrice(bean.distribution.mimemex.actualOrderPrice));
        tvFenNum.setText(getNum(bean.distribution.mimemex.actualOrderSum));
        tvFenSku.setText(getNum(bean.distribution.mimemex.actualSkuSum));
        tvFenAvg.setText(getPrice(bean.distribution.mimemex.averageOrderPrice));
        tvFenPriceM.setText(getPrice(bean.distribution.tmall.actualOrderPrice));
        tvFenNumM.setText(getNum(bean.distribution.tmall.actualOrderSum));
        tvFenSkuM.setText(getNum(bean.distribution.tmall.actualSkuSum));
        tvFenAvgM.setText(getPrice(bean.distribution.tmall.averageOrderPrice));
    }

    /**
     * Prices above 1,000,000 are divided by 1E06 and printed through home_format: 12,345,678 gives
     * "12". Otherwise they are divided by 100 and printed through home_format1: 5,000 gives "50",
     * and exactly 1,000,000 gives "10,000". Zero returns "--", and negative values take the
     * divide-by-100 branch.
     */
    String getPrice(long price) {
        if (price > 1000000) {
            return getString(R.string.home_format, dfAmount.format(price / 1E06));
        } else if (price == 0) {
            return "--";
        } else return getString(R.string.home_format1, dfAmount.format(price / 100.0));
    }

    /**
     * Zero prints as "--"; any other count is grouped by thousands, so 1234567 gives "1,234,567".
     */
    String getNum(long num) {
        if (num == 0) return "--";
        return dfCount.format(num);

    }

    /**
     * Returns null if the body has no retail.withoutAddedValue, or if anything fails before the
     * bean is created. A failure after creation returns the bean partly filled. For example, a
     * missing addedValue or a distribution without "mimemex" or "tmall" leaves the remaining fields
     * at their defaults. Missing numeric keys read as 0, and a missing averageDiscountPercent
     * reads as NaN.
     */
    HomeBean parseJson2(String json) {
        HomeBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject result = jsonObject.optJSONObject("result");
            JSONObject retail = result.optJSONObject("retail");
            JSONObject distr = result.optJSONObject("distribution");
            JSONObject withoutAddedValue = retail.optJSONObject("withoutAddedValue");
            JSONObject addedValue = retail.optJSONObject("addedValue");
            if (withoutAddedValue == null) return null;
            bean = new HomeBean();
            bean.retail.channelNames = retail.optString("channelNames");
            bean.retail.channelTypes = retail.optString("channelTypes");
            bean.retail.withoutAddedValue.gmvOrderPrice = withoutAddedValue.optLong("gmvOrderPrice");
            bean.retail.withoutAddedValue.actualOrderPrice = withoutAddedValue.optLong("actualOrderPrice");
            bean.retail.withoutAddedValue.actualOrderSum = withoutAddedValue.optInt("actualOrderSum");
            bean.retail.withoutAddedValue.actualSkuPrice = withoutAddedValue.optLong("actualSkuPrice");
            bean.retail.withoutAddedValue.actualSkuSum = withoutAddedValue.optInt("actualSkuSum");
            bean.retail.withoutAddedValue.averageOrderPrice = withoutAddedValue.optLong("averageOrderPrice");
            bean.retail.withoutAddedValue.averageDiscountPercent = withoutAddedValue.optDouble("averageDiscountPercent");

            bean.retail.addedValue.gmvOrderPrice = addedValue.optLong("gmvOrderPrice");
            bean.retail.addedValue.actualOrderPrice = addedValue.optLong("actualOrderPrice");
            bean.retail.addedValue.actualOrderSum = addedValue.optInt("actualOrderSum");
            bean.retail.addedValue.actualSkuPrice = addedValue.optLong("actualSkuPrice");
            bean.retail.addedValue.actualSkuSum = addedValue.optInt("actualSkuSum");
            bean.retail.addedValue.averageOrderPrice = addedValue.optLong("averageOrderPrice");
            bean.retail.addedValue.averageDiscountPercent = addedValue.optDouble("averageDiscountPercent");

            // With no distribution object these fields keep whatever HomeBean sets them to, and
            // the channel names and types stay unset for getChannelNames and getChannelTypes.
            if (distr != null) {
                bean.distribution.channelNames = distr.optString("channelNames");
                bean.distribution.channelTypes = distr.optString("channelTypes");
                bean.distribution.mimemex.actualOrderPrice = distr.optJSONObject("mimemex").optLong("actualOrderPrice");
                bean.distribution.mimemex.actualOrderSum = distr.optJSONObject("mimemex").optInt("actualOrderSum");
                bean.distribution.mimemex.actualSkuSum = distr.optJSONObject("mimemex").optInt("actualSkuSum");
                bean.distribution.mimemex.averageOrderPrice = distr.optJSONObject("mimemex").optLong("averageOrderPrice");
                bean.distribution.tmall.actualOrderPrice = distr.optJSONObject("tmall").optLong("actualOrderPrice");
                bean.distribution.tmall.actualOrderSum = distr.optJSONObject("tmall").optInt("actualOrderSum");
                bean.distribution.tmall.actualSkuSum = distr.optJSONObject("tmall").optInt("actualSkuSum");
                bean.distribution.tmall.averageOrderPrice = distr.optJSONObject("tmall").optLong("averageOrderPrice");
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bean;
    }

    Dialog dialog;

    /**
     * Shows the notice dialog and keeps it in the dialog field, which onDestroyView dismisses.
     */
    void showDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.password_modified_dialog, null);
        dialog = new Dialog(getContext(), R.style.selectorDialog);
        dialog.setContentView(view);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView tvText = (TextView) view.findViewById(R.id.tv_text);
        tvText.setText("尊敬的用户，你好！\n云米销售相关数据不含小米和米家品牌的销售！");
        // With cancelable false, back and outside taps do not close it; only the ok view's
        // listener does.
        dialog.setCancelable(false);
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Wires touch, refresh and click listeners and the two menu grids. adapter1 and adapter2 are
     * created here, and handler case 16 calls setData on them.
     */
    @Override
    protected void initListener() {
        ptr_scroll.setColorSchemeColors(Color.parseColor("#437EE7"));
        ptr_scroll.setScrollUpChild(scrollview);
        // Any touch on the scroll area or the refresh layout clears both button highlights and
        // lowers the options panel. Returning false leaves the touch to scroll or refresh as
        // usual.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetButton();
                aninamDown();
                return false;
            }
        });
        ptr_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetButton();
                aninamDown();
                return false;
            }
        });
        // A pull reloads the menu and the whole dashboard chain: totals, yesterday, then the other
        // periods.
        ptr_scroll.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requstChannel();
                refreshdata();
            }
        });
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);

        adapter1 = new MainMenuAdapter(getContext(), listMenu1);
        adapter2 = new MainMenuAdapter(getContext(), listMenu2);
        grid1.setAdapter(adapter1);
        grid2.setAdapter(adapter2);

        layoutOptions.setVisibility(View.VISIBLE);
        // hide the options panel below its own height once it has been measured
        layoutOptions.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The height is 0 until the first layout pass, so the translation waits for a real
                // height. Below API 16 the listener is never removed and reapplies this on every
                // layout with a positive height.
                if (layoutOptions.getHeight() > 0) {
                    layoutOptions.setTranslationY(layoutOptions.getHeight());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        layoutOptions.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                }
            }
        });

        // Both grids start hidden, and button1 or button2 shows the matching one when the panel is
        // raised.
        grid1.setVisibility(View.GONE);
        grid2.setVisibility(View.GONE);
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handlerGridItemClick(listMenu1.get(position));
            }
        });
        grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handlerGridItemClick(listMenu2.get(position));
            }
        });
    }

    /**
     * Rewrites the stored login JSON for the web page and then opens VmallWebActivity for the menu
     * item. If the stored JSON fails to parse, the preferences are left as they were, but the page
     * still opens.
     */
    void handlerGridItemClick(MainMenu menuItem) {
        try {
            JSONObject jsonObject = new JSONObject(SharePreferencesUtils.getInstance().getLoginJson(getContext()));
            // An existing timeType, for example one set by a period tab click, is kept; only an
            // empty one falls back to "yesterday".
            if (TextUtils.isEmpty(jsonObject.optString("timeType"))) {
                jsonObject.put("timeType", "yesterday");
            }
            jsonObject.put("dataType", "");
            jsonObject.put("channelNames", "");
            jsonObject.put("channelTypes", "");
            jsonObject.put("name", menuItem.getName());
            SharePreferencesUtils.getInstance().setLoginJson(getContext(), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String name = menuItem.getMenuName();
        Intent intent = new Intent(getActivity(), VmallWebActivity.class);
        webBaseModel webdata = new webBaseModel();
        webdata.name = name;
        String url = menuItem.getUrl();
        // When the server gives no url, a local page is chosen by menuName. A menuName outside
        // these six leaves the url empty for getCommonUrl. The chosen url is written back into the
        // MainMenu, so later clicks on the same item skip the switch.
        if (TextUtils.isEmpty(url)) {
            switch (name) {
                case "销售数据":
                    menuItem.setUrl("salesdata.html");
                    break;
                case "任务完成度":
                    menuItem.setUrl("task-schedule.html");
                    break;
                case "门店统计":
                    menuItem.setUrl("storedata.html");
                    break;
                case "用户统计":
                    menuItem.setUrl("user-index.html");
                    break;
                case "发货报表":
                    menuItem.setUrl("deliverdata.html");
                    break;
                case "门店上报":
                    menuItem.setUrl("checklist.html");
                    break;
            }
        }
        // Only the page path comes from the menu item or the fallback; H5UrlManager turns it into
        // the full address.
        webdata.url = H5UrlManager.getCommonUrl(menuItem.getUrl());
        intent.putExtra("webdata", webdata);
        startActivity(intent);
    }


    /**
     * Update check without a login token, answered as code 5 on success or 6 on failure.
     */
    private void reqUpdate() {
        RequestParams rp2 = RequstUtils.getNoTokenInstance("https://iot-app.vendor.example/getdata");
        rp2.addBodyParameter("type", "version");
        rp2.addBodyParameter("package", "store.viomi.com.system");
        rp2.addBodyParameter("channel", "mimemex");
        rp2.addBodyParameter("p", "1");
        rp2.addBodyParameter("l", "1");
        RequstUtils.getRquest(rp2, mhandler, 5, 6);
    }

    /**
     * Reads the first element of "data". detail, code and url fill the local update text and the
     * version and downlink fields before the version comparison, so those fields change even when
     * no dialog follows.
     */
    private void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = JsonUitls.getJSONArray(jsonObject, "data");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject data_2 = jsonArray.getJSONObject(0);
                String updateinfo = JsonUitls.getString(data_2, "detail");
                version = JsonUitls.getString(data_2, "code");
                downlink = JsonUitls.getString(data_2, "url");
                // The dialog appears only when the update code parses as an int greater than the
                // installed version code. An empty data array or a code that is no int shows nothing.
                if (Config.getCurrentversion(getActivity()) < Integer.parseInt(version)) {
                    showUpdateDialog(updateinfo);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the update dialog from the version and detail strings. The close view only dismisses;
     * the ok view starts the download and dismisses.
     */
    private void showUpdateDialog(String updateinfo) {
        final Dialog dialog = new Dialog(getActivity(), R.style.selectorDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.update_dialog_layout, null);
        dialog.setContentView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.update_title);
        ListView listView = (ListView) view.findViewById(R.id.tv_list);
        TextView tvNo = (TextView) view.findViewById(R.id.no_thanks);
        TextView tvOk = (TextView) view.findViewById(R.id.ok_update);
        // version code "123" is shown as "1.2.3"
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < version.length(); i++) {
            sb.append(version.charAt(i));
            if (i != version.length() - 1) sb.append(".");
        }
        tvTitle.setText("云分销V" + sb.toString() + "版本发布啦，马上下载体验吧！");

        // The detail text is split on "#" into list rows: "a#b" gives two rows, and text with no
        // "#" gives one.
        String[] data = updateinfo.split("#");
        UpdateTxAdapter adapter = new UpdateTxAdapter(data, getActivity());
        listView.setAdapter(adapter);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadUpdate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stores the link and version, then, if storage write permission is granted or the device is
     * below API 23, starts DownloadService with both as extras.
     */
    private void downloadUpdate() {

        // These are written before the permission check, so they are stored even when the method
        // returns early to ask for permission.
        SharePreferencesUtils.getInstance().setDownlink(getActivity(), downlink);
        SharePreferencesUtils.getInstance().setAppversion(getActivity(), version);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkWriteEx = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkWriteEx == PackageManager.PERMISSION_DENIED) {

                ToastUtil.show("请先开启应用存储权限");
                // Asks for the permission and returns without starting the download; the download
                // does not start from this call.
                getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EX_REQCODE);
                return;
            }
        }
        ToastUtil.show("后台下载中，请稍后");
        Intent downService = new Intent(getActivity(), DownloadService.class);
        downService.putExtra("downlink", downlink);
        downService.putExtra("version", version);
        getActivity().startService(downService);

    }

    /**
     * Clearing the static instance stops getInstance from handing out a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
    }

    /**
     * Binds the ButterKnife views, sets the click listeners, selects the yesterday tab, hides both
     * sections until data arrives, shows the notice dialog and starts the dashboard requests. The
     * order matters: every listener has to be set before onClick(tvDataYesday) runs, because that
     * call reads the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        tvDataDay.setOnClickListener(this);
        tvDataYesday.setOnClickListener(this);
        tvDataMonth.setOnClickListener(this);
        tvDataSeason.setOnClickListener(this);
        tvDataYear.setOnClickListener(this);
        layout_total.setOnClickListener(this);
        layoutRetail.setOnClickListener(this);
        layoutDistri.setOnClickListener(this);
        tvMe.setOnClickListener(this);
        // The tips banner stays visible only while the stored flag is true; tapping it clears the
        // flag for later launches.
        if (!SharePreferencesUtils.getInstance().getTips(getActivity())) {
            tvTips.setVisibility(View.GONE);
        }
        tvTips.setOnClickListener(this);
        // Selects the yesterday tab: currentItem becomes 0 and timeType "yesterday" is stored.
        // beanYesDay is still null on a first start, so refeshView draws nothing until case 11
        // arrives.
        onClick(tvDataYesday);
        layoutRetail.setVisibility(View.GONE);
        layoutDistri.setVisibility(View.GONE);
        showDialog();
        refreshdata();
        return view;
    }

    /**
     * The menu is reloaded each time the screen resumes, so the grids follow server changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        requstChannel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dialog.dismiss();
        unbinder.unbind();
    }

    /**
     * Selected period: 0 yesterday (also the default), 1 day, 2 month, 3 quarter, 4 year. Handler
     * cases 10 to 14 and clickSaleData read it.
     */
    int currentItem;

    /**
     * One listener for the tabs, the sections, the menu buttons and the navigation views. Each
     * period tab resets all tabs, highlights itself, sets currentItem, redraws from its stored
     * bean and saves its timeType into the login JSON.
     */
    @Override
    public void onClick(View v) {
        // Any click outside the two menu buttons also clears their highlight and lowers the panel.
        if (v != button1 && v != button2) {
            resetButton();
            aninamDown();
        }
        if (v == tvTips) {
            tvTips.setVisibility(View.GONE);
            SharePreferencesUtils.getInstance().setTips(getActivity(), false);
        } else if (v == tvDataDay) {
            resetItem();
            currentItem = 1;
            tvDataDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_item_bg));
            tvDataDay.setTextColor(Color.parseColor("#2B6DE4"));
            refeshView(beanDay);
            try {
                JSONObject jsonObject = new JSONObject(SharePreferencesUtils.getInstance().getLoginJson(getContext()));
                jsonObject.put("timeType", "day");
                SharePreferencesUtils.getInstance().setLoginJson(getContext(), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v == tvDataYesday) {
            resetItem();
            currentItem = 0;
            tvDataYesday.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_item_bg));
            tvDataYesday.setTextColor(Color.parseColor("#2B6DE4"));
            refeshView(beanYesDay);
            try {
                JSONObject jsonObject = new JSONObject(SharePreferencesUtils.getInstance().getLoginJson(getContext()));
                jsonObject.put("timeType", "yesterday");
                SharePreferencesUtils.getInstance().setLoginJson(getContext(), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v == tvDataMonth) {
            resetItem();
            currentItem = 2;
            tvDataMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_item_bg));
            tvDataMonth.setTextColor(Color.parseColor("#2B6DE4"));
            refeshView(beanMonth);
            try {
                JSONObject jsonObject = new JSONObject(SharePreferencesUtils.getInstance().getLoginJson(getContext()));
                jsonObject.put("timeType", "month");
                SharePreferencesUtils.getInstance().setLoginJson(getContext(), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v == tvDataSeason) {
            resetItem();
            currentItem = 3;
            tvDataSeason.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_item_bg));
            tvDataSeason.setTextColor(Color.parseColor("#2B6DE4"));
            refeshView(beanQua);
            try {
                JSONObject jsonObject = new JSONObject(SharePreferencesUtils.getInstance().getLoginJson(getContext()));
                jsonObject.put("timeType", "quarter");
                SharePreferencesUtils.getInstance().setLoginJson(getContext(), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v == tvDataYear) {
            resetItem();
            currentItem = 4;
            tvDataYear.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_item_bg));
            tvDataYear.setTextColor(Color.parseColor("#2B6DE4"));
            refeshView(beanYear);
            try {
                JSONObject jsonObject = new JSONObject(SharePreferencesUtils.getInstance().getLoginJson(getContext()));
                jsonObject.put("timeType", "year");
                SharePreferencesUtils.getInstance().setLoginJson(getContext(), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v == layout_total) {
            try {
                JSONObject jsonObject = new JSONObject(SharePreferencesUtils.getInstance().getLoginJson(getContext()));
                jsonObject.put("timeType", "year");
                jsonObject.put("dataType", "");
                jsonObject.put("channelNames", "");
                jsonObject.put("channelTypes", "");

                try {
                    // menuArray holds the last menu reply (case 16). The first entry whose menuName
                    // contains the literal supplies the channel values. If nothing matches, the
                    // blanks put above stay.
                    if (menuArray != null && menuArray.length() > 0) {
                        for (int i = 0; i < menuArray.length(); i++) {
                            JSONObject object = menuArray.getJSONObject(i);
                            if (object.optString("menuName").contains("销售数据")) {
                                jsonObject.put("channelNames", object.optString("channelNames"));
                                jsonObject.put("channelTypes", object.optString("channelTypes"));
                                break;
                            }
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                SharePreferencesUtils.getInstance().setLoginJson(getContext(), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String name = "销售数据";
            Intent intent = new Intent(getActivity(), VmallWebActivity.class);
            webBaseModel webdata = new webBaseModel();
            webdata.name = name;
            // salesUrl is the same local page that the menu fallback uses for the sales entry.
            webdata.url = H5UrlManager.getCommonUrl(salesUrl);
            intent.putExtra("webdata", webdata);
            startActivity(intent);

        } else if (v == layoutRetail) {
            clickSaleData("retail");

        } else if (v == layoutDistri) {
            clickSaleData("distribution");
        } else if (v == tvMe) {
            startActivity(new Intent(getActivity(), HomeAtivity.class));
        } else if (v == button1) {
            // The ColorDrawable cast runs only when up is true. up turns true only after both
            // buttons got their color through setBackgroundColor, which gives them a ColorDrawable
            // background.
            if (up && ((ColorDrawable) button2.getBackground()).getColor() == Color.TRANSPARENT) {
                aninamDown();
                return;
            }
            resetButton();
            button1.setBackgroundColor(Color.parseColor("#FAFAFA"));
            button2.setBackgroundColor(Color.TRANSPARENT);
            grid2.setVisibility(View.GONE);
            if (listMenu1.size() == 0) {
                tvNodata.setVisibility(View.VISIBLE);
                grid1.setVisibility(View.GONE);
            } else {
                tvNodata.setVisibility(View.GONE);
                grid1.setVisibility(View.VISIBLE);
            }

            aninamUp();
        } else if (v == button2) {
            // Same toggle for button2 and grid2, except that a second tap also clears both
            // highlights before lowering.
            if (up && ((ColorDrawable) button1.getBackground()).getColor() == Color.TRANSPARENT) {
                resetButton();
                aninamDown();
                return;
            }
            resetButton();
            button1.setBackgroundColor(Color.TRANSPARENT);
            button2.setBackgroundColor(Color.parseColor("#FAFAFA"));
            grid1.setVisibility(View.GONE);
            if (listMenu2.size() == 0) {
                tvNodata.setVisibility(View.VISIBLE);
                grid2.setVisibility(View.GONE);
            } else {
                tvNodata.setVisibility(View.GONE);
                grid2.setVisibility(View.VISIBLE);
            }

            aninamUp();
        }
    }


    /**
     * True while the options panel is raised. aninamUp and aninamDown use it so that repeated
     * calls do not restart the animation.
     */
    boolean up;

    /**
     * Slides the panel down by its current height and returns true. If it is already down, it
     * returns false and does nothing.
     */
    public boolean aninamDown() {
        if (!up) return false;
        up = false;
        ViewPropertyAnimator animate = layoutOptions.animate();
        int height = layoutOptions.getHeight();
        animate.translationY(height).start();
        return true;
    }

    /**
     * Slides the panel back to translation 0, which is fully raised, unless it is already up.
     */
    void aninamUp() {
        if (up) return;
        up = true;
        ViewPropertyAnimator animation = layoutOptions.animate();
        animation.translationY(0).start();
    }

    /**
     * Making both backgrounds transparent is also what marks neither button as active in the
     * toggle check in onClick.
     */
    public void resetButton() {
        button1.setBackgroundColor(Color.TRANSPARENT);
        button2.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Empty by default, and nothing shown here sets it, so the period requests send an empty
     * channelTypes.
     */
    String channelTypes = "";
    String salesUrl = "salesdata.html";

    /**
     * Writes timeType (from currentItem), dataType and channel fields into the login JSON and
     * opens the sales page. For example, currentItem 2 with "retail" stores timeType "month",
     * dataType "retail" and beanMonth's retail channelTypes, or "" if that bean has not arrived.
     */
    void clickSaleData(String channelType) {
        String menuName = "销售数据";
        try {
            JSONObject jsonObject = new JSONObject(SharePreferencesUtils.getInstance().getLoginJson(getContext()));
            String timeType;
            String channelTypes;
            // Any currentItem other than 1 to 4 falls to the default and uses the yesterday bean
            // and "yesterday".
            switch (currentItem) {
                case 1:
                    timeType = "day";
                    getChannelNames(beanDay, channelType);
                    channelTypes = getChannelTypes(beanDay, channelType);
                    break;
                case 2:
                    timeType = "month";
                    getChannelNames(beanMonth, channelType);
                    channelTypes = getChannelTypes(beanMonth, channelType);
                    break;
                case 3:
                    timeType = "quarter";
                    getChannelNames(beanQua, channelType);
                    channelTypes = getChannelTypes(beanQua, channelType);
                    break;
                case 4:
                    timeType = "year";
                    getChannelNames(beanYear, channelType);
                    channelTypes = getChannelTypes(beanYear, channelType);
                    break;
                default:
                    timeType = "yesterday";
                    getChannelNames(beanYesDay, channelType);
                    channelTypes = getChannelTypes(beanYesDay, channelType);
                    break;
            }
            jsonObject.put("timeType", timeType);
            jsonObject.put("dataType", channelType);

            // The title literal chosen here is stored both as channelNames and as the page name in
            // webBaseModel.
            if ("retail".equals(channelType)) {
                menuName = "零售数据";
            } else if ("distribution".equals(channelType)) {
                menuName = "分销数据";
            }
            jsonObject.put("channelNames", menuName);
            jsonObject.put("channelTypes", channelTypes);
            SharePreferencesUtils.getInstance().setLoginJson(getContext(), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(getActivity(), VmallWebActivity.class);
        webBaseModel webdata = new webBaseModel();
        webdata.name = menuName;
        webdata.url = H5UrlManager.getCommonUrl(salesUrl);
        intent.putExtra("webdata", webdata);
        startActivity(intent);
    }

    /**
     * Returns the retail names for "retail" and the distribution names for any other key. A null
     * bean gives "".
     */
    String getChannelNames(HomeBean bean, String dataType) {
        if (bean != null) {
            if ("retail".equals(dataType)) {
                return bean.retail.channelNames;
            } else return bean.distribution.channelNames;

        }
        return "";
    }

    /**
     * Same rule as getChannelNames, but for the channel types. clickSaleData stores this result in
     * the login JSON.
     */
    String getChannelTypes(HomeBean bean, String dataType) {
        if (bean != null) {
            if ("retail".equals(dataType)) {
                return bean.retail.channelTypes;
            } else return bean.distribution.channelTypes;

        }
        return "";
    }

    /**
     * Clears the highlight and text color of every tab before a tab click highlights the chosen
     * one.
     */
    void resetItem() {
        tvDataDay.setBackgroundDrawable(null);
        tvDataYesday.setBackgroundDrawable(null);
        tvDataMonth.setBackgroundDrawable(null);
        tvDataSeason.setBackgroundDrawable(null);
        tvDataYear.setBackgroundDrawable(null);
        tvDataDay.setTextColor(Color.WHITE);
        tvDataYesday.setTextColor(Color.WHITE);
        tvDataMonth.setTextColor(Color.WHITE);
        tvDataSeason.setTextColor(Color.WHITE);
        tvDataYear.setTextColor(Color.WHITE);

        // Every period value is blanked to "--", so a period whose bean has not arrived shows
        // dashes and not the last period's figures.
        tvShiPrice.setText("--");
        tvGmvLing.setText("--");
        tvGmvZeng.setText("--");
        tvShiPriceLing.setText("--");
        tvShiPriceZeng.setText("--");
        tvShiNumLing.setText("--");
        tvShiNumZeng.setText("--");
        tvShiSkuLing.setText("--");
        tvShiSkuZeng.setText("--");
        tvAvgPriceLing.setText("--");
        tvAvgPriceZeng.setText("--");
        tvAvgDiscountLing.setText("--");
        tvAvgDiscountZeng.setText("--");
        tvFenPrice.setText("--");
        tvFenNum.setText("--");
        tvFenSku.setText("--");
        tvFenAvg.setText("--");
        tvFenPriceM.setText("--");
        tvFenNumM.setText("--");
        tvFenSkuM.setText("--");
        tvFenAvgM.setText("--");

    }
}
