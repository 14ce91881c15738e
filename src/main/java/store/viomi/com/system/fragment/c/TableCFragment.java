/*
 * Drives a dashboard screen: an auto-scrolling banner carousel with a dot indicator, four tiles
 * showing today's and this month's order count and turnover, shortcuts that log an analytics event
 * and open report screens, and an app update check. The figures are fetched in a chain through the
 * single mhandler. The today request's success starts the month request, and only the month
 * success parses both stored bodies, so parseJSON sees results from the same round.
 * Pull-to-refresh reruns that chain with its own message codes so the month step can close the
 * spinner. The update check runs alongside, compares a server version code with the installed one,
 * and may offer a dialog that starts a download service.
 */
package store.viomi.com.system.fragment.c;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.activity.AdvanceOrderActivity;
import store.viomi.com.system.activity.AgencyDailyActivity;
import store.viomi.com.system.activity.OrderProfileActivity;
import store.viomi.com.system.activity.SalesProfileActivity;
import store.viomi.com.system.activity.StoreDailyActivity;
import store.viomi.com.system.activity.c.COrderReportActivity;
import store.viomi.com.system.activity.c.CSalesReportActivity;
import store.viomi.com.system.adapter.UpdateTxAdapter;
import store.viomi.com.system.base.BaseFragment;
import store.viomi.com.system.constants.Config;
import store.viomi.com.system.service.DownloadService;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;
import store.viomi.com.system.utils.SharePreferencesUtils;
import store.viomi.com.system.utils.ToastUtil;
import store.viomi.com.system.widget.AutoScrollViewPager;
import store.viomi.com.system.widget.SmallRadioView;

import mimemex.com.umsdk.MyMobclickAgent;

/**
 * The layout is bound through the xUtils ContentView annotation, and each ViewInject field below
 * is filled by xUtils from its view id.
 */
@ContentView(R.layout.fragment_table_c)
public class TableCFragment extends BaseFragment {

    @ViewInject(R.id.auto_vp)
    private AutoScrollViewPager auto_vp;

    @ViewInject(R.id.smallpoint)
    private SmallRadioView smallpoint;

    @ViewInject(R.id.ptr_scroll)
    private PullToRefreshScrollView ptr_scroll;

    @ViewInject(R.id.sales_profile)
    private LinearLayout sales_profile;
    @ViewInject(R.id.order_profile)
    private LinearLayout order_profile;
    @ViewInject(R.id.sale_account)
    private LinearLayout sale_account;
    @ViewInject(R.id.order_account)
    private LinearLayout order_account;
    @ViewInject(R.id.store_daily)
    private LinearLayout store_daily;
    @ViewInject(R.id.agency_daily)
    private LinearLayout agency_daily;
    @ViewInject(R.id.advance_order)
    private LinearLayout advance_order;

    @ViewInject(R.id.today_order)
    private RelativeLayout today_order;
    @ViewInject(R.id.today_sales)
    private RelativeLayout today_sales;
    @ViewInject(R.id.cur_month_order)
    private RelativeLayout cur_month_order;
    @ViewInject(R.id.cur_month_sales)
    private RelativeLayout cur_month_sales;

    @ViewInject(R.id.order_count)
    private TextView order_count;
    @ViewInject(R.id.sales_count)
    private TextView sales_count;
    @ViewInject(R.id.month_order)
    private TextView month_order;
    @ViewInject(R.id.month_salse)
    private TextView month_salse;

    /**
     * These banner views are built in init. Their count is also the divisor that maps a pager
     * position to a dot index, so the list must be filled before the page listener fires.
     */
    private List<ImageView> imglist;
    /**
     * These hold the raw response bodies between the chained requests. parseJSON reads both, so
     * each is written before the next step runs.
     */
    private String todayResult;
    private String monthResult;

    /**
     * parseJson fills these from the update response, and the dialog title and downloadUpdate read
     * them later. They hold the server's answer, not the installed version.
     */
    private String downlink="";
    private String version="";

    private static TableCFragment fragment;

