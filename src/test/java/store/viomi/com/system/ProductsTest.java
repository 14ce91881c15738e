/*
 * Drives the product sales and product library screens under Robolectric against a StandIn server
 * that is seeded from DATA and started fresh before each test. Each test logs in first so that
 * later requests carry a token. It then opens a screen directly and waits until the background
 * answers reach the views. A result that one screen would return to another is handed over with
 * receiveResult, because Robolectric only records started activities and does not run them. The
 * chart tests check per-platform tabs, day and month bars, totals and retries, and the library
 * tests check listing, name, category and status filters and a failed or expired session.
 */
package store.viomi.com.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.viomi.com.system.StandIn.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import store.viomi.com.system.activity.AdvanceOrder2FilterActivity;
import store.viomi.com.system.activity.LoginActivity;
import store.viomi.com.system.activity.ProductDataActivity;
import store.viomi.com.system.activity.ProductLibraryActivity;
import store.viomi.com.system.activity.ProductSearchActivity;
import store.viomi.com.system.bean.Product;
import store.viomi.com.system.bean.ProductCat;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends ScreenTest {

    /**
     * Sale amounts are in hundredths, so 399900 shows as 3999.00. Only daysAgo 0 to 30 fall inside
     * the 31 daily bars, which means the YUN_MI sale from 45 days back never counts. 冰箱 F21 is the
     * only product with saleStatus 0.
     */
    private static final String DATA = "{'users':[{'account':'admin','password':'123456','name':'王总','channelName':'总部','role':'1','mobile':'1'}],"
            + "'productCategories':[{'id':1,'value':'净水器'},{'id':2,'value':'冰箱'},{'id':3,'value':'小家电'}],"
            + "'products':[{'name':'净水器 V2','catalogId':1,'stock':126,'pending':40,'saleStatus':'1'},"
            + "{'name':'冰箱 L1','catalogId':2,'stock':33,'pending':12,'saleStatus':'1'},"
            + "{'name':'冰箱 F21','catalogId':2,'stock':0,'pending':6,'saleStatus':'0'},"
            + "{'name':'电水壶','catalogId':3,'stock':310,'pending':100,'saleStatus':'1'}],"
            + "'productSales':[{'daysAgo':0,'platform':'YUN_MI','product':'净水器 V2','quantity':2,'sales':399800},"
            + "{'daysAgo':0,'platform':'YUN_MI','product':'电水壶','quantity':3,'sales':29700},"
            + "{'daysAgo':1,'platform':'YUN_MI','product':'冰箱 L1','quantity':1,'sales':399900},"
            + "{'daysAgo':29,'platform':'YUN_MI','product':'电水壶','quantity':1,'sales':9900},"
            + "{'daysAgo':45,'platform':'YUN_MI','product':'电水壶','quantity':4,'sales':39600},"
            + "{'daysAgo':0,'platform':'MI_JIA','product':'冰箱 L1','quantity':5,'sales':1999500},"
            + "{'daysAgo':0,'platform':'TIAN_MAO','product':'冰箱 L1','quantity':50,'sales':12345600}]}";

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server from DATA. Tests that stop it assign the replacement to
        // this same field, so server.url() stays current.
        server = StandIn.start(DATA);
    }

    /** Logs in as admin, for the token; the product screens are then started directly. */
    private void login() throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.input_account)).setText("admin");
        ((EditText) login.findViewById(R.id.input_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // A recorded next activity shows that the login answer came back and was accepted. peek
        // leaves the intent in place, and nothing is opened from it.
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
    }

    private static String text(View view) {
        // Used for bar labels, totals and list cells. Any view that is not a TextView throws
        // ClassCastException here.
        return ((TextView) view).getText().toString();
    }

    /** The library's rows as "name type stock pending". */
    private static List<String> rows(ProductLibraryActivity library) {
        List<String> rows = new ArrayList<>();
        ListView list = library.findViewById(R.id.listview);
        // Reads the adapter's items rather than child views, so rows that are not laid out on
        // screen still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Product p = (Product) list.getAdapter().getItem(i);
            // type_name is expected to hold the category value for catalogId, so catalogId 1 reads
            // as 净水器 in the first row.
            rows.add(p.name + " " + p.type_name + " " + p.stock + " " + p.pending_count);
        }
        return rows;
    }

    /** Opens the search screen the library starts, lets pick() fill it, and gives its result back. */
    private void search(ProductLibraryActivity library, java.util.function.Consumer<ProductSearchActivity> pick)
            throws InterruptedException {
        library.findViewById(R.id.select).performClick();
        // getNextStartedActivity takes the intent off the recorded queue, so each click yields one
        // request. The same intent is later passed to receiveResult so the result is matched to
        // it.
        Intent request = shadowOf(library).getNextStartedActivity();
        assertEquals(ProductSearchActivity.class.getName(), request.getComponent().getClassName());
        // Built from the library's own intent, so anything the library puts in it, such as the
        // previous name, arrives just as it would in the app.
        ProductSearchActivity search = open(ProductSearchActivity.class, request);
        GridView grid = search.findViewById(R.id.grid_cats);
        // The picks run only after the three categories of DATA have loaded. A click before that
        // would hit an empty adapter.
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        pick.accept(search);
        // Runs what the picks posted to the main looper, such as text-change and selection
        // handlers, before select reads the screen's state.
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.select).performClick();
        // select is expected to set a result and finish. A screen that is still open means no
        // result was produced.
        assertTrue(search.isFinishing());
        // Robolectric does not route a finished activity's result back on its own, so the result
        // is handed to the library here, and the library then reloads its list.
        shadowOf(library).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** The view of the data screen's n-th added tab (in the order the tabs were first opened). */
    private static View tab(ProductDataActivity data, int n) {
        // Index n follows the fragment manager's list, so a tab must be opened, and its view
        // created, before it is read. For example, tv4 opened third is tab(data, 2).
        return data.getSupportFragmentManager().getFragments().get(n).getView();
    }

    /** Lets answers still on their way arrive. */
    private static void settle() throws InterruptedException {
        // The fixed half-second wait lets answers from background threads arrive. Idling the main
        // looper then runs the callbacks they posted, so late or duplicate results show before
        // counts are checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int bars(View tab) {
        // Has one child per bar: 31 in the day view, or one per month in the month view.
        return ((ViewGroup) tab.findViewById(R.id.lin_container)).getChildCount();
    }

    private static String lastBar(View tab) {
        ViewGroup bars = tab.findViewById(R.id.lin_container);
        // The rightmost bar is the newest period: today as MM/dd, or the current month as MM月.
        return text(bars.getChildAt(bars.getChildCount() - 1).findViewById(R.id.label));
    }

    private static String row(View tab, int i) {
        ListView list = tab.findViewById(R.id.lv_btm_detail);
        // A null convertView makes the adapter inflate a fresh row, so any index can be read
        // whatever is scrolled into view.
        View row = list.getAdapter().getView(i, null, list);
        return text(row.findViewById(R.id.tv_pro_data)) + " " + text(row.findViewById(R.id.tv_sale_num))
                + " " + text(row.findViewById(R.id.tv_sale_mey));
    }

    @Test
    public void productDataShowsDailyBarsPerPlatformAndAMonthFilterReloadsEveryTab() throws Exception {
        login();
        ProductDataActivity data = open(ProductDataActivity.class, new Intent());
        // Bars and the detail list arrive separately, so the wait covers both. The 31 bars are
        // today and the 30 days before it.
        assertTrue(waitFor(() -> bars(tab(data, 0)) == 31
                && ((ListView) tab(data, 0).findViewById(R.id.lv_btm_detail)).getAdapter() != null));
        View yunMi = tab(data, 0);
        assertEquals(new SimpleDateFormat("MM/dd").format(new Date()), lastBar(yunMi));
        // Today's bar is selected at first. YUN_MI today sold 2 净水器 V2 and 3 电水壶, giving 5 units,
        // and 399800 + 29700 = 429500 hundredths, shown as ￥4295.0.
        assertEquals("5", text(yunMi.findViewById(R.id.saleCount)));
        assertEquals("￥4295.0", text(yunMi.findViewById(R.id.saleAmount)));
        // The detail rows cover the whole 31-day range in the asserted order. 冰箱 L1 comes first
        // with 399900 = 3999.00. 电水壶 is third with 3 + 1 units from today and 29 days back and
        // 29700 + 9900 = 39600 = 396.00, and its 45-day-old sale is left out.
        assertEquals("冰箱 L1 1 3999.00", row(yunMi, 0));
        assertEquals("电水壶 4 396.00", row(yunMi, 2));
        ((ViewGroup) yunMi.findViewById(R.id.lin_container)).getChildAt(29).performClick();
        // Child 29 is the second bar from the right, which is yesterday, and YUN_MI sold only the
        // one 冰箱 L1 that day.
        assertEquals("1", text(yunMi.findViewById(R.id.saleCount)));

        // tv2 opens the MI_JIA tab as the second fragment. Its single sale of 1999500 reads
        // ￥19995.0.
        data.findViewById(R.id.tv2).performClick();
        assertTrue(waitFor(() -> data.getSupportFragmentManager().getFragments().size() == 2 && bars(tab(data, 1)) == 31));
        assertEquals("￥19995.0", text(tab(data, 1).findViewById(R.id.saleAmount)));

        data.findViewById(R.id.search).performClick();
        Intent request = shadowOf(data).getNextStartedActivity();
        assertEquals(AdvanceOrder2FilterActivity.class.getName(), request.getComponent().getClassName());
        AdvanceOrder2FilterActivity filter = open(AdvanceOrder2FilterActivity.class, request);
        filter.findViewById(R.id.tv_month).performClick();
        filter.findViewById(R.id.tv_confirm).performClick();
        // Passes the filter's month-mode result back to the data screen, which must reload every
        // open tab and not just the visible one.
        shadowOf(data).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // The month view spans the months touched by today and 30 days back. On the 15th the range
        // starts last month, giving 2 bars, and on the 31st of a 31-day month it starts on the
        // 1st, giving 1 bar.
        int months = YearMonth.from(LocalDate.now().minusDays(30)).equals(YearMonth.now()) ? 1 : 2;
        String month = new SimpleDateFormat("MM").format(new Date()) + "月";
        assertTrue(waitFor(() -> bars(tab(data, 0)) == months && bars(tab(data, 1)) == months));
        assertEquals(month, lastBar(tab(data, 0)));
        // After the reload, the MI_JIA tab keeps its 5 units, now counted in the month bars.
        assertEquals("5", text(tab(data, 1).findViewById(R.id.saleCount)));
        data.findViewById(R.id.tv4).performClick();
        // A tab first opened after the filter, here tv4 as the third fragment, must start with the
        // month range and show it as yyyy-MM 至 yyyy-MM.
        assertTrue(waitFor(() -> data.getSupportFragmentManager().getFragments().size() == 3 && bars(tab(data, 2)) == months));
        assertTrue(text(tab(data, 2).findViewById(R.id.tv_time)).matches("\\d{4}-\\d{2} 至 \\d{4}-\\d{2}"));
    }

    @Test
    public void productDataShowsLargeAmountsInWanAndAFailedChartOffersARetry() throws Exception {
        login();
        // Port 1 on the loopback address is expected to refuse connections, so the first chart
        // load fails. Switching the property between requests is how the test fails and then
        // recovers.
        System.setProperty("server", "http://127.0.0.1:1");
        ProductDataActivity data = open(ProductDataActivity.class, new Intent());
        assertTrue(waitFor(() -> tab(data, 0).findViewById(R.id.reconnect_layout).getVisibility() == View.VISIBLE));
        // A failed load leaves no bars behind.
        assertEquals(0, bars(tab(data, 0)));

        System.setProperty("server", server.url());
        // The retry goes to the restored server and must draw the 31 bars and also hide the
        // reconnect layout.
        tab(data, 0).findViewById(R.id.reconnect_btn).performClick();
        assertTrue(waitFor(() -> bars(tab(data, 0)) == 31));
        assertEquals(View.GONE, tab(data, 0).findViewById(R.id.reconnect_layout).getVisibility());

        // tv3 is TIAN_MAO. It is the second fragment here because it is the second tab opened.
        data.findViewById(R.id.tv3).performClick();
        assertTrue(waitFor(() -> data.getSupportFragmentManager().getFragments().size() == 2 && bars(tab(data, 1)) == 31));
        assertEquals("50", text(tab(data, 1).findViewById(R.id.saleCount)));
        // 12345600 hundredths is 123456, which is shown in 万: 123456 / 10000 = 12.3456, rounded to
        // ￥12.35万.
        assertEquals("￥12.35万", text(tab(data, 1).findViewById(R.id.saleAmount)));
    }

    @Test
    public void aFilterAppliedWhileTheChartLoadsGivesItsBarsOnce() throws Exception {
        login();
        HttpServer front = StandIn.front(server, path -> 500);
        ProductDataActivity data = open(ProductDataActivity.class, new Intent());
        data.findViewById(R.id.search).performClick();
        // The filter's OK result, with an empty intent, arrives right after opening, so a second
        // load can start while the first is still out.
        shadowOf(data).receiveResult(shadowOf(data).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // The wait asks for at least 31 and not exactly 31, because a count of exactly 31 could be
        // seen before a second answer lands.
        assertTrue(waitFor(() -> bars(tab(data, 0)) >= 31));
        settle();
        front.stop(0);
        // Checked only after settling: 62 would mean both answers appended their bars.
        assertEquals(31, bars(tab(data, 0)));
    }

    @Test
    public void libraryListsProductsAndFiltersByNameOrByCategoriesAndStatus() throws Exception {
        login();
        ProductLibraryActivity library = open(ProductLibraryActivity.class, new Intent());
        // All four products of DATA are listed, in DATA's order.
        assertTrue(waitFor(() -> rows(library).size() == 4));
        assertEquals("净水器 V2 净水器 126 40", rows(library).get(0));

        // With a name filter alone, only the two products whose names contain 冰箱 remain.
        search(library, s -> ((EditText) s.findViewById(R.id.edt)).setText("冰箱"));
        assertTrue(waitFor(() -> rows(library).size() == 2));
        // 冰箱 F21 is listed despite saleStatus 0, because no status filter is set yet.
        assertEquals("冰箱 F21 冰箱 0 6", rows(library).get(1));

        search(library, s -> {
            // The library passes its current name back to the search screen.
            assertEquals("冰箱", text(s.findViewById(R.id.edt)));
            GridView grid = s.findViewById(R.id.grid_cats);
            // Picking 冰箱 at position 1 and 小家电 at position 2 clears the name. With tv_7 keeping
            // only saleStatus 1, 冰箱 L1 and 电水壶 remain and 冰箱 F21 drops out.
            grid.performItemClick(null, 1, 1);
            grid.performItemClick(null, 2, 2);
            s.findViewById(R.id.tv_7).performClick();
        });
        // 电水壶 does not contain 冰箱, so its presence shows that the name gave way to the categories.
        assertTrue(waitFor(() -> rows(library).size() == 2 && rows(library).get(1).startsWith("电水壶")));
        assertEquals("冰箱 L1 冰箱 33 12", rows(library).get(0));
    }
    @Test
    public void searchKeepsANameAndCategoriesApartAndTheStatusesExclusive() throws Exception {
        login();
        // Opened directly with a name, as the library would pass it.
        ProductSearchActivity search = open(ProductSearchActivity.class, new Intent().putExtra("prodName", "净水"));
        GridView grid = search.findViewById(R.id.grid_cats);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        // Categories keep DATA's order, so position 1 is id 2.
        assertEquals("冰箱", ((ProductCat) grid.getAdapter().getItem(1)).value);

        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing any category clears the name.
        assertEquals("", text(search.findViewById(R.id.edt)));
        ((EditText) search.findViewById(R.id.edt)).setText("壶");
        shadowOf(Looper.getMainLooper()).idle();
        // Typing a name in turn clears the chosen categories, so a name and categories never apply
        // together.
        assertFalse(((ProductCat) grid.getAdapter().getItem(0)).selected);
        // This pick clears the typed 壶 again, which is why prodName comes back empty.
        grid.performItemClick(null, 1, 1);
        search.findViewById(R.id.tv_6).performClick();
        // Only one status can be chosen and the last tap wins: tv_6 and then tv_7 give saleStatus
        // "1".
        search.findViewById(R.id.tv_7).performClick();
        search.findViewById(R.id.select).performClick();

        Intent result = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("", result.getStringExtra("prodName"));
        assertEquals("1", result.getStringExtra("saleStatus"));
        ArrayList<ProductCat> cats = result.getParcelableArrayListExtra("catalogIds");
        // Only 冰箱 with id 2 is left, because the typing cleared 净水器 and 小家电.
        assertEquals(1, cats.size());
        assertEquals(2, cats.get(0).id);
    }

    @Test
    public void failedLoadsOfferARetryThatLoadsAndAnExpiredLoginIsToldOf() throws Exception {
        login();
        System.setProperty("server", "http://127.0.0.1:1");
        ProductLibraryActivity library = open(ProductLibraryActivity.class, new Intent());
        // Both screens load against the unreachable port at once, and each must show its own
        // reconnect layout.
        ProductSearchActivity search = open(ProductSearchActivity.class, new Intent().putExtra("prodName", ""));
        assertTrue(waitFor(() -> library.findViewById(R.id.reconnect_layout).getVisibility() == View.VISIBLE
                && search.findViewById(R.id.reconnect_layout).getVisibility() == View.VISIBLE));
        assertEquals("网络连接失败，请检查网络！", ShadowToast.getTextOfLatestToast());

        System.setProperty("server", server.url());
        library.findViewById(R.id.reconnect_btn).performClick();
        // The search screen retries on a tap on the whole reconnect layout. Two taps must not load
        // the categories twice.
        search.findViewById(R.id.reconnect_layout).performClick();
        search.findViewById(R.id.reconnect_layout).performClick();
        GridView grid = search.findViewById(R.id.grid_cats);
        // The wait accepts 3 or more, and settling followed by the exact check of 3 catches a late
        // second answer appended to the grid.
        assertTrue(waitFor(() -> rows(library).size() == 4 && grid.getAdapter() != null && grid.getAdapter().getCount() >= 3));
        settle();
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, library.findViewById(R.id.reconnect_layout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.reconnect_layout).getVisibility());

        // A new server replaces the one that issued the token. The retry is then expected to bring
        // the expired-login toast, while the library keeps the four rows it already shows.
        server.stop();
        server = StandIn.start(DATA);
        library.findViewById(R.id.reconnect_btn).performClick();
        assertTrue(waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(4, rows(library).size());
    }
}
