/*
 * Shows delivery details and a tracking timeline for the order passed in the "order" intent extra.
 * init either fetches the order's split sub-orders (status 5) and lists their numbers in a
 * spinner, or shows the order itself through setView. On the spinner path, setView runs when an
 * item is selected. setView fills the product and express fields and requests tracking. Every
 * network reply arrives on mhandler, whose message code picks the parse step: datalist backs the
 * spinner, and listWuliu backs the timeline ListView through WuliuAdapter. Both requests share one
 * loading overlay, which is shown before each call and hidden when either reply code for that call
 * comes back.
 */
package store.viomi.com.system.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import store.viomi.com.system.adapter.DataSpinnerAdapter;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.OrderListBean;
import store.viomi.com.system.bean.OrderListProductBean;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

public class ExpressActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.order_source)
    RelativeLayout orderSource;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv_express_name)
    TextView tvExpressName;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv_express_no)
    TextView tvExpressNo;
    @BindView(R.id.tv5)
    TextView tv5;
    @BindView(R.id.tv_express_phone)
    TextView tvExpressPhone;
    @BindView(R.id.layout_products)
    RelativeLayout layoutProducts;
    @BindView(R.id.head_title)
    RelativeLayout headTitle;
    @BindView(R.id.reconnect_btn)
    TextView reconnectBtn;
    @BindView(R.id.reconnect_layout)
    RelativeLayout reconnectLayout;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.listview_wuliu)
    ListView listviewWuliu;
    /**
     * The order from the intent. It also supplies the address shown in the first timeline row,
     * even while a sub-order from datalist is displayed.
     */
    OrderListBean bean;
    /**
     * Runs on the thread that created the activity. Codes 0 and 1 are the success and failure
     * codes passed with the split-order request; 2 and 3 are those of the tracking request.
     */
    Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingfinish();
                    reconnectLayout.setVisibility(View.GONE);
                    String json = (String) msg.obj;
                    LogUtil.mlog("oook", json);
                    parseJSON(json);
                    // Spinner labels are built from datalist in the same order, so spinner
                    // position i always names datalist.get(i). The selection listener relies on
                    // this.
                    List<String> list = new ArrayList<>();
                    for (OrderListBean orderListBean : datalist) {
                        list.add(orderListBean.getOrderNO());
                    }
                    DataSpinnerAdapter adapter = new DataSpinnerAdapter(activity, list);
                    spinner.setAdapter(adapter);
                    break;
                case 1:
                    loadingfinish();
                    // Only a failed split-order request shows the reconnect layout; a failed
                    // tracking request (case 3) just hides the loading overlay.
                    reconnectLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    //物流信息
                    loadingfinish();
                    reconnectLayout.setVisibility(View.GONE);
                    String trackingJson = (String) msg.obj;
                    LogUtil.mlog("oook", trackingJson);
                    parseJSONWuliu(trackingJson);
                    // A fresh adapter is set each time, so the ListView redraws from the rebuilt
                    // listWuliu.
                    listviewWuliu.setAdapter(new WuliuAdapter());
                    break;
                case 3:
                    loadingfinish();
                    break;
            }
            return false;
        }
    });
    /**
     * Sub-orders parsed from the split-order reply. parseJSON appends to it, and nothing here
     * clears it.
     */
    private List<OrderListBean> datalist = new ArrayList<>();
    long orderId;

    /**
     * Turns the split-order reply into OrderListBean objects appended to datalist, one per element
     * of "result", each carrying its own SKU list.
     */
    private void parseJSON(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The payload may be wrapped in a "mobBaseRes" object; unwrapping it lets both shapes
            // be read the same way below.
            if (jsonObject.has("mobBaseRes")) {
                jsonObject = jsonObject.getJSONObject("mobBaseRes");
            }
            String code = JsonUitls.getString(jsonObject, "code");
            String desc = JsonUitls.getString(jsonObject, "desc");
            //parse Json
            if (ResponseCode.isSuccess2(code, desc)) {
                JSONArray jsonArray = JsonUitls.getJSONArray(jsonObject, "result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String orderCode = JsonUitls.getString(obj, "orderCode");
                    String payTypeDesc = JsonUitls.getString(obj, "payTypeDesc");
                    String dealPhaseDesc = JsonUitls.getString(obj, "dealPhaseDesc");
                    String paymentPrice = JsonUitls.getString(obj, "paymentPrice");
                    // Unlike the other fields, createdTime is read with getString, which throws
                    // JSONException when the key is missing. The catch then ends the loop, and
                    // only the orders already added stay in datalist.
                    String createdTime = obj.getString("createdTime");
                    String linkmanName = JsonUitls.getString(obj, "linkmanName");
                    String address = JsonUitls.getString(obj, "address");
                    String linkmanPhone = JsonUitls.getString(obj, "linkmanPhone");
                    String discount = JsonUitls.getString(obj, "discount");
                    String settleStatesDesc = JsonUitls.getString(obj, "settleStatesDesc");
                    double deliveryFee = JsonUitls.getDouble(obj, "deliveryFee");

                    List<OrderListProductBean> list = new ArrayList<>();
                    JSONArray skus = JsonUitls.getJSONArray(obj, "orderSkus");
                    for (int j = 0; j < skus.length(); j++) {
                        JSONObject sku = skus.getJSONObject(j);
                        String productName = JsonUitls.getString(sku, "name");
                        String quantity = JsonUitls.getString(sku, "quantity");
                        String imgUrl = JsonUitls.getString(sku, "imgUrl");
                        // The per-SKU price comes from the SKU's own "paymentPrice", separate from
                        // the order-level paymentPrice read above.
                        String pricePerUnit = JsonUitls.getString(sku, "paymentPrice");
                        OrderListProductBean orderListProductBean = new OrderListProductBean(productName, quantity, imgUrl, pricePerUnit);
                        orderListProductBean.skuName = JsonUitls.getString(sku, "skuName");
                        list.add(orderListProductBean);
                    }
                    OrderListBean bean = new OrderListBean(orderCode, payTypeDesc, dealPhaseDesc, paymentPrice, createdTime, list, linkmanName, address, linkmanPhone, discount, settleStatesDesc, deliveryFee);
                    bean.channelName = JsonUitls.getString(obj, "channelName");
                    bean.orderStatusStr = JsonUitls.getString(obj, "orderStatusStr");
                    bean.totalPrice = JsonUitls.getString(obj, "totalPrice");
                    bean.expressType = JsonUitls.getString(obj, "expressType");
                    bean.expressCorpId= JsonUitls.getString(obj, "expressCorpId");
                    bean.expressNumber=JsonUitls.getString(obj, "expressNumber");
                    datalist.add(bean);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds listWuliu. Row 0 is always the delivery address with an empty time, followed by one
     * row per route of the first tracking record. Because Throwable is caught, a missing or empty
     * "result" or "routes" still leaves the address row, so the timeline is never empty. For
     * example, a record with two routes gives three rows: the address, route 1 and route 2.
     */
    private void parseJSONWuliu(String str) {
        listWuliu.clear();
        Wuliu wuliu = new Wuliu();
        wuliu.time = "";
        // The address comes from the activity's bean field, not from the sub-order whose tracking
        // was requested.
        wuliu.remark = bean.fullDivisionName + " " + bean.getAddress();
        listWuliu.add(wuliu);
        try {
            JSONObject jsonObject = new JSONObject(str);
            String code = JsonUitls.getString(jsonObject, "code");
            String desc = JsonUitls.getString(jsonObject, "desc");
            //parse Json
            if (ResponseCode.isSuccess2(code, desc)) {
                JSONArray jsonArray = JsonUitls.getJSONArray(jsonObject, "result");
                // Only the first tracking record is read; any later records in the array are
                // ignored.
                JSONObject tracking = jsonArray.getJSONObject(0);
                JSONArray routes = tracking.getJSONArray("routes");
                for (int i = 0; i < routes.length(); i++) {
                    Wuliu route = new Wuliu();
                    JSONObject obj = routes.getJSONObject(i);
                    route.time = JsonUitls.getString(obj, "time");
                    route.remark = JsonUitls.getString(obj, "remark");
                    listWuliu.add(route);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    protected void init() {
        // Views must be bound before the branches below, since both branches touch bound views.
        setContentView(R.layout.activity_express);
        ButterKnife.bind(this);
        bean = (OrderListBean) getIntent().getSerializableExtra("order");
        orderId = bean.orderId;
        // Status 5 starts the split-order lookup, and the spinner then decides which sub-order is
        // shown. Any other status shows this order directly, with orderSource and layoutProducts
        // hidden.
        if (bean.orderStatus == 5) {
            loadInfo();
        } else {
            layoutProducts.setVisibility(View.GONE);
            orderSource.setVisibility(View.GONE);
            setView(bean);
        }
    }

    private void loadInfo() {
        // orderId is appended to the path, and the reply comes back as message 0 or 1.
        RequestParams params = RequstUtils.getHasTokenInstance("https://api.store.example/services/channel/purchase/order/queryAllSplitInfo/" + orderId);
        loading();
        RequstUtils.getRquest(params, mhandler, 0, 1);
    }

    /**
     * Looks up tracking by the given order's express number and carrier id, sent as body
     * parameters. The reply comes back as message 2 or 3.
     */
    private void loadTracking(OrderListBean bean) {
        RequestParams params = RequstUtils.getHasTokenInstance("https://api.store.example/services/orders/info/tracking/purchase.json");
        params.addBodyParameter("expressMailNo",bean.expressNumber);
        params.addBodyParameter("expressCorpId",bean.expressCorpId);
        loading();
        RequstUtils.getRquest(params, mhandler, 2, 3);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(v -> finish());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes datalist directly; this relies on the spinner labels having
                // been built from datalist in the same order.
                OrderListBean orderListBean = datalist.get(position);
                setView(orderListBean);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the product and express fields from one order, then requests its tracking, so every
     * selection change starts a new request. Product text lists each SKU as skuName*quantity, one
     * per line: SKU A with quantity 2 and SKU B with quantity 1 give "A*2\nB*1".
     */
    void setView(OrderListBean orderListBean) {
        List<OrderListProductBean> orderListProductBeanList = orderListBean.getProductBeanList();
        String productText = "";
        if (orderListProductBeanList != null) {
            for (int i = 0; i < orderListProductBeanList.size(); i++) {
                OrderListProductBean orderListProductBean = orderListProductBeanList.get(i);
                productText += orderListProductBean.skuName + "*" + orderListProductBean.getQuantity();
                // A newline goes only between entries, so the text has no trailing line break.
                if (i != orderListProductBeanList.size() - 1) {
                    productText += "\n";
                }
            }
        }
        tvProductName.setText(productText);
        tvExpressName.setText(orderListBean.expressType);
        tvExpressNo.setText(orderListBean.expressNumber);
        //加载物流信息
        loadTracking(orderListBean);
    }


    @Override
    protected void loading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Timeline rows, rebuilt by parseJSONWuliu and read by WuliuAdapter on every call.
     */
    List<Wuliu> listWuliu = new ArrayList<>();

    class Wuliu {
        public String time;
        public String remark;
    }

    class WuliuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listWuliu.size();
        }

        @Override
        public Object getItem(int position) {
            return listWuliu.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and its holder when one is given. Every branch sets the colours,
         * connector visibility and icon, so no style from a recycled row carries over.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.layout_wuliu_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0 is the address row (ic_addr icon, no connector), and row 1 is the blue
            // highlighted row (iv_wuliu_top). The last row gets iv_wuliu_bottom with no connector,
            // and the rows between get iv_wuliu_step. With three rows, that is address, top,
            // bottom. With two rows, row 1 takes the top style because that check comes first.
            if (position == 0) {
                holder.tvTime.setTextColor(Color.parseColor("#FF999999"));
                holder.tvRemark.setTextColor(Color.parseColor("#FF999999"));
                holder.vStep.setVisibility(View.GONE);
                holder.ivStep.setImageResource(R.drawable.ic_addr);
            } else if (position == 1) {
                holder.vStep.setVisibility(View.VISIBLE);
                holder.tvTime.setTextColor(Color.parseColor("#FF53A8E2"));
                holder.tvRemark.setTextColor(Color.parseColor("#FF53A8E2"));
                holder.ivStep.setImageResource(R.drawable.iv_wuliu_top);
            } else if (position == listWuliu.size() - 1) {
                holder.tvTime.setTextColor(Color.parseColor("#FF999999"));
                holder.tvRemark.setTextColor(Color.parseColor("#FF999999"));
                holder.vStep.setVisibility(View.GONE);
                holder.ivStep.setImageResource(R.drawable.iv_wuliu_bottom);
            } else {
                holder.tvTime.setTextColor(Color.parseColor("#FF999999"));
                holder.tvRemark.setTextColor(Color.parseColor("#FF999999"));
                holder.vStep.setVisibility(View.VISIBLE);
                holder.ivStep.setImageResource(R.drawable.iv_wuliu_step);
            }
            holder.tvTime.setText(listWuliu.get(position).time);
            holder.tvRemark.setText(listWuliu.get(position).remark);
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.tv_time)
            TextView tvTime;
            @BindView(R.id.iv_step)
            ImageView ivStep;
            @BindView(R.id.v_step)
            View vStep;
            @BindView(R.id.tv_remark)
            TextView tvRemark;

            ViewHolder(View view) {
                // Fills the four fields through ButterKnife, which looks them up by their
                // @BindView ids inside the row view.
                ButterKnife.bind(this, view);
            }
        }
    }
}
