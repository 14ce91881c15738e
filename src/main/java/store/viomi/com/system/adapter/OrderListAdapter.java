/*
 * Feeds a ListView of orders and picks one of three row layouts by how many products an order
 * holds: zero or one product use layout 1, exactly two use layout 2, and three or more use layout
 * 3. getItemViewType makes that choice, and getView calls it up to three times per row: to inflate
 * or reuse a row, to take the matching holder from the row's tag, and to fill that holder. Each
 * row looks up its child views once and caches them in a ViewHolder stored as the view's tag, so
 * reused rows skip findViewById. Text comes from OrderListBean and OrderListProductBean, and
 * images load through xUtils.
 */
package store.viomi.com.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import store.viomi.com.system.R;
import store.viomi.com.system.bean.OrderListBean;
import store.viomi.com.system.bean.OrderListProductBean;

/**
 * Reads the caller's list directly, so the list must not be null, and changes to it show only
 * after the list view is told the data changed.
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The same list object the constructor received; no copy is made, so edits by the caller
     * change what this adapter shows.
     */
    private List<OrderListBean> list;
    /**
     * Built once from the constructor's context and reused for every row getView inflates.
     */
    private LayoutInflater inflater;

    public OrderListAdapter(Context context, List<OrderListBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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
        // Returns the position itself, so an id names a slot rather than an order; after the list
        // changes, the same id can point at a different order.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns (0, 1 and 2), so the
        // list view keeps a separate reuse pool per layout and never hands a row of one layout to
        // another type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        OrderListBean orderListBean = list.get(position);
        // getProductBeanList must not return null; a null list would throw here, and getView would
        // fail too, since it calls this method.
        List<OrderListProductBean> productBeanList = orderListBean.getProductBeanList();

        // Example: 0 or 1 products give type 0, 2 products give type 1, and 5 products fall to
        // default and give type 2. Empty orders share type 0 so they still get a layout.
        int result = 0;
        switch (productBeanList.size()) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 0;
                break;
            case 2:
                result = 1;
                break;
            default:
                result = 2;
                break;
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one of the three holders is set per call, and the others stay null; the fill switch
        // below reads only the holder that matches this row's type.
        View view;
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;

        // A null convertView means no row is free for reuse, so a row of this type is inflated,
        // its child views are found once, and the holder is saved as the tag.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    viewHolder1 = new ViewHolder1();
                    view = inflater.inflate(R.layout.order_list_item_layout1, null);
                    viewHolder1.orderNO = (TextView) view.findViewById(R.id.orderNO);
                    viewHolder1.payStatus = (TextView) view.findViewById(R.id.payStatus);
                    viewHolder1.payMode = (TextView) view.findViewById(R.id.payMode);
                    viewHolder1.quantity1 = (TextView) view.findViewById(R.id.quantity1);
                    viewHolder1.name1 = (TextView) view.findViewById(R.id.name1);
                    viewHolder1.createdTime = (TextView) view.findViewById(R.id.createdTime);
                    viewHolder1.price = (TextView) view.findViewById(R.id.price);
                    viewHolder1.iv1 = (ImageView) view.findViewById(R.id.iv1);
                    view.setTag(viewHolder1);
                    break;
                case 1:
                    viewHolder2 = new ViewHolder2();
                    view = inflater.inflate(R.layout.order_list_item_layout2, null);
                    viewHolder2.orderNO = (TextView) view.findViewById(R.id.orderNO);
                    viewHolder2.payStatus = (TextView) view.findViewById(R.id.payStatus);
                    viewHolder2.payMode = (TextView) view.findViewById(R.id.payMode);
                    viewHolder2.quantity1 = (TextView) view.findViewById(R.id.quantity1);
                    viewHolder2.name1 = (TextView) view.findViewById(R.id.name1);
                    viewHolder2.quantity2 = (TextView) view.findViewById(R.id.quantity2);
                    viewHolder2.name2 = (TextView) view.findViewById(R.id.name2);
                    viewHolder2.createdTime = (TextView) view.findViewById(R.id.createdTime);
                    viewHolder2.price = (TextView) view.findViewById(R.id.price);
                    viewHolder2.iv1 = (ImageView) view.findViewById(R.id.iv1);
                    viewHolder2.iv2 = (ImageView) view.findViewById(R.id.iv2);
                    view.setTag(viewHolder2);
                    break;
                case 2:
                    viewHolder3 = new ViewHolder3();
                    view = inflater.inflate(R.layout.order_list_item_layout3, null);
                    viewHolder3.orderNO = (TextView) view.findViewById(R.id.orderNO);
                    viewHolder3.payStatus = (TextView) view.findViewById(R.id.payStatus);
                    viewHolder3.payMode = (TextView) view.findViewById(R.id.payMode);
                    viewHolder3.quantity1 = (TextView) view.findViewById(R.id.quantity1);
                    viewHolder3.name1 = (TextView) view.findViewById(R.id.name1);
                    viewHolder3.quantity2 = (TextView) view.findViewById(R.id.quantity2);
                    viewHolder3.name2 = (TextView) view.findViewById(R.id.name2);
                    viewHolder3.createdTime = (TextView) view.findViewById(R.id.createdTime);
                    viewHolder3.price = (TextView) view.findViewById(R.id.price);
                    viewHolder3.iv1 = (ImageView) view.findViewById(R.id.iv1);
                    viewHolder3.iv2 = (ImageView) view.findViewById(R.id.iv2);
                    view.setTag(viewHolder3);
                    break;
                // getItemViewType returns only 0, 1 or 2, so this branch is not reached.
                default:
                    view = convertView;
                    break;
            }
        } else {
            // The list view passes back only a row built for the same view type, so the tag's cast
            // matches the type computed here.
            view = convertView;
            switch (getItemViewType(position)) {
                case 0:
                    viewHolder1 = (ViewHolder1) view.getTag();
                    break;
                case 1:
                    viewHolder2 = (ViewHolder2) view.getTag();
                    break;
                case 2:
                    viewHolder3 = (ViewHolder3) view.getTag();
                    break;
                default:
                    break;
            }
        }

        OrderListBean orderListBean = list.get(position);
        // The type is recomputed from the same bean, so it selects the same holder that was
        // created or fetched above.
        switch (getItemViewType(position)) {
            case 0:
                // The row number is position + 1, so the first order shows 1, followed by the
                // order-number label and value.
                viewHolder1.orderNO.setText((position + 1) + " 订单编号：" + orderListBean.getOrderNO());
                viewHolder1.payStatus.setText(orderListBean.getPayStatus());
                // Adds " | " after the pay mode text as a separator.
                viewHolder1.payMode.setText(orderListBean.getPayMode() + " | ");
                viewHolder1.createdTime.setText(orderListBean.getCreatedTime());
                // Puts the yuan sign before the pay price; the value is shown as the bean returns
                // it, with no formatting.
                viewHolder1.price.setText("￥" + orderListBean.getPayPrice());

                List<OrderListProductBean> productBeanList1 = orderListBean.getProductBeanList();
                // An order with no products still uses layout 1. Its name, quantity and image
                // views are emptied, so a recycled row shows nothing of an earlier order.
                if (productBeanList1.size() >= 1) {
                    // Quantity shows as "*" followed by the count, e.g. a quantity of 3 becomes
                    // "*3".
                    viewHolder1.quantity1.setText("*" + productBeanList1.get(0).getQuantity());
                    viewHolder1.name1.setText(productBeanList1.get(0).getName());
                    // Center-crops the image and shows the default drawable both while it loads
                    // and if it fails.
                    ImageOptions options1 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFailureDrawableId(R.drawable.defult_img).setLoadingDrawableId(R.drawable.defult_img).build();
                    x.image().bind(viewHolder1.iv1, productBeanList1.get(0).getImgUrl(), options1);
                } else {
                    viewHolder1.quantity1.setText("");
                    viewHolder1.name1.setText("");
                    viewHolder1.iv1.setImageResource(R.drawable.defult_img);
                }
                break;
            case 1:
                viewHolder2.orderNO.setText((position + 1) + " 订单编号：" + orderListBean.getOrderNO());
                viewHolder2.payStatus.setText(orderListBean.getPayStatus());
                viewHolder2.payMode.setText(orderListBean.getPayMode() + " | ");
                viewHolder2.createdTime.setText(orderListBean.getCreatedTime());
                viewHolder2.price.setText("￥" + orderListBean.getPayPrice());

                List<OrderListProductBean> productBeanList2 = orderListBean.getProductBeanList();
                // Type 1 means exactly two products, so both blocks run; the size checks guard
                // only the index reads.
                if (productBeanList2.size() >= 1) {
                    viewHolder2.quantity1.setText("*" + productBeanList2.get(0).getQuantity());
                    viewHolder2.name1.setText(productBeanList2.get(0).getName());
                    ImageOptions options1 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFailureDrawableId(R.drawable.defult_img).setLoadingDrawableId(R.drawable.defult_img).build();
                    x.image().bind(viewHolder2.iv1, productBeanList2.get(0).getImgUrl(), options1);
                }
                if (productBeanList2.size() >= 2) {
                    viewHolder2.quantity2.setText("*" + productBeanList2.get(1).getQuantity());
                    viewHolder2.name2.setText(productBeanList2.get(1).getName());
                    // The second image is bound without the ImageOptions used for the first, so no
                    // placeholder, failure drawable or crop setting is passed for it.
                    x.image().bind(viewHolder2.iv2, productBeanList2.get(1).getImgUrl());
                }
                break;
            case 2:
                viewHolder3.orderNO.setText((position + 1) + " 订单编号：" + orderListBean.getOrderNO());
                viewHolder3.payStatus.setText(orderListBean.getPayStatus());
                viewHolder3.payMode.setText(orderListBean.getPayMode() + " | ");
                viewHolder3.createdTime.setText(orderListBean.getCreatedTime());
                viewHolder3.price.setText("￥" + orderListBean.getPayPrice());

                List<OrderListProductBean> productBeanList3 = orderListBean.getProductBeanList();
                // Type 2 covers three or more products, but only the first two are shown; e.g.
                // with four products, items 2 and 3 do not appear in the row.
                if (productBeanList3.size() >= 1) {
                    viewHolder3.quantity1.setText("*" + productBeanList3.get(0).getQuantity());
                    viewHolder3.name1.setText(productBeanList3.get(0).getName());
                    // Here the first image is bound without ImageOptions, while the second one
                    // below gets the center-crop and default-drawable options.
                    x.image().bind(viewHolder3.iv1, productBeanList3.get(0).getImgUrl());
                }
                if (productBeanList3.size() >= 2) {
                    viewHolder3.quantity2.setText("*" + productBeanList3.get(1).getQuantity());
                    viewHolder3.name2.setText(productBeanList3.get(1).getName());
                    ImageOptions options1 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFailureDrawableId(R.drawable.defult_img).setLoadingDrawableId(R.drawable.defult_img).build();
                    x.image().bind(viewHolder3.iv2, productBeanList3.get(1).getImgUrl(), options1);
                }
                break;
            default:
                break;
        }


        return view;
    }

    /**
     * Caches the views of layout 1, which holds a single product, so getView looks them up only
     * once per inflated row.
     */
    class ViewHolder1 {
        TextView orderNO;

        TextView payStatus;

        TextView payMode;

        TextView createdTime;

        TextView price;

        /**
         * Shows "*" and then the first product's quantity.
         */
        TextView quantity1;

        TextView name1;

        ImageView iv1;
    }

    /**
     * Caches the views of layout 2, adding name, quantity and image views for a second product.
     */
    class ViewHolder2 {
        TextView orderNO;

        TextView payStatus;

        TextView payMode;

        TextView createdTime;

        TextView price;

        TextView quantity1;

        TextView name1;

        TextView quantity2;

        TextView name2;

        ImageView iv1;

        ImageView iv2;
    }

    /**
     * Has the same fields as ViewHolder2 but is bound to layout 3; it has slots for two products
     * only, however many the order holds.
     */
    class ViewHolder3 {
        TextView orderNO;

        TextView payStatus;

        TextView payMode;

        TextView createdTime;

        TextView price;

        TextView quantity1;

        TextView name1;

        TextView quantity2;

        TextView name2;

        ImageView iv1;

        ImageView iv2;
    }
}
