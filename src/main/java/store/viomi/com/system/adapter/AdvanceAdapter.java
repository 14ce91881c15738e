/*
 * Feeds a ListView from a list of AdvanceEntity rows that use three layouts, chosen by each
 * entity's getType: a summary row with a date, an amount and an up/down arrow, a store detail row,
 * and a third row with nothing bound. getView inflates a layout and caches a holder for it the
 * first time, then reuses that holder through the view tag when the list recycles the row, and
 * binds that row's fields. Tapping a summary row passes the entity's tag to the ItemOpenCallBack.
 * The adapter only reads isopen and never changes the list, so any expand or collapse shows once
 * the caller changes the data and the list redraws.
 */
package store.viomi.com.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import store.viomi.com.system.R;
import store.viomi.com.system.bean.AdvanceEntity;
import store.viomi.com.system.callback.ItemOpenCallBack;

public class AdvanceAdapter extends BaseAdapter {
    private List<AdvanceEntity> list;
    private Context context;
    private LayoutInflater inflater;
    private ItemOpenCallBack itemOpenCallBack;

    /**
     * These values must match what AdvanceEntity.getType returns, and TYPECOUNT must stay above
     * the largest of them, because ListView keeps one recycle pool for each type index from 0 to
     * getViewTypeCount minus one.
     */
    private static final int TYPE1 = 0;
    private static final int TYPE2 = 1;
    private static final int TYPE3 = 2;
    private static final int TYPECOUNT = 3;

    public AdvanceAdapter(List<AdvanceEntity> list, Context context, ItemOpenCallBack itemOpenCallBack) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemOpenCallBack = itemOpenCallBack;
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
    public int getItemViewType(int position) {
        // The type picks the layout and also the recycle pool, so ListView hands getView a
        // convertView built for the same type, which is what lets the holder casts below line up.
        return list.get(position).getType();
    }


    @Override
    public int getViewTypeCount() {
        return TYPECOUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        int type = getItemViewType(position);

        // A fresh row is inflated with no parent, so the XML root's layout params are not applied;
        // the holder saved in the tag spares repeated findViewById calls on later binds.
        if (convertView == null) {
            switch (type) {
                case TYPE1:
                    convertView = inflater.inflate(R.layout.advance_item_layout1, null);
                    holder = new ViewHolder1();
                    holder.date = (TextView) convertView.findViewById(R.id.date);
                    holder.order_count = (TextView) convertView.findViewById(R.id.order_count);
                    holder.more = (ImageView) convertView.findViewById(R.id.more);
                    holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
                    convertView.setTag(holder);
                    break;
                case TYPE2:
                    convertView = inflater.inflate(R.layout.advance_item_layout2, null);
                    holder2 = new ViewHolder2();
                    holder2.store_name = (TextView) convertView.findViewById(R.id.store_name);
                    holder2.agency_name = (TextView) convertView.findViewById(R.id.agency_name);
                    holder2.city_name = (TextView) convertView.findViewById(R.id.city_name);
                    holder2.cleaner_count = (TextView) convertView.findViewById(R.id.cleaner_count);
                    holder2.store_order_count = (TextView) convertView.findViewById(R.id.store_order_count);
                    holder2.store_order_sum = (TextView) convertView.findViewById(R.id.store_order_sum);
                    convertView.setTag(holder2);
                    break;
                // The third layout has no bound views, so its holder is empty and only fills the
                // tag.
                case TYPE3:
                    convertView = inflater.inflate(R.layout.advance_item_layout3, null);
                    holder3 = new ViewHolder3();
                    convertView.setTag(holder3);
                    break;
            }
        } else {
            switch (type) {
                case TYPE1:
                    holder = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE3:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
            }
        }

        // A type other than 0, 1 or 2 matches no case here or above, so getType must stay in that
        // range for a row to be built and bound.
        switch (type) {

            case TYPE1:
                holder.date.setText(list.get(position).getTime2());
                // Two decimals in the default locale, e.g. 1234.5 becomes ¥1234.50.
                holder.order_count.setText("¥" + String.format("%.2f", list.get(position).getStoreOrderSum()));
                if (list.get(position).isopen())
                    holder.more.setImageResource(R.drawable.up);
                else
                    holder.more.setImageResource(R.drawable.down);

                // A new listener replaces the old one on each bind, so a recycled row reports the
                // tag of the position it now shows; the null check lets the adapter run without a
                // callback.
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemOpenCallBack != null)
                            itemOpenCallBack.openClickCallBack(list.get(position).getTag());
                    }
                });
                break;
            case TYPE2:
                holder2.store_name.setText(list.get(position).getStoreName());
                holder2.agency_name.setText(list.get(position).getAgencyName());
                holder2.city_name.setText(list.get(position).getCityName());
                // Joining with an empty string turns each number into text, so the CharSequence
                // overload of setText is used rather than the one taking a resource id.
                holder2.cleaner_count.setText(list.get(position).getCleanerCount() + "");
                holder2.store_order_count.setText(list.get(position).getStoreOrderCount() + "");
                holder2.store_order_sum.setText("¥" + String.format("%.2f", list.get(position).getStoreOrderSum()));
                break;
            case TYPE3:

                break;
        }


        return convertView;
    }

    class ViewHolder1 {
        TextView date, order_count;
        ImageView more;
        RelativeLayout item;
    }

    class ViewHolder2 {
        TextView store_name, agency_name, city_name, cleaner_count, store_order_count, store_order_sum;
    }

    class ViewHolder3 {

    }

}
