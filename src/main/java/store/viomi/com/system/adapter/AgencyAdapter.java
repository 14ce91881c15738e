/*
 * Binds AgencyEntity items to agency_item_layout rows. getView reuses a recycled row when one is
 * offered and looks up each TextView again on every call. The line under the name comes from
 * third, which subclasses override to change that line without copying getView.
 */
package store.viomi.com.system.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import store.viomi.com.system.R;
import store.viomi.com.system.bean.AgencyEntity;

/**
 * One row per distributor: name, level, staff count, status and approval. A status "1" (in use)
 * and an approval "2" (approved) show green, others grey.
 */
public class AgencyAdapter extends BaseAdapter {
    private List<AgencyEntity> list;
    private Context context;

    public AgencyAdapter(List<AgencyEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /** The text under the name. */
    protected String third(AgencyEntity entity) {
        return entity.getChannelLevel();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated against the list's parent without attaching, so the row's layout params
            // from the XML apply.
            view = LayoutInflater.from(context).inflate(R.layout.agency_item_layout, viewGroup, false);
        }
        // Every text and colour is reset on each call, so a recycled row never keeps the previous
        // item's colours.
        AgencyEntity entity = list.get(i);
        ((TextView) view.findViewById(R.id.name)).setText(entity.getName());
        ((TextView) view.findViewById(R.id.third)).setText(third(entity));
        ((TextView) view.findViewById(R.id.staff_num)).setText("店员 " + entity.getStaffNum() + " 人");
        TextView status = (TextView) view.findViewById(R.id.status);
        status.setText(entity.getStatusDesc());
        // Compared as text with the literal first, so a null status simply falls to grey.
        status.setTextColor("1".equals(entity.getStatus()) ? Color.parseColor("#2E9E4F") : Color.GRAY);
        TextView approve = (TextView) view.findViewById(R.id.approve_status);
        approve.setText(entity.getApproveStatusDesc());
        // Approval is green only for "2"; any other value, null included, shows grey.
        approve.setTextColor("2".equals(entity.getApproveStatus()) ? Color.parseColor("#2E9E4F") : Color.GRAY);
        return view;
    }
}
