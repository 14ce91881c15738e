/*
 * Shows the main menu entries as rows of a name and an icon, where the icon is chosen from the
 * menu name text. setData swaps in a new list and asks the attached view to redraw. getView reuses
 * rows through a ViewHolder kept in the view tag.
 */
package store.viomi.com.system.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import store.viomi.com.system.R;
import store.viomi.com.system.bean.MainMenu;

public class MainMenuAdapter extends BaseAdapter {

    Context mContext;
    List<MainMenu> mList;

    public MainMenuAdapter(Context mContext, List<MainMenu> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * The list reference is replaced, not copied into. notifyDataSetChanged makes the list view
     * ask for getCount again and rebind the visible rows. A null list makes getCount throw on the
     * next layout.
     */
    public void setData(List<MainMenu> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // View.inflate with a null root skips the XML root's layout params; the holder finds
            // both views once, so later binds skip the lookups.
            convertView = View.inflate(mContext, R.layout.layout_main_menu, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvMenu.setText(mList.get(position).getMenuName());
        // The icon is matched on the exact menu name text, so a renamed menu loses its icon. A
        // null name throws NullPointerException here. The default branch clears the image, so a
        // recycled row shows no other entry's icon.
        switch (mList.get(position).getMenuName()) {
            case "门店统计":
                viewHolder.ivMenu.setImageResource(R.drawable.clerk_logo);
                break;
            case "用户统计":
                viewHolder.ivMenu.setImageResource(R.drawable.icon_count);
                break;
            case "发货报表":
                viewHolder.ivMenu.setImageResource(R.drawable.icon_2);
                break;
            case "库存报表":
                viewHolder.ivMenu.setImageResource(R.drawable.icon_stock);
                break;
            case "销售数据":
                viewHolder.ivMenu.setImageResource(R.drawable.product_data);
                break;
            case "任务完成度":
                viewHolder.ivMenu.setImageResource(R.drawable.cleck_finish);
                break;
            case "门店上报":
                viewHolder.ivMenu.setImageResource(R.drawable.icon_audit);
                break;
            default:
                viewHolder.ivMenu.setImageDrawable(null);
                break;
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvMenu;
        ImageView ivMenu;

        /**
         * The views are assigned without a cast, which relies on the generic return type of
         * View.findViewById.
         */
        public ViewHolder(View view) {
            super();
            this.tvMenu = view.findViewById(R.id.tv_menu);
            this.ivMenu = view.findViewById(R.id.iv_menu);
        }
    }

}
