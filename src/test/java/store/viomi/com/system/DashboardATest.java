/*
 * Robolectric tests for the A user's dashboard, its menus, the web screen that shows pages of an
 * unpacked h5 bundle, the bundle and app update offers, and the failure paths. Each test starts a
 * local server seeded from the constant JSON pieces, with the app version code and bundle version
 * as parameters. It points external storage at the folder above the bundle path, logs in through
 * LoginActivity and opens MainActivity from the started intent. Opened activities are tracked so
 * tearDown can destroy them, stop the server and delete the unpacked bundle. State reaches the web
 * pages through the stored login JSON, which the tests read back after each tap.
 */
package store.viomi.com.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.viomi.com.system.StandIn.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.mimemex.commonviomi.api.AppCallback;

import store.viomi.com.system.activity.HomeAtivity;
import store.viomi.com.system.activity.LoginActivity;
import store.viomi.com.system.activity.VmallWebActivity;
import store.viomi.com.system.bean.webBaseModel;
import store.viomi.com.system.constants.Constants;
import store.viomi.com.system.manager.H5UrlManager;
import store.viomi.com.system.service.DownloadService;
import store.viomi.com.system.utils.FileUtil;
import store.viomi.com.system.utils.SharePreferencesUtils;
import stub.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardATest {

    /**
     * The only account, with role '1', the role these tests log in as.
     */
    private static final String USERS = "'users':[{'account':'admin','password':'123456','name':'王总','channelName':'总部','role':'1','mobile':'1'}],";
    /**
     * The app version code is filled in per test. "9" makes a newer app be offered, "1" does not,
     * and "" is no number at all.
     */
    private static final String APP = "'app':{'package':'store.viomi.com.system','channel':'mimemex','code':'%s','detail':'新版#修复','file':'app-9.apk'},";
    /** Yesterday: each side and channel; today: one small retail order only. */
    private static final String ORDERS = "'homeOrders':["
            + "{'side':'retail','addedValue':false,'channel':'store','channelName':'门店','daysAgo':1,'gmv':2350000,'actualPrice':2115000,'orders':21,'skus':30,'discount':0.9},"
            + "{'side':'retail','addedValue':true,'channel':'online','channelName':'线上','daysAgo':1,'gmv':880000,'actualPrice':836000,'orders':7,'skus':7,'discount':0.95},"
            + "{'side':'distribution','channel':'mimemex','channelName':'自营商城','daysAgo':1,'gmv':5600000,'actualPrice':5600000,'orders':9,'skus':95,'discount':1},"
            + "{'side':'distribution','channel':'tmall','channelName':'天猫','daysAgo':1,'gmv':1500000,'actualPrice':1380000,'orders':22,'skus':25,'discount':0.92},"
            + "{'side':'retail','addedValue':false,'channel':'store','channelName':'门店','daysAgo':0,'gmv':50000,'actualPrice':45000,'orders':1,'skus':2,'discount':0.9}],";
    /**
     * The first menu has no channel fields and lands in grid 1. The others carry them and land in
     * grid 2. The empty url of 任务完成度 makes the app use its default page.
     */
    private static final String MENUS = "'menus':[{'name':'门店上报','menuName':'门店上报','url':'checklist.html'},"
            + "{'name':'销售数据','menuName':'销售数据','url':'salesdata.html','channelNames':'全部渠道','channelTypes':'store,online,mimemex,tmall'},"
            + "{'name':'任务完成度','menuName':'任务完成度','url':''}],";
    /**
     * The offered bundle version is filled in per test. A value above the unpacked version 1
     * triggers a bundle download.
     */
    private static final String PLUGIN = "'h5Plugins':[{'modelName':'com.mimemex.yunSale_h5','systemType':'2','versionCode':%d,'files':'src/main/h5'}]";

    private StandInServer server;
    /**
     * Every controller built through open is kept so tearDown can run pause, stop and destroy on
     * it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Joins the pieces into one seed object. The pieces end in commas so they can be concatenated
     * directly.
     */
    private static String data(String appCode, int h5Version) {
        return "{" + USERS + String.format(APP, appCode) + ORDERS + MENUS + String.format(PLUGIN, h5Version) + "}";
    }

    @Before
    public void setUp() throws Exception {
        // Version code 1 and bundle version 1 mean no update offer by default.
        server = StandIn.start(data("1", 1));
        // as on a device, the app's files folder lies under the external storage folder
        String h5 = H5UrlManager.VmallH5Path;
        // Cuts the bundle path at "/Android/" and takes the part before it. That requires the path
        // to contain "/Android/"; indexOf would otherwise return -1 and substring would throw.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(h5.substring(0, h5.indexOf("/Android/"))));
    }

    @After
    public void tearDown() {
        // Destroying the activities lets the screens end their work before the server stops under
        // them.
        opened.forEach(controller -> controller.pause().stop().destroy());
        server.stop();
        // the next test's start unpacks the bundle afresh
        FileUtil.deleteAll(new File(H5UrlManager.VmallH5Path));
    }

    /**
     * Keeps the controller for tearDown, then runs the full create, start and resume lifecycle.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * If the wait runs out, this still pops the next intent, which is then null, and the caller
     * fails on it.
     */
    private static Intent started(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The login JSON is where the app stores the current menu name, time type and channels. The
     * tests read it back to check what a tap handed to the web page.
     */
    private static JSONObject loginJson() throws Exception {
        return new JSONObject(SharePreferencesUtils.getInstance().getLoginJson(RuntimeEnvironment.getApplication()));
    }

    /** Logs in as the A user; returns the main screen with the dashboard. */
    private MainActivity login() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.input_account)).setText("admin");
        ((EditText) login.findViewById(R.id.input_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // The login screen must start MainActivity; that intent is opened as the main screen.
        return open(MainActivity.class, started(login));
    }

    /** Logs in and waits for the dashboard's figures and menus. */
    private MainActivity dashboard() throws Exception {
        MainActivity main = login();
        // Waits for both the totals and the distribution average to leave their "--" placeholder
        // and for grid 2 to hold its menus, so both figure requests and the menu request have been
        // answered.
        assertTrue(waitFor(() -> !text(main, R.id.tv_gmv).equals("--") && !text(main, R.id.tv_fen_avg_m).equals("--")
                && ((GridView) main.findViewById(R.id.grid_2)).getCount() > 0));
        return main;
    }

    private static webBaseModel page(Intent intent) {
        assertEquals(VmallWebActivity.class.getName(), intent.getComponent().getClassName());
        // Fails if the intent opens any screen other than the web screen, then returns the page
        // model it carries.
        return intent.getParcelableExtra("webdata");
    }

    /** The page is a file of the bundle unpacked at start, with the given title. */
    private static void assertBundlePage(String url, String file, String title) throws Exception {
        // The url must be a file url into index.bundle. The file is read from disk to prove it was
        // unpacked and is the right page.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/index.bundle/" + file));
        String html = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), "UTF-8");
        assertTrue(html.contains("<title>" + title + "</title>"));
    }

    private static void assertMenu(GridView grid, int position, String name, int icon) {
        View item = grid.getAdapter().getView(position, null, grid);
        assertEquals(name, ((TextView) item.findViewById(R.id.tv_menu)).getText().toString());
        // Compares the drawable by the resource id it was created from.
        assertEquals(icon, shadowOf(((ImageView) item.findViewById(R.id.iv_menu)).getDrawable()).getCreatedFromResId());
    }

    private static Intent tapMenu(MainActivity main, GridView grid, int position) throws Exception {
        // Builds the item view first so the click listener receives a real view for the position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return started(main);
    }

    /** The pull's refresh: the spinner calls it at the end of an animation, which needs a drawn frame the host lacks. */
    private static void refresh(MainActivity main) throws Exception {
        // The listener is private, so it is read by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.ptr_scroll))).onRefresh();
    }

    /**
     * Finds a public method taking only Strings, one per argument, so the test can call the bridge
     * without knowing its type.
     */
    private static Object call(Object bridge, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        return method.invoke(bridge, (Object[]) args);
    }

    /** A main-frame request for the url, as the web view hands it to its client. */
    private static WebResourceRequest request(String url) {
        // Only the url and the main-frame flag matter to the client; the other answers are fixed.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static boolean logged(String tag, String text) {
        // Matches on a substring of the message, so any log line of the tag that contains the text
        // counts.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(entry -> entry.msg.contains(text));
    }

    /**
     * Builds the expected year total: today plus yesterday unless yesterday was still last year.
     * Above 1,000,000 fen it is shown in 万元, rounded; otherwise in whole yuan. For example, 50,000
     * + 10,330,000 = 10,380,000 fen gives "10万元". On the first of January only today's 50,000 fen
     * counts, giving "500元".
     */
    private static String yearPrice(long todayFen, long yesterdayFen) {
        boolean yesterdayThisYear = LocalDate.now().minusDays(1).getYear() == LocalDate.now().getYear();
        long fen = todayFen + (yesterdayThisYear ? yesterdayFen : 0);
        return fen > 1000000 ? Math.round(fen / 1E6) + "万元" : fen / 100 + "元";
    }

    @Test
    public void aUserSeesTotalsAndEachPeriodAndRefreshes() throws Exception {
        MainActivity main = dashboard();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice dialog shown after login must be dismissed before its text could be lost to a
        // later dialog.
        assertTrue(((TextView) notice.findViewById(R.id.tv_text)).getText().toString().contains("不含小米和米家品牌"));
        notice.findViewById(R.id.ok).performClick();
        assertFalse(notice.isShowing());

        // Yesterday's four rows sum to 2,350,000 + 880,000 + 5,600,000 + 1,500,000 = 10,330,000
        // fen.
        assertEquals(yearPrice(50000, 10330000), text(main, R.id.tv_gmv));
        assertEquals("2万元", text(main, R.id.tv_gmv_ling));
        assertEquals("8,800元", text(main, R.id.tv_gmv_zeng));
        assertEquals("3万元", text(main, R.id.tv_shi_price));
        assertEquals("21", text(main, R.id.tv_shi_num_ling));
        // Yesterday's 2,115,000 fen over 21 store orders is 100,714 fen, shown as 1,007 yuan.
        assertEquals("1,007元", text(main, R.id.tv_avg_price_ling));
        assertEquals("95%", text(main, R.id.tv_avg_discount_zeng));
        assertEquals("6万元", text(main, R.id.tv_fen_price));
        assertEquals("25", text(main, R.id.tv_fen_sku_m));
        assertEquals("627元", text(main, R.id.tv_fen_avg_m));

        main.findViewById(R.id.tv_data_day).performClick();
        // Today's only order is 45,000 fen, shown as 450元. With no distribution row today, the
        // distribution block hides and its figure resets to "--".
        assertTrue(waitFor(() -> "450元".equals(text(main, R.id.tv_shi_price))));   // drawn when its reply is in
        assertEquals("2", text(main, R.id.tv_shi_sku_ling));
        assertEquals(View.GONE, main.findViewById(R.id.layout_distri).getVisibility());
        assertEquals("--", text(main, R.id.tv_fen_price_m));
        assertEquals("day", loginJson().getString("timeType"));
        main.findViewById(R.id.tv_data_year).performClick();
        // The year's retail figure adds today's 45,000 fen to yesterday's store and online actual
        // prices.
        assertTrue(waitFor(() -> yearPrice(45000, 2115000 + 836000).equals(text(main, R.id.tv_shi_price))));

        // The server's seed object is reached by reflection so the next refresh sees changed data.
        // Index 4 is today's order, now 3,000,000 fen, shown as "3万元".
        Field data = StandInServer.class.getDeclaredField("data");
        data.setAccessible(true);
        ((JSONObject) data.get(server)).getJSONArray("homeOrders").getJSONObject(4).put("actualPrice", 3000000);
        View pull = main.findViewById(R.id.ptr_scroll);
        long t = SystemClock.uptimeMillis();
        // A downward drag from y 100 to 1100 in steps of 40 pulls the layout far enough to enter
        // the refreshing state.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 140; y <= 1100; y += 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 1100, 0));
        assertTrue(((SwipeRefreshLayout) pull).isRefreshing());
        // The drag only starts the spinner. The refresh itself runs here, since the animation end
        // that would call it never comes.
        refresh(main);
        main.findViewById(R.id.tv_data_day).performClick();
        assertTrue(waitFor(() -> text(main, R.id.tv_shi_price).equals("3万元")));
    }

    @Test
    public void menuGridsOpenTheirPagesOfTheBundle() throws Exception {
        MainActivity main = dashboard();
        GridView grid1 = main.findViewById(R.id.grid_1);
        GridView grid2 = main.findViewById(R.id.grid_2);
        // Button 1 shows grid 1, which holds only the menu without channels. Button 2 hides grid 1
        // and shows the two channel menus.
        main.findViewById(R.id.button_1).performClick();
        assertEquals(View.VISIBLE, grid1.getVisibility());
        assertEquals(1, grid1.getCount());
        assertMenu(grid1, 0, "门店上报", R.drawable.icon_audit);
        main.findViewById(R.id.button_2).performClick();
        assertEquals(View.GONE, grid1.getVisibility());
        assertEquals(2, grid2.getCount());
        assertMenu(grid2, 0, "销售数据", R.drawable.product_data);
        assertMenu(grid2, 1, "任务完成度", R.drawable.cleck_finish);

        webBaseModel report = page(tapMenu(main, grid1, 0));
        assertEquals("门店上报", report.name);
        assertBundlePage(report.url, "checklist.html", "门店上报");
        JSONObject json = loginJson();
        assertEquals("门店上报", json.getString("name"));
        // A first tap, before any period is chosen, records "yesterday" and empty data type and
        // channel fields.
        assertEquals("yesterday", json.getString("timeType"));
        assertEquals("", json.getString("dataType") + json.getString("channelNames") + json.getString("channelTypes"));

        // Choosing month first shows that the menu tap carries the selected period into the login
        // JSON.
        main.findViewById(R.id.tv_data_month).performClick();
        webBaseModel fallback = page(tapMenu(main, grid2, 1));
        // The menu's empty url falls back to task-schedule.html of the bundle.
        assertBundlePage(fallback.url, "task-schedule.html", "任务完成度");
        assertEquals("任务完成度", loginJson().getString("name"));
        assertEquals("month", loginJson().getString("timeType"));
    }

    @Test
    public void totalsRetailAndDistributionOpenTheSalesPage() throws Exception {
        MainActivity main = dashboard();
        // The total block opens the sales page with the sales menu's channels and the time type
        // "year".
        main.findViewById(R.id.layout_total).performClick();
        webBaseModel total = page(started(main));
        assertEquals("销售数据", total.name);
        assertBundlePage(total.url, "salesdata.html", "销售数据");
        JSONObject json = loginJson();
        assertEquals("year", json.getString("timeType"));
        assertEquals("全部渠道", json.getString("channelNames"));
        assertEquals("store,online,mimemex,tmall", json.getString("channelTypes"));

        // Retail records its own data type and channel names and the store and online types, with
        // the still-selected yesterday period.
        main.findViewById(R.id.layout_retail).performClick();
        assertEquals("零售数据", page(started(main)).name);
        json = loginJson();
        assertEquals("yesterday/retail/零售数据/store,online", json.getString("timeType") + "/" + json.getString("dataType")
                + "/" + json.getString("channelNames") + "/" + json.getString("channelTypes"));

        // After day is chosen, distribution records "day" and its type, with empty channel types.
        main.findViewById(R.id.tv_data_day).performClick();
        main.findViewById(R.id.layout_distri).performClick();
        assertEquals("分销数据", page(started(main)).name);
        json = loginJson();
        assertEquals("day/distribution/分销数据/", json.getString("timeType") + "/" + json.getString("dataType")
                + "/" + json.getString("channelNames") + "/" + json.getString("channelTypes"));
    }

    @Test
    public void webPageComesFromTheBundleAnswersTheBridgeAndTakesANewerBundle() throws Exception {
        // The restarted server offers bundle version 2. Opening the web page starts the download,
        // which replaces the unpacked files.
        server.stop();
        server = StandIn.start(data("1", 2));
        MainActivity main = dashboard();
        main.findViewById(R.id.button_1).performClick();
        Intent intent = tapMenu(main, main.findViewById(R.id.grid_1), 0);
        String url = page(intent).url;
        VmallWebActivity web = open(VmallWebActivity.class, intent);
        assertEquals("门店上报", text(web, R.id.title));
        ShadowWebView view = shadowOf((WebView) web.findViewById(R.id.id_webview));
        assertEquals(url, view.getLastLoadedUrl());
        // The client is told a bundle page started, which is when the bridge starts answering for
        // it.
        view.getWebViewClient().onPageStarted(web.findViewById(R.id.id_webview), url, null);

        // Once the stored bundle version is 2, the web view's cache is cleared and the same url is
        // shown again from the new files.
        assertTrue(waitFor(() -> H5UrlManager.getSharedPreferences().getInt(Constants.Key_Version_H5, 0) == 2));
        assertEquals(2, H5UrlManager.getH5Version());
        assertTrue(view.wasClearCacheCalled());
        assertEquals(url, view.getLastLoadedUrl());
        assertBundlePage(url, "checklist.html", "门店上报");

        Object bridge = view.getJavascriptInterface("NativeToH5");
        // getUserInfo returns the stored login JSON and also posts it back through a javascript
        // callback whose first fields are the two arguments, joined with "|".
        assertEquals(SharePreferencesUtils.getInstance().getLoginJson(app), call(bridge, "getUserInfo", "1", "2"));
        assertTrue(waitFor(() -> view.getLastLoadedUrl().startsWith("javascript:NativeToH5.androidUserInfoCallback(\"1|2|{")));
        call(bridge, "setItem", "{\"key\":\"k\",\"value\":\"v\"}");
        // Reading a missing key gives an empty string, not null.
        assertEquals("v", call(bridge, "getItem", "3", "k"));
        call(bridge, "removeItem", "k");
        assertEquals("", call(bridge, "getItem", "3", "k"));
        assertEquals("https://ms.mimemex.com.cn/analysis.api/", call(bridge, "baseUrl", "u"));
        assertEquals(0, call(bridge, "getProjectMode", "m"));
        assertTrue(waitFor(() -> view.getLastLoadedUrl().equals("javascript:NativeToH5.androidProjectModeCallback(\"m|0\")")));

        // A page jump resolves the relative url against the bundle and opens a new web screen with
        // the given title. A return finishes the current one.
        call(bridge, "onWebPageJump", "{\"title\":\"门店统计\",\"url\":\"storedata.html\"}");
        webBaseModel jump = page(started(web));
        assertEquals("门店统计", jump.name);
        assertTrue(jump.url.endsWith("/index.bundle/storedata.html"));
        call(bridge, "onWebPageReturn");
        assertTrue(web.isFinishing());
    }

    @Test
    public void meOpensHomeAndANewerAppIsOffered() throws Exception {
        server.stop();
        server = StandIn.start(data("9", 1));
        // Granting storage lets the download service be started straight from the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = dashboard();
        // Waits for the update dialog specifically, since the login notice dialog may be the
        // latest one first.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update_title) != null));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("云分销V9版本发布啦，马上下载体验吧！", ((TextView) update.findViewById(R.id.update_title)).getText().toString());
        update.findViewById(R.id.ok_update).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("9", service.getStringExtra("version"));

        main.findViewById(R.id.tv_me).performClick();
        assertEquals(HomeAtivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void periodsWithoutSalesShowDashesAndHideTheirBlocksAndNoMenusShowNoData() throws Exception {
        server.stop();
        // Only today has a sale, there are no distribution rows and the menu list is empty.
        server = StandIn.start("{" + USERS + String.format(APP, "1") + "'homeOrders':[{'side':'retail','channel':'store',"
                + "'daysAgo':0,'gmv':50000,'actualPrice':45000,'orders':1,'skus':2,'discount':0.9}],'menus':[]}");
        MainActivity main = login();
        main.findViewById(R.id.tv_data_day).performClick();
        assertTrue(waitFor(() -> text(main, R.id.tv_shi_price).equals("450元")));
        // The total is the 50,000 fen gmv of today's order, shown as 500元.
        assertEquals("500元", text(main, R.id.tv_gmv));
        main.findViewById(R.id.tv_data_yesday).performClick();
        // Yesterday has no rows, so the figures read "--" and the retail and distribution blocks
        // hide.
        assertEquals("--", text(main, R.id.tv_shi_price));
        assertEquals(View.GONE, main.findViewById(R.id.layout_retail).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_distri).getVisibility());
        main.findViewById(R.id.button_1).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_nodata).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.grid_1).getVisibility());
    }

    @Test
    public void failedRequestsKeepTheFiguresAndHint() throws Exception {
        MainActivity main = dashboard();
        String shown = text(main, R.id.tv_shi_price);
        // With the server stopped, each of the three requests fails. The toast appears and the
        // figure from the last good reply stays.
        server.stop();
        main.findViewById(R.id.tv_data_day).performClick();
        main.findViewById(R.id.tv_data_yesday).performClick();
        refresh(main);
        assertTrue(waitFor(() -> "网络连接失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(shown, text(main, R.id.tv_shi_price));

        // a new server knows no session: its refusals clear the menus and leave the figures
        server = StandIn.start(data("1", 1));
        refresh(main);
        assertTrue(waitFor(() -> ((GridView) main.findViewById(R.id.grid_2)).getCount() == 0));
        assertEquals(shown, text(main, R.id.tv_shi_price));
    }

    @Test
    public void anOfferNotNewerOrOfNoKnownModelKeepsTheBundle() throws Exception {
        // The page is opened directly, without logging in, to watch the update check the web
        // screen runs.
        webBaseModel sales = new webBaseModel();
        sales.name = "销售数据";
        sales.url = H5UrlManager.getCommonUrl("salesdata.html");
        VmallWebActivity web = open(VmallWebActivity.class, new Intent().putExtra("webdata", sales));
        assertTrue(waitFor(() -> logged("VmallWebActivity", "already latest version!")));

        server.stop();
        server = StandIn.start("{" + USERS + String.format(APP, "1") + "'h5Plugins':[]}");
        // Pausing and resuming the screen makes it check for an update again, now against an empty
        // plugin list.
        opened.get(opened.size() - 1).pause().resume();
        assertTrue(waitFor(() -> logged("H5UrlManager", "没有该插件")));
        // An offer of no known model must leave the stored version at 1 and the web view's cache
        // alone.
        assertEquals(1, H5UrlManager.getSharedPreferences().getInt(Constants.Key_Version_H5, 0));
        assertFalse(shadowOf((WebView) web.findViewById(R.id.id_webview)).wasClearCacheCalled());
    }

    @Test
    public void webPageFollowsLinksShowsLoadErrorsTakesUploadsAndGivesItsDataToBundlePagesOnly() throws Exception {
        webBaseModel sales = new webBaseModel();
        sales.url = H5UrlManager.getCommonUrl("salesdata.html");
        VmallWebActivity web = open(VmallWebActivity.class, new Intent().putExtra("webdata", sales));
        WebView webView = web.findViewById(R.id.id_webview);
        ShadowWebView view = shadowOf(webView);
        Object bridge = view.getJavascriptInterface("NativeToH5");
        view.getWebViewClient().onPageStarted(webView, sales.url, null);
        // Data set while the bundle page is shown must be hidden from other hosts and come back
        // when a bundle page returns.
        call(bridge, "setItem", "{\"key\":\"k\",\"value\":\"v\"}");

        String link = "https://other.example/page.html";
        // The client takes over the link and loads it itself, which is why the returned value is
        // true.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(webView, request(link)));
        assertEquals(link, view.getLastLoadedUrl());
        view.getWebViewClient().onPageStarted(webView, link, null);
        // On a page outside the bundle the bridge gives null for user info and stored items, and
        // removing an item there must leave the bundle's data in place.
        assertNull(call(bridge, "getUserInfo", "1", "2"));
        assertNull(call(bridge, "getItem", "1", "k"));
        call(bridge, "removeItem", "k");

        // A host-lookup failure for the main frame, followed by the page finishing, shows the
        // error layout in place of the web view.
        view.getWebViewClient().onReceivedError(webView, request(link), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        view.getWebViewClient().onPageFinished(webView, link);
        assertTrue(waitFor(() -> web.findViewById(R.id.id_error_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, webView.getVisibility());

        Uri[] chosen = new Uri[1];
        // The chooser is opened for a result, and the uri chosen there is passed back to the
        // page's callback.
        assertTrue(view.getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris[0], null));
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), chosen[0]);

        call(bridge, "onMainPageJump");
        assertEquals(MainActivity.class.getName(), started(web).getComponent().getClassName());
        // Back on a bundle page, the item removed from the foreign page is still present.
        view.getWebViewClient().onPageStarted(webView, sales.url, null);
        assertEquals("v", call(bridge, "getItem", "1", "k"));
    }

    @Test
    public void closingTheBundleUpdateDuringItsDownloadEndsQuietly() throws Exception {
        server.stop();
        server = StandIn.start(data("1", 2));
        // The main looper is driven by hand so the test can run exactly the task that answers the
        // offer.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        List<String> results = new ArrayList<>();
        H5UrlManager.getInstance().updateVmallH5Zip(new AppCallback<String>() {
            public void onSuccess(String path) { results.add(path); }
            public void onFail(int code, String msg) { results.add(msg); }
        });
        // the offer's answer starts the download; the manager is closed before that ends
        for (long end = System.currentTimeMillis() + 10_000; main.isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Running that one task starts the download. Closing the manager right after must end it
        // without calling either callback.
        main.runOneTask();
        H5UrlManager.getInstance().close();
        for (int i = 0; i < 50; i++) {
            main.idle();
            Thread.sleep(10);
        }
        assertEquals(Collections.emptyList(), results);
        // The closed download may leave a partial zip, which would otherwise reach the next test.
        FileUtil.deleteAll(new File(H5UrlManager.VmallH5ZipPath));
    }

    @Test
    public void homeRestoredAfterRotationHoldsOneFragment() throws Exception {
        ActivityController<HomeAtivity> home = Robolectric.buildActivity(HomeAtivity.class).setup();
        opened.add(home);
        // Recreating the activity as on rotation must restore the one fragment, not add a second.
        home.recreate();
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void repliesWhileTheDashboardHasNoViewAreShownOnItsNextView() throws Exception {
        MainActivity main = dashboard();
        FragmentManager manager = main.getSupportFragmentManager();
        refresh(main);
        // Detaching tab0 removes its view while the refresh replies are still arriving.
        manager.beginTransaction().detach(manager.findFragmentByTag("tab0")).commitNow();
        // yesterday's reply arrives with no view and still asks for the other periods
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("getRquest").stream().filter(e -> e.msg.contains("home/page")).count() >= 10));
        manager.beginTransaction().attach(manager.findFragmentByTag("tab0")).commitNow();
        // Once the view is attached again, it shows the figures from those replies.
        assertEquals("627元", text(main, R.id.tv_fen_avg_m));
    }

    @Test
    public void anUpdateWithoutANumericCodeIsNoOffer() throws Exception {
        server.stop();
        // An empty version code is no number, so the check logs the data and shows no update
        // dialog.
        server = StandIn.start(data("", 1));
        dashboard();
        assertTrue(waitFor(() -> logged("update", "data")));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.update_title));
    }
}
