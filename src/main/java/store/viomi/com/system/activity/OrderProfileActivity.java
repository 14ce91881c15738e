/*
 * Fills the two hooks of SalesPagesActivity: the page title, and an AOrderProfileFragment made for
 * each type string it asks for.
 */
package store.viomi.com.system.activity;

import android.support.v4.app.Fragment;

import store.viomi.com.system.fragment.AOrderProfileFragment;

/**
 * Order profile: the channels' share of orders as a pie, and the list by orders.
 */
public class OrderProfileActivity extends SalesPagesActivity {

    @Override
    protected String title() {
        return "订单概况";
    }

    @Override
    protected Fragment page(String type) {
        return AOrderProfileFragment.getInstance(type);
    }
}
