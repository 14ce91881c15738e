/*
 * Keeps four order-list fragments in a fixed index order and shows one at a time. select hides the
 * current one and shows the picked one, adding it to R.id.lin on first use, then recolours the tab
 * texts. A filter result picks its fragment by souceType. That value indexes the list directly, so
 * the list order must match both the tab order and the source values.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.bean.OrderSearchParameter;
import store.viomi.com.system.fragment.OrderListFragment;
import store.viomi.com.system.fragment.OrderListThirdFragment;
import store.viomi.com.system.fragment.OrderListYufuFragment;

/**
 * 订单报表: one order list per source of the filter's source spinner, as tabs with its texts.
 * The filter's result goes to the list of its source, which is then shown.
 */
@ContentView(R.layout.activity_order_report)
public class OrderReportActivity extends BaseActivity {

    private static final int REQUESTCODE = 1001;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.select)
    private TextView select;
    @ViewInject(R.id.tab_bar)
    private LinearLayout tab_bar;
    /**
     * Index, tab and source value are the same number: 0 OrderListFragment, 1 and 2
     * OrderListThirdFragment with "1" and "2", 3 OrderListYufuFragment.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * The fragment now shown; it is null only before the first select.
     */
    private Fragment currentFragment;

    @Override
    protected void init() {
        fragments.add(OrderListFragment.getInstance());
        fragments.add(OrderListThirdFragment.getInstance("1"));
        fragments.add(OrderListThirdFragment.getInstance("2"));
        fragments.add(OrderListYufuFragment.getInstance());
        select(0);
    }

    private void select(int index) {
        // An index past the list throws, so tab_bar must not have more children than there are
        // fragments.
        Fragment fragment = fragments.get(index);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // Each fragment is added once and after that only hidden or shown, so it keeps its state
        // and loaded data across tab switches.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.lin, fragment);
        }
        // commit is applied later, but currentFragment is set at once, so the next select hides
        // the right fragment.
        ft.commit();
        currentFragment = fragment;
        // Every child of tab_bar is taken to be a TextView. select(2) colours the third child
        // #FF6600 and the others #666666.
        for (int i = 0; i < tab_bar.getChildCount(); i++) {
            ((TextView) tab_bar.getChildAt(i)).setTextColor(i == index ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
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
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(activity, OrderSelectNewActivity.class), REQUESTCODE);
            }
        });
        for (int i = 0; i < tab_bar.getChildCount(); i++) {
            final int index = i;
            tab_bar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is handled, so backing out of the filter leaves every list as it was.
        // data is assumed to be present with a "param" extra.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            OrderSearchParameter param = (OrderSearchParameter) data.getSerializableExtra("param");
            // souceType is used directly as the index; for example, 3 sends the filter to the
            // OrderListYufuFragment.
            Fragment fragment = fragments.get(param.souceType);
            // Each fragment type has its own onNewFilter, so the call is dispatched by type.
            if (fragment instanceof OrderListFragment) {
                ((OrderListFragment) fragment).onNewFilter(param);
            } else if (fragment instanceof OrderListThirdFragment) {
                ((OrderListThirdFragment) fragment).onNewFilter(param);
            } else {
                ((OrderListYufuFragment) fragment).onNewFilter(param);
            }
            // The filter is applied first, then the matching tab is shown, so the user lands on
            // the filtered list.
            select(param.souceType);
        }
    }

    @Override
    protected void loading() {
    }

    @Override
    protected void loadingfinish() {
    }
}
