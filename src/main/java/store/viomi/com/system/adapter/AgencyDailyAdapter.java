/*
 * Backs a PinnedSectionListView with AgencyDailyDetailEntity rows in three layouts chosen by
 * getvType: type 0 is a date and parameter-title header, type 1 is a dealer row with counts, an
 * order amount and a collapsible details area, and type 2 has no bound views. getView builds or
 * reuses a holder for each type through the view tag, then fills it from the entity at that
 * position. A tap on a dealer row passes the row's position to the ADItemOpenCallBack. The adapter
 * only reads isopen to show or hide the details, so the expanded state lives in the entities and
 * appears once the list is redrawn.
 */
package store.viomi.com.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import store.viomi.com.system.R;
import store.viomi.com.system.bean.AgencyDailyDetailEntity;
import store.viomi.com.system.callback.ADItemOpenCallBack;
import store.viomi.com.system.utils.NumberUtil;
import store.viomi.com.system.widget.PinnedSectionListView;

/**
 * 每日 经销商汇总的 adapter
 */
public class AgencyDailyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private List<AgencyDailyDetailEntity> list;
    private Context context;
    private LayoutInflater inflater;
    private ADItemOpenCallBack adItemOpenCallBack;


    /**
     * Only type 0 header rows are pinned; the list widget asks this for each view type to decide
     * which row stays stuck at the top while its section scrolls.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }


    public AgencyDailyAdapter(List<AgencyDailyDetailEntity> list, Context context, ADItemOpenCallBack adItemOpenCallBack) {
        this.list = list;
        this.context = context;
        this.adItemOpenCallBack = adItemOpenCallBack;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must return 0, 1 or 2 to fit the three recycle pools declared by getViewTypeCount and the
     * cases in getView.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getvType();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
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
    public View getView(final int position, View conVertView, ViewGroup parent) {

        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;


        int type = getItemViewType(position);
        // Rows are inflated with no parent, so the XML root's layout params are ignored. Each
        // holder is stored in the tag and cast back only for a convertView of the same type, which
        // ListView's recycling by type provides.
        if (conVertView == null) {
            switch (type) {
                case 0:
                    conVertView = inflater.inflate(R.layout.agency_daily_item_1, null);
                    holder1 = new ViewHolder1();
                    holder1.date = (TextView) conVertView.findViewById(R.id.date);
                    holder1.paramer_title = (TextView) conVertView.findViewById(R.id.paramer_title);
                    conVertView.setTag(holder1);
                    break;
                case 1:
                    conVertView = inflater.inflate(R.layout.agency_daily_item_2, null);
                    holder2 = new ViewHolder2();
                    holder2.agency_name = (TextView) conVertView.findViewById(R.id.agency_name);
                    holder2.city_name = (TextView) conVertView.findViewById(R.id.city_name);
                    holder2.count = (TextView) conVertView.findViewById(R.id.count);
                    holder2.new_store = (TextView) conVertView.findViewById(R.id.new_store);

                    holder2.new_clerk = (TextView) conVertView.findViewById(R.id.new_clerk);
                    holder2.new_pt_clerk = (TextView) conVertView.findViewById(R.id.new_pt_clerk);
                    holder2.more = (ImageView) conVertView.findViewById(R.id.more);
                    holder2.more_layout = (LinearLayout) conVertView.findViewById(R.id.more_layout);
                    holder2.item_layout = (LinearLayout) conVertView.findViewById(R.id.item_layout);
                    holder2.order_count = (TextView) conVertView.findViewById(R.id.order_count);
                    holder2.order_amount = (TextView) conVertView.findViewById(R.id.order_amount);
                    holder2.user_count = (TextView) conVertView.findViewById(R.id.user_count);
                    conVertView.setTag(holder2);
                    break;
                // Type 2 binds nothing, so its holder only fills the tag.
                case 2:
                    conVertView = inflater.inflate(R.layout.agency_daily_item_3, null);
                    holder3 = new ViewHolder3();
                    conVertView.setTag(holder3);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    holder1 = (ViewHolder1) conVertView.getTag();
                    break;
                case 1:
                    holder2 = (ViewHolder2) conVertView.getTag();
                    break;
                case 2:
                    holder3 = (ViewHolder3) conVertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0:
                holder1.date.setText(list.get(position).getDate());
                holder1.paramer_title.setText(list.get(position).getParamer_title());
                break;
            case 1:
                holder2.agency_name.setText(list.get(position).getAgencyName());
                holder2.city_name.setText(list.get(position).getCityName());
                holder2.count.setText(list.get(position).getSelectParams());
                // Numeric counts are joined with an empty string so the text overload of setText
                // is used instead of the resource-id one.
                holder2.new_store.setText(list.get(position).getTerminalCount() + "");

                holder2.new_clerk.setText(list.get(position).getStaffCount() + "");
                holder2.new_pt_clerk.setText(list.get(position).getParttimeCount() + "");
                holder2.order_count.setText(list.get(position).getOrderCount() + "");
                // Formatting of the amount is left to NumberUtil.getValue2; only the yuan sign is
                // added here.
                holder2.order_amount.setText("¥" + NumberUtil.getValue2(list.get(position).getOrderAmount()));
                holder2.user_count.setText(list.get(position).getUserCount()+"");

                // The details area and the arrow are set in both branches on every bind, so a
                // recycled row never keeps the open state of the row it showed before.
                if (list.get(position).isopen()) {
                    holder2.more_layout.setVisibility(View.VISIBLE);
                    holder2.more.setImageResource(R.drawable.up);
                } else {
                    holder2.more_layout.setVisibility(View.GONE);
                    holder2.more.setImageResource(R.drawable.down);
                }
                // The listener is replaced on each bind, so it reports the current position. It
                // sends the position and not an entity field, so the callback must find the entity
                // in the same list order. The callback is called without a null check, so the
                // constructor must be given a non-null one.
                holder2.item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adItemOpenCallBack.openClickCallBack(position);
                    }
                });

                break;
            case 2:
                break;
        }

        return conVertView;
    }


    class ViewHolder1 {
        TextView date, paramer_title;
    }

    class ViewHolder2 {
        TextView agency_name, city_name, count,
                new_store, new_clerk, new_pt_clerk, user_count, order_count, order_amount;
        LinearLayout more_layout;
        ImageView more;
        LinearLayout item_layout;
    }

    class ViewHolder3 {

    }
}
