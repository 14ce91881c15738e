/*
 * Loads the product stock list with the token, sending the three filter fields as GET parameters.
 * Unlike the other screens, init sets the layout itself and binds views with ButterKnife before
 * building the adapter and loading. The handler hides loading, and then either rebuilds products
 * through parseJson or shows the reconnect layout. ProductAdapter reads products directly. A
 * search result replaces the filter fields, joins the category ids with commas and reloads, and
 * the filter stays in effect for retries.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.Product;
import store.viomi.com.system.bean.ProductCat;
import store.viomi.com.system.constants.MURL;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

/**
 * 产品库: the products with their category, stock and stock waiting to come in. select opens
 * ProductSearchActivity, whose result (name, sale status, categories) filters the list.
 */
public class ProductLibraryActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.select)
    ImageView select;
    @BindView(R.id.head_title)
    RelativeLayout headTitle;
    @BindView(R.id.tv_lib)
    TextView tvLib;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_stock)
    TextView tvStock;
    @BindView(R.id.tv_stock_waiting)
    TextView tvStockWaiting;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.reconnect_btn)
    TextView reconnectBtn;
    @BindView(R.id.reconnect_layout)
    RelativeLayout reconnectLayout;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;

    /**
     * Request code that onActivityResult matches for the search screen.
     */
    final int REQUEST_SEARCH = 12;
    /**
     * The filter sent with every request. All three start empty, so the first request sends them
     * blank.
     */
    String prodName = "";
    String saleStatus = "";
    String catalogIds = "";
    /**
     * Rows read directly by ProductAdapter; they are replaced only when a reply succeeds.
     */
    List<Product> products = new ArrayList<>();
    ProductAdapter adapter;

    /**
     * Returning true marks the message as handled. Both outcomes hide loading first, and the
     * reconnect layout shows only after an error.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            loadingfinish();
            if (msg.what == 0) {
                reconnectLayout.setVisibility(View.GONE);
                parseJson((String) msg.obj);
            } else if (msg.what == 1) {
                ResponseCode.onErrorHint(msg.obj);
                reconnectLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
    });

    @Override
    protected void init() {
        // The layout must be set before bind, or ButterKnife would find no views and listview
        // would be null on the next lines.
        setContentView(R.layout.activity_product_library);
        ButterKnife.bind(this);
        adapter = new ProductAdapter();
        listview.setAdapter(adapter);
        // The first load starts here, with the empty filter.
        loadList();
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only prodName is passed to the search screen; saleStatus and catalogIds stay
                // here until a new result replaces them.
                Intent intent = new Intent(activity, ProductSearchActivity.class);
                intent.putExtra("prodName", prodName);
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        });
        reconnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList();
            }
        });
    }

    // 加载产品库存列表
    void loadList() {
        RequestParams params = RequstUtils.getHasTokenInstance(MURL.WARES_SALESSTOCK);
        params.addBodyParameter("prodName", prodName);
        params.addBodyParameter("saleStatus", saleStatus);
        params.addBodyParameter("catalogIds", catalogIds);
        loading();
        // Sent as GET, where login and password changes post.
        RequstUtils.getRquest(params, handler, 0, 1);
    }

    private void parseJson(String response) {
        JSONObject mobBaseRes = JsonUitls.getJSONObject(JsonUitls.getRawJSONObject(response), "mobBaseRes");
        if (ResponseCode.isSuccess(JsonUitls.getString(mobBaseRes, "code"), JsonUitls.getString(mobBaseRes, "desc"))) {
            // Clearing happens only on success, so a failed reply keeps the rows already shown.
            products.clear();
            JSONArray array = JsonUitls.getJSONArray(mobBaseRes, "result");
            // A null array skips the loop, so after clear the list ends empty.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = JsonUitls.getJSONObjectFromArray(array, i);
                Product product = new Product();
                product.name = JsonUitls.getString(object, "name");
                product.type_name = JsonUitls.getString(object, "type_name");
                // stock and pending_count are read as longs and later shown with String.valueOf.
                product.stock = JsonUitls.getLong(object, "stock");
                product.pending_count = JsonUitls.getLong(object, "pending_count");
                products.add(product);
            }
            // The adapter is told once, after the whole list is rebuilt.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search or a null intent keeps the current filter and does not reload.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            prodName = data.getStringExtra("prodName");
            saleStatus = data.getStringExtra("saleStatus");
            // The search screen must always return this list, even an empty one, or the loop below
            // throws.
            ArrayList<ProductCat> cats = data.getParcelableArrayListExtra("catalogIds");
            StringBuilder ids = new StringBuilder();
            for (ProductCat cat : cats) {
                // The separator goes before every id but the first: ids 3 and 7 give "3,7", and an
                // empty list gives "".
                ids.append(ids.length() > 0 ? "," : "").append(cat.id);
            }
            catalogIds = ids.toString();
            loadList();
        }
    }

    @Override
    protected void loading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the outer products list, so it always shows the latest parsed rows. getItemId is just
     * the position.
     */
    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only a new one is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.product_library_item, parent, false);
            }
            // All four texts are set every time, so a recycled row never keeps text from another
            // product.
            Product product = products.get(position);
            ((TextView) convertView.findViewById(R.id.item_name)).setText(product.name);
            ((TextView) convertView.findViewById(R.id.item_type)).setText(product.type_name);
            ((TextView) convertView.findViewById(R.id.item_stock)).setText(String.valueOf(product.stock));
            ((TextView) convertView.findViewById(R.id.item_stock_waiting)).setText(String.valueOf(product.pending_count));
            return convertView;
        }
    }
}
