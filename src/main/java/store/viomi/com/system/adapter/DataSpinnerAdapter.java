/*
 * Uses data_spinner_item for each entry; a null list is replaced by a new empty ArrayList before
 * it reaches ArrayAdapter.
 */
package store.viomi.com.system.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import store.viomi.com.system.R;

/**
 * Spinner entries from a list of texts; a null list gives an empty spinner.
 */
public class DataSpinnerAdapter extends ArrayAdapter<String> {

    public DataSpinnerAdapter(Context context, List<String> list) {
        super(context, R.layout.data_spinner_item, list == null ? new ArrayList<String>() : list);
    }
}
