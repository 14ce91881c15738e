/*
 * Subclasses give only each item's type and cell texts. This class maps type 0 to view type 0 and
 * any other type to 1, and tells PinnedSectionListView that view type 0 pins. It fills the four
 * cells of sales_table_row, hiding those the item has no text for.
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
import store.viomi.com.system.widget.PinnedSectionListView;

/**
 * Rows of a table in a PinnedSectionListView: each item gives its cells (three or four); items of type 0
 * are the heading, drawn grey and pinned at the top while the list scrolls.
 */
public abstract class TableRowsAdapter<T> extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Cell ids in column order; an item's texts fill them from the left.
     */
    private static final int[] CELLS = {R.id.cell1, R.id.cell2, R.id.cell3, R.id.cell4};

    private final Context context;
    private final List<T> list;

    protected TableRowsAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract int typeOf(T item);

    protected abstract String[] cellsOf(T item);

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
    public int getViewTypeCount() {
        // Must match the two values that getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return typeOf(list.get(position)) == 0 ? 0 : 1;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sales_table_row, parent, false);
            // The grey background is set only when a row is first made. Keeping two view types
            // makes heading and body rows recycle apart, so a body row never inherits it.
            if (getItemViewType(position) == 0) {
                convertView.setBackgroundResource(R.color.item_dark);
            }
        }
        String[] cells = cellsOf(list.get(position));
        for (int i = 0; i < CELLS.length; i++) {
            TextView cell = (TextView) convertView.findViewById(CELLS[i]);
            // Cells beyond the item's count are hidden and blanked, so three texts leave cell4
            // gone; any texts past the fourth are ignored.
            cell.setVisibility(i < cells.length ? View.VISIBLE : View.GONE);
            cell.setText(i < cells.length ? cells[i] : "");
        }
        return convertView;
    }
}
