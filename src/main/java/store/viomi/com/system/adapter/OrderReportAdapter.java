/*
 * Binds OrderData items to c_order_report_item rows, rewriting the number, order code, phase, pay
 * type, time and price texts each time a row is shown.
 */
package store.viomi.com.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import store.viomi.com.system.R;
import store.viomi.com.system.bean.OrderData;

/**
 * The rows of the city-level order report. The item id is the position, which the caller uses as
 * the index into its list.
 */
public class OrderReportAdapter extends BaseAdapter {

    private final List<OrderData> list;
    private final Context context;

    public OrderReportAdapter(List<OrderData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is held as given, so the adapter sees later changes to it once it is notified.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is filled in place; only a missing row is inflated, against the parent
        // without attaching.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.c_order_report_item, parent, false);
        }
        // Rows are numbered from one: position 0 reads "1 订单编号：" followed by the order code.
        OrderData data = list.get(position);
        ((TextView) convertView.findViewById(R.id.orderNO)).setText((position + 1) + " 订单编号：" + data.getOrderCode());
        ((TextView) convertView.findViewById(R.id.payStatus)).setText(data.dealPhaseDesc);
        ((TextView) convertView.findViewById(R.id.payMode)).setText(data.payTypeDesc + " | ");
        ((TextView) convertView.findViewById(R.id.createdTime)).setText(data.createdTime);
        ((TextView) convertView.findViewById(R.id.price)).setText("￥" + data.paymentPrice);
        return convertView;
    }
}
