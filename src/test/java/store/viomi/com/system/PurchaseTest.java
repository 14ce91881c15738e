/*
 * Exercises the purchase statistics tabs, the order charts screen and the date-range filter under
 * Robolectric. Each test seeds a StandIn server with two users and the purchase records that
 * record() builds. Tests log in through the login screen so that later requests carry a token,
 * then open a screen and wait for its background answers. The fixed screen qualifiers keep view
 * sizes stable for the drags and taps sent by touch() and tap(). Filter results reach the charts
 * through receiveResult, since started activities are only recorded.
 */
package store.viomi.com.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.viomi.com.system.StandIn.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import store.viomi.com.system.activity.AdvanceOrder2Activity_test;
import store.viomi.com.system.activity.AdvanceOrder2FilterActivity;
import store.viomi.com.system.activity.AdvanceOrderActivity;
import store.viomi.com.system.activity.LoginActivity;
import store.viomi.com.system.bean.AdvanceEntity;
import store.viomi.com.system.fragment.AdvanceFragment;
import store.viomi.com.system.widget.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PurchaseTest extends ScreenTest {

    /**
     * zhangsan (role 2) sees every channel. lisi (role 3, channelName 杭州运营) is expected to see
     * only records whose city is 杭州运营.
     */
    private static final String USERS = "'users':["
            + "{'account':'zhangsan','password':'123456','name':'张三','channelName':'华东大区','role':'2','mobile':'1'},"
            + "{'account':'lisi','password':'123456','name':'李四','channelName':'杭州运营','role':'3','mobile':'2'}]";
    /**
     * Describes one purchase record. daysAgo counts back from the day the test runs.
     */
    private static final String RECORD = "{'daysAgo':%d,'channelId':%d,'channel':'%s','distributor':'星河经销','city':'%s',"
            + "'orders':%d,'amount':%d,'machines':%d,'refunds':%d,'refundAmount':%d,'wares':%d}";

    private static String record(int daysAgo, int id, String channel, String city, int orders, int amount, int refunds) {
        // The other fields are derived: machines is orders + 1, refundAmount is 1000 per refund,
        // and wares equals orders. For example, record(1, 1, "西湖店", "杭州运营", 2, 5998, 0) gives 2
        // orders, 5998, 3 machines and no refunds.
        return String.format(RECORD, daysAgo, id, channel, city, orders, amount, orders + 1, refunds, refunds * 1000, orders);
    }

    private void start(List<String> records) throws Exception {
        // Replaces the shared server for each test. An empty list still gives valid JSON with no
        // purchases.
        server = StandIn.start("{" + USERS + ",'purchases':[" + String.join(",", records) + "]}");
    }

    /** Logs in on the login screen, so that the token is stored. */
    private void login(String account) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.input_account)).setText(account);
        ((EditText) login.findViewById(R.id.input_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // A recorded next activity means the login was accepted. That activity is never opened.
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows of a purchase statistics tab: "label amount" for periods, the store for channels, "无" for no data. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Index 0 is the chart header item, so rows start at 1. Type 0 is a period row, type 1 is
        // a channel row, and any other type is the no-data placeholder.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            AdvanceEntity e = (AdvanceEntity) list.getAdapter().getItem(i);
            rows.add(e.getType() == 0 ? e.getTime2() + " " + e.getStoreOrderSum()
                    : e.getType() == 1 ? e.getStoreName() : "无");
        }
        return rows;
    }

    private static ListView tabList(AdvanceOrderActivity activity, int tab) throws InterruptedException {
        // Fragments are added one per tab as the tabs are opened, so tab n exists once there are n
        // + 1 of them. Tabs must therefore be opened in the order 0, 1, 2.
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == tab + 1));
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        ListView list = fragments.get(tab).getView().findViewById(R.id.orderlist);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        return list;
    }

    private static void tapRow(ListView list, int row) {
        // Adding 1 skips the header. The row's own click listener fires even on a freshly inflated
        // view.
        list.getAdapter().getView(row + 1, null, list).performClick();
    }

    private static double periodSum(ListView list) {
        double sum = 0;
        // Meant for lists with no period expanded, since expanded channel rows would be summed
        // too.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            sum += ((AdvanceEntity) list.getAdapter().getItem(i)).getStoreOrderSum();
        }
        return sum;
    }

    private static void touch(View view, float x, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Sends a drag from y0 to y1 at a fixed x in ten equal moves 10 ms apart, ending at 120
        // ms. For example, 100 to 190 moves 9 px per step.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down and up come 50 ms apart at one point, so they read as a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private AdvanceOrder2Activity_test openCharts() throws InterruptedException {
        AdvanceOrder2Activity_test charts = open(AdvanceOrder2Activity_test.class, new Intent());
        ListView rows = charts.findViewById(R.id.lv_bottom);
        // The screen is ready once the channel list has an adapter and the loading layout is
        // hidden, and the totals are read only after that.
        assertTrue(waitFor(() -> rows.getAdapter() != null && charts.findViewById(R.id.loading_layout).getVisibility() == View.GONE));
        return charts;
    }

    @Test
    public void purchaseStatisticsShowPeriodsPerTabAndAPeriodsChannels() throws Exception {
        // Two stores sold yesterday, 5998 + 200000 = 205998, and 西湖店 sold 2999 again five days
        // back. All three records fall inside the week and month tabs, 208997 in all.
        start(List.of(record(1, 1, "西湖店", "杭州运营", 2, 5998, 0), record(1, 2, "浦东店", "上海运营", 1, 200000, 0),
                record(5, 1, "西湖店", "杭州运营", 1, 2999, 0)));
        login("zhangsan");
        AdvanceOrderActivity activity = open(AdvanceOrderActivity.class, new Intent());
        ListView days = tabList(activity, 0);
        // The day tab has seven rows, yesterday first and one day further back per row. Index 1 is
        // two days ago with no sales (0.0), and index 4 is five days ago with 2999.
        assertEquals(7, rows(days).size());
        assertEquals("昨日 205998.0", rows(days).get(0));
        assertEquals("0.0", rows(days).get(1).split(" ")[1]);
        assertEquals("2999.0", rows(days).get(4).split(" ")[1]);
        View header = days.getChildAt(0);
        assertEquals("近7日进货额", text(header, R.id.range));
        // With the largest day at 205998, the chart's top label is expected to read ¥300000.
        assertEquals("¥300000", text(header, R.id.x1));
        // There is one point per day. The labels run oldest to newest, so the seventh label, index
        // 6, is 昨日.
        assertEquals(7, ((LineChart) header.findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getValues().size());
        LinearLayout labels = header.findViewById(R.id.lebal_layout);
        assertEquals("昨日", ((TextView) labels.getChildAt(6)).getText());

        // Tapping a period inserts its channels beneath it, giving 7 + 2 = 9 rows.
        tapRow(days, 0);
        assertTrue(waitFor(() -> rows(days).size() == 9));
        assertEquals(List.of("西湖店", "浦东店"), rows(days).subList(1, 3));
        // Position 1 + 2 is the row after yesterday and its two channels, which is two days ago.
        // Opening it closes yesterday's channels and, since that day has no sales, shows one 无
        // row: 7 + 1 = 8.
        tapRow(days, 1 + 2);
        assertEquals("无", rows(days).get(2));
        assertEquals(8, rows(days).size());

        activity.findViewById(R.id.tv2).performClick();
        ListView weeks = tabList(activity, 1);
        assertTrue(rows(weeks).get(0).startsWith("本周 "));
        // The week and month tabs both sum to 208997, because every record lies within both.
        assertEquals(208997, periodSum(weeks), 0.001);
        activity.findViewById(R.id.tv3).performClick();
        assertEquals(208997, periodSum(tabList(activity, 2)), 0.001);
    }

    @Test
    public void orderChartsShowBarsTotalsABarsFiguresAndMoreChannelsPastTheEnd() throws Exception {
        List<String> records = new ArrayList<>();
        // 51 stores each have one order 28 days back, with amounts 1001 to 1051 summing to 51000 +
        // 1326 = 52326, and only 门店1 has a refund (1000). 门店60 adds 4 orders and 120000 ten days
        // back.
        for (int i = 1; i <= 51; i++) {
            records.add(record(28, i, "门店" + i, "杭州运营", 1, 1000 + i, i == 1 ? 1 : 0));
        }
        records.add(record(10, 60, "门店60", "杭州运营", 4, 120000, 0));
        start(records);
        login("zhangsan");
        AdvanceOrder2Activity_test charts = openCharts();
        HorizontalListView counts = charts.findViewById(R.id.lv_horizon);
        assertEquals(31, counts.getAdapter().getCount());
        assertEquals(View.GONE, charts.findViewById(R.id.lv_horizon_er).getVisibility());
        // The totals cover the whole range: 51 + 4 = 55 orders, and 52326 + 120000 = 172326, shown
        // as 17.23万.
        assertEquals("订单数: 55", text(charts.getWindow().getDecorView(), R.id.orderNum));
        assertEquals("提货额: ￥17.23万", text(charts.getWindow().getDecorView(), R.id.orderFee));
        // tv2 switches to the refund view and shows the second bar row, and tv1 switches back.
        charts.findViewById(R.id.tv2).performClick();
        assertEquals("退货退款额", text(charts.getWindow().getDecorView(), R.id.tv_untotal_count));
        assertEquals(View.VISIBLE, charts.findViewById(R.id.lv_horizon_er).getVisibility());
        charts.findViewById(R.id.tv1).performClick();

        // Child 2 is the third bar, which is 28 days back when the leftmost bar is 30 days back.
        // The tap goes to the list at the bar's centre.
        View bar = counts.getChildAt(2);
        tap(counts, bar.getLeft() + bar.getWidth() / 2f, counts.getHeight() / 2f);
        // That day shows 51 orders, 52326 as 5.23万, and one refund of 1000 as 0.10万.
        assertEquals("订单数: 51", text(charts.getWindow().getDecorView(), R.id.orderNum));
        assertEquals("提货额: ￥5.23万", text(charts.getWindow().getDecorView(), R.id.orderFee));
        assertEquals("退货退单数: 1", text(charts.getWindow().getDecorView(), R.id.refundOrderNum));
        assertEquals("退货退款额: ￥0.10万", text(charts.getWindow().getDecorView(), R.id.refundOrderFee));
        charts.findViewById(R.id.tv_all).performClick();
        assertEquals("订单数: 55", text(charts.getWindow().getDecorView(), R.id.orderNum));

        ListView channels = charts.findViewById(R.id.lv_bottom);
        // The first page holds 50 channels.
        assertEquals(50, channels.getAdapter().getCount());
        View scroll = charts.findViewById(R.id.ver_scrollView);
        scroll.scrollTo(0, 1_000_000);
        // After scrolling to the bottom, an upward drag past the end asks for the next page,
        // giving 51 + 1 = 52 stores.
        touch(scroll, 100, 600, 100);
        assertTrue(waitFor(() -> channels.getAdapter().getCount() == 52));
        // 门店60 is ranked first, with more orders and a larger amount than any other store.
        assertEquals("1. 门店60", text(channels.getAdapter().getView(0, null, channels), R.id.channel_name));
    }

    @Test
    public void aMonthRangeFromTheFilterReloadsTheCharts() throws Exception {
        // The records lie 1, 200 and 800 days back. The default 31-day view counts only
        // yesterday's 2 orders.
        start(List.of(record(1, 1, "西湖店", "杭州运营", 2, 5998, 0), record(200, 1, "西湖店", "杭州运营", 3, 8997, 0),
                record(800, 1, "西湖店", "杭州运营", 100, 99999, 0)));
        login("zhangsan");
        AdvanceOrder2Activity_test charts = openCharts();
        assertEquals("订单数: 2", text(charts.getWindow().getDecorView(), R.id.orderNum));
        charts.findViewById(R.id.select).performClick();
        ShadowActivity.IntentForResult request = shadowOf(charts).getNextStartedActivityForResult();
        assertEquals(AdvanceOrder2FilterActivity.class.getName(), request.intent.getComponent().getClassName());
        // The charts ask for the filter with request code 11, and the result must come back under
        // that code.
        assertEquals(11, request.requestCode);

        AdvanceOrder2FilterActivity filter = open(AdvanceOrder2FilterActivity.class, request.intent);
        filter.findViewById(R.id.tv_month).performClick();
        View years = filter.findViewById(R.id.yearView);
        touch(years, 50, 100, 190);   // one row down: a year earlier
        filter.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        // timeType 2 is month mode. start and end are epoch seconds, hence the × 1000.
        assertEquals(2, result.getIntExtra("timeType", 0));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(result.getLongExtra("start", 0) * 1000);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(result.getLongExtra("end", 0) * 1000);
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -30);
        // The start keeps the month of the day 30 days back, but one year earlier and on its 1st.
        // The end falls on its month's last day.
        assertEquals(first.get(Calendar.YEAR) - 1, start.get(Calendar.YEAR));
        assertEquals(first.get(Calendar.MONTH), start.get(Calendar.MONTH));
        assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(end.getActualMaximum(Calendar.DAY_OF_MONTH), end.get(Calendar.DAY_OF_MONTH));

        shadowOf(charts).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The wider range now takes in the 200-day-old record, giving 2 + 3 = 5. The 100 orders
        // from 800 days back stay out.
        assertTrue(waitFor(() -> text(charts.getWindow().getDecorView(), R.id.orderNum).equals("订单数: 5")));
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        assertEquals(month.format(start.getTime()) + " 至 " + month.format(end.getTime()), text(charts.getWindow().getDecorView(), R.id.tv_time));
        // Counts months inclusively, so a range from month 4 of one year to month 5 of the next
        // gives 12 + 1 + 1 = 14 bars.
        int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH) + 1;
        assertEquals(months, ((HorizontalListView) charts.findViewById(R.id.lv_horizon)).getAdapter().getCount());
    }

    @Test
    public void theFilterRefusesAReversedRangeCancelsAndAnswersWholeYears() throws Exception {
        start(List.of());
        AdvanceOrder2FilterActivity filter = open(AdvanceOrder2FilterActivity.class, new Intent());
        View root = filter.getWindow().getDecorView();
        // The end date defaults to today.
        assertTrue(text(root, R.id.tv_time_end).endsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        filter.findViewById(R.id.tv_time_end).performClick();
        touch(filter.findViewById(R.id.yearView_end), 50, 100, 190);   // the end a year earlier than the start
        filter.findViewById(R.id.tv_confirm).performClick();
        // A start later than the end is refused with a toast, and the screen stays open.
        assertTrue(ShadowToast.showedToast("开始时间不能晚于结束时间"));
        assertFalse(filter.isFinishing());

        filter.findViewById(R.id.tv_year).performClick();
        filter.findViewById(R.id.tv_time_start).performClick();
        touch(filter.findViewById(R.id.yearView), 50, 100, 300);
        // Year mode hides the month wheel.
        assertEquals(View.GONE, filter.findViewById(R.id.monthView).getVisibility());
        filter.findViewById(R.id.tv_confirm).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(1, result.getIntExtra("timeType", 0));
        SimpleDateFormat full = new SimpleDateFormat("MM-dd HH:mm:ss");
        // The range covers whole years: it starts on 01-01 at 00:00:00 and ends on 12-31 at
        // 23:59:59, read in the JVM's default time zone.
        assertEquals("01-01 00:00:00", full.format(new Date(result.getLongExtra("start", 0) * 1000)));
        assertEquals("12-31 23:59:59", full.format(new Date(result.getLongExtra("end", 0) * 1000)));

        AdvanceOrder2FilterActivity cancelled = open(AdvanceOrder2FilterActivity.class, new Intent());
        cancelled.findViewById(R.id.tv_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        // Cancel finishes without RESULT_OK, so the caller keeps its range.
        assertNotEquals(Activity.RESULT_OK, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void aCityOperatorSeesItsOwnCityAndAnUnreachableServerOffersAReload() throws Exception {
        start(List.of(record(1, 1, "西湖店", "杭州运营", 2, 5998, 0), record(1, 2, "浦东店", "上海运营", 1, 200000, 0)));
        login("lisi");
        ListView days = tabList(open(AdvanceOrderActivity.class, new Intent()), 0);
        // lisi's yesterday holds 5998 alone, not 205998, because 浦东店 is in 上海运营.
        assertEquals("昨日 5998.0", rows(days).get(0));
        AdvanceOrder2Activity_test charts = openCharts();
        assertEquals("订单数: 2", text(charts.getWindow().getDecorView(), R.id.orderNum));

        // Once the server is stopped, new loads fail.
        server.stop();
        AdvanceOrderActivity offline = open(AdvanceOrderActivity.class, new Intent());
        View reconnect = offline.findViewById(R.id.reconnect_layout);
        assertTrue(waitFor(() -> reconnect.getVisibility() == View.VISIBLE));
        AdvanceOrder2Activity_test unloaded = open(AdvanceOrder2Activity_test.class, new Intent());
        assertTrue(waitFor(() -> ShadowToast.showedToast("网络连接失败，请检查网络！")));
        // Tapping tv_all before any totals have loaded must not fail.
        unloaded.findViewById(R.id.tv_all).performClick();   // no totals yet: nothing to show

        start(List.of(record(1, 1, "西湖店", "杭州运营", 2, 5998, 0)));
        // A new server with one record replaces the stopped one, and lisi logs in again so the
        // retry carries a token from it.
        login("lisi");
        offline.findViewById(R.id.reconnect_btn).performClick();
        ListView list = offline.findViewById(R.id.orderlist);
        assertTrue(waitFor(() -> list.getAdapter() != null && reconnect.getVisibility() == View.GONE));
        assertEquals("昨日 5998.0", rows(list).get(0));
    }

    @Test
    public void aRefusedStatisticsRequestIsTold() throws Exception {
        start(List.of());
        login("zhangsan");
        FragmentActivity host = open(FragmentActivity.class, new Intent());
        // Hosts AdvanceFragment alone in a plain activity, attached at once by commitNow, with "4"
        // as its first argument.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AdvanceFragment.newInstance("4", "")).commitNow();
        // The refused request is expected to show the 统计类型错误 toast.
        assertTrue(waitFor(() -> ShadowToast.showedToast("统计类型错误")));
    }
}
