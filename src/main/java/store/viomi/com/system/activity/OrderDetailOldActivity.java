/*
 * Shows one order, fetched by the code from the launching Intent, from a reply shaped differently
 * from the one OrderDetailActivity reads. init reads the code and calls loadInfo. The reply
 * reaches mhandler as code 0, which passes it to parseJSON, while code 1 shows the reconnect view.
 * parseJSON fills the contact, payment, totals, creation time, settlement status and product list
 * from the result inside mobBaseRes. The reconnect button repeats loadInfo.
 */
package store.viomi.com.system.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.adapter.OrderDetailProAdapter;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.ProductEntity;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

@ContentView(R.layout.activity_order_detail_old)
public class OrderDetailOldActivity extends BaseActivity {
    @ViewInject(R.id.back)
    private ImageView back;


    @ViewInject(R.id.order_Code)
    private TextView order_Code;


    @ViewInject(R.id.delivery_name)
    private TextView delivery_name;

    @ViewInject(R.id.delivery_phone)
    private TextView delivery_phone;


    @ViewInject(R.id.delivery_address)
    private TextView delivery_address;


    @ViewInject(R.id.productList)
    private ListView productList;


    @ViewInject(R.id.order_count)
    private TextView order_count;

    @ViewInject(R.id.coupon)
    private TextView coupon;

    @ViewInject(R.id.order_carriage)
    private TextView order_carriage;


    @ViewInject(R.id.created_time)
    private TextView created_time;


    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;

    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;

    @ViewInject(R.id.loading)
    private RelativeLayout loading;


    @ViewInject(R.id.pay_state)
    private TextView pay_state;

    @ViewInject(R.id.balance_status)
    private TextView balance_status;

    @ViewInject(R.id.pay_method)
    private TextView pay_method;
    /**
     * Read in init and placed in the request path, so each order has its own URL.
     */
    private String o_code;

    @Override
    protected void init() {
        o_code = getIntent().getStringExtra("ordercode");
        loadInfo();
    }


    private void loadInfo() {
        RequestParams rp = RequstUtils.getHasTokenInstance("https://store.example/services/fd/order/" + o_code + ".json");
        // The overlay is shown before sending and hidden by mhandler on either reply code.
        loading();
        RequstUtils.getRquest(rp, mhandler, 0, 1);
    }


    private void parseJSON(String info) {
        try {
            JSONObject allInfo = new JSONObject(info);
            // The status fields and the order body both sit inside mobBaseRes; a failed check
            // leaves the screen untouched.
            JSONObject obj = JsonUitls.getJSONObject(allInfo, "mobBaseRes");
            boolean isRight = ResponseCode.isSuccess(JsonUitls.getString(obj, "code"), JsonUitls.getString(obj, "desc"));
            if (isRight){
                // obj is reused for the result object, so every read below comes from result, not
                // from mobBaseRes.
                obj = obj.getJSONObject("result");
                String id = JsonUitls.getString(obj, "orderCode");
                order_Code.setText(id);

                String name = JsonUitls.getString(obj, "linkmanName");
                delivery_name.setText(name);
                // The division name and address are joined with no separator, unlike the space
                // used in OrderDetailActivity.
                String adr = JsonUitls.getString(obj, "fullDivisionName") + JsonUitls.getString(obj, "address");
                delivery_address.setText(adr);
                String phone = JsonUitls.getString(obj, "linkmanPhone");
                delivery_phone.setText(phone);

                // The payment method and deal phase arrive as ready-made description texts and are
                // shown as given.
                String payType = JsonUitls.getString(obj, "payTypeDesc");
                pay_method.setText(payType);

                String dealPhaseDesc = JsonUitls.getString(obj, "dealPhaseDesc");
                pay_state.setText(dealPhaseDesc);

                // Here the coupon row shows discount and the total row shows paymentPrice. A fee
                // of 10 shows as "¥ 10.0", because the double is printed in its Java form.
                String disCount = JsonUitls.getString(obj, "discount");
                coupon.setText("\u00a5 " + disCount);

                double fee = JsonUitls.getDouble(obj, "deliveryFee");
                order_carriage.setText("\u00a5 " + fee);

                String price = JsonUitls.getString(obj, "paymentPrice");
                order_count.setText("\u00a5 " + price);
                // createdTime is read as epoch milliseconds and formatted in the device's default
                // time zone. If it is missing, getLong throws, the settlement status and product
                // list below are never filled, and the reconnect view offers a reload.
                long ltime = obj.getLong("createdTime");
                // For example, 0 ms shows as "1970-01-01 00:00:00" on a device set to UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(new Date(ltime));
                created_time.setText(time);

                String settleStatesDesc = JsonUitls.getString(obj, "settleStatesDesc");
                // A literal text "null" is replaced by a dash, so that word does not appear in the
                // row.
                if ("null".equals(settleStatesDesc)){
                    settleStatesDesc = "-";
                }
                balance_status.setText(settleStatesDesc);
                JSONArray products = JsonUitls.getJSONArray(obj, "skuInfoList");
                List<ProductEntity> plist = new ArrayList<ProductEntity>();
                // Only the four constructor values are set for each SKU, without the skuName and
                // per-item price that OrderDetailActivity adds.
                for (int i = 0; i < products.length(); i++) {
                    JSONObject sku = products.getJSONObject(i);
                    String num = JsonUitls.getString(sku, "quantity");
                    String skuPrice = JsonUitls.getString(sku, "paymentPrice");
                    String productName = JsonUitls.getString(sku, "name");
                    String img = JsonUitls.getString(sku, "imgUrl");
                    ProductEntity pe = new ProductEntity(num, skuPrice, productName, img);
                    plist.add(pe);
                }
                OrderDetailProAdapter adp = new OrderDetailProAdapter(plist, this);
                productList.setAdapter(adp);
                // Called after setAdapter so that the rows can be measured.
                resetListView(productList, adp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Shown even though mhandler hid it just before parsing; views filled before the
            // failing read keep their new text.
            reconnect_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the list height to all rows plus the dividers between them, so the list lays out every
     * row at once. For example, two rows of 80 px with a 1 px divider give 160 + 1 = 161 px.
     */
    private void resetListView(ListView productList, OrderDetailProAdapter adp) {
        int totalHeight = 0;
        for (int i = 0, len = adp.getCount(); i < len; i++) {    //adp.getCount()返回数据项的数目
            View listItem = adp.getView(i, null, productList);
            listItem.measure(0, 0);    //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();    //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = productList.getLayoutParams();
        params.height = totalHeight + (productList.getDividerHeight() * (adp.getCount() - 1));
        productList.setLayoutParams(params);
        productList.requestLayout();
    }

    /**
     * Created without a Looper, so it is bound to the thread that runs the field initializer,
     * which is the main thread for an activity. Code 0 carries the reply String in msg.obj.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Both codes hide the overlay first, because loadInfo showed it.
                    loadingfinish();
                    reconnect_layout.setVisibility(View.GONE);
                    String info = (String) msg.obj;
                    LogUtil.mlog("oook", info);
                    parseJSON(info);
                    break;
                case 1:
                    loadingfinish();
                    reconnect_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the same URL; the reconnect view is hidden again only when a reply with
                // code 0 arrives.
                loadInfo();
            }
        });
    }

    @Override
    protected void loading() {
        // Shown by loadInfo before each request and hidden by mhandler on either reply code.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading.setVisibility(View.GONE);
    }
}