    /**
     * Lazily creates one shared instance with double-checked locking on the class. onDestroy
     * clears it, so the next call builds a new fragment.
     */
    public static TableCFragment getInstance() {
        if (fragment == null) {
            synchronized (TableCFragment.class) {
                if (fragment == null) {
                    fragment = new TableCFragment();
                }
            }
        }
        return fragment;
    }

    /**
     * Both hooks are empty, so the update handler's calls to loadingfinish have no visible effect.
     */
    @Override
    protected void loading() {

    }

    @Override
    protected void loadingfinish() {

    }

    @Override
    protected void init() {
        // The three local drawables become ImageViews cropped to fill their page. The dot
        // indicator gets the same count, so its indices line up with position % size in the page
        // listener.
        int[] banners = new int[]{R.drawable.banner1, R.drawable.banner2, R.drawable.banner3};
        imglist = new ArrayList<>();
        for (int i = 0; i < banners.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(banners[i]);
            imglist.add(imageView);
        }
        smallpoint.setCount(imglist.size());
        auto_vp.setCustomAdapterDatas(imglist);
        auto_vp.startAutoScroll();

        // Both requests start here and reply on mhandler independently, so the figures and the
        // update answer can arrive in either order.
        loaddata();
        reqUpdate();
    }

    // type "1": today's figures, type "0": current month's figures
    private void loaddata() {
        // Initial load of today's figures. Success comes back as message 0, which starts
        // loaddata2; failure comes back as message 2.
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://sales.example/services/channel/report/salesReportNew.json");
        requestParams.addBodyParameter("type","1");
        RequstUtils.getRquest(requestParams, mhandler, 0, 2);
    }

