/*
 * Renders a table whose rows are lists of ProductFormBean cells, with row 0 as the header row and
 * every other row as data. getView builds a new row on each call and appends one TextView per
 * cell. Each cell is a third of the screen wide, so a row of three cells spans the whole screen.
 * Rows alternate between white and dark backgrounds by position.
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
import store.viomi.com.system.bean.ProductFormBean;
import store.viomi.com.system.utils.DisplayUtil;

public class ProductDataAdapter extends BaseAdapter {
    /**
     * The outer list holds the rows and each inner list holds the cells of one row; row 0 supplies
     * the header names.
     */
    private List<List<ProductFormBean>> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Screen width in pixels, read once in the constructor and divided by three for every cell.
     */
    private int screenWidrh;

    public ProductDataAdapter(List<List<ProductFormBean>> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        screenWidrh = DisplayUtil.getScreenWidth(context);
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call rather than reusing the view argument. Because of this,
        // the cells appended below are never added a second time to a row that was already filled.
        final View convertView = inflater.inflate(R.layout.product_data_item_layout, null);
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.item_lin);
        // Even positions are white and odd positions are dark, so header row 0 is white and row 1
        // is dark.
        if (i % 2 == 0) {
            linearLayout.setBackgroundResource(R.color.item_white);
        } else {
            linearLayout.setBackgroundResource(R.color.item_dark);
        }
        for (int j = 0; j < list.get(i).size(); j++) {
            TextView textView;
            // Every cell of row 0 uses the header layout, whatever its column.
            if (i == 0) {
                textView = (TextView) inflater.inflate(R.layout.product_data_item_header, null);
                // Integer division sets the width, so a 1080 px screen gives 360 px cells. A row
                // with more than three cells is wider than the screen.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        (screenWidrh / 3),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(layoutParams);
                textView.setText(list.get(i).get(j).getName());
                linearLayout.addView(textView);
            } else if (j == 0) {
                textView = (TextView) inflater.inflate(R.layout.product_data_item_body, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        (screenWidrh / 3),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(layoutParams);
                textView.setText(list.get(i).get(j).getName());

                linearLayout.addView(textView);
            } else {
                TextView textView2 = (TextView) inflater.inflate(R.layout.product_data_item_body2, null);
                ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(
                        (screenWidrh / 3),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                textView2.setLayoutParams(layoutParams2);
                // Only the third column (index 2) gets a currency prefix, so "199" shows as
                // "￥199". The header row never reaches this branch.
                if (j == 2)
                    textView2.setText("￥" + list.get(i).get(j).getName());
                else
                    textView2.setText(list.get(i).get(j).getName());
                linearLayout.addView(textView2);
            }


        }


        return convertView;
    }
}
