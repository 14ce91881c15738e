/*
 * Gives TableRowsAdapter the three cells of a ProfileBean by its type: type 0 uses its ready
 * texts, type 1 formats the numbers, and any other type gives empty cells.
 */
package store.viomi.com.system.adapter;

import android.content.Context;

import java.util.List;

import store.viomi.com.system.bean.ProfileBean;
import store.viomi.com.system.utils.NumberUtil;

/**
 * The profile's rows: channel, sales, orders; row 0 is the pinned heading, type 2 rows are blank.
 */
public class SalesProfileAdapter extends TableRowsAdapter<ProfileBean> {

    public SalesProfileAdapter(Context context, List<ProfileBean> list) {
        super(context, list);
    }

    @Override
    protected int typeOf(ProfileBean item) {
        return item.getType();
    }

    @Override
    protected String[] cellsOf(ProfileBean item) {
        switch (item.getType()) {
            case 0:
                return new String[]{item.getName(), item.getSalesText(), item.getOrderText()};
            case 1:
                // Sales go through NumberUtil.getValue2 with a "¥ " prefix, and orders become
                // plain text, so an order count of 12 shows "12".
                return new String[]{item.getName(), "¥ " + NumberUtil.getValue2(item.getSales()), item.getOrder() + ""};
            default:
                return new String[]{"", "", ""};
        }
    }
}
