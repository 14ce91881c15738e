/*
 * Feeds a ListView of orders with the same three-layout scheme as OrderListAdapter, but it uses
 * the _yufu layouts and adds a price view for each shown product. getItemViewType maps the product
 * count to a layout (0 or 1 products to type 0, 2 to type 1, 3 or more to type 2), and getView
 * uses that type to inflate or reuse a row, take its ViewHolder from the tag, and fill it. Order
 * status, channel and total price are read straight from public bean fields, and each product
 * shows its SKU name, quantity, price field and an image loaded through xUtils.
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
 * Holds the caller's list object rather than a copy; a null list fails on the first getCount call,
 * and changes show only after the list view is told the data changed.
 */
public class OrderListYufuAdapter extends BaseAdapter {
    private Context context;
    private List<OrderListBean> list;
    /**
     * Created once from the constructor's context and reused for every row inflated in getView.
     */
    private LayoutInflater inflater;

    public OrderListYufuAdapter(Context context, List<OrderListBean> list) {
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
        // Position doubles as the id, so ids are not stable when orders are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the count of distinct values from getItemViewType (0, 1 and 2) so that each
        // layout is reused only for rows of its own type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        OrderListBean orderListBean = list.get(position);
        // getProductBeanList must not return null, or this line throws, and so does every getView
        // call for that row.
        List<OrderListProductBean> productBeanList = orderListBean.getProductBeanList();

        // Example: an order with 1 product gives type 0, one with 2 gives type 1, and one with 3
        // or 7 gives type 2. An empty order also gets type 0.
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
        // Only the holder for this row's type gets set; the other two stay null, and the fill
        // switch below never reads them.
        View view;
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;

        // With nothing to reuse, a row is inflated from the layout for this type, its views are
        // looked up once, and the holder is stored as the tag for later reuse.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    viewHolder1 = new ViewHolder1();
                    view = inflater.inflate(R.layout.order_list_item_layout1_yufu, null);
                    viewHolder1.orderNO = (TextView) view.findViewById(R.id.orderNO);
                    viewHolder1.payStatus = (TextView) view.findViewById(R.id.payStatus);
                    viewHolder1.payMode = (TextView) view.findViewById(R.id.payMode);
                    viewHolder1.quantity1 = (TextView) view.findViewById(R.id.quantity1);
                    viewHolder1.name1 = (TextView) view.findViewById(R.id.name1);
                    viewHolder1.createdTime = (TextView) view.findViewById(R.id.createdTime);
                    viewHolder1.price = (TextView) view.findViewById(R.id.price);
                    // The single-product layout carries an extra price view, tv_price_1, cached as
                    // price_1.
                    viewHolder1.price_1 = (TextView) view.findViewById(R.id.tv_price_1);
                    viewHolder1.iv1 = (ImageView) view.findViewById(R.id.iv1);
                    view.setTag(viewHolder1);
                    break;
                case 1:
                    viewHolder2 = new ViewHolder2();
                    view = inflater.inflate(R.layout.order_list_item_layout2_yufu, null);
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
                    // tv_price_1 and tv_price_2 take the first and second product's price.
                    viewHolder2.price_1 = (TextView) view.findViewById(R.id.tv_price_1);
                    viewHolder2.price_2 = (TextView) view.findViewById(R.id.tv_price_2);
                    view.setTag(viewHolder2);
                    break;
                case 2:
                    viewHolder3 = new ViewHolder3();
                    view = inflater.inflate(R.layout.order_list_item_layout3_yufu, null);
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
                    viewHolder3.price_1 = (TextView) view.findViewById(R.id.tv_price_1);
                    viewHolder3.price_2 = (TextView) view.findViewById(R.id.tv_price_2);
                    view.setTag(viewHolder3);
                    break;
                // The type is always 0, 1 or 2, so this branch does not run.
                default:
                    view = convertView;
                    break;
            }
        } else {
            // A reused row always comes from the same view-type pool, so its tag holds the holder
            // class that this type expects.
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
        // This repeats the type check on the same bean, so it picks the holder that was set just
        // above.
        switch (getItemViewType(position)) {
            case 0:
                // Row number is position + 1, e.g. position 0 shows "1" before the order-number
                // label.
                viewHolder1.orderNO.setText((position + 1) + " 订单编号：" + orderListBean.getOrderNO());
                // Status and channel come from public fields of the bean, and unlike
                // OrderListAdapter no " | " separator is added after the channel.
                viewHolder1.payStatus.setText(orderListBean.orderStatusStr);
                viewHolder1.payMode.setText(orderListBean.channelName);
                // The order total comes from the totalPrice field with the yuan sign put in front,
                // shown as stored.
                viewHolder1.price.setText("￥" + orderListBean.totalPrice);
                viewHolder1.createdTime.setText(orderListBean.getCreatedTime());

                List<OrderListProductBean> productBeanList1 = orderListBean.getProductBeanList();
                // With no products, the product views are emptied, so a recycled row shows
                // nothing of an earlier order.
                if (productBeanList1.size() >= 1) {
                    viewHolder1.quantity1.setText("*" + productBeanList1.get(0).getQuantity());
                    // The product name comes from skuName, and the product's own price from its
                    // price field, both shown with no formatting.
                    viewHolder1.name1.setText(productBeanList1.get(0).skuName);
                    viewHolder1.price_1.setText("￥" + productBeanList1.get(0).price);
                    // Center crop, with the default drawable shown while the image loads and again
                    // if loading fails.
                    ImageOptions options1 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFailureDrawableId(R.drawable.defult_img).setLoadingDrawableId(R.drawable.defult_img).build();
                    x.image().bind(viewHolder1.iv1, productBeanList1.get(0).getImgUrl(), options1);
                } else {
                    viewHolder1.quantity1.setText("");
                    viewHolder1.name1.setText("");
                    viewHolder1.price_1.setText("");
                    viewHolder1.iv1.setImageResource(R.drawable.defult_img);
                }
                break;
            case 1:
                viewHolder2.orderNO.setText((position + 1) + " 订单编号：" + orderListBean.getOrderNO());
                viewHolder2.createdTime.setText(orderListBean.getCreatedTime());
                viewHolder2.payStatus.setText(orderListBean.orderStatusStr);
                viewHolder2.payMode.setText(orderListBean.channelName);
                viewHolder2.price.setText("￥" + orderListBean.totalPrice);

                List<OrderListProductBean> productBeanList2 = orderListBean.getProductBeanList();
                // One ImageOptions instance serves both images of the row: center crop, with the
                // default drawable shown while loading and on failure.
                ImageOptions options1 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFailureDrawableId(R.drawable.defult_img).setLoadingDrawableId(R.drawable.defult_img).build();
                // Type 1 means exactly two products, so both blocks always run here; the size
                // checks only guard the index reads.
                if (productBeanList2.size() >= 1) {
                    viewHolder2.quantity1.setText("*" + productBeanList2.get(0).getQuantity());
                    viewHolder2.name1.setText(productBeanList2.get(0).skuName);
                    viewHolder2.price_1.setText("￥" + productBeanList2.get(0).price);
                    x.image().bind(viewHolder2.iv1, productBeanList2.get(0).getImgUrl(), options1);
                }
                if (productBeanList2.size() >= 2) {
                    viewHolder2.quantity2.setText("*" + productBeanList2.get(1).getQuantity());
                    viewHolder2.name2.setText(productBeanList2.get(1).skuName);
                    viewHolder2.price_2.setText("￥" + productBeanList2.get(1).price);
                    x.image().bind(viewHolder2.iv2, productBeanList2.get(1).getImgUrl(), options1);
                }
                break;
            case 2:
                viewHolder3.orderNO.setText((position + 1) + " 订单编号：" + orderListBean.getOrderNO());
                viewHolder3.createdTime.setText(orderListBean.getCreatedTime());
                viewHolder3.payStatus.setText(orderListBean.orderStatusStr);
                viewHolder3.payMode.setText(orderListBean.channelName);
                viewHolder3.price.setText("￥" + orderListBean.totalPrice);
                // Built once for the row and shared by both image binds below.
                ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFailureDrawableId(R.drawable.defult_img).setLoadingDrawableId(R.drawable.defult_img).build();
                List<OrderListProductBean> productBeanList3 = orderListBean.getProductBeanList();
                if (productBeanList3.size() >= 1) {
                    viewHolder3.quantity1.setText("*" + productBeanList3.get(0).getQuantity());
                    viewHolder3.name1.setText(productBeanList3.get(0).skuName);
                    viewHolder3.price_1.setText("￥" + productBeanList3.get(0).price);
                    x.image().bind(viewHolder3.iv1, productBeanList3.get(0).getImgUrl(), options);
                }
                // Orders with three or more products still show only their first two here; the
                // rest do not appear in the row, though the totalPrice shown above is the order's.
                if (productBeanList3.size() >= 2) {
                    viewHolder3.quantity2.setText("*" + productBeanList3.get(1).getQuantity());
                    viewHolder3.name2.setText(productBeanList3.get(1).skuName);
                    viewHolder3.price_2.setText("￥" + productBeanList3.get(1).price);
                    x.image().bind(viewHolder3.iv2, productBeanList3.get(1).getImgUrl(), options);
                }
                break;
            default:
                break;
        }


        return view;
    }

    /**
     * Caches the views of the single-product yufu layout, including that product's price view.
     */
    class ViewHolder1 {
        TextView orderNO;

        TextView payStatus;

        TextView payMode;

        TextView createdTime;

        TextView price;

        TextView quantity1;

        TextView name1;

        /**
         * Shows the first product's price with the yuan sign, or is cleared when the order has no
         * products.
         */
        TextView price_1;

        ImageView iv1;
    }

    /**
     * Caches the views of the two-product yufu layout, with a name, quantity, image and price view
     * for each product.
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

        TextView price_1;

        TextView price_2;
    }

    /**
     * Has the same fields as ViewHolder2 but is bound to the three-or-more layout; it has views
     * for two products only.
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

        TextView price_1;

        TextView price_2;
    }
}
