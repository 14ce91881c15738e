/*
 * Gives the shared two-page report screen its title and, for each period type "1" or "0", an
 * ASalesProfileFragment built for that type.
 */
package store.viomi.com.system.activity;

import android.support.v4.app.Fragment;

import store.viomi.com.system.fragment.ASalesProfileFragment;

/**
 * Sales profile: the total, the five best-selling channels as bars, and the list by sales.
 */
public class SalesProfileActivity extends SalesPagesActivity {

    @Override
    protected String title() {
        return "销售概况";
    }

    @Override
    protected Fragment page(String type) {
        return ASalesProfileFragment.getInstance(type);
    }
}
