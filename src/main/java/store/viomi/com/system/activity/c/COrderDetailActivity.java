/*
 * Shows the details of one order. init reads the order code from the launching intent, and
 * loadInfo sends a token-bearing request for it while the loading overlay is shown. The reply
 * comes back to mhandler, where message 0 passes the body to parseJSON and message 1 shows the
 * reconnect layout. parseJSON fills the delivery, payment, fee, time and settlement fields, then
 * builds the product list. resetListView then fixes that list's height to the total height of its
 * rows, and the reconnect button repeats the same request.
 */
package store.viomi.com.system.activity.c;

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

@ContentView(R.layout.activity_order_detail)
public class COrderDetailActivity extends BaseActivity {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.delivery_name)
    private TextView delivery_name;
    @ViewInject(R.id.delivery_address)
    private TextView delivery_address;
    @ViewInject(R.id.delivery_phone)
    private TextView delivery_phone;
    @ViewInject(R.id.productList)
    private ListView productList;
    @ViewInject(R.id.order_Code)
    private TextView order_Code;
    @ViewInject(R.id.pay_method)
    private TextView pay_method;
    @ViewInject(R.id.pay_state)
    private TextView pay_state;
    @ViewInject(R.id.order_carriage)
    private TextView order_carriage;
    @ViewInject(R.id.order_count)
    private TextView order_count;
    @ViewInject(R.id.created_time)
    private TextView created_time;
    @ViewInject(R.id.loading)
    private RelativeLayout loading;
    @ViewInject(R.id.coupon)
    private TextView coupon;
    @ViewInject(R.id.balance_status)
    private TextView balance_status;

    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;

    /**
     * Set once in init from the "ordercode" extra and reused by every retry, so a retry always
     * asks for the same order.
     */
    private String orderCode;

    @Override
    protected void init() {
        orderCode=getIntent().getStringExtra("ordercode");
        loadInfo();
    }



    private void loadInfo() {
        RequestParams params= RequstUtils.getHasTokenInstance("https://s.store.example/services/orders/info/queryOrderDetail/"+orderCode);
        loading();
        // The two numbers are the message codes that mhandler receives: 0 for a reply and 1 for a
        // failure.
        RequstUtils.getRquest(params,mhandler,0,1);
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it binds to
     * the main looper and may touch views directly.
     */
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what){
               case 0:
                   loadingfinish();
                   reconnect_layout.setVisibility(View.GONE);
                   // On code 0 the message object is the raw response body as a String.
                   String result=(String)msg.obj;
                   LogUtil.mlog("oook",result);
                   parseJSON(result);
                   break;
               case 1:
                   loadingfinish();
                   reconnect_layout.setVisibility(View.VISIBLE);
                   break;
           }
        }
    };

    private void parseJSON(String result) {
        try {
            JSONObject object=new JSONObject(result);
            String code= JsonUitls.getString(object,"code");
            String desc=JsonUitls.getString(object,"desc");
            // Views are filled only when isSuccess accepts the code and desc. Otherwise the screen
            // keeps whatever it showed before.
            if(ResponseCode.isSuccess(code,desc)){
                JSONObject jo=object.getJSONObject("result");
                String ordercode= JsonUitls.getString(jo,"orderCode");
                order_Code.setText(ordercode);
                String linkmanName= JsonUitls.getString(jo,"linkmanName");
                delivery_name.setText(linkmanName);
                String div=JsonUitls.getString(jo,"fullDivisionName");
                String addr=JsonUitls.getString(jo,"address");
                // The division name and the street address are joined with no separator, so the
                // division is expected to end where the street begins.
                delivery_address.setText(div+addr);
                String phone=JsonUitls.getString(jo,"linkmanPhone");
                delivery_phone.setText(phone);
                String pay= JsonUitls.getString(jo,"payTypeDesc");
                pay_method.setText(pay);
                String paystate= JsonUitls.getString(jo,"dealPhaseDesc");
                pay_state.setText(paystate);
                String discount=JsonUitls.getString(jo,"discount");
                coupon.setText("¥ "+discount);
                // The delivery fee is read as a double, so it prints in Java's double form: a fee
                // of 10 shows as "¥ 10.0". Discount and total are shown as the server's own
                // strings.
                double oc=JsonUitls.getDouble(jo,"deliveryFee");
                order_carriage.setText("¥ "+oc);
                String total=JsonUitls.getString(jo,"paymentPrice");
                order_count.setText("¥ "+total);
                // A missing or non-numeric createdTime throws JSONException. The catch below then
                // skips the settlement status and the product list, but fields already set stay
                // filled.
                long time=jo.getLong("createdTime");
                // The epoch-millisecond time is formatted in the device's default time zone.
                SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String t=df.format(new Date(time));
                created_time.setText(t);

                JSONObject pjo=JsonUitls.getJSONObject(jo,"profit");
                String bs=JsonUitls.getString(pjo,"statusDesc");
                // A literal "null" text for the settlement status is shown as "-".
                if("null".equals(bs))
                    bs="-";
                balance_status.setText(bs);



                JSONArray ja=JsonUitls.getJSONArray(jo,"skuInfoList");
                List<ProductEntity> dlist=new ArrayList<>();

                // Each skuInfoList entry becomes one ProductEntity, kept in server order.
                for(int i=0;i<ja.length();i++){
                    JSONObject jo1=ja.getJSONObject(i);
                    String count=JsonUitls.getString(jo1,"quantity");
                    String price=JsonUitls.getString(jo1,"paymentPrice");
                    String name=JsonUitls.getString(jo1,"name");
                    String imageurl=JsonUitls.getString(jo1,"imgUrl");

                    ProductEntity en=new ProductEntity(count,price,name,imageurl);
                    dlist.add(en);
                }
                OrderDetailProAdapter adapter=new OrderDetailProAdapter(dlist,this);
                productList.setAdapter(adapter);
                resetListView(productList,adapter);




            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The height is worked out by hand: every row is inflated and measured unconstrained, then the
     * dividers between rows are added. For example, 3 rows of 120 px with a 2 px divider give 360
     * + 2×2 = 364 px.
     */
    private void resetListView(ListView productList, OrderDetailProAdapter adapter) {
        int count=adapter.getCount();
        int height=0;
        for(int i=0;i<count;i++){
            // Passing null as convertView makes the adapter build a fresh row for each position,
            // used here only for measuring.
            View v=adapter.getView(i,null,productList);
            // measure(0,0) passes MeasureSpec UNSPECIFIED for both axes, so each row reports its
            // natural height.
            v.measure(0,0);
            height+=v.getMeasuredHeight();
        }
        ViewGroup.LayoutParams ps=productList.getLayoutParams();
        ps.height=height+productList.getDividerHeight()*(count-1);
        productList.setLayoutParams(ps);
        productList.requestLayout();
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();
            }
        });
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
