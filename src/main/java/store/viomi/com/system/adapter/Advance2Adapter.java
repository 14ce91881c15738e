/*
 * Binds a list of ChannelPurchaseOrderDetailResp to advance2_item rows. getView inflates a row
 * only when no recycled view is offered, and keeps the row's six TextViews in a ViewHolder stored
 * as its tag. Every call then rewrites all six texts from the item at that position. The list is
 * held as passed, so changes to it show once the list view asks for rows again.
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
import store.viomi.com.system.bean.ChannelPurchaseOrderDetailResp;

/**
 * One row per channel of the purchase order charts: channel, distributor, city operator, wares,
 * orders and amount.
 */
public class Advance2Adapter extends BaseAdapter {
    private List<ChannelPurchaseOrderDetailResp> list;
    private Context context;

    public Advance2Adapter(List<ChannelPurchaseOrderDetailResp> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.advance2_item, null);
            holder = new ViewHolder();
            holder.channel_name = (TextView) convertView.findViewById(R.id.channel_name);
            holder.second_channel = (TextView) convertView.findViewById(R.id.second_channel);
            holder.root_channel = (TextView) convertView.findViewById(R.id.root_channel);
            holder.product_num = (TextView) convertView.findViewById(R.id.product_num);
            holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
            holder.order_fee = (TextView) convertView.findViewById(R.id.order_fee);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its views in the tag, so no lookups are repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        ChannelPurchaseOrderDetailResp resp = list.get(position);
        // Numbering is one-based: position 0 reads "1. " plus the channel name.
        holder.channel_name.setText((position + 1) + ". " + resp.channelName);
        holder.second_channel.setText("经销商：" + resp.secondChannel);
        holder.root_channel.setText("城市运营：" + resp.rootChannel);
        holder.product_num.setText("商品数：" + resp.productNum);
        holder.order_num.setText("订单数：" + resp.orderNum);
        // Every field is appended as-is, so a null value shows as the text "null".
        holder.order_fee.setText("提货额：￥" + resp.orderFee);
        return convertView;
    }

    private static class ViewHolder {
        TextView channel_name, second_channel, root_channel, product_num, order_num, order_fee;
    }
}
