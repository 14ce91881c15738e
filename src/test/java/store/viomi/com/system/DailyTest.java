/*
 * Robolectric tests for the distributor and store daily-report screens, run against a local server
 * seeded with twenty days of rows for three stores under two distributors. setUp builds the seed
 * rows, starts the server, clears the stored login hash and logs in, so every test begins signed
 * in. The helpers fill fields, pick a date range in the picker dialog, fake a scroll to the list
 * end through the list's own scroll listener, and wait for a tab's rows. The tests then walk the
 * chart tabs, the paged searches, the filter screens and the failure paths, swapping the server
 * address through the "server" system property.
 */
package store.viomi.com.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.viomi.com.system.StandIn.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import store.viomi.com.system.activity.AgencyDailyActivity;
import store.viomi.com.system.activity.AgencyDailyResultActivity;
import store.viomi.com.system.activity.AgencyDailySelectActivity;
import store.viomi.com.system.activity.LoginActivity;
import store.viomi.com.system.activity.StoreDailyActivity;
import store.viomi.com.system.activity.StoreDailyDetailActivity;
import store.viomi.com.system.activity.StoreDailySelectActivity;
import store.viomi.com.system.bean.AgencyDailyDetailEntity;
import store.viomi.com.system.bean.StoreDailyEntity;

