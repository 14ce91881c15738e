/*
 * Shows one store-daily row read from the launching intent. init copies each field of the
 * StoreDailyEntity into its own TextView, and initListener makes the back arrow act as the system
 * back. Nothing is fetched, so loading and loadingfinish stay empty.
 */
package store.viomi.com.system.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.StoreDailyEntity;

/**
 * 门店日报详情: every figure of the row passed as extra "item".
 */
@ContentView(R.layout.activity_store_daily_detail)
public class StoreDailyDetailActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.day)
    private TextView day;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.agency_name)
    private TextView agency_name;
    @ViewInject(R.id.city_name)
    private TextView city_name;
    @ViewInject(R.id.user_count)
    private TextView user_count;
    @ViewInject(R.id.new_clerk_count)
    private TextView new_clerk_count;
    @ViewInject(R.id.new_pt_clerk_count)
    private TextView new_pt_clerk_count;
    @ViewInject(R.id.order_count)
    private TextView order_count;
    @ViewInject(R.id.order_amount)
    private TextView order_amount;

    @Override
    protected void init() {
        // Expects the launcher to put a Serializable StoreDailyEntity under "item"; the cast fails
        // for any other type.
        StoreDailyEntity item = (StoreDailyEntity) getIntent().getSerializableExtra("item");
        day.setText(item.getDay());
        name.setText(item.getChannelName());
        // The second-level channel fills the distributor line, and the root channel fills the city
        // line.
        agency_name.setText(item.getSecondChannel());
        city_name.setText(item.getRootChannel());
        user_count.setText(item.getUserCount());
        new_clerk_count.setText(item.getStaffCount());
        new_pt_clerk_count.setText(item.getParttimeCount());
        order_count.setText(item.getOrderCount());
        // Only the amount gets a currency sign; the counts are shown as given.
        order_amount.setText("¥" + item.getOrderAmount());
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the system back path, which for a FragmentActivity first pops any
                // fragment back stack and then finishes.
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
