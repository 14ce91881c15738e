/*
 * Fills the shared two-page report screen with its title and one CSalesFragment per period type,
 * giving the C set a today page and a month page.
 */
package store.viomi.com.system.activity.c;

import android.support.v4.app.Fragment;

import store.viomi.com.system.activity.SalesPagesActivity;
import store.viomi.com.system.fragment.c.CSalesFragment;

/**
 * The C set's sales report: today's and this month's totals and the rows per channel.
 */
public class CSalesReportActivity extends SalesPagesActivity {

    @Override
    protected String title() {
        return "销售报表";
    }

    @Override
    protected Fragment page(String type) {
        return CSalesFragment.getInstance(type);
    }
}
