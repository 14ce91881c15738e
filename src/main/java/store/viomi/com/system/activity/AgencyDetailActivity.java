/*
 * Loads one channel's detail with a token-bearing request and fills a list of label and value
 * rows. RequstUtils.getRquest reports through mhandler: what 0 carries the reply text, and what 1
 * carries a failure. Case 0 hides the reconnect layout and parses the reply; case 1 shows the
 * layout and an error hint. The reconnect button repeats loadData. rows() is protected, so a
 * subclass can change the labels and keys and keep the same loading and row-building path.
 */
package store.viomi.com.system.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.constants.MURL;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

/**
 * 经销商详情: the channel of extra "id" from CHANNELDETAIL, with the staff count of extra "num".
 */
@ContentView(R.layout.activity_agency_detail)
public class AgencyDetailActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    protected TextView title;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.detail_list)
    private LinearLayout detail_list;
    @ViewInject(R.id.loading)
    private RelativeLayout loading;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;

    /**
     * Both outcomes hide the spinner first. msg.obj is the reply text for what 0 and the failure
     * for what 1. A Handler built without a looper binds to the creating thread's looper, which is
     * the main thread here.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingfinish();
            switch (msg.what) {
                case 0:
                    reconnect_layout.setVisibility(View.GONE);
                    LogUtil.mlog("oook", (String) msg.obj);
                    parseJSON((String) msg.obj);
                    break;
                case 1:
                    reconnect_layout.setVisibility(View.VISIBLE);
                    ResponseCode.onErrorHint(msg.obj);
                    break;
            }
        }
    };

    /** The rows below the name: label, then the key of the reply's result. */
    protected String[][] rows() {
        return new String[][]{{"级别", "channelLevel"}, {"上级渠道", "parentName"}, {"所属区域", "divisionName"},
                {"联系人", "contactName"}, {"联系电话", "contactMobile"}, {"地址", "address"},
                {"状态", "statusDesc"}, {"审核", "approveStatusDesc"}};
    }

    @Override
    protected void init() {
        loadData();
    }

    private void loadData() {
        // The "id" extra is appended directly to the CHANNELDETAIL URL string.
        RequestParams params = RequstUtils.getHasTokenInstance(MURL.CHANNELDETAIL + getIntent().getStringExtra("id"));
        loading();
        RequstUtils.getRquest(params, mhandler, 0, 1);
    }

    private void parseJSON(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // A reply without a success code returns before touching the views, so the earlier
            // rows stay.
            if (!ResponseCode.isSuccess(JsonUitls.getString(object, "code"), JsonUitls.getString(object, "desc"))) {
                return;
            }
            JSONObject info = JsonUitls.getJSONObject(object, "result");
            name.setText(JsonUitls.getString(info, "name"));
            // The list is cleared before it is rebuilt, so a reload through reconnect does not
            // duplicate rows.
            detail_list.removeAllViews();
            for (String[] row : rows()) {
                addRow(row[0], JsonUitls.getString(info, row[1]));
            }
            // The staff count does not come from the reply. It is the launching intent's "num"
            // extra, always shown as the last row.
            addRow("店员数", getIntent().getStringExtra("num"));
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the screen keeps what it already showed.
            e.printStackTrace();
        }
    }

    private void addRow(String label, String value) {
        // Inflated with detail_list as the parent but not attached, so the item's layout params
        // apply; addView attaches it once. A null or empty value is shown as "-".
        View row = LayoutInflater.from(this).inflate(R.layout.channel_detail_item, detail_list, false);
        ((TextView) row.findViewById(R.id.label)).setText(label);
        ((TextView) row.findViewById(R.id.value)).setText(value == null || value.isEmpty() ? "-" : value);
        detail_list.addView(row);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        reconnect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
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
