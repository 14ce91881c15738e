/*
 * Exercises the order screens of both roles against a StandIn server whose JSON holds users, a
 * tree of divisions and order records built by order(). The role-2 report OrderReportActivity has
 * four source tabs, each paging its own list. The role-3 report COrderReportActivity lists orders
 * that carry profit data. Tests go from report to filter screen, whose result is handed back by
 * hand with receiveResult, then to detail and tracking screens. They also cover an expired login,
 * empty data, a failed load with reconnect, and unknown codes. Every screen is opened after
 * login(), so its requests carry the stored token.
 */
package store.viomi.com.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static store.viomi.com.system.StandIn.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import store.viomi.com.system.activity.ExpressActivity;
import store.viomi.com.system.activity.LoginActivity;
import store.viomi.com.system.activity.OrderDetailActivity;
import store.viomi.com.system.activity.OrderDetailOldActivity;
import store.viomi.com.system.activity.OrderDetailThirdActivity;
import store.viomi.com.system.activity.OrderReportActivity;
import store.viomi.com.system.activity.OrderSelectActivity;
import store.viomi.com.system.activity.OrderSelectNewActivity;
import store.viomi.com.system.activity.c.COrderDetailActivity;
import store.viomi.com.system.activity.c.COrderReportActivity;
import store.viomi.com.system.bean.OrderListBean;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ScreenTest {

    /** Spinners report a selection once, after layout, as on a device (the shadow's default reports it at once too). */
    @BeforeClass
    public static void realSpinnerSelection() {
        // Set before any test of the class builds a spinner, so the filter screens' spinners
        // select only after layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinnerSelection() {
        // Cleared after the class, so other test classes run with Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * The role-2 account uses OrderReportActivity; the role-3 account uses the city screens.
     */
    private static final String USERS = "'users':[{'account':'zhangsan','password':'123456','name':'张三','channelName':'华东大区','role':'2'},"
            + "{'account':'lisi','password':'123456','name':'李四','channelName':'杭州中心','role':'3'}]";
    /**
     * Divisions form a tree through "parent": 330000 has the children 330100 and 330200, and
     * 330100 has the districts 330106 and 330102. 310000 is a second root with no children.
     */
    private static final String DIVISIONS = "'divisions':[{'code':330000,'name':'浙江省','parent':0},{'code':330100,'name':'杭州市','parent':330000},"
            + "{'code':330106,'name':'西湖区','parent':330100},{'code':330102,'name':'上城区','parent':330100},"
            + "{'code':330200,'name':'宁波市','parent':330000},{'code':310000,'name':'上海市','parent':0}]";

    /** An order record: 2 × 100 less 10 off plus 5 delivery = 195.00; extra fields (JSON) go at its end. */
    private static String order(int id, int source, int daysAgo, String extra) {
        // The code pads the id to three digits (7 → "T007") and the phone pads it to eight. Even
        // ids are timed 10:00 and odd ones 15:00. Every order lies in district 330106. `extra` is
        // appended after the products array, so it must begin with a comma. A repeated key in it,
        // such as 'products' or 'division', overrides the earlier value as far as the test
        // outcomes show.
        return String.format("{'id':%d,'code':'T%03d','source':%d,'daysAgo':%d,'time':'%s','linkman':'客户%d','phone':'139%08d',"
                        + "'division':330106,'address':'文三路%d号','payType':'微信支付','payState':'已付款','settle':'未结算','discount':10,"
                        + "'deliveryFee':5,'products':[{'name':'净水器','sku':'净水器 白','quantity':2,'price':100,'image':'a.png'}]%s}",
                id, id, source, daysAgo, id % 2 == 0 ? "10:00" : "15:00", id, id, id, extra);
    }

    /**
     * With no arguments the server holds an empty order list.
     */
    private void start(String... orders) throws Exception {
        server = StandIn.start("{" + USERS + "," + DIVISIONS + ",'orders':[" + String.join(",", orders) + "]}");
    }

    /** Logs in on the login screen; done when the new session's token is stored. */
    private void login(String account) throws Exception {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("mysp", 0);
        // The token is cleared as well as md5String, so the wait below can only pass on the token
        // of this login; a leftover token would pass it at once.
        sp.edit().remove("md5String").remove("token").commit();
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.input_account)).setText(account);
        ((EditText) login.findViewById(R.id.input_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        assertTrue(waitFor(() -> !sp.getString("token", "").isEmpty()));
    }

    /** The view of the list tab on show. */
    private static View page(FragmentActivity activity) {
        // Idles first, so that a tab switch's fragment transaction has been applied; then the
        // first visible fragment is returned.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no list on show");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static int rows(View root, int id) {
        AdapterView<?> list = root.findViewById(id);
        // -1 means no adapter yet, which keeps "not loaded" apart from an empty list (0).
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Scrolls the list to its last row and lets it come to rest there. */
    private static void scrollToEnd(ListView list) {
        // Selects the last row and idles so layout places it. The list's own scroll listener, read
        // from AbsListView's private mOnScrollListener, is then told that scrolling went idle, as
        // a real scroll would report on coming to rest. That is what lets the screen's end-of-list
        // check run.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Clicks the list's row and gives the started intent. */
    private static Intent clickRow(Activity activity, View root, int id, int position) {
        ListView list = root.findViewById(id);
        // performItemClick goes through the list's item-click listener. The intent returned is
        // consumed, and it is null if the click started nothing.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks the range from the given number of days ago until today in the screen's date dialog. */
    private static void pickDates(Activity activity, int fromDaysAgo) {
        // Only the start picker is set. Calendar.add rolls back across month and year ends, so 7
        // days before the 3rd lands in the month before.
        activity.findViewById(R.id.start_txt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -fromDaysAgo);
        ((DatePicker) dialog.findViewById(R.id.start_picker)).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.picker_confirm).performClick();
    }

    private static void tab(OrderReportActivity report, int index) {
        ((android.view.ViewGroup) report.findViewById(R.id.tab_bar)).getChildAt(index).performClick();
    }

    @Test
    public void orderReportListsEachSourceWithPagingAndOpensTheDetails() throws Exception {
        // Yields 52 mall orders (source 0, ids 1–52) and 52 third-party orders (source 1, ids
        // 101–152). With daysAgo = 1 + i/2, i = 1 is 1 day ago and i = 52 is 27 days ago, so order
        // 1 and order 101 are the newest of their sources.
        List<String> orders = new ArrayList<>();
        for (int i = 1; i <= 52; i++) {
            orders.add(order(i, 0, 1 + i / 2, ""));
            orders.add(order(100 + i, 1, 1 + i / 2, ""));
        }
        // The list alternates the two sources, so index 1 is order 101. The greedy regex spans
        // from the first "[" to the last "]", and in a record without extra fields that is just
        // the products array, which it empties.
        orders.set(1, orders.get(1).replaceAll("\\[.*]", "[]"));   // order 101 has no products
        // The mall count stays 52 below, so this order, 40 days back, is not in what the list
        // loads by default.
        orders.add(order(60, 0, 40, ""));
        // Order 61 is odd and would be timed 15:00. Using the current time keeps an order dated
        // today from lying after now, whatever the hour of the run. It becomes the newest
        // third-party order: row 0, and the 53rd row of that list.
        orders.add(order(61, 1, 0, "").replace("15:00", LocalTime.now().withNano(0).toString()));   // placed this minute
        // Source 2 is the tab that shows only a not-open message, so this order never appears in a
        // list.
        orders.add(order(62, 2, 3, ""));
        // The only prepaid (source 3) order, so the prepaid tab shows exactly one row.
        orders.add(order(63, 3, 5, ",'status':1,'statusText':'待发货','channel':'西湖店'"));
        start(orders.toArray(new String[0]));
        login("zhangsan");
        OrderReportActivity report = open(OrderReportActivity.class, new Intent());

        View mall = page(report);
        // The first page holds 50 rows, while order_count shows the full total of 52.
        assertTrue(waitFor(() -> rows(mall, R.id.orderlist) == 50));
        assertEquals("52", text(mall, R.id.order_count));
        scrollToEnd(mall.findViewById(R.id.orderlist));
        // A second load of the same page would leave duplicates and end above 52 rows, so the
        // exact 52 below checks that only one request was made.
        scrollToEnd(mall.findViewById(R.id.orderlist));   // again before the page arrives: asked for once
        assertTrue(waitFor(() -> rows(mall, R.id.orderlist) == 52));
        scrollToEnd(mall.findViewById(R.id.orderlist));
        // Scrolling again at the true end must not start another load; the loading footer stays
        // GONE.
        assertEquals(View.GONE, mall.findViewById(R.id.loading).getVisibility());
        // Row 0 is order 1, the newest mall order. Mall rows open OrderDetailOldActivity.
        Intent old = clickRow(report, mall, R.id.orderlist, 0);
        assertEquals(OrderDetailOldActivity.class.getName(), old.getComponent().getClassName());
        OrderDetailOldActivity detail = open(OrderDetailOldActivity.class, old);
        assertTrue(waitFor(() -> text(detail.getWindow().getDecorView(), R.id.order_Code).equals("T001")));
        // 2 × 100 − 10 + 5 = 195, shown with two decimals.
        assertEquals("¥ 195.00", text(detail.getWindow().getDecorView(), R.id.order_count));

        tab(report, 1);
        View third = page(report);
        assertTrue(waitFor(() -> rows(third, R.id.orderlist) == 50));
        ListView thirdList = third.findViewById(R.id.orderlist);
        scrollToEnd(thirdList);
        scrollToEnd(thirdList);
        // 52 loop orders plus order 61 give 53 rows.
        assertTrue(waitFor(() -> rows(third, R.id.orderlist) == 53));
        // Row 1 is order 101, which has no products, drawn into the view first used for row 0. Its
        // product name must be cleared, not left over from row 0.
        View recycled = thirdList.getAdapter().getView(1, thirdList.getAdapter().getView(0, null, thirdList), thirdList);
        assertEquals("", text(recycled, R.id.name1));
        Intent thirdDetail = clickRow(report, third, R.id.orderlist, 0);
        OrderDetailThirdActivity thirdActivity = open(OrderDetailThirdActivity.class, thirdDetail);
        assertEquals("客户61", text(thirdActivity.getWindow().getDecorView(), R.id.delivery_name));
        // The third-party detail shows the delivery fee with one decimal ("¥ 5.0"), unlike the two
        // decimals of the old detail.
        assertEquals("¥ 5.0", text(thirdActivity.getWindow().getDecorView(), R.id.order_carriage));

        tab(report, 2);
        assertEquals("暂未开放", text(page(report), R.id.tv_no_resource2));
        // Tab 2 shows the no-resource layout with the not-open text instead of loading order 62.
        assertEquals(View.VISIBLE, page(report).findViewById(R.id.no_resouce_layout).getVisibility());

        tab(report, 3);
        View prepaid = page(report);
        assertTrue(waitFor(() -> rows(prepaid, R.id.orderlist) == 1));
        // Tabs visited earlier keep their loaded rows after switching, so each tab owns its own
        // list and data.
        assertEquals(52, rows(mall, R.id.orderlist));
        assertEquals(53, rows(third, R.id.orderlist));
        Intent prepaidDetail = clickRow(report, prepaid, R.id.orderlist, 0);
        assertEquals(OrderDetailActivity.class.getName(), prepaidDetail.getComponent().getClassName());
        // Prepaid rows open OrderDetailActivity with the order's code in "ordercode".
        assertEquals("T063", prepaidDetail.getStringExtra("ordercode"));
    }

    @Test
    public void filterNarrowsThePrepaidListByDatesSellerProductStatusAndDistrict() throws Exception {
        // Only order 1 must survive the filter. Order 2 differs from it only in division (330102),
        // order 3 in status (1), order 4 in seller, and order 5 in being 10 days old against a
        // 7-day range.
        start(order(1, 3, 2, ",'status':2,'statusText':'已发货','channel':'西湖体验店'"),
                order(2, 3, 3, ",'status':2,'statusText':'已发货','channel':'西湖体验店','division':330102"),
                order(3, 3, 4, ",'status':1,'statusText':'待发货','channel':'西湖体验店'"),
                order(4, 3, 5, ",'status':2,'statusText':'已发货','channel':'宁波专卖店'"),
                order(5, 3, 10, ",'status':2,'statusText':'已发货','channel':'西湖体验店'"));
        login("zhangsan");
        OrderReportActivity report = open(OrderReportActivity.class, new Intent());
        tab(report, 3);
        View prepaid = page(report);
        assertTrue(waitFor(() -> rows(prepaid, R.id.orderlist) == 5));
        report.findViewById(R.id.select).performClick();
        Intent request = shadowOf(report).getNextStartedActivityForResult().intent;
        OrderSelectNewActivity filter = open(OrderSelectNewActivity.class, request);
        View form = filter.getWindow().getDecorView();
        // The division list must have loaded into the province spinner before any row of it can be
        // selected.
        assertTrue(waitFor(() -> rows(form, R.id.spinner_sheng) == 3));
        ((AdapterView<?>) form.findViewById(R.id.spinner)).setSelection(3);
        pickDates(filter, 7);
        ((AdapterView<?>) form.findViewById(R.id.spinner_type)).setSelection(2);
        ((EditText) form.findViewById(R.id.tv_product_na)).setText("净水");
        ((EditText) form.findViewById(R.id.tv_shop_name)).setText("西湖");
        ((AdapterView<?>) form.findViewById(R.id.spinner_sheng)).setSelection(1);
        // Choosing the province fills the city spinner, and the district spinner follows. The
        // district row then becomes visible.
        assertTrue(waitFor(() -> rows(form, R.id.spinner_shi) == 2));
        assertTrue(waitFor(() -> rows(form, R.id.spinner_qu) == 2));
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_addr_district).getVisibility());
        form.findViewById(R.id.select).performClick();
        // Robolectric does not deliver results between activities, so the next line hands the
        // filter's result intent to the report by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        shadowOf(report).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        ListView shown = prepaid.findViewById(R.id.orderlist);
        // The list is scrolled before the filtered reply arrives, yet its single result must still
        // show as the first child.
        shown.scrollListBy(shown.getHeight());   // scrolled before the answer
        assertTrue(waitFor(() -> rows(prepaid, R.id.orderlist) == 1));
        assertEquals("1", text(prepaid, R.id.order_count));
        // A row's label is its position number, followed by the order code.
        assertEquals("1 订单编号：T001", text(((ListView) prepaid.findViewById(R.id.orderlist)).getChildAt(0), R.id.orderNO));
    }

    @Test
    public void prepaidDetailLeadsToTheTrackingOfItsWaybillOrOfEachSubOrder() throws Exception {
        // Order 1 has one waybill with three routes. Order 2 is split: each of its parts names
        // products by their index in the order's products and carries its own waybill. T002-2 has
        // no routes.
        start(order(1, 3, 2, ",'status':2,'statusText':'已发货','express':{'type':'顺丰速运','corpId':'SF','number':'SF1',"
                        + "'routes':[{'hours':2,'remark':'已揽收'},{'hours':5,'remark':'运输中'},{'hours':100000,'remark':'已签收'}]}"),
                order(2, 3, 3, ",'status':5,'statusText':'已拆单','products':[{'name':'冰箱','quantity':1,'price':3000},"
                        + "{'name':'水壶','quantity':2,'price':100}],'parts':["
                        + "{'code':'T002-1','products':[0],'express':{'type':'德邦物流','corpId':'DB','number':'DB1','routes':[{'hours':1,'remark':'已揽收'}]}},"
                        + "{'code':'T002-2','products':[1],'express':{'type':'顺丰速运','corpId':'SF','number':'SF2','routes':[]}}]"));
        login("zhangsan");
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("ordercode", "T001"));
        View root = detail.getWindow().getDecorView();
        assertTrue(waitFor(() -> text(root, R.id.tv_express_name).equals("顺丰速运")));
        assertEquals("SF1", text(root, R.id.tv_express_no));
        // A single-waybill order shows the waybill name and number and hides the status line.
        assertEquals(View.GONE, root.findViewById(R.id.layout_express_status).getVisibility());
        root.findViewById(R.id.tv_express).performClick();
        ExpressActivity express = open(ExpressActivity.class, shadowOf(detail).getNextStartedActivity());
        View tracking = express.getWindow().getDecorView();
        assertTrue(waitFor(() -> rows(tracking, R.id.listview_wuliu) == 3));
        ListView routes = tracking.findViewById(R.id.listview_wuliu);
        // Item 0 is the delivery address, the names of division 330106 up its tree followed by the
        // street. Route remarks follow from item 1.
        assertEquals("浙江省杭州市西湖区 文三路1号", ReflectionHelpers.getField(routes.getAdapter().getItem(0), "remark"));
        assertEquals("运输中", ReflectionHelpers.getField(routes.getAdapter().getItem(1), "remark"));

        OrderDetailActivity split = open(OrderDetailActivity.class, new Intent().putExtra("ordercode", "T002"));
        View splitRoot = split.getWindow().getDecorView();
        // A split order shows its number of parts as the status and hides the waybill number row.
        assertTrue(waitFor(() -> text(splitRoot, R.id.tv_express_status).equals("拆分为2个物流单")));
        assertEquals(View.GONE, splitRoot.findViewById(R.id.layout_express_no).getVisibility());
        splitRoot.findViewById(R.id.tv_express).performClick();
        ExpressActivity parts = open(ExpressActivity.class, shadowOf(split).getNextStartedActivity());
        View partsRoot = parts.getWindow().getDecorView();
        // For each part the list holds its routes plus the address row: 1 route gives 2 rows, and
        // the part with no routes gives 1.
        assertTrue(waitFor(() -> rows(partsRoot, R.id.spinner) == 2 && rows(partsRoot, R.id.listview_wuliu) == 2));
        assertEquals("T002-1", ((AdapterView<?>) partsRoot.findViewById(R.id.spinner)).getAdapter().getItem(0));
        // Part T002-1 lists product 0, shown as name*quantity.
        assertEquals("冰箱*1", text(partsRoot, R.id.tv_product_name));
        ((AdapterView<?>) partsRoot.findViewById(R.id.spinner)).setSelection(1);
        assertTrue(waitFor(() -> text(partsRoot, R.id.tv_express_no).equals("SF2") && rows(partsRoot, R.id.listview_wuliu) == 1));
        assertEquals("水壶*2", text(partsRoot, R.id.tv_product_name));
    }

    @Test
    public void cityReportListsProfitOrdersFiltersByDateAndOpensTheDetail() throws Exception {
        // Order 4 has no profit data and is never listed, so the list holds 3 rows. Order 3, at 50
        // days, is listed without a filter. A 5-day range keeps only order 1.
        start(order(1, 0, 1, ",'profit':{'statusDesc':'已结算'}"), order(2, 0, 10, ",'profit':{'statusDesc':'未结算'}"),
                order(3, 0, 50, ",'profit':{'statusDesc':'已结算'}"), order(4, 0, 2, ""));
        login("lisi");
        COrderReportActivity report = open(COrderReportActivity.class, new Intent());
        View root = report.getWindow().getDecorView();
        assertTrue(waitFor(() -> rows(root, R.id.orderlist) == 3));
        assertEquals("3", text(root, R.id.order_count));

        root.findViewById(R.id.select).performClick();
        Intent request = shadowOf(report).getNextStartedActivityForResult().intent;
        OrderSelectActivity filter = open(OrderSelectActivity.class, request);
        pickDates(filter, 5);
        filter.findViewById(R.id.select).performClick();
        // OrderSelectActivity returns the result code 1006, not RESULT_OK, and the report must be
        // given that same code.
        assertEquals(1006, shadowOf(filter).getResultCode());
        shadowOf(report).receiveResult(request, 1006, shadowOf(filter).getResultIntent());
        assertTrue(waitFor(() -> rows(root, R.id.orderlist) == 1));
        assertEquals("1", text(root, R.id.order_count));

        Intent open = clickRow(report, root, R.id.orderlist, 0);
        assertEquals(COrderDetailActivity.class.getName(), open.getComponent().getClassName());
        COrderDetailActivity detail = open(COrderDetailActivity.class, open);
        View detailRoot = detail.getWindow().getDecorView();
        // The settlement status shown is the profit's statusDesc of the order.
        assertTrue(waitFor(() -> text(detailRoot, R.id.balance_status).equals("已结算")));
        assertEquals("微信支付", text(detailRoot, R.id.pay_method));
        assertEquals("已付款", text(detailRoot, R.id.pay_state));
    }

    @Test
    public void listsTellAnExpiredLoginNoDataAndAFailedRequestWhichReconnects() throws Exception {
        start();
        // A token stored without any login is one the server doesn't know, so the first list load
        // reports an expired login.
        RuntimeEnvironment.getApplication().getSharedPreferences("mysp", 0).edit().putString("token", "old").commit();
        OrderReportActivity expired = open(OrderReportActivity.class, new Intent());
        assertTrue(waitFor(() -> toasted("登录已失效，请重新登录")));
        assertEquals(View.VISIBLE, page(expired).findViewById(R.id.no_resouce_layout).getVisibility());

        login("zhangsan");
        OrderReportActivity report = open(OrderReportActivity.class, new Intent());
        View mall = page(report);
        // After a real login with no orders, the count is "0" and the no-data message shows.
        assertTrue(waitFor(() -> "0".equals(text(mall, R.id.order_count))));
        assertEquals(View.VISIBLE, mall.findViewById(R.id.no_resouce_layout).getVisibility());
        assertEquals("暂无数据", text(mall, R.id.tv_no_resource2));

        // The server is stopped before the switch, so the prepaid tab's first load fails and
        // offers reconnect.
        server.stop();
        tab(report, 3);
        View prepaid = page(report);
        assertTrue(waitFor(() -> prepaid.findViewById(R.id.reconnect_layout).getVisibility() == View.VISIBLE));
        start(order(1, 3, 2, ",'status':1,'statusText':'待发货'"));
        login("zhangsan");
        // The reconnect button must retry the load: with a new server and session, the same list
        // fills and the reconnect layout hides.
        prepaid.findViewById(R.id.reconnect_btn).performClick();
        assertTrue(waitFor(() -> rows(prepaid, R.id.orderlist) == 1));
        assertEquals(View.GONE, prepaid.findViewById(R.id.reconnect_layout).getVisibility());
    }

    @Test
    public void unknownOrdersAndWaybillsAreToldAndAnEmptyCityFilterOffersAnother() throws Exception {
        start(order(1, 0, 20, ",'profit':{'statusDesc':'已结算'}"));
        login("lisi");
        // The code T999 matches no order.
        open(OrderDetailOldActivity.class, new Intent().putExtra("ordercode", "T999"));
        assertTrue(waitFor(() -> toasted("订单不存在")));

        // A bean with a waybill the server has no record of, passed in the "order" extra.
        OrderListBean bean = new OrderListBean();
        bean.orderStatus = 2;
        bean.expressNumber = "NO1";
        bean.expressCorpId = "SF";
        ExpressActivity express = open(ExpressActivity.class, new Intent().putExtra("order", bean));
        assertTrue(waitFor(() -> toasted("未查询到物流信息")));
        // The tracking list still holds one row when no tracking is found.
        assertEquals(1, rows(express.getWindow().getDecorView(), R.id.listview_wuliu));

        COrderReportActivity report = open(COrderReportActivity.class, new Intent());
        View root = report.getWindow().getDecorView();
        // Order 1 is 20 days old, so the 5-day range below leaves nothing.
        assertTrue(waitFor(() -> rows(root, R.id.orderlist) == 1));
        root.findViewById(R.id.select).performClick();
        Intent request = shadowOf(report).getNextStartedActivityForResult().intent;
        OrderSelectActivity filter = open(OrderSelectActivity.class, request);
        pickDates(filter, 5);
        filter.findViewById(R.id.select).performClick();
        shadowOf(report).receiveResult(request, 1006, shadowOf(filter).getResultIntent());
        // An empty filter result shows the no-data layout and a select_again button that opens the
        // filter again for a result.
        assertTrue(waitFor(() -> root.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE));
        assertEquals(0, rows(root, R.id.orderlist));
        assertEquals(View.VISIBLE, root.findViewById(R.id.select_again).getVisibility());
        root.findViewById(R.id.select_again).performClick();
        assertEquals(OrderSelectActivity.class.getName(), shadowOf(report).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
