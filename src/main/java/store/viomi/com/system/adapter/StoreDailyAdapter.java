/*
 * Lists StoreDailyEntity rows in four columns: the day, channel name, user count and order count.
 * Rows are striped white and dark by position. Row views are recycled through a ViewHolder stored
 * as the view's tag, so each bind only resets the texts and the background.
 */
package store.viomi.com.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import store.viomi.com.system.R;
import store.viomi.com.system.bean.StoreDailyEntity;

public class StoreDailyAdapter extends BaseAdapter {
    private List<StoreDailyEntity> list;
    private Context context;
    private LayoutInflater inflater;

    public StoreDailyAdapter(List<StoreDailyEntity> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the entity itself, so callers can cast the result to StoreDailyEntity.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflate and cache only when no recycled view is passed in.
        if (view == null) {
            view = inflater.inflate(R.layout.store_daily_item_layout, null);
            holder = new ViewHolder();
            holder.itemlayout = (LinearLayout) view.findViewById(R.id.itemlayout);
            holder.day = (TextView) view.findViewById(R.id.day);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.staff = (TextView) view.findViewById(R.id.staff);
            holder.order = (TextView) view.findViewById(R.id.order);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Reads list.get(i) once per field; all four texts are reset on every bind, so a recycled
        // row keeps nothing from its previous item.
        holder.day.setText(list.get(i).getDay());
        holder.name.setText(list.get(i).getChannelName());
        holder.staff.setText(list.get(i).getUserCount());
        holder.order.setText(list.get(i).getOrderCount());
        // The background is set on every bind, not only on inflation, because a recycled view may
        // come from a row of the other parity. For example, position 3 reusing the view from
        // position 0 must switch from white to dark.
        if (i%2==0){
            holder.itemlayout.setBackgroundResource(R.color.item_white);
        }else {
            holder.itemlayout.setBackgroundResource(R.color.item_dark);
        }
        return view;
    }

    class ViewHolder {
        LinearLayout itemlayout;
        public TextView day;
        public TextView name;
        public TextView staff;
        public TextView order;
    }
}
