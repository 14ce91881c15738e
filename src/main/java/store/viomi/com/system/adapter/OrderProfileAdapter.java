/*
 * Adds nothing to SalesProfileAdapter: rows take their type and cells from each ProfileBean
 * exactly as the sales profile does.
 */
package store.viomi.com.system.adapter;

import android.content.Context;

import java.util.List;

import store.viomi.com.system.bean.ProfileBean;

/**
 * The order profile's rows, laid out as the sales profile's: channel, sales, orders.
 */
public class OrderProfileAdapter extends SalesProfileAdapter {

    public OrderProfileAdapter(Context context, List<ProfileBean> list) {
        super(context, list);
    }
}
