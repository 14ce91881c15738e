/*
 * Draws one bar-chart column per ChannelPurchaseOrderResp: a dark bar for orders and a light bar
 * for refunds, each scaled against numCount. A value equal to numCount gets the full maxHeight.
 * Mode 0 charts the order and refund counts; any other mode charts the fees. Selected entries use
 * the selected colour pair. Row views are recycled through a ViewHolder kept in the view's tag.
 */
package store.viomi.com.system.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import store.viomi.com.system.R;
import store.viomi.com.system.bean.ChannelPurchaseOrderResp;
import store.viomi.com.system.utils.DisplayUtil;

public class PuductAdapter extends BaseAdapter {
    private List<ChannelPurchaseOrderResp> list;
    private Context context;
    /**
     * Scale denominator shared by both bars. It must be nonzero, because the height is computed
     * with long integer division, which throws ArithmeticException on zero.
     */
    private long numCount;
    /**
     * 160dp converted to pixels once; at density 3 this is 480 px, the height of a bar whose value
     * equals numCount.
     */
    int maxHeight;
    /**
     * 0 selects the order and refund counts; any other value selects the order and refund fees.
     */
    private int mode;

    public PuductAdapter(List<ChannelPurchaseOrderResp> list, Context context, long numCount, int mode) {
        this.list = list;
        this.context = context;
        this.numCount = numCount;
        this.mode = mode;
        maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and cache the views only when there is nothing to recycle.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.puduct_item, null);
            viewHolder.tv_dark_sale = (ImageView) convertView.findViewById(R.id.tv_dark_sale);
            viewHolder.tv_dark_unsale = (ImageView) convertView.findViewById(R.id.tv_dark_unsale);
            viewHolder.tv_sale_datetime = (TextView) convertView.findViewById(R.id.tv_sale_datetime);
            viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DisplayUtil.getdensity(context);
        ChannelPurchaseOrderResp channelPurchaseOrderResp = list.get(position);
        double darkHeight;
        if (mode == 0) {
            // The product and the division are done in long arithmetic before widening to double,
            // so the height is truncated. With maxHeight 480, orderNum "7" and numCount 100, this
            // gives 3360 / 100 = 33, not 33.6. The string must parse as a long, or Long.parseLong
            // throws.
            darkHeight = maxHeight * Long.parseLong(channelPurchaseOrderResp.orderNum) / (numCount);
        } else {
            darkHeight = maxHeight * Long.parseLong(channelPurchaseOrderResp.orderFee) / (numCount);
        }

        // The cast requires the bar's parent to be a LinearLayout. The existing params are changed
        // and then set again so the new height takes effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.tv_dark_sale.getLayoutParams();
        // Nothing caps the height, so a value above numCount gives a bar taller than maxHeight.
        layoutParams.height = (int) (darkHeight);
        viewHolder.tv_dark_sale.setLayoutParams(layoutParams);

        double lightHeight;
        if (mode == 0) {
            // The refund bar uses the same maxHeight and numCount as the order bar, so the two bar
            // heights are directly comparable.
            lightHeight = maxHeight * Long.parseLong(channelPurchaseOrderResp.refundOrderNum) / (numCount);
        } else {
            lightHeight = maxHeight * Long.parseLong(channelPurchaseOrderResp.refundOrderFee) / (numCount);
        }
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) viewHolder.tv_dark_unsale.getLayoutParams();
        layoutParams1.height = (int) lightHeight;
        viewHolder.tv_dark_unsale.setLayoutParams(layoutParams1);

        viewHolder.tv_sale_datetime.setText(list.get(position).dataTime);
        // Both branches set both colours, because a recycled view still carries the colours of its
        // previous item.
        if(channelPurchaseOrderResp.selected){
            viewHolder.tv_dark_sale.setBackgroundColor(context.getResources().getColor(R.color.color_dark_blue_selected));
            viewHolder.tv_dark_unsale.setBackgroundColor(context.getResources().getColor(R.color.color_light_blue_selected));
        }else {
            viewHolder.tv_dark_sale.setBackgroundColor(context.getResources().getColor(R.color.color_dark_blue));
            viewHolder.tv_dark_unsale.setBackgroundColor(context.getResources().getColor(R.color.color_light_blue));
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView tv_dark_sale, tv_dark_unsale;
        LinearLayout ll_item;
        TextView tv_sale_datetime;
    }
}
