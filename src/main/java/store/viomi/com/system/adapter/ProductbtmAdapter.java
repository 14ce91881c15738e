/*
 * Lists ProductBean entries, one row each, showing the name, quantity and sales in three
 * TextViews. getView inflates a row only when there is no view to recycle and caches its TextViews
 * in a ViewHolder stored as the view's tag. Later binds reuse that holder and only reset the three
 * texts.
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
import store.viomi.com.system.base.ProductBean;

public class ProductbtmAdapter extends BaseAdapter {
    private Context context;
    private List<ProductBean> list;
    private final LayoutInflater inflater;

    public ProductbtmAdapter(List<ProductBean> list, Context context) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean, so callers must index the list themselves to get the
        // entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and cache only on the first use of a row view; a recycled view already carries
        // its holder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.product_btm_item, null);
            viewHolder.tv_pro_data = (TextView) convertView.findViewById(R.id.tv_pro_data);
            viewHolder.tv_sale_num = (TextView) convertView.findViewById(R.id.tv_sale_num);
            viewHolder.tv_sale_mey = (TextView) convertView.findViewById(R.id.tv_sale_mey);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind overwrites all three texts, so no text from the view's previous item remains.
        ProductBean productBean = list.get(position);
        viewHolder.tv_pro_data.setText(productBean.name);
        viewHolder.tv_sale_num.setText(productBean.quantity);
        viewHolder.tv_sale_mey.setText(productBean.sales);
        return convertView;
    }

    private class ViewHolder {
        TextView tv_pro_data;
        TextView tv_sale_num;
        TextView tv_sale_mey;
    }
}
