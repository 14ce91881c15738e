/*
 * Shows an array of text lines, one update_tx_item row each; the array is held as given and its
 * length is the row count.
 */
package store.viomi.com.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import store.viomi.com.system.R;

/**
 * The rows of an update's description, one line each.
 */
public class UpdateTxAdapter extends BaseAdapter {

    private final String[] lines;
    private final Context context;

    public UpdateTxAdapter(String[] lines, Context context) {
        this.lines = lines;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lines.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the line itself, the String at that index.
        return lines[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing row is inflated; a recycled one just gets its text replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.update_tx_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(lines[position]);
        return convertView;
    }
}
