/*
 * Lets the user build a product search filter from a name, one of two sale statuses and any number
 * of categories, then returns it to the caller with RESULT_OK. The category list is fetched from
 * the server and shown in a grid; its result and failure arrive on the handler, which also
 * receives each text change from the name box. Typing a non-empty name clears the category
 * selection, and tapping a category clears the name, so the two are kept apart. The select button
 * reads the status toggles and the selected categories into the result intent.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.ProductCat;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;

public class ProductSearchActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.grid_cats)
    GridView gridCats;
    @BindView(R.id.tv_6)
    TextView tv6;
    @BindView(R.id.tv_7)
    TextView tv7;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.select)
    TextView select;
    @BindView(R.id.head_title)
    RelativeLayout headTitle;
    @BindView(R.id.edt)
    EditText edt;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * What code for text changes; it must differ from 0 and 1, which the handler uses for the
     * category request's result and failure.
     */
    final int TEXT_CHANGE = 11;
    /**
     * Index 0 belongs to tv6 and index 1 to tv7; ZhuangtaiClick keeps them exclusive, so at most
     * one is true.
     */
    boolean[] zhuangtaiValue = new boolean[2];
    TextView[] zhuagntaiView = new TextView[2];
    /**
     * saleStatus is derived only when select is tapped; prodName follows the text box through the
     * handler.
     */
    String saleStatus = "";
    String prodName = "";
    @BindView(R.id.reconnect_btn)
    TextView reconnectBtn;
    @BindView(R.id.reconnect_layout)
    RelativeLayout reconnectLayout;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    /**
     * Created on the thread that builds the activity, so all three message kinds update views on
     * that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TEXT_CHANGE) {
                // Empty text changes nothing, including the clearing done by a grid tap.
                prodName = msg.obj.toString();
                if (TextUtils.isEmpty(prodName)) {
                    return false;
                }
                // A non-empty name deselects every category and redraws the grid; refreshView
                // repaints the status toggles, which this step does not change.
                for (ProductCat productCat : mList) {
                    productCat.selected = false;
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                refreshView();
            } else if (msg.what == 0) {//加载分类列表返回
                reconnectLayout.setVisibility(View.GONE);
                loadingfinish();
                String s = (String) msg.obj;
                LogUtil.mlog(TAG, s);
                parseJsonList(s);
            } else if (msg.what == 1) {//加载失败，显示重新连接
                reconnectLayout.setVisibility(View.VISIBLE);
                loadingfinish();
            }
            return true;
        }
    });
    ArrayList<ProductCat> mList = new ArrayList<>();

    ProductCatAdapter mAdapter;

    // 解析商品分类列表
    private void parseJsonList(String s) {
        try {
            // Expects {"mobBaseRes":{"code":..,"datas":[{"id":..,"value":..}]}}. A missing id
            // becomes 0 and a missing value becomes "". mList is cleared first, so a second answer
            // (a reconnect tapped again) replaces the categories rather than repeating them.
            mList.clear();
            JSONObject jsobj = new JSONObject(s);
            JSONObject mobObject = jsobj.optJSONObject("mobBaseRes");
            String state = JsonUitls.getString(mobObject, "code");
            JSONArray mJsonArray = JsonUitls.getJSONArray(mobObject, "datas");
            if (mJsonArray != null)
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject catObj = mJsonArray.getJSONObject(i);
                    ProductCat cat = new ProductCat();
                    cat.id = catObj.optInt("id");
                    cat.value = catObj.optString("value");
                    mList.add(cat);
                }
            // A fresh adapter is set after each parse, so the grid always shows the current mList.
            mAdapter = new ProductCatAdapter();
            gridCats.setAdapter(mAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not JSON gets the reconnect overlay, as a failed request does.
            reconnectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void init() {
        setContentView(R.layout.activity_product_search);
        ButterKnife.bind(this);
        zhuagntaiView[0] = tv6;
        zhuagntaiView[1] = tv7;

        // Tapping the overlay repeats the category request.
        reconnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList();
            }
        });
        // The caller must supply a prodName extra; its length puts the cursor after the prefilled
        // text.
        prodName = getIntent().getStringExtra("prodName");
        edt.setText(prodName);
        edt.setSelection(prodName.length());
        loadList();
    }

    @Override
    protected void initListener() {
        for (TextView view : zhuagntaiView
                ) {
            view.setOnClickListener(new ZhuangtaiClick());
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the toggles to the value sent back: tv6 gives "0", tv7 gives "1", neither
                // gives "".
                if (zhuangtaiValue[0]) {
                    saleStatus = "0";
                } else if (zhuangtaiValue[1]) {
                    saleStatus = "1";
                } else {
                    saleStatus = "";
                }
                ArrayList<ProductCat> mListResult = new ArrayList<>();
                for (ProductCat productCat : mList) {
                    if (productCat.selected) {
                        mListResult.add(productCat);
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("prodName", prodName);
                intent.putExtra("saleStatus", saleStatus);
                // Only selected categories are sent; passing them as a parcelable list needs
                // ProductCat to be Parcelable.
                intent.putParcelableArrayListExtra("catalogIds", mListResult);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box sets prodName to "" through the handler but leaves the category
                // selections unchanged.
                edt.setText("");
            }
        });
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The change is posted rather than handled here, so the handler reads the text
                // after this callback returns, and the CharSequence becomes a String only then.
                Message message = new Message();
                message.what = TEXT_CHANGE;
                message.obj = s;
                handler.sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        gridCats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the name posts an empty text change, which the handler does not act on,
                // so the tap does not wipe the selections it is about to change. Example: a tap on
                // an unselected cell selects it, and a second tap deselects it.
                prodName = "";
                edt.setText(prodName);
                mList.get(position).selected = !mList.get(position).selected;
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void loading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadingfinish() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        refreshView();
    }

    // 加载分类列表
    void loadList() {
        String url = "https://api.store.example/services/wares/catalog/query/304.json";
        RequestParams params = RequstUtils.getHasTokenInstance(url);
        loading();
        // getRquest is given the handler and the codes 0 and 1, which the handler treats as the
        // loaded list and the failure.
        RequstUtils.getRquest(params, handler, 0, 1);
    }

    class ProductCatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductCat mCat = mList.get(position);
            TextView tv = null;
            // A new cell gets a minimum of 80 by 24 dp, converted to pixels for the screen; at a
            // density of 2 that is 160 by 48 pixels.
            if (convertView == null) {
                tv = new TextView(activity);
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
                tv.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.stock_item_bg));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#FF0EA5E5"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            } else {
                tv = (TextView) convertView;
            }
            // Text, background and colour are set on every call, since a reused cell may still
            // show another category's state.
            tv.setText(mCat.value);
            if (mCat.selected) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.stock_item_bg_selected));
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.stock_item_bg));
                tv.setTextColor(Color.parseColor("#FF0EA5E5"));
            }
            return tv;
        }
    }

    class ZhuangtaiClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping one status clears the other and toggles itself. Example: tv6 gives [true,
            // false], then tv7 gives [false, true], then tv7 again gives [false, false].
            if (v == tv6) {
                zhuangtaiValue[0] = !zhuangtaiValue[0];
                zhuangtaiValue[1] = false;

            } else if (v == tv7) {
                zhuangtaiValue[0] = false;
                zhuangtaiValue[1] = !zhuangtaiValue[1];
            }
            refreshView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields again once the superclass's onCreate has run.
        ButterKnife.bind(this);
    }

    /**
     * Repaints both status views from zhuangtaiValue: a selected one gets the filled background
     * and white text, the other the plain background and blue text.
     */
    void refreshView() {
        for (int i = 0; i < zhuangtaiValue.length; i++) {
            if (zhuangtaiValue[i]) {
                zhuagntaiView[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.stock_item_bg_selected));
                zhuagntaiView[i].setTextColor(Color.WHITE);
            } else {
                zhuagntaiView[i]
                        .setTextColor(Color.parseColor("#0EA5E5"));
                zhuagntaiView[i]
                        .setBackgroundDrawable(getResources().getDrawable(R.drawable.stock_item_bg));
            }
        }
    }
}
