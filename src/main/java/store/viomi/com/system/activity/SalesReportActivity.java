/*
 * Fills the shared two-page report screen with its title and one ASalesFragment per period type,
 * today "1" first and then month "0".
 */
package store.viomi.com.system.activity;

import android.support.v4.app.Fragment;

import store.viomi.com.system.fragment.ASalesFragment;

/**
 * The B set's sales report: today's and this month's totals by level and the rows per channel.
 */
public class SalesReportActivity extends SalesPagesActivity {

    @Override
    protected String title() {
        return "销售报表";
    }

    @Override
    protected Fragment page(String type) {
        return ASalesFragment.getInstance(type);
    }
}
