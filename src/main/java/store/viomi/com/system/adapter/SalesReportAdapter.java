/*
 * Supplies TableRowsAdapter with four cells per SalesData, all taken from the item's own texts;
 * the item's type alone decides whether a row is pinned.
 */
package store.viomi.com.system.adapter;

import android.content.Context;

import java.util.List;

import store.viomi.com.system.bean.SalesData;

/**
 * The sales report's rows: channel, orders, sales, commission; row 0 is the pinned heading.
 */
public class SalesReportAdapter extends TableRowsAdapter<SalesData> {

    public SalesReportAdapter(Context context, List<SalesData> list) {
        super(context, list);
    }

    @Override
    protected int typeOf(SalesData item) {
        return item.getType();
    }

    @Override
    protected String[] cellsOf(SalesData item) {
        return new String[]{item.getName(), item.getOrderCount(), item.getTurnOver(), item.getProfit()};
    }
}
