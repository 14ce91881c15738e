/*
 * Robolectric tests for the management tab and the distributor, store and clerk lists it opens,
 * run against a server built from inline JSON by start(). manageTab logs in and waits for the
 * tab's counts. The list tests then open each screen from the intent the tab starts, page or
 * filter it, and check its rows and the detail screens they open. Filter forms are separate
 * activities, so filterByName and the clerk test hand the form's result back to the list
 * themselves. Pull-to-refresh and scrolling are simulated with touch events and direct calls to
 * the list's scroll listener.
 */
package store.viomi.com.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.viomi.com.system.StandIn.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import store.viomi.com.system.activity.AgencyActivity;
import store.viomi.com.system.activity.AgencyDetailActivity;
import store.viomi.com.system.activity.AgencySelectActivity;
import store.viomi.com.system.activity.ClerkActivity;
import store.viomi.com.system.activity.ClerkSelectActivity;
import store.viomi.com.system.activity.LoginActivity;
import store.viomi.com.system.activity.StoreActivity;
import store.viomi.com.system.activity.StoreDetailActivity;
import store.viomi.com.system.activity.StoreSelectActivity;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest extends ScreenTest {

    /**
     * Roles 1, 2 and 3, all with password 123456; managementTabCountsRefreshesAndOpensTheLists
     * logs in as each.
     */
    private static final String USERS = "'users':["
            + "{'account':'admin','password':'123456','name':'王总','channelName':'总部','role':'1','mobile':'13800000001'},"
            + "{'account':'zhangsan','password':'123456','name':'张三','channelName':'华东大区','role':'2','mobile':'13800000002'},"
            + "{'account':'lisi','password':'123456','name':'李四','channelName':'杭州中心','role':'3','mobile':'13800000003'}]";
    /**
     * Three stores, one under 经销商01 and two under 经销商02, so the store count is 3; the string has
     * no brackets of its own because start() places it inside the channels array.
     */
    private static final String STORES = "{'id':'201','name':'西湖店','type':'2','parent':'经销商01','division':'杭州市',"
            + "'contact':'郑岚','mobile':'13900000201','address':'湖滨路 2 号','status':'1','approveStatus':'2'},"
            + "{'id':'202','name':'滨江店','type':'2','parent':'经销商02','status':'1','approveStatus':'2'},"
            + "{'id':'203','name':'萧山店','type':'2','parent':'经销商02','status':'0','approveStatus':'1'}";
    /**
     * Four clerks in two stores: 西湖店 has 刘洋 and 马丽 and 滨江店 has 刘强 and 林静, which gives 西湖店 and
     * 经销商02 two each; role 21 is what the clerk filter's 店长 entry yields.
     */
    private static final String CLERKS = "'clerks':["
            + "{'name':'刘洋','phone':'13700000001','channel':'西湖店','role':'21'},"
            + "{'name':'马丽','phone':'13700000002','channel':'西湖店','role':'23'},"
            + "{'name':'刘强','phone':'13700000003','channel':'滨江店','role':'25'},"
            + "{'name':'林静','phone':'13700000004','channel':'滨江店','role':'21'}]";

    /** 60 distributors 经销商01..60, with the stores and clerks above unless no stores are wanted. */
    private void start(boolean stores) throws Exception {
        StringBuilder channels = new StringBuilder();
        // Distributor i gets id 100+i, a two-digit name and level 1 + i % 2: i = 1 gives 101,
        // 经销商01, level 2; i = 2 gives 102, 经销商02, level 1, shown later as 1级经销商.
        for (int i = 1; i <= 60; i++) {
            channels.append(String.format("{'id':'%d','name':'经销商%02d','type':'1','level':'%d','parent':'总部',"
                    + "'status':'1','approveStatus':'2'},", 100 + i, i, 1 + i % 2));
        }
        // Every distributor ends with a comma, so the array is closed either by the stores or by
        // an empty object {} to keep it well formed.
        server = StandIn.start("{" + USERS + "," + CLERKS + ",'channels':[" + channels + (stores ? STORES : "{}") + "]}");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Waits for a start, consumes it and fails unless it targets the given class.
     */
    private static Intent started(Activity activity, Class<?> type) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs in and shows the management tab. */
    private MainActivity manageTab(String account) throws Exception {
        // Removing the saved hash keeps LoginActivity from logging in on its own.
        getApplicationPrefs().edit().remove("md5String").commit();
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.input_account)).setText(account);
        ((EditText) login.findViewById(R.id.input_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        MainActivity main = open(MainActivity.class, started(login, MainActivity.class));
        ViewGroup tabs = main.findViewById(R.id.tab_bar);
        // The tab is found by its label 经销组织, not by its position.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("经销组织".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // agency_count may not exist until the tab's view is made, so both its presence and the
        // value 60, the number of distributors, are polled.
        assertTrue(waitFor(() -> main.findViewById(R.id.agency_count) != null && "60".equals(text(main, R.id.agency_count))));
        return main;
    }

    private static android.content.SharedPreferences getApplicationPrefs() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("mysp", 0);
    }

    /** Opens the list that the management tab's entry starts. */
    private <T extends Activity> T fromManageTab(int entry, Class<T> type) throws Exception {
        // Always logs in as admin.
        MainActivity main = manageTab("admin");
        main.findViewById(entry).performClick();
        return open(type, started(main, type));
    }

    /** The management tab's pull-to-refresh view (the dashboard tab has one with the same id). */
    private static ViewGroup managePull(MainActivity main) {
        // store_count exists only in the management tab, so the nearest ptr_scroll ancestor above
        // it is that tab's view.
        View view = main.findViewById(R.id.store_count);
        while (view.getId() != R.id.ptr_scroll) {
            view = (View) view.getParent();
        }
        return (ViewGroup) view;
    }

    private static void pull(View view, float distance) {
        // One gesture: down at y 10, a move to 10 + distance and up, 50 ms apart; a distance of
        // 300 ends at y 310.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    /** Scrolls the list to its last row and lets it come to rest. */
    private static void scrollToEnd(ListView list) {
        // Selecting the last row moves the list to its end; after 100 ms of looper time the scroll
        // listener is told directly that scrolling has stopped.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Fills the name filter screen the list started and hands its answer back. */
    private void filterByName(Activity list, Class<? extends Activity> select, String name) throws Exception {
        // The request intent is kept and passed to receiveResult, so the list gets the form's
        // result code and intent as its answer to that same request.
        list.findViewById(R.id.select).performClick();
        Intent request = started(list, select);
        Activity form = open(select, request);
        ((EditText) form.findViewById(R.id.name)).setText(name);
        form.findViewById(R.id.select).performClick();
        shadowOf(list).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private static int rows(Activity activity, int list) {
        return ((ListView) activity.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void managementTabCountsRefreshesAndOpensTheLists() throws Exception {
        // For each role the tab shows 3 stores and opens the store and distributor lists, but the
        // role-2 account zhangsan has no clerk entry; the count is then blanked and must be
        // refilled by a pull.
        start(true);
        for (String account : new String[]{"admin", "zhangsan", "lisi"}) {
            MainActivity main = manageTab(account);
            assertEquals("3", text(main, R.id.store_count));
            main.findViewById(R.id.store_list).performClick();
            started(main, StoreActivity.class);
            main.findViewById(R.id.agency_list).performClick();
            started(main, AgencyActivity.class);
            if ("zhangsan".equals(account)) {
                assertNull(main.findViewById(R.id.clerk_list));
            } else {
                main.findViewById(R.id.clerk_list).performClick();
                started(main, ClerkActivity.class);
            }
            ((TextView) main.findViewById(R.id.store_count)).setText("");
            pull(managePull(main), 300);
            assertTrue(waitFor(() -> "3".equals(text(main, R.id.store_count))));
            // Destroys the MainActivity that manageTab opened, the last controller in the
            // inherited list, before the next account logs in.
            controllers.remove(controllers.size() - 1).pause().stop().destroy();
        }
    }

    @Test
    public void distributorListPagesFiltersAndOpensDetails() throws Exception {
        start(true);
        AgencyActivity agency = fromManageTab(R.id.agency_list, AgencyActivity.class);
        ListView list = agency.findViewById(R.id.agencylist);
        // The first page holds 50 of the 60 distributors.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 50));
        scrollToEnd(list);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);   // again, page 2 pending
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 60));
        // The pause and idle give a duplicate page-2 answer time to land; one would have raised
        // the count from 60 to 70.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, list.getAdapter().getCount());   // page 2 asked for once
        scrollToEnd(list);   // the last page: nothing more to load
        assertEquals(View.GONE, agency.findViewById(R.id.loading).getVisibility());
        // Position 59, the 60th row, is the last distributor.
        assertEquals("经销商60", ((TextView) list.getAdapter().getView(59, null, list).findViewById(R.id.name)).getText());

        // Filtering by 经销商02 leaves one row: level 1, with 2 clerks from its stores 滨江店 and 萧山店,
        // and its detail intent carries id 102 and that count as num.
        filterByName(agency, AgencySelectActivity.class, "经销商02");
        assertTrue(waitFor(() -> rows(agency, R.id.agencylist) == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1级经销商", text(row, R.id.third));
        assertEquals("店员 2 人", text(row, R.id.staff_num));   // the clerks of its stores
        list.performItemClick(row, 0, 0);
        Intent detail = started(agency, AgencyDetailActivity.class);
        assertEquals("102", detail.getStringExtra("id"));
        assertEquals("2", detail.getStringExtra("num"));
        AgencyDetailActivity info = open(AgencyDetailActivity.class, detail);
        assertTrue(waitFor(() -> "经销商02".equals(text(info, R.id.name))));

        // A name that matches nothing shows the no-data layout with select_again visible, unlike
        // the empty unfiltered list in
        // anEmptyFirstListOffersNoSelectAgainAndAnUnknownChannelIsRefused.
        filterByName(agency, AgencySelectActivity.class, "不存在");
        assertTrue(waitFor(() -> agency.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, agency.findViewById(R.id.select_again).getVisibility());
        list.performItemClick(row, 0, 0);   // the row still shown opens its own details
        assertEquals("102", started(agency, AgencyDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void storeListFiltersAndOpensDetails() throws Exception {
        start(true);
        StoreActivity store = fromManageTab(R.id.store_list, StoreActivity.class);
        assertTrue(waitFor(() -> ((ListView) store.findViewById(R.id.storelist)).getAdapter() != null));
        // All three stores appear unfiltered; 西湖 matches only 西湖店, whose parent is 经销商01 and which
        // has 2 clerks.
        assertEquals(3, rows(store, R.id.storelist));
        filterByName(store, StoreSelectActivity.class, "西湖");
        assertTrue(waitFor(() -> rows(store, R.id.storelist) == 1));
        ListView list = store.findViewById(R.id.storelist);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("所属：经销商01", text(row, R.id.third));
        assertEquals("店员 2 人", text(row, R.id.staff_num));
        list.performItemClick(row, 0, 0);
        StoreDetailActivity info = open(StoreDetailActivity.class, started(store, StoreDetailActivity.class));
        assertTrue(waitFor(() -> "西湖店".equals(text(info, R.id.name))));
        ViewGroup details = info.findViewById(R.id.detail_list);
        // The first detail row holds the parent distributor's name.
        assertEquals("经销商01", text(details.getChildAt(0), R.id.value));
        assertEquals("2", text(details.getChildAt(details.getChildCount() - 1), R.id.value));

        filterByName(store, StoreSelectActivity.class, "不存在");
        assertTrue(waitFor(() -> store.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE));
        list.performItemClick(row, 0, 0);   // the row still shown opens its own details
        assertEquals("201", started(store, StoreDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void clerkListShowsAllAndFiltersByRoleAndName() throws Exception {
        start(true);
        ClerkActivity clerk = fromManageTab(R.id.clerk_list, ClerkActivity.class);
        // All four clerks are listed before filtering.
        assertTrue(waitFor(() -> rows(clerk, R.id.clerklist) == 4));
        clerk.findViewById(R.id.select).performClick();
        Intent request = started(clerk, ClerkSelectActivity.class);
        ClerkSelectActivity form = open(ClerkSelectActivity.class, request);
        ((EditText) form.findViewById(R.id.username)).setText("刘");
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(3);   // 店长
        // Idling lets the spinner's selection take effect before the form is submitted; index 3
        // yields role 21.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.select).performClick();
        assertEquals("21", shadowOf(form).getResultIntent().getStringExtra("role"));
        shadowOf(clerk).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // 刘 matches 刘洋 and 刘强, and role 21 keeps only 刘洋, since 刘强 has role 25.
        assertTrue(waitFor(() -> rows(clerk, R.id.clerklist) == 1));
        ListView list = clerk.findViewById(R.id.clerklist);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("刘洋", text(row, R.id.name));
        assertEquals("店长", text(row, R.id.role));
    }

    @Test
    public void anEmptyFirstListOffersNoSelectAgainAndAnUnknownChannelIsRefused() throws Exception {
        // Without stores the channels hold only distributors, so the store list loads empty and
        // shows no-data with select_again hidden.
        start(false);
        StoreActivity store = fromManageTab(R.id.store_list, StoreActivity.class);
        assertTrue(waitFor(() -> store.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, store.findViewById(R.id.select_again).getVisibility());

        // An id that matches no channel, 999, gets the 渠道不存在 toast and leaves the name blank.
        AgencyDetailActivity unknown = open(AgencyDetailActivity.class, new Intent().putExtra("id", "999"));
        assertTrue(waitFor(() -> "渠道不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", text(unknown, R.id.name));
    }

    @Test
    public void failedLoadsOfferReconnectAndEndTheRefresh() throws Exception {
        start(true);
        MainActivity main = manageTab("admin");
        // With the server stopped, a pull gives the network-failure toast and ends the refresh,
        // leaving the pull view's first child GONE.
        server.stop();
        pull(managePull(main), 300);
        assertTrue(waitFor(() -> "网络连接失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast())));
        ViewGroup ptr = managePull(main);
        assertEquals(View.GONE, ptr.getChildAt(0).getVisibility());
        // Each list opened while the server is down shows its reconnect layout.
        for (Class<? extends Activity> type : new Class[]{AgencyActivity.class, StoreActivity.class, ClerkActivity.class}) {
            Activity list = open(type, new Intent());
            assertTrue(waitFor(() -> list.findViewById(R.id.reconnect_layout).getVisibility() == View.VISIBLE));
        }
    }
}
