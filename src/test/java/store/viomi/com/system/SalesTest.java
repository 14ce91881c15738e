package store.viomi.com.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.viomi.com.system.StandIn.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import store.viomi.com.system.activity.LoginActivity;
import store.viomi.com.system.activity.OrderProfileActivity;
import store.viomi.com.system.activity.SalesProfileActivity;
import store.viomi.com.system.activity.SalesReportActivity;
import store.viomi.com.system.activity.c.CSalesReportActivity;

@RunWith(RobolectricTestRunner.class)
public class SalesTest extends ScreenTest {

    /**
     * Two accounts, both with password 123456: zhangsan (role 2) is used for the B report and the
     * profiles, lisi (role 3) for the C report.
     */
    private static final String USERS = "'users':["
            + "{'account':'zhangsan','password':'123456','name':'张三','channelName':'华东大区','role':'2','mobile':'13800000002'},"
            + "{'account':'lisi','password':'123456','name':'李四','channelName':'杭州中心','role':'3','mobile':'13800000003'}]";
    /** Days since the 1st of this month: a record that far back is in this month, and today's on the 1st. */
    private static final int FIRST = LocalDate.now().getDayOfMonth() - 1;
    /** Today: 6 orders; with the 1st of the month (FIRST) and 40 days ago (in neither period). */
    private static final String REPORT = "'sales':["
            + sale("杭州城市运营中心", "city", 0, 1, "300", "30", "12", "6") + ","
            + sale("西湖区经销商", "distributor", 0, 2, "500.5", "40", "0", "0") + ","
            + sale("西湖银泰体验店", "store", 0, 3, "900", "60", "0", "0") + ","
            + sale("西湖银泰体验店", "store", FIRST, 4, "1000", "70", "0", "0") + ","
            + sale("滨江龙湖体验店", "store", 40, 5, "700", "50", "0", "0") + "]";

    /**
     * Single quotes here become double quotes in StandIn.start; the numeric fields go in unquoted,
     * so each money string must be a JSON number such as "500.5".
     */
    private static String sale(String channel, String level, int daysAgo, int orders, String turnOver, String profit,
                               String salesFee, String participateProfit) {
        return String.format("{'channel':'%s','level':'%s','daysAgo':%d,'orders':%d,'turnOver':%s,'profit':%s,"
                + "'salesFee':%s,'participateProfit':%s}", channel, level, daysAgo, orders, turnOver, profit, salesFee, participateProfit);
    }

    /** Six channels sold today: {name, orders, sales}. */
    private static String today(String[]... channels) {
        StringBuilder json = new StringBuilder("'sales':[");
        for (String[] c : channels) {
            // "'sales':[" is 9 characters long, so a comma goes before every record but the first.
            json.append(json.length() > 9 ? "," : "").append(sale(c[0], "store", 0, Integer.parseInt(c[1]), c[2], "0", "0", "0"));
        }
        return json.append("]").toString();
    }

