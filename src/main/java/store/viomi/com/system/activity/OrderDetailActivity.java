/*
 * Shows one purchase order, looked up by the order code passed in the launching Intent. init binds
 * the views and calls loadInfo, which gives RequstUtils the message codes 0 and 1: mhandler sends
 * code 0 to parseJSON and shows the reconnect view on code 1. parseJSON fills the header, totals
 * and product list and builds bean. When the order status is 5, it starts a second request,
 * loadWuliuNo, whose reply comes back as code 3 or 4 and is read by parseJSONWuliu; for any other
 * status the carrier and tracking number are shown directly. The reconnect button restarts from
 * loadInfo.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import store.viomi.com.system.R;
import store.viomi.com.system.adapter.OrderDetailProAdapter;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.OrderListBean;
import store.viomi.com.system.bean.ProductEntity;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

/**
 * Overrides the BaseActivity hooks init, initListener, loading and loadingfinish. The view fields
 * below are filled by ButterKnife.bind in init, so none of them may be touched before that call.
 */
public class OrderDetailActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.head_title)
    RelativeLayout headTitle;
    @BindView(R.id.order_Code)
    TextView orderCode;
    @BindView(R.id.delivery_name)
    TextView deliveryName;
    @BindView(R.id.delivery_phone)
    TextView deliveryPhone;
    @BindView(R.id.txtAddress)
    TextView txtAddress;
    @BindView(R.id.delivery_address)
    TextView deliveryAddress;
    @BindView(R.id.productList)
    ListView productList;
    @BindView(R.id.order_count)
    TextView orderCount;
    @BindView(R.id.coupon)
    TextView coupon;
    @BindView(R.id.order_carriage)
    TextView orderCarriage;
    @BindView(R.id.created_time)
    TextView createdTime;
    @BindView(R.id.tv_order_played)
    TextView tvOrderPlayed;
    @BindView(R.id.reconnect_btn)
    TextView reconnectBtn;
    @BindView(R.id.reconnect_layout)
    RelativeLayout reconnectLayout;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.activity_order_detail)
    RelativeLayout activityOrderDetail;
    @BindView(R.id.tv_express)
    TextView tvExpress;
    @BindView(R.id.tv_express_no)
    TextView tvExpressNo;
    @BindView(R.id.layout_express_no)
    LinearLayout layoutExpressNo;
    @BindView(R.id.tv_express_name)
    TextView tvExpressName;
    @BindView(R.id.layout_express_name)
    LinearLayout layoutExpressName;
    @BindView(R.id.tv_express_status)
    TextView tvExpressStatus;
    @BindView(R.id.layout_express_status)
    LinearLayout layoutExpressStatus;


    /**
     * Read from the "ordercode" Intent extra and sent as the orderCode body parameter of every
     * loadInfo request.
     */
    private String o_code;
    /**
     * Built afresh by each successful parseJSON and handed to ExpressActivity by the tvExpress
     * click; it is null until the first order reply has been parsed.
     */
    OrderListBean bean;
    /**
     * Set from the first order in parseJSON and placed in the path of the URL that loadWuliuNo
     * builds, so it must be set before that call.
     */
    long orderId;

    /**
     * Runs on the thread that created the activity. Codes 0 and 3 carry the reply body as a String
     * in msg.obj, while 1 and 4 only show the reconnect view. Returning false lets Handler's own
     * handleMessage run afterwards, which does nothing here.
     */
    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each case hides the loading overlay first, because loadInfo and loadWuliuNo
                    // both show it before sending.
                    loadingfinish();
                    reconnectLayout.setVisibility(View.GONE);
                    String info = (String) msg.obj;
                    LogUtil.mlog("oook", info);
                    parseJSON(info);
                    break;
                case 3:
                    loadingfinish();
                    reconnectLayout.setVisibility(View.GONE);
                    String splitInfo = (String) msg.obj;
                    LogUtil.mlog("oook", splitInfo);
                    parseJSONWuliu(splitInfo);
                    break;
                case 1:
                // Both requests fail the same way. The reconnect button always calls loadInfo, so
                // a failed split-info request is retried by reloading the whole order.
                case 4:
                    loadingfinish();
                    reconnectLayout.setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    });

    /**
     * Reads the split-info reply. code and desc may sit at the top level or inside a mobBaseRes
     * wrapper, and they are checked with isSuccess2 rather than the isSuccess used for the order
     * reply. When result is an array, its length is shown; three entries put the count 3 into
     * tvExpressStatus. A parse error is only printed, and the reconnect view stays hidden.
     */
    private void parseJSONWuliu(String info) {
        try {
            JSONObject obj = new JSONObject(info);
            if (obj.has("mobBaseRes")) {
                obj = obj.getJSONObject("mobBaseRes");
            }
            boolean isRight = ResponseCode.isSuccess2(JsonUitls.getString(obj, "code"), JsonUitls.getString(obj, "desc"));
            if (isRight) {
                JSONArray result = JsonUitls.getJSONArray(obj, "result");
                if (result != null)
                    tvExpressStatus.setText("拆分为" + result.length() + "个物流单");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void init() {
        // Read before binding so that loadInfo has the code; if the extra is missing, o_code stays
        // null.
        o_code = getIntent().getStringExtra("ordercode");
        setContentView(R.layout.activity_order_detail);
        // Must come after setContentView, because binding looks up every @BindView id in the
        // window and fails on any that is absent.
        ButterKnife.bind(this);
        loadInfo();
    }

    /**
     * Shows the loading overlay and posts the order query with a token-carrying request; the reply
     * comes back through mhandler.
     */
    private void loadInfo() {
        RequestParams rp = RequstUtils.getHasTokenInstance("https://store.example/services/channel/purchase/order/list.json");
        rp.addBodyParameter("orderCode", o_code);
        loading();
        RequstUtils.getRquest(rp, mhandler, 0, 1);
    }

    private void loadWuliuNo() {
        // Called only from parseJSON for status 5, once orderId has been set; codes 3 and 4 send
        // its reply to parseJSONWuliu or to the reconnect view.
        RequestParams rp = RequstUtils.getHasTokenInstance("https://store.example/services/channel/purchase/order/queryAllSplitInfo/" + orderId);
        loading();
        RequstUtils.getRquest(rp, mhandler, 3, 4);
    }

    /**
     * Only the first entry of result.list is shown. An empty list throws at getJSONObject(0),
     * which is caught and printed, and the reconnect view offers a reload.
     */
    private void parseJSON(String info) {
        // Other required reads, such as result, list and payment, throw the same way when missing.
        // Views are set one at a time as they are read, so a later failure leaves the screen
        // partly filled.
        try {
            JSONObject obj = new JSONObject(info);
            // A failed check leaves every view unchanged and keeps the previous bean.
            boolean isRight = ResponseCode.isSuccess(JsonUitls.getString(obj, "code"), JsonUitls.getString(obj, "desc"));
            if (isRight) {
                bean = new OrderListBean();
                JSONObject result = obj.getJSONObject("result");
                JSONArray list = result.getJSONArray("list");
                JSONObject order = list.getJSONObject(0);

                // Stored in the field as well as in bean, because loadWuliuNo builds its URL from
                // the field.
                orderId = JsonUitls.getLong(order, "orderId");
                bean.orderId = orderId;
                String id = JsonUitls.getString(order, "orderCode");
                orderCode.setText(id);
                String name = JsonUitls.getString(order, "linkmanName");
                deliveryName.setText(name);
                String adr = JsonUitls.getString(order, "fullDivisionName") + " " + JsonUitls.getString(order, "address");
                deliveryAddress.setText(adr);
                String phone = JsonUitls.getString(order, "linkmanPhone");
                deliveryPhone.setText(phone);
                JSONObject payment = order.getJSONObject("payment");
                String profitPay = JsonUitls.getString(payment, "profitPay");
                // profitPay goes in the coupon row, after a yen sign and a space.
                coupon.setText("\u00a5 " + profitPay);
                // Concatenating a double prints its Java form, so a fee of 10 shows as "¥ 10.0".
                double deliveryFee = JsonUitls.getDouble(order, "deliveryFee");
                orderCarriage.setText("\u00a5 " + deliveryFee);
                String totalPay = JsonUitls.getString(order.getJSONObject("payment"), "totalPay");
                orderCount.setText("\u00a5 " + totalPay);
                // optString gives an empty string when the key is missing, so these two rows go
                // blank instead of stopping the parse.
                String time = order.optString("createdTime");
                createdTime.setText(time);
                String orderStatusStr = order.optString("orderStatusStr");
                tvOrderPlayed.setText(orderStatusStr);
                JSONArray products = JsonUitls.getJSONArray(order, "orderSkus");
                List<ProductEntity> plist = new ArrayList<ProductEntity>();
                // Each SKU becomes one ProductEntity; skuName and the per-item price are set after
                // construction, on top of the four constructor values.
                for (int i = 0; i < products.length(); i++) {
                    JSONObject sku = products.getJSONObject(i);
                    String num = JsonUitls.getString(sku, "quantity");
                    String price = JsonUitls.getString(sku, "paymentPrice");
                    String productName = JsonUitls.getString(sku, "name");
                    String img = JsonUitls.getString(sku, "imgUrl");
                    ProductEntity pe = new ProductEntity(num, price, productName, img);
                    pe.name = JsonUitls.getString(sku, "skuName");
                    pe.paymentPriceItem = JsonUitls.getString(sku, "price");
                    plist.add(pe);
                }
                OrderDetailProAdapter adp = new OrderDetailProAdapter(plist, this);
                productList.setAdapter(adp);
                // Called after setAdapter so that the adapter's rows can be measured.
                resetListView(productList, adp);
                // optInt returns 0 when orderStatus is missing, which takes the else branch.
                bean.orderStatus = order.optInt("orderStatus");
                bean.expressType = order.optString("expressType");
                bean.expressNumber = order.optString("expressNumber");
                bean.expressCorpId = order.optString("expressCorpId");
                bean.address = order.optString("address");
                bean.fullDivisionName = order.optString("fullDivisionName");
                bean.linkmanName = order.optString("linkmanName");
                bean.linkmanPhone = order.optString("linkmanPhone");
                // Status 5 hides the carrier and number rows and shows a status row, which
                // parseJSONWuliu fills with the split count. loadWuliuNo shows the overlay again
                // right after the handler hid it.
                if (bean.orderStatus == 5) {
                    layoutExpressStatus.setVisibility(View.VISIBLE);
                    layoutExpressName.setVisibility(View.GONE);
                    layoutExpressNo.setVisibility(View.GONE);
                    loadWuliuNo();
                } else {
                    layoutExpressStatus.setVisibility(View.GONE);
                    layoutExpressName.setVisibility(View.VISIBLE);
                    layoutExpressNo.setVisibility(View.VISIBLE);
                    tvExpressName.setText(bean.expressType);
                    tvExpressNo.setText(bean.expressNumber);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Overrides the GONE that the handler set just before parsing.
            reconnectLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the list height to the sum of its rows plus the dividers between them, so every row is
     * laid out at once. For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 =
     * 304 px.
     */
    private void resetListView(ListView productList, OrderDetailProAdapter adp) {
        int totalHeight = 0;
        for (int i = 0, len = adp.getCount(); i < len; i++) {    //adp.getCount()返回数据项的数目
            // Each row is inflated fresh, with no recycled view, only so that it can be measured.
            View listItem = adp.getView(i, null, productList);
            listItem.measure(0, 0);    //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();    //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = productList.getLayoutParams();
        params.height = totalHeight + (productList.getDividerHeight() * (adp.getCount() - 1));
        productList.setLayoutParams(params);
        productList.requestLayout();
    }

    @Override
    protected void initListener() {
        // The back arrow behaves like the system back key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes bean as the "order" extra, so it holds whatever the last successful
                // parseJSON read.
                Intent i = new Intent(activity, ExpressActivity.class);
                i.putExtra("order", bean);
                startActivity(i);
            }
        });
        reconnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the whole order; the split-info request is reached again only through
                // parseJSON.
                loadInfo();
            }
        });
    }

    @Override
    protected void loading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading.setVisibility(View.GONE);
    }
}
