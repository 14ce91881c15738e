/*
 * Pages through clerks. loadData sends the filter fields and currentPage, mhandler routes the
 * reply, and parseJSON appends rows to clist behind a SimpleAdapter. The reply to page 1 clears
 * the list and records totalPageNum. Every successful parse advances currentPage, and the scroll
 * listener asks for another page while currentPage <= totalPageNum. A new filter from
 * ClerkSelectActivity resets currentPage to 1, so the next reply replaces the list instead of
 * extending it.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.constants.MURL;
import store.viomi.com.system.utils.JsonUitls;
import store.viomi.com.system.utils.LogUtil;
import store.viomi.com.system.utils.RequstUtils;
import store.viomi.com.system.utils.ResponseCode;

/**
 * 店员列表: the clerks from CLERKLIST, pageSize at a time; the next page loads when scrolling stops
 * on the last row. The filter comes from ClerkSelectActivity (result code 1008).
 */
@ContentView(R.layout.activity_clerk)
public class ClerkActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.select)
    private ImageView select;
    @ViewInject(R.id.clerklist)
    private ListView clerklist;
    @ViewInject(R.id.loading)
    private RelativeLayout loading;
    @ViewInject(R.id.nodata_layout)
    private RelativeLayout nodata_layout;
    @ViewInject(R.id.select_again)
    private TextView select_again;
    @ViewInject(R.id.reconnect_layout)
    private RelativeLayout reconnect_layout;
    @ViewInject(R.id.reconnect_btn)
    private TextView reconnect_btn;

    /**
     * Request code for the filter screen. Only a result that comes back with RESULTCODE is
     * applied.
     */
    private final int REQUSTCODE = 1007;
    private final int RESULTCODE = 1008;
    /** The next page to request; back to 1 for a new filter. */
    private int currentPage = 1;
    /**
     * Set only from page 1's reply. It stays 0 until then, so scrolling loads nothing before the
     * first reply.
     */
    private int totalPageNum;
    private int pageSize = 50;
    /**
     * The filters start empty and are sent as empty body parameters until the filter screen
     * replaces them.
     */
    private String username = "";
    private String phone = "";
    private String channelName = "";
    private String role = "";
    /**
     * Backing list of the adapter. Rows are changed in place, and notifyDataSetChanged updates the
     * list view.
     */
    private final List<Map<String, String>> clist = new ArrayList<>();
    private SimpleAdapter adapter;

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
                    // A failed first page offers reconnect; a failed later page keeps the rows.
                    if (currentPage == 1) {
                        reconnect_layout.setVisibility(View.VISIBLE);
                    }
                    ResponseCode.onErrorHint(msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void init() {
        // Each key is bound to the view id at the same position; for example, "roleDesc" goes to
        // R.id.role. parseJSON fills exactly these keys.
        adapter = new SimpleAdapter(this, clist, R.layout.clerk_item_layout,
                new String[]{"name", "mobile", "channelName", "roleDesc"},
                new int[]{R.id.name, R.id.mobile, R.id.channel_name, R.id.role});
        clerklist.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        RequestParams params = RequstUtils.getHasTokenInstance(MURL.CLERKLIST);
        params.addBodyParameter("userName", username);
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("channelName", channelName);
        params.addBodyParameter("role", role);
        // pageNum is the next page to fetch. It advances only after a successful parse, so a
        // failed request leaves the same page to retry.
        params.addBodyParameter("pageNum", currentPage + "");
        params.addBodyParameter("pageSize", pageSize + "");
        loading();
        RequstUtils.getRquest(params, mhandler, 0, 1);
    }

    private void parseJSON(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (!ResponseCode.isSuccess(JsonUitls.getString(object, "code"), JsonUitls.getString(object, "desc"))) {
                return;
            }
            JSONObject body = JsonUitls.getJSONObject(object, "result");
            JSONArray list = JsonUitls.getJSONArray(body, "list");
            // The list is cleared only when the new first page arrives, so the old rows stay
            // visible while a filter reload runs.
            if (currentPage == 1) {
                clist.clear();
                totalPageNum = JsonUitls.getInt(body, "totalPageNum");
            }
            // A missing list adds no rows but still advances the page.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                for (String key : new String[]{"name", "mobile", "channelName", "roleDesc"}) {
                    row.put(key, JsonUitls.getString(obj, key));
                }
                clist.add(row);
            }
            // Example: after page 1 of totalPageNum 3, currentPage becomes 2. After page 3 it
            // becomes 4, and since 4 <= 3 fails, scrolling stops loading.
            currentPage++;
            // The empty view shows only when the list holds no rows after a parse.
            nodata_layout.setVisibility(clist.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View.OnClickListener filter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ClerkActivity.this, ClerkSelectActivity.class), REQUSTCODE);
            }
        };
        select.setOnClickListener(filter);
        select_again.setOnClickListener(filter);
        clerklist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requires scrolling to have stopped, the adapter's last row to be on screen and
                // pages to remain.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == adapter.getCount() - 1
                        && currentPage <= totalPageNum) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULTCODE result for REQUSTCODE applies. Its extras replace all four filters,
        // and the list restarts from page 1.
        if (requestCode == REQUSTCODE && resultCode == RESULTCODE) {
            username = data.getStringExtra("username");
            phone = data.getStringExtra("phone");
            channelName = data.getStringExtra("channel_name");
            role = data.getStringExtra("role");
            currentPage = 1;
            loadData();
        }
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