    /** Starts the server on these records and logs in with the login screen. */
    private void login(String records, String account) throws Exception {
        // StandIn.start also points the app's server setting at this server, and the field lets
        // tearDown stop it.
        server = StandIn.start("{" + USERS + "," + records + "}");
        RuntimeEnvironment.getApplication().getSharedPreferences("mysp", 0).edit().remove("md5String").commit();
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.input_account)).setText(account);
        ((EditText) login.findViewById(R.id.input_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // The login screen starting a next activity means the account was accepted; waitFor gives
        // up after ten seconds.
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
    }

    private <T extends FragmentActivity> T report(Class<T> type, boolean month) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Without this extra the screen opens on today; with "month" it opens on the month page,
        // pager item 1.
        if (month) {
            intent.putExtra("type", "month");
        }
        return open(type, intent);
    }

    /** The list of the page the pager shows, once its adapter is set. */
    private static ListView shownList(FragmentActivity activity) throws InterruptedException {
        // A one-slot array, because the lambda cannot assign a local; if several pages are
        // visible, the last one found wins.
        ListView[] list = new ListView[1];
        assertTrue(waitFor(() -> {
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                if (page.getUserVisibleHint() && page.getView() != null) {
                    list[0] = page.getView().findViewById(R.id.pslistView);
                }
            }
            return list[0] != null && list[0].getAdapter() != null;
        }));
        return list[0];
    }

    /** Lets answers still on their way arrive. */
    private static void settle() throws InterruptedException {
        // Half a second outlasts the 300 and 500 ms delays the front servers add, so late answers
        // are on the looper before it is idled.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View header(ListView list) {
        // With a header added, the ListView's adapter covers the header views too, so position 0
        // is the header.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list's rows after the header, cells joined with "|". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder cells = new StringBuilder();
            for (int id : new int[]{R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4}) {
                if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                    cells.append(cells.length() > 0 ? "|" : "").append(text(row, id));
                }
            }
            rows.add(cells.toString());
        }
        return rows;
    }

    @Test
    public void salesReportBShowsTodayAndTheMonthExtraOpensTheMonth() throws Exception {
        login(REPORT, "zhangsan");
        ListView list = shownList(report(SalesReportActivity.class, false));
        View today = header(list);
        // Today's three records give 1 + 2 + 3 = 6 orders and 300 + 500.5 + 900 = 1700.5; on the
        // 1st the FIRST record is today too, adding 4 and 1000 for 10 and 2700.5.
        assertEquals(FIRST == 0 ? "10" : "6", text(today, R.id.order_count));
        assertEquals(FIRST == 0 ? "¥ 2700.5" : "¥ 1700.5", text(today, R.id.sales_count));
        // These come from today's records only: 30 is the city profit, 40 the distributor's, 12
        // the city's salesFee.
        assertEquals("¥ 30", text(today, R.id.firstpercent));
        assertEquals("¥ 40", text(today, R.id.secondpercent));
        assertEquals("¥ 12", text(today, R.id.salesfee));
        List<String> rows = rows(list);
        assertEquals("渠道名称|订单数|销售金额|提成金额", rows.get(0));
        assertEquals("西湖区经销商|2|¥ 500.5|¥ 40", rows.get(2));
        // This channel's only record is 40 days old, yet it is listed with zeros; the 5 rows are
        // the title row and four channels.
        assertEquals("滨江龙湖体验店|0|¥ 0|¥ 0", rows.get(4));
        assertEquals(5, rows.size());

        SalesReportActivity monthly = report(SalesReportActivity.class, true);
        ListView month = shownList(monthly);
        // The month holds today's records and FIRST's but not the 40-day one: 10 orders, 2700.5,
        // store profit 60 + 70 = 130, and 西湖银泰体验店 sums to 3 + 4 = 7 orders and 900 + 1000 = 1900.
        assertEquals(1, ((android.support.v4.view.ViewPager) monthly.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("10", text(header(month), R.id.order_count));
        assertEquals("¥ 2700.5", text(header(month), R.id.sales_count));
        assertEquals("¥ 130", text(header(month), R.id.storepercent));
        assertEquals("西湖银泰体验店|7|¥ 1900|¥ 130", rows(month).get(3));
    }

    @Test
    public void salesReportCShowsTodayAndTheMonthTab() throws Exception {
        login(REPORT, "lisi");
        CSalesReportActivity activity = report(CSalesReportActivity.class, false);
        View today = header(shownList(activity));
        assertEquals(FIRST == 0 ? "10" : "6", text(today, R.id.order_count));
        // Profit over all levels today is 30 + 40 + 60 = 130, or 200 with FIRST's 70 on the 1st; 6
        // is the city's participateProfit.
        assertEquals(FIRST == 0 ? "¥ 200" : "¥ 130", text(today, R.id.percent));
        assertEquals("¥ 12", text(today, R.id.sales_fee));
        assertEquals("¥ 6", text(today, R.id.share_percent));
        assertEquals("杭州城市运营中心|1|¥ 300|¥ 30", rows(shownList(activity)).get(1));

        activity.findViewById(R.id.tab_month).performClick();
        ListView month = shownList(activity);
        assertEquals("¥ 2700.5", text(header(month), R.id.sales_count));
        assertEquals("西湖银泰体验店|7|¥ 1900|¥ 130", rows(month).get(3));
    }

    @Test
    public void salesProfileBarsTheTopFiveAndListsBySales() throws Exception {
        login(today(new String[]{"甲店", "1", "100"}, new String[]{"乙店", "2", "600"}, new String[]{"丙店", "3", "300.25"},
                new String[]{"丁店", "4", "50"}, new String[]{"戊店", "5", "900"}, new String[]{"己店", "6", "0"}), "zhangsan");
        ListView list = shownList(report(SalesProfileActivity.class, false));
        View header = header(list);
        // 100 + 600 + 300.25 + 50 + 900 + 0 = 1950.25; the bars are the five highest sales,
        // falling, leaving out 己店's 0, and 300.25 is asserted as a bar of 300.0.
        assertEquals("¥ 1950.25", text(header, R.id.total_sales));
        List<Float> bars = new ArrayList<>();
        for (Entry bar : ((BarChart) header.findViewById(R.id.barChart)).getData().getDataSetByIndex(0).getValues()) {
            bars.add(bar.getY());
        }
        assertEquals("[900.0, 600.0, 300.0, 100.0, 50.0]", bars.toString());
        assertEquals("戊店", text(header, R.id.tv1));
        assertEquals("丁店", text(header, R.id.tv5));
        assertEquals("■戊店   ■乙店   ■丙店   ■甲店   ■丁店   ", text(header, R.id.lebalTx));
        List<String> rows = rows(list);
        assertEquals("渠道名称|销售金额|订单数", rows.get(0));
        // All six channels, sorted by sales with two decimals, so 己店 at 0.00 is row 6.
        assertEquals("戊店|¥ 900.00|5", rows.get(1));
        assertEquals("丙店|¥ 300.25|3", rows.get(3));
        assertEquals("己店|¥ 0.00|6", rows.get(6));
    }

    @Test
    public void orderProfilePiesTheTopFourAndTheRestAroundTheTotal() throws Exception {
        login(today(new String[]{"甲店", "5", "1"}, new String[]{"乙店", "3", "1"}, new String[]{"丙店", "8", "1"},
                new String[]{"丁店", "1", "1"}, new String[]{"戊店", "2", "1"}, new String[]{"己店", "1", "1"}), "zhangsan");
        ListView list = shownList(report(OrderProfileActivity.class, false));
        PieChart pie = header(list).findViewById(R.id.pieChart);
        // The centre shows the order total, 5 + 3 + 8 + 1 + 2 + 1 = 20.
        assertEquals("20\n订单", pie.getCenterText().toString());
        StringBuilder slices = new StringBuilder();
        for (PieEntry slice : pie.getData().getDataSetByIndex(0).getValues()) {
            slices.append(slice.getLabel()).append((int) slice.getValue()).append(' ');
        }
        // The four channels with most orders get slices, falling, and the two one-order channels
        // merge into 其他; each value is twice the orders: 丙店's 8 gives 16, the merged 1 + 1 gives
        // 4.
        assertEquals("丙店16 甲店10 乙店6 戊店4 其他4 ", slices.toString());
        assertEquals("丙店|¥ 1.00|8", rows(list).get(1));
        assertEquals(7, rows(list).size());
    }

    @Test
    public void orderPieHasNoRestWhenATopChannelSoldNothingAndNoOrdersGiveTheNoDataHeader() throws Exception {
        login(today(new String[]{"甲店", "5", "1"}, new String[]{"乙店", "3", "1"}, new String[]{"丙店", "0", "0"}), "zhangsan");
        PieChart pie = header(shownList(report(OrderProfileActivity.class, false))).findViewById(R.id.pieChart);
        // Only 甲店 and 乙店 give slices: 丙店 is in the top four but sold nothing, and nothing is left
        // for 其他.
        assertEquals(2, pie.getData().getDataSetByIndex(0).getValues().size());

        // login replaces the server field and tearDown stops only the server held there, so this
        // one is stopped now.
        server.stop();
        login("'sales':[" + sale("甲店", "store", 40, 5, "1", "0", "0", "0") + "]", "zhangsan");
        // The one record is 40 days old, so the month has no orders and the header holds a text
        // instead of the pie.
        View header = header(shownList(report(OrderProfileActivity.class, true)));
        assertNull(header.findViewById(R.id.pieChart));
        assertEquals("暂无订单数据", ((TextView) ((android.view.ViewGroup) header).getChildAt(0)).getText().toString());
    }

    @Test
    public void aFailedRequestShowsReconnectAndReconnectLoadsTheReport() throws Exception {
        login(REPORT, "zhangsan");
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        System.setProperty("server", "http://127.0.0.1:" + down.getAddress().getPort());
        SalesReportActivity activity = report(SalesReportActivity.class, false);
        View reconnect = activity.findViewById(R.id.reconnect_layout);
        assertTrue(waitFor(() -> reconnect.getVisibility() == View.VISIBLE));
        down.stop(0);

        System.setProperty("server", server.url());
        activity.findViewById(R.id.reconnect_btn).performClick();
        assertEquals(FIRST == 0 ? "10" : "6", text(header(shownList(activity)), R.id.order_count));
        assertEquals(View.GONE, reconnect.getVisibility());
    }

    @Test
    public void aPageShownAgainWhileItLoadsLoadsOnceWithOneHeader() throws Exception {
        login(REPORT, "zhangsan");
        // Every request is passed on after 500 ms, so both tab clicks happen while the first load
        // is still on its way.
        HttpServer front = StandIn.front(server, path -> 500);
        for (Class<? extends FragmentActivity> type : Arrays.asList(SalesReportActivity.class, SalesProfileActivity.class, OrderProfileActivity.class)) {
            FragmentActivity activity = report(type, false);
            activity.findViewById(R.id.tab_month).performClick();
            activity.findViewById(R.id.tab_today).performClick();
            ListView list = shownList(activity);
            settle();
            assertEquals(type.getSimpleName(), 1, list.getHeaderViewsCount());
        }
        front.stop(0);
    }

    @Test
    public void aRetryAfterOneOfTheTwoReportRequestsFailedRendersOnce() throws Exception {
        login(REPORT, "zhangsan");
        boolean[] retry = {false};
        // At first the totals fail after the rows came; on the retry the rows come after the totals.
        HttpServer front = StandIn.front(server, path -> path.endsWith("eachLevel.json") == retry[0] ? 0 : retry[0] ? 300 : -300);
        SalesReportActivity activity = report(SalesReportActivity.class, false);
        assertTrue(waitFor(() -> activity.findViewById(R.id.reconnect_layout).getVisibility() == View.VISIBLE));

        retry[0] = true;
        activity.findViewById(R.id.reconnect_btn).performClick();
        ListView list = shownList(activity);
        settle();
        front.stop(0);
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(FIRST == 0 ? "10" : "6", text(header(list), R.id.order_count));
    }

    @Test
    public void anExpiredSessionIsToldAndTheCReportKeepsItsZeros() throws Exception {
        server = StandIn.start("{" + USERS + "," + REPORT + "}");
        // No login: a stale token is stored so the report is answered as an expired session.
        RuntimeEnvironment.getApplication().getSharedPreferences("mysp", 0).edit().putString("token", "old").commit();
        ListView list = shownList(report(CSalesReportActivity.class, false));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(header(list), R.id.order_count));
        assertEquals(1, rows(list).size());
    }
}