    /**
     * Runs only from message 0, so todayResult is already stored. Success is message 1, which
     * triggers parseJSON; failure is message 3.
     */
    private void loaddata2() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://sales.example/services/channel/report/salesReportNew.json");
        requestParams.addBodyParameter("type","0");
        RequstUtils.getRquest(requestParams, mhandler, 1, 3);
    }

    /**
     * Refresh variant that uses codes 7 and 8 so the handler knows to end the pull spinner. Both
     * refresh steps share failure code 9.
     */
    private void refreshdata() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://sales.example/services/channel/report/salesReportNew.json");
        requestParams.addBodyParameter("type","1");
        RequstUtils.getRquest(requestParams, mhandler, 7, 9);
    }

    private void refreshdata2() {
        RequestParams requestParams = RequstUtils.getHasTokenInstance("https://sales.example/services/channel/report/salesReportNew.json");
        requestParams.addBodyParameter("type","0");
        RequstUtils.getRquest(requestParams, mhandler, 8, 9);
    }

    /**
     * Both bodies are parsed before any view is touched, so a malformed month body throws and
     * leaves the today tiles unchanged as well. Each half updates its tiles only when
     * mobBaseRes.code is "100"; any other code keeps the previous text.
     */
    private void parseJSON() {
        try {
            JSONObject todayJson=new JSONObject(todayResult);
            JSONObject monthJson=new JSONObject(monthResult);
            JSONObject res = JsonUitls.getJSONObject(todayJson, "mobBaseRes");
            if("100".equals(JsonUitls.getString(res,"code"))){
                JSONObject result = JsonUitls.getJSONObject(res,"result");
                String turnOver = JsonUitls.getString(result,"turnOver");
                String orderCount = JsonUitls.getString(result,"orderCount");
                // A literal "null" string from the helper is shown as a dash, and any other value
                // is shown as is. For example, turnOver "1520.5" becomes "¥ 1520.5".
                order_count.setText("null".equals(orderCount)?"-":orderCount);
                sales_count.setText("null".equals(turnOver)?"¥ -":"¥ "+turnOver);
            }

            JSONObject res2 = JsonUitls.getJSONObject(monthJson, "mobBaseRes");
            if("100".equals(JsonUitls.getString(res2,"code"))){
                JSONObject result = JsonUitls.getJSONObject(res2,"result");
                String turnOver = JsonUitls.getString(result,"turnOver");
                String orderCount = JsonUitls.getString(result,"orderCount");
                month_order.setText("null".equals(orderCount)?"-":orderCount);
                month_salse.setText("null".equals(turnOver)?"¥ -":"¥ "+turnOver);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        // The pull gesture restarts the today-then-month chain. The spinner is closed in the
        // handler on message 8 or 9.
        ptr_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshdata();
            }
        });

        auto_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager position is wrapped by the banner count. With 3 banners, position 7
                // gives 7 % 3 = 1, which selects the second dot.
                int index = position % imglist.size();
                smallpoint.setIndex(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each shortcut logs its own analytics event key, then opens one activity with no extras.
        agency_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(), "city_main_icon1");
                Intent intent = new Intent(getActivity(), AgencyDailyActivity.class);
                startActivity(intent);
            }
        });
        advance_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(), "city_main_icon2");
                Intent intent = new Intent(getActivity(), AdvanceOrderActivity.class);
                startActivity(intent);
            }
        });
        sales_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(), "city_main_icon3");
                Intent intent = new Intent(getActivity(), SalesProfileActivity.class);
                startActivity(intent);
            }
        });
        order_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(), "city_main_icon4");
                Intent intent = new Intent(getActivity(), OrderProfileActivity.class);
                startActivity(intent);
            }
        });
        sale_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(), "city_main_icon5");
                Intent intent = new Intent(getActivity(), CSalesReportActivity.class);
                startActivity(intent);
            }
        });
        order_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(), "city_main_icon6");
                Intent intent = new Intent(getActivity(), COrderReportActivity.class);
                startActivity(intent);
            }
        });
        store_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMobclickAgent.onEvent(getActivity(), "city_main_icon7");
                Intent intent = new Intent(getActivity(), StoreDailyActivity.class);
                startActivity(intent);
            }
        });

        // The today tiles open the sales report with no extra, while the month tiles below add
        // type "month". The order and turnover tiles for the same period open the same screen.
        today_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CSalesReportActivity.class);
                startActivity(intent);
            }
        });

        today_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CSalesReportActivity.class);
                startActivity(intent);
            }
        });

        cur_month_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CSalesReportActivity.class);
                intent.putExtra("type","month");
                startActivity(intent);
            }
        });

        cur_month_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CSalesReportActivity.class);
                intent.putExtra("type","month");
                startActivity(intent);
            }
        });
    }

    // 0/1: initial load of today/month (2/3 its failures), 5/6: update check, 7/8/9: pull-to-refresh
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The today body is stored first and only then is the month requested, so the
                    // month reply always finds todayResult set.
                    todayResult = (String) msg.obj;
                    LogUtil.mlog("mimemex1", todayResult);
                    loaddata2();
                    break;
                case 1:
                    // This is the end of the initial chain, and both bodies are now present for
                    // parsing.
                    monthResult = (String) msg.obj;
                    LogUtil.mlog("mimemex2", monthResult);
                    parseJSON();
                    break;
                case 5:
                    // The handler calls loadingfinish, but that hook is empty here, so only the
                    // body is parsed.
                    loadingfinish();
                    String jsondata = (String) msg.obj;
                    LogUtil.mlog("update", jsondata);
                    parseJson(jsondata);
                    break;
                case 6:
                    loadingfinish();
                    break;
                case 7:
                    // This mirrors case 0 but continues with refreshdata2, so the month reply
                    // arrives as 8 and can close the spinner.
                    todayResult = (String) msg.obj;
                    LogUtil.mlog("mimemex1", todayResult);
                    refreshdata2();
                    break;
                case 8:
                    monthResult = (String) msg.obj;
                    LogUtil.mlog("mimemex2", monthResult);
                    parseJSON();
                    // The spinner is closed only after the tiles are updated, so the refreshed
                    // figures are visible when it disappears.
                    ptr_scroll.onRefreshComplete();
                    break;
                // Any failure ends the spinner, even when no pull is in progress, and hands the
                // error object to ResponseCode for a hint. A today failure never starts the month
                // request, so the tiles keep their old values.
                case 2:
                case 3:
                case 9:
                    ptr_scroll.onRefreshComplete();
                    ResponseCode.onErrorHint(msg.obj);
                    break;
            }
        }
    };


    /**
     * Asks the update endpoint, without a token, for this package's version entry. Success is
     * message 5 and failure is message 6.
     */
    private void reqUpdate() {
        RequestParams requestParams = RequstUtils.getNoTokenInstance("https://update.example/getdata");
        requestParams.addBodyParameter("type", "version");
        requestParams.addBodyParameter("package", "store.viomi.com.system");
        requestParams.addBodyParameter("channel", "mimemex");
        requestParams.addBodyParameter("p", "1");
        requestParams.addBodyParameter("l", "1");
        RequstUtils.getRquest(requestParams, mhandler, 5, 6);
    }

    /**
     * Only the first element of data is used. version and downlink are assigned before the
     * comparison, so they hold server values even when no update is offered. A non-numeric code
     * throws NumberFormatException, which is caught, so no dialog appears. The dialog opens only
     * when the server code is strictly greater than the installed one; for example, installed 122
     * against server "123" shows it.
     */
    private void parseJson(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONArray jsonArray = JsonUitls.getJSONArray(json, "data");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject dataObj = jsonArray.getJSONObject(0);
                String detail = JsonUitls.getString(dataObj, "detail");
                version = JsonUitls.getString(dataObj, "code");
                downlink = JsonUitls.getString(dataObj, "url");

                if (Config.getCurrentversion(getActivity()) < Integer.parseInt(version)) {
                    showUpdateDialog(detail);
                }
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void showUpdateDialog(String detail) {
        final Dialog dialog = new Dialog(getActivity(), R.style.selectorDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.update_dialog_layout, null);
        dialog.setContentView(view);
        TextView update_title = (TextView) view.findViewById(R.id.update_title);
        ListView tv_list = (ListView) view.findViewById(R.id.tv_list);
        TextView no_thanks = (TextView) view.findViewById(R.id.no_thanks);
        TextView ok_update = (TextView) view.findViewById(R.id.ok_update);
        // version code such as "123" is shown as "1.2.3"
        StringBuffer sb=new StringBuffer();
        for (int i = 0; i < version.length(); i++) {
            sb.append(version.charAt(i));
            if(i!=version.length()-1){
                sb.append(".");
            }
        }
        update_title.setText("云分销V"+sb.toString()+"版本发布啦，马上下载体验吧！");
        // The detail text is split on '#' and each piece becomes one row of the adapter's list. A
        // detail with no '#' gives a single row.
        String[] lines = detail.split("#");
        UpdateTxAdapter adapter = new UpdateTxAdapter(lines, getActivity());
        tv_list.setAdapter(adapter);

        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The download is started before the dialog is dismissed. Declining only dismisses the
        // dialog and changes no state.
        ok_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadUpdate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * This request code is passed with the storage permission request. Nothing in this class
     * handles the permission result.
     */
    private static final int PERMISSION_WRITE_EX_REQCODE = 100100;

    private void downloadUpdate() {
        // The link and version are saved to preferences first, whether or not the permission check
        // below lets the download start.
        SharePreferencesUtils.getInstance().setDownlink(getActivity(), downlink);
        SharePreferencesUtils.getInstance().setAppversion(getActivity(), version);

        // On Android 6.0 and later, a denied storage permission shows a hint, requests the
        // permission and returns without downloading. This class does not resume the download
        // after the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                ToastUtil.show("请先开启应用存储权限");
                getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EX_REQCODE);
                return;
            }
        }
        ToastUtil.show("后台下载中，请稍后");
        // The service receives the link and version as extras, the same values just saved to
        // preferences.
        Intent updateService = new Intent(getActivity(), DownloadService.class);
        updateService.putExtra("downlink", downlink);
        updateService.putExtra("version",version);
        getActivity().startService(updateService);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference makes getInstance build a fresh fragment instead of
        // returning this destroyed one.
        fragment = null;
    }
}
