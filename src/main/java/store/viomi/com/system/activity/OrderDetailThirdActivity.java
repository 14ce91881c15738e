/*
 * Copies the fields of the passed order into text views. It turns each product bean into a
 * ProductEntity for OrderDetailProAdapter, then resizes the list once it has been laid out.
 * Nothing is fetched, so the loading hooks stay empty.
 */
package store.viomi.com.system.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import store.viomi.com.system.R;
import store.viomi.com.system.adapter.OrderDetailProAdapter;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.OrderListBean;
import store.viomi.com.system.bean.OrderListProductBean;
import store.viomi.com.system.bean.ProductEntity;
import store.viomi.com.system.utils.ListviewRelayoutUtils;

/**
 * 第三方订单详情: shows the order passed in the "orderListBean" extra; no request.
 */
@ContentView(R.layout.activity_order_detail_old)
public class OrderDetailThirdActivity extends BaseActivity {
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
    @ViewInject(R.id.pay_method)
    private TextView pay_method;
    @ViewInject(R.id.pay_state)
    private TextView pay_state;
    @ViewInject(R.id.coupon)
    private TextView coupon;
    @ViewInject(R.id.order_carriage)
    private TextView order_carriage;
    @ViewInject(R.id.order_count)
    private TextView order_count;
    @ViewInject(R.id.created_time)
    private TextView created_time;
    @ViewInject(R.id.balance_status)
    private TextView balance_status;
    @ViewInject(R.id.productList)
    private ListView productList;

    @Override
    protected void init() {
        // The extra must be present. getSerializableExtra gives null when it is missing, and the
        // next line would then throw.
        OrderListBean bean = (OrderListBean) getIntent().getSerializableExtra("orderListBean");
        order_Code.setText(bean.getOrderNO());
        delivery_name.setText(bean.linkmanName);
        delivery_phone.setText(bean.linkmanPhone);
        delivery_address.setText(bean.getAddress());
        pay_method.setText(bean.getPayMode());
        pay_state.setText(bean.getPayStatus());
        coupon.setText("\u00a5 " + bean.discount);
        order_carriage.setText("\u00a5 " + bean.deliveryFee);
        order_count.setText("\u00a5 " + bean.getPayPrice());
        created_time.setText(bean.getCreatedTime());
        // Only the literal text "null" from the data is replaced with "-". Any other value,
        // including an empty one, is shown unchanged.
        balance_status.setText("null".equals(bean.settleStatesDesc) ? "-" : bean.settleStatesDesc);
        List<ProductEntity> plist = new ArrayList<>();
        // Products keep their order. getProductBeanList must not return null, or the loop throws.
        for (OrderListProductBean product : bean.getProductBeanList()) {
            plist.add(new ProductEntity(product.getQuantity(), product.getPaymentPrice(), product.getName(), product.getImgUrl()));
        }
        // The adapter gets a new list built here, not the bean's own product list.
        productList.setAdapter(new OrderDetailProAdapter(plist, this));
        // After the first layout, when the list's width is known.
        productList.post(new Runnable() {
            @Override
            public void run() {
                ListviewRelayoutUtils.reLayout(productList);
            }
        });
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void loading() {
    }

    @Override
    protected void loadingfinish() {
    }
}