@RunWith(RobolectricTestRunner.class)
public class DailyTest extends ScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores 西湖店 and 滨江店 of distributor 恒信 (杭州中心) and 鄞州店 of 万家 (宁波中心), one row per
     * store and day for days 1..20 ago; the figures grow with the day so each day's sums differ.
     */
    @Before
    public void setUp() throws Exception {
        // The day figures grow with the day, so no two days share a sum. For yesterday the new
        // members are 1 + 1 + 10 = 12. The order amounts are 100.5, 200.5 and 300.5 for stores 0,
        // 1 and 2.
        StringBuilder rows = new StringBuilder();
        String[][] stores = {{"西湖店", "恒信", "杭州中心"}, {"滨江店", "恒信", "杭州中心"}, {"鄞州店", "万家", "宁波中心"}};
        for (int day = 1; day <= 20; day++) {
            for (int s = 0; s < stores.length; s++) {
                // A comma goes only between objects, so the first row gets none and the array
                // stays valid JSON. The arguments fill in the store, distributor, city, day, user
                // count (ten times the day for the third store), part-timers (the store index),
                // orders (1 for the third store, otherwise 3) and amount (100 times the store
                // number, plus .5).
                rows.append(rows.length() == 0 ? "" : ",").append(String.format(
                        "{'store':'%s','agency':'%s','city':'%s','daysAgo':%d,'userCount':%d,'terminalCount':1,"
                                + "'staffCount':2,'parttimeCount':%d,'orderCount':%d,'orderAmount':%d.5}",
                        stores[s][0], stores[s][1], stores[s][2], day, s == 2 ? 10 * day : day, s, s == 2 ? 1 : 3, 100 * (s + 1)));
            }
        }
        // The single user below is the account setUp logs in with. The report rows are spliced
        // into the same seed object.
        server = StandIn.start("{'users':[{'account':'zhangsan','password':'123456','name':'张三','channelName':'华东大区',"
                + "'role':'2','mobile':'13800000002'}],'dailyReports':[" + rows + "]}");
        // Removing the saved hash means no login kept from an earlier run stands in for the form
        // filled below.
        app.getSharedPreferences("mysp", 0).edit().remove("md5String").commit();
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.input_account, "zhangsan");
        type(login, R.id.input_password, "123456");
        login.findViewById(R.id.login).performClick();
        // A started activity is the sign that the login was accepted. Every test relies on the
        // session it leaves behind.
        assertTrue(waitFor(() -> shadowOf(login).getNextStartedActivity() != null));
    }

    /**
     * Sets the text directly, without key events, which is enough for the screens to read the
     * value on submit.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Casts the found view, so an id that is not a TextView fails the test with a
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the range in the open DatePickerTwo dialog. */
    private static void pickRange(LocalDate start, LocalDate end) {
        // Works on the most recently shown dialog, so the caller must have just tapped the field
        // that opens the picker. DatePicker months start at 0, which is why one is subtracted.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.start_picker)).updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        ((DatePicker) dialog.findViewById(R.id.end_picker)).updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
        dialog.findViewById(R.id.picker_confirm).performClick();
    }

    /** Scrolls the list to its last row and lets it stop there, as the paging listeners wait for. */
    private static void scrollToEnd(ListView list) {
        // ListView has no getter for its scroll listener, so the field is read by reflection.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        // For example, with 15 rows this reports rows 10 to 14 as visible out of 15. The last row
        // is then on screen, and the idle state that follows is when the paging code decides to
        // load more.
        int count = list.getAdapter().getCount();
        listener.onScroll(list, count - 5, 5, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Points the app at a server of the test's own that gives every request this answer. */
    private static HttpServer answering(String json) throws Exception {
        // Every request, whatever its path, gets the same 200 reply. The caller must stop the
        // returned server.
        return StandIn.serve(e -> {
            // The JSON is written with single quotes for readability and turned into double quotes
            // here. The length counts UTF-8 bytes, so the Chinese text is measured correctly.
            byte[] body = json.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
            e.sendResponseHeaders(200, body.length);
            e.getResponseBody().write(body);
            e.close();
        });
    }

    /**
     * Returns an empty list while the adapter is still null, which lets waitFor poll before the
     * first load. Index 0 of the result is the title row that names the selected metric.
     */
    private static List<AgencyDailyDetailEntity> rows(View tab) {
        ListAdapter adapter = ((ListView) tab.findViewById(R.id.dailylist)).getAdapter();
        List<AgencyDailyDetailEntity> rows = new ArrayList<>();
        for (int i = 1; adapter != null && i < adapter.getCount(); i++) {   // position 0 is the chart header
            rows.add((AgencyDailyDetailEntity) adapter.getItem(i));
        }
        return rows;
    }

    /** A tab of AgencyDailyActivity, once its list holds the rows of its selected period. */
    private static View tab(AgencyDailyActivity activity, int index) throws InterruptedException {
        // More than one row means the title row plus at least one distributor row, so the tab's
        // first request has been answered.
        assertTrue(waitFor(() -> {
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            return fragments.size() > index && rows(fragments.get(index).getView()).size() > 1;
        }));
        // Fragments are indexed in the order their tabs were first opened, not by tab position.
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    @Test
    public void distributorPerformanceShowsPeriodsMetricsAndSortedRows() throws Exception {
        // The day tab should have 14 bars, with yesterday selected and ranked by new members: 万家's
        // 10 ahead of 恒信's 1 + 1.
        AgencyDailyActivity activity = open(AgencyDailyActivity.class, new Intent());
        View day = tab(activity, 0);
        LinearLayout bars = day.findViewById(R.id.lin_container);
        assertEquals(14, bars.getChildCount());
        assertEquals("昨日", text(day, R.id.time));
        assertEquals("12", text(day, R.id.currentCount));          // 1 + 1 + 10 new members yesterday
        List<AgencyDailyDetailEntity> rows = rows(day);
        assertEquals("新增微信会员数", rows.get(0).getParamer_title());
        assertEquals("万家", rows.get(1).getAgencyName());           // 10 before 恒信's 2
        assertEquals("2", rows.get(2).getSelectParams());

        ((Spinner) day.findViewById(R.id.spinner)).setSelection(4);  // 订单金额
        // Runs the main-thread work posted by the spinner selection before the labels are read.
        shadowOf(Looper.getMainLooper()).idle();
        // 恒信 now leads with 100.5 + 200.5 = 301.00, ahead of 万家's 300.50.
        assertEquals("601", text(day, R.id.currentCount));         // 100.5 + 200.5 + 300.5, as a whole number
        assertEquals("恒信", rows(day).get(1).getAgencyName());
        assertEquals("¥301.00", rows(day).get(1).getSelectParams());

        // Bar 0 is the oldest of the 14 days. Its label is the date as month/day, taken from the
        // ISO date by dropping the year and swapping the dash for a slash.
        bars.getChildAt(0).performClick();                          // 14 days ago
        assertTrue(waitFor(() -> text(day, R.id.time).equals(LocalDate.now().minusDays(14).toString().substring(5).replace('-', '/'))
                && day.findViewById(R.id.loading_layout).getVisibility() == View.GONE));
        assertEquals("¥301.00", rows(day).get(1).getSelectParams());
        ListView list = day.findViewById(R.id.dailylist);
        // Position 2 is 恒信's row, the second after the chart header. The view is rebuilt after the
        // click to check that the expanded state is kept in the adapter, not only in the old view.
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.item_layout).performClick();
        View opened = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, opened.findViewById(R.id.more_layout).getVisibility());
        assertEquals("28", text(opened, R.id.user_count));          // 14 + 14 new members at 恒信's two stores

        // The week tab should show 8 bars and the month tab 6, each with its current period
        // selected.
        activity.findViewById(R.id.tv2).performClick();
        View week = tab(activity, 1);
        assertEquals(8, ((ViewGroup) week.findViewById(R.id.lin_container)).getChildCount());
        assertEquals("本周", text(week, R.id.time));
        activity.findViewById(R.id.tv3).performClick();
        View month = tab(activity, 2);
        assertEquals(6, ((ViewGroup) month.findViewById(R.id.lin_container)).getChildCount());
        assertEquals("本月", text(month, R.id.time));
    }

    /**
     * The search is for 18 through 1 days ago, 18 days in all. With two distributors that is 36
     * rows, loaded in pages of 15: 15, then 30, then the last 6.
     */
    @Test
    public void distributorSearchPagesFifteenRowsAndSelectsAgain() throws Exception {
        AgencyDailyActivity daily = open(AgencyDailyActivity.class, new Intent());
        daily.findViewById(R.id.select).performClick();
        Intent select = shadowOf(daily).getNextStartedActivity();
        assertEquals(AgencyDailySelectActivity.class.getName(), select.getComponent().getClassName());
        AgencyDailySelectActivity filter = open(AgencyDailySelectActivity.class, select);
        filter.findViewById(R.id.time).performClick();
        pickRange(LocalDate.now().minusDays(18), LocalDate.now().minusDays(1));
        filter.findViewById(R.id.select).performClick();
        AgencyDailyResultActivity result = open(AgencyDailyResultActivity.class, shadowOf(filter).getNextStartedActivity());
        ListView list = result.findViewById(R.id.adrList);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15));
        View first = list.getAdapter().getView(0, null, list);
        // The newest day comes first, and 万家's single store (300.50) leads it.
        assertEquals(LocalDate.now().minusDays(1).toString(), text(first, R.id.date));
        assertEquals("万家", text(first, R.id.agency_name));
        assertEquals("¥300.50", text(first, R.id.order_amount));
        scrollToEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 30));
        scrollToEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 36));   // 18 days of 2 distributors

        // Selecting again only finishes the result screen, which returns the user to the filter
        // screen still beneath it.
        result.findViewById(R.id.select_again).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void storeDailyPagesFiltersAndShowsARowsDetail() throws Exception {
        // The store list holds 60 rows (20 days × 3 stores), shown as a first page of 50 and then
        // the remaining 10.
        StoreDailyActivity daily = open(StoreDailyActivity.class, new Intent());
        ListView list = daily.findViewById(R.id.storelist);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 50));
        scrollToEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 60));

        daily.findViewById(R.id.select).performClick();
        ShadowActivity.IntentForResult select = shadowOf(daily).getNextStartedActivityForResult();
        // The filter screen is opened for a result. 1111 is the request code and 1112 the result
        // code the two screens agree on.
        assertEquals(1111, select.requestCode);
        StoreDailySelectActivity filter = open(StoreDailySelectActivity.class, select.intent);
        filter.findViewById(R.id.time).performClick();
        pickRange(LocalDate.now().minusDays(5), LocalDate.now().minusDays(1));
        type(filter, R.id.name, "西湖");
        type(filter, R.id.disagency, "恒信");
        filter.findViewById(R.id.select).performClick();
        assertEquals(1112, shadowOf(filter).getResultCode());
        // Robolectric does not deliver results between separately built activities, so the
        // filter's result is handed back by hand.
        shadowOf(daily).receiveResult(select.intent, 1112, shadowOf(filter).getResultIntent());
        // Only 西湖店 of 恒信, over 5 through 1 days ago, matches: 5 rows.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 5));

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(daily).getNextStartedActivity();
        assertEquals("西湖店", ((StoreDailyEntity) detail.getSerializableExtra("item")).getChannelName());
        View shown = open(StoreDailyDetailActivity.class, detail).getWindow().getDecorView();
        // Yesterday's 西湖店 row: 1 new member, 2 staff, 0 part-timers, 3 orders and 100.50.
        assertEquals(LocalDate.now().minusDays(1).toString(), text(shown, R.id.day));
        assertEquals("恒信", text(shown, R.id.agency_name));
        assertEquals("杭州中心", text(shown, R.id.city_name));
        assertEquals("1 2 0 3 ¥100.50", text(shown, R.id.user_count) + " " + text(shown, R.id.new_clerk_count) + " "
                + text(shown, R.id.new_pt_clerk_count) + " " + text(shown, R.id.order_count) + " " + text(shown, R.id.order_amount));
    }

    /**
     * Covers an empty period, a failed chart load with a retry, and a refused detail request on
     * the same activity.
     */
    @Test
    public void aPeriodWithoutRowsShowsTheEmptyRowAndAFailedChartOffersReconnect() throws Exception {
        AgencyDailyActivity activity = open(AgencyDailyActivity.class, new Intent());
        tab(activity, 0);
        // Opening month second makes its fragment index 1. The week tab opened later becomes index
        // 2.
        activity.findViewById(R.id.tv3).performClick();
        View month = tab(activity, 1);
        ((ViewGroup) month.findViewById(R.id.lin_container)).getChildAt(0).performClick();   // five months ago: no rows
        assertTrue(waitFor(() -> rows(month).size() == 2 && rows(month).get(1).getvType() == 2));

        // Nothing listens on port 1, so the week tab's first request fails fast and its reconnect
        // layout shows.
        System.setProperty("server", "http://127.0.0.1:1");
        activity.findViewById(R.id.tv2).performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 3
                && activity.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.reconnect_layout).getVisibility() == View.VISIBLE));
        System.setProperty("server", server.url());
        View week = activity.getSupportFragmentManager().getFragments().get(2).getView();
        week.findViewById(R.id.reconnect_btn).performClick();
        assertTrue(waitFor(() -> rows(week).size() > 1 && week.findViewById(R.id.reconnect_layout).getVisibility() == View.GONE));

        // An unknown token makes the server refuse the bar's detail request. Only the title row
        // remains, and the later scroll checks that the list still works with that single row.
        app.getSharedPreferences("mysp", 0).edit().putString("token", "expired").commit();   // the detail is refused
        ((ViewGroup) week.findViewById(R.id.lin_container)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> rows(week).size() == 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ListView) week.findViewById(R.id.dailylist)).scrollListBy(300);   // the user scrolls down the list
        assertEquals("新增微信会员数", rows(week).get(0).getParamer_title());
    }

    @Test
    public void searchErrorsToastAndAnEmptySearchShowsNoData() throws Exception {
        // The start date is three days after the end date, which the screen rejects with a toast
        // before any request.
        AgencyDailyResultActivity reversed = open(AgencyDailyResultActivity.class, new Intent()
                .putExtra("starttime", LocalDate.now().toString()).putExtra("endtime", LocalDate.now().minusDays(3).toString()));
        assertTrue(waitFor(() -> "开始日期不能晚于结束日期".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, reversed.findViewById(R.id.reconnect_layout).getVisibility());

        // A distributor name matching no row gives an empty first page, which shows the no-data
        // layout.
        AgencyDailyResultActivity none = open(AgencyDailyResultActivity.class, new Intent().putExtra("agency_name", "无此经销商"));
        assertTrue(waitFor(() -> none.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE));
    }

    @Test
    public void storeDailyFailureOffersReconnectAndAnEmptyFilterOffersSelectAgain() throws Exception {
        // The store list's first load fails, and the reconnect button retries against the restored
        // address.
        System.setProperty("server", "http://127.0.0.1:1");
        StoreDailyActivity daily = open(StoreDailyActivity.class, new Intent());
        assertTrue(waitFor(() -> daily.findViewById(R.id.reconnect_layout).getVisibility() == View.VISIBLE));
        System.setProperty("server", server.url());
        daily.findViewById(R.id.reconnect_btn).performClick();
        ListView list = daily.findViewById(R.id.storelist);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 50));
        assertEquals(View.GONE, daily.findViewById(R.id.reconnect_layout).getVisibility());

        daily.findViewById(R.id.select).performClick();
        // The result is passed back without going through the filter screen: empty dates and a
        // store name that matches nothing.
        shadowOf(daily).receiveResult(shadowOf(daily).getNextStartedActivityForResult().intent, 1112, new Intent()
                .putExtra("starttime", "").putExtra("endtime", "").putExtra("name", "无此门店").putExtra("disagency", ""));
        assertTrue(waitFor(() -> daily.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, daily.findViewById(R.id.select_again).getVisibility());
        // The older rows are still in the adapter under the no-data layout. Scrolling to their end
        // must not start loading another page.
        scrollToEnd(list);   // the earlier rows under it
        assertEquals(View.GONE, daily.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void anEmptyChartAndAFailedFirstSearchPageKeepTheScreens() throws Exception {
        // The chart's reply is a success with no rows. The test checks that its loading layout
        // still clears, and the 100 ms idle then lets any delayed work run before the server
        // stops.
        HttpServer other = answering("{'code':'100','desc':'成功','result':[]}");
        AgencyDailyActivity activity = open(AgencyDailyActivity.class, new Intent());
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 0
                && activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.loading_layout).getVisibility() == View.GONE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        other.stop(0);

        // A reply with a failing code carries its desc text, which must appear as the toast.
        other = answering("{'code':'919','desc':'查询失败'}");
        AgencyDailyResultActivity result = open(AgencyDailyResultActivity.class, new Intent());
        assertTrue(waitFor(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast())));
        ListView list = result.findViewById(R.id.adrList);
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        // Idle on a list with no adapter rows must not bring up the loading layout.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);   // a drag on the empty list
        assertEquals(View.GONE, result.findViewById(R.id.loading_layout).getVisibility());
        other.stop(0);
    }
}
