/*
 * Drives the dashboard from login onward. Each test starts a StandIn server fed with JSON users,
 * sales rows and an app-version offer, logs in through LoginActivity, and waits for the first tab
 * of MainActivity to show the month total. checkDashboard is shared by the role-2 and role-3
 * accounts and differs only in which report screens the two report tiles open. The other tests
 * cover switching tabs, a failed pull-to-refresh and an offer with no version code. The `server`
 * field and `open` come from ScreenTest.
 */
package store.viomi.com.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.viomi.com.system.StandIn.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import store.viomi.com.system.activity.AdvanceOrderActivity;
import store.viomi.com.system.activity.AgencyDailyActivity;
import store.viomi.com.system.activity.LoginActivity;
import store.viomi.com.system.activity.OrderProfileActivity;
import store.viomi.com.system.activity.OrderReportActivity;
import store.viomi.com.system.activity.SalesProfileActivity;
import store.viomi.com.system.activity.SalesReportActivity;
import store.viomi.com.system.activity.StoreDailyActivity;
import store.viomi.com.system.activity.c.COrderReportActivity;
import store.viomi.com.system.activity.c.CSalesReportActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeBCTest extends ScreenTest {

    /**
     * Two accounts with the same password. Role 2 leads to the area report screens and role 3 to
     * the city ones. The name entry is what the last tab shows.
     */
    private static final String USERS = "'users':["
            + "{'account':'zhangsan','password':'123456','name':'张三','channelName':'华东大区','role':'2','mobile':'13800000002'},"
            + "{'account':'lisi','password':'123456','name':'李四','channelName':'杭州中心','role':'3','mobile':'13800000003'}]";
    /** The first of the month, which is also today on the 1st. */
    private static final int FIRST = LocalDate.now().getDayOfMonth() - 1;
    /**
     * Today holds two rows, 300.5 + 100 = 400.5 from 3 orders. The 1st of this month holds 1000
     * from 4 orders. The row 40 days back always lies before the current month, because no month
     * exceeds 31 days, so it never counts. The month therefore totals 1400.5 and 7 orders on any
     * date.
     */
    private static final String SALES = "'sales':["
            + "{'channel':'西湖店','level':'store','daysAgo':0,'orders':2,'turnOver':'300.5'},"
            + "{'channel':'滨江店','level':'store','daysAgo':0,'orders':1,'turnOver':'100'},"
            + "{'channel':'西湖店','level':'store','daysAgo':" + FIRST + ",'orders':4,'turnOver':'1000'},"
            + "{'channel':'西湖店','level':'store','daysAgo':40,'orders':9,'turnOver':'9000'}]";
    /**
     * On the 1st FIRST is 0, so the 1st-of-month row is also a row for today, and today equals the
     * month: 3 + 4 = 7 orders and ¥ 1400.5. On any other day today is 3 orders and ¥ 400.5.
     */
    private static final String TODAY_ORDERS = FIRST == 0 ? "7" : "3";
    private static final String TODAY_SALES = FIRST == 0 ? "¥ 1400.5" : "¥ 400.5";

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes exactly one
     * start. The wait before it covers starts that happen after a network reply.
     */
    private static Intent started(Activity activity, Class<?> type) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in on a server offering app version "code" and waits for the dashboard's figures. */
    private MainActivity dashboard(String account, String code) throws Exception {
        // The offer's code is spliced in as a string. "9" makes the dashboard show the update
        // dialog, "1" does not, and "" leaves the code empty.
        server = StandIn.start("{" + USERS + "," + SALES + ",'app':{'package':'store.viomi.com.system','channel':'mimemex',"
                + "'code':'" + code + "','detail':'新增订单报表','file':'app-9.apk'}}");
        // Removing md5String from the "mysp" preferences gives every login the same starting
        // state, whatever an earlier test stored there.
        RuntimeEnvironment.getApplication().getSharedPreferences("mysp", 0).edit().remove("md5String").commit();
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.input_account)).setText(account);
        ((EditText) login.findViewById(R.id.input_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // Opening the very intent that the login screen started keeps any extras it passed to
        // MainActivity.
        MainActivity main = open(MainActivity.class, started(login, MainActivity.class));
        View page = tab(main, 0).getView();
        // 1400.5 is the month total on any date, so this wait marks the first load as done without
        // depending on today's date.
        assertTrue(waitFor(() -> "¥ 1400.5".equals(text(page, R.id.month_salse))));
        return main;
    }

    /**
     * Tabs are looked up by the fragment tag "tab" followed by their index.
     */
    private static Fragment tab(MainActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    /**
     * Synthesises one drag gesture: down at y 10, a move to y 310 after 50 ms, and up there at 100
     * ms. That is a 300 px pull that triggers the refresh. All three events share downTime t, as
     * the events of a single gesture must.
     */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 310, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 310, 0));
    }

    /** The figures, a pull that reloads them, and the screen each tile and figure opens. */
    private void checkDashboard(MainActivity main, Class<?> salesReport, Class<?> orderReport) throws Exception {
        View page = tab(main, 0).getView();
        assertEquals(TODAY_ORDERS, text(page, R.id.order_count));
        assertEquals(TODAY_SALES, text(page, R.id.sales_count));
        assertEquals("7", text(page, R.id.month_order));

        ((TextView) page.findViewById(R.id.month_order)).setText("");
        // month_order was just blanked, so only a real reload can bring "7" back; text left over
        // from the first load can't pass this wait.
        pull(page.findViewById(R.id.ptr_scroll));
        assertTrue(waitFor(() -> "7".equals(text(page, R.id.month_order))));

        // Parallel arrays: the tile at index i must open screens[i]. The two report tiles take the
        // classes that belong to the role, and the other five are the same for both roles.
        int[] tiles = {R.id.agency_daily, R.id.advance_order, R.id.sales_profile, R.id.order_profile,
                R.id.sale_account, R.id.order_account, R.id.store_daily};
        Class<?>[] screens = {AgencyDailyActivity.class, AdvanceOrderActivity.class, SalesProfileActivity.class,
                OrderProfileActivity.class, salesReport, orderReport, StoreDailyActivity.class};
        // started consumes each click's intent, so every loop pass sees only the start caused by
        // its own click.
        for (int i = 0; i < tiles.length; i++) {
            page.findViewById(tiles[i]).performClick();
            started(main, screens[i]);
        }
        page.findViewById(R.id.today_sales).performClick();
        // The figure for today opens the sales report with no "type" extra, while the month's
        // order figure passes "month".
        assertNull(started(main, salesReport).getStringExtra("type"));
        page.findViewById(R.id.cur_month_order).performClick();
        assertEquals("month", started(main, salesReport).getStringExtra("type"));
    }

    @Test
    public void areaDashboardShowsTodayAndTheMonthReloadsAndOpensItsScreensAndOffersTheUpdate() throws Exception {
        MainActivity main = dashboard("zhangsan", "9");
        checkDashboard(main, SalesReportActivity.class, OrderReportActivity.class);
        // With offer code "9" the dialog is showing after the dashboard loads, and its title
        // carries the version number from the offer.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("云分销V9版本发布啦，马上下载体验吧！", text(update.getWindow().getDecorView(), R.id.update_title));
    }

    @Test
    public void cityDashboardShowsItsFiguresAndOpensItsOwnReports() throws Exception {
        MainActivity main = dashboard("lisi", "1");
        checkDashboard(main, CSalesReportActivity.class, COrderReportActivity.class);
        assertNull(ShadowDialog.getLatestDialog());   // no newer version: no update dialog
    }

    @Test
    public void theRoleTabsKeepTheirStateWhenSwitched() throws Exception {
        MainActivity main = dashboard("zhangsan", "1");
        // Role 2 gets three tabs, in the order checked below.
        ViewGroup tabs = main.findViewById(R.id.tab_bar);
        assertEquals(3, tabs.getChildCount());
        assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("经销组织", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getChildAt(2)).getText().toString());
        Fragment home = tab(main, 0);
        tabs.getChildAt(2).performClick();
        // Idling the main looper lets the pending fragment transaction commit before the hidden
        // state is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The home fragment is hidden, not removed. Switching back therefore returns the same
        // instance (assertSame) with its figures still in place, and no reload is needed.
        assertTrue(home.isHidden());
        assertEquals("张三", text(tab(main, 2).getView(), R.id.user_name));
        tabs.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(home, tab(main, 0));
        assertEquals(TODAY_ORDERS, text(home.getView(), R.id.order_count));
    }

    @Test
    public void aFailedReloadEndsTheRefreshWithTheNetworkHint() throws Exception {
        MainActivity main = dashboard("lisi", "1");
        View page = tab(main, 0).getView();
        // With the server stopped, the pull's request fails. The hint expected is the
        // connection-failure one.
        server.stop();
        pull(page.findViewById(R.id.ptr_scroll));
        assertTrue(waitFor(() -> "网络连接失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast())));
        // The first child of the scroll view is the pull header. Its being GONE shows that the
        // refresh was ended despite the failure, and the figures from the last good load stay on
        // screen.
        assertEquals(View.GONE, ((ViewGroup) page.findViewById(R.id.ptr_scroll)).getChildAt(0).getVisibility());
        assertEquals(TODAY_ORDERS, text(page, R.id.order_count));
    }

    /** An offer whose version code is missing is no newer version: no dialog and no crash. */
    private void noOfferWithoutAVersionCode(String account) throws Exception {
        // The offer's code is empty. The wait on the "update" log tag ensures the version check
        // has run, so the missing dialog below is a real outcome and not just too early a look.
        dashboard(account, "");
        assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("update").isEmpty()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void areaDashboardOffersNoUpdateWithoutAVersionCode() throws Exception {
        noOfferWithoutAVersionCode("zhangsan");
    }

    @Test
    public void cityDashboardOffersNoUpdateWithoutAVersionCode() throws Exception {
        noOfferWithoutAVersionCode("lisi");
    }
}
