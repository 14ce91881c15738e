/*
 * Binds ProductEntity lines to order_detail_pro_item rows. Each getView fills the name, quantity
 * and price, then asks xUtils to load the product image into the row's ImageView, with a default
 * image both while loading and on failure.
 */
package store.viomi.com.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.List;

import store.viomi.com.system.R;
import store.viomi.com.system.bean.ProductEntity;

/**
 * The product lines of an order detail: image, name, quantity and price.
 */
public class OrderDetailProAdapter extends BaseAdapter {

    private final List<ProductEntity> list;
    private final Context context;

    public OrderDetailProAdapter(List<ProductEntity> list, Context context) {
        this.list = list;
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_pro_item, parent, false);
        }
        ProductEntity product = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(product.name);
        ((TextView) convertView.findViewById(R.id.quantity)).setText("x" + product.quantity);
        // Prefers paymentPriceItem; only when it is null does paymentPrice show, so null and "99"
        // gives "¥ 99".
        String price = product.paymentPriceItem != null ? product.paymentPriceItem : product.paymentPrice;
        ((TextView) convertView.findViewById(R.id.price)).setText("\u00a5 " + price);
        // Options are rebuilt for each row; CENTER_CROP fills the view while keeping the image's
        // aspect ratio, cropping any overflow.
        ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.defult_img).setLoadingDrawableId(R.drawable.defult_img).build();
        // Runs for every row, recycled ones included, so the view always gets the current
        // product's URL.
        x.image().bind((ImageView) convertView.findViewById(R.id.iv), product.imgUrl, options);
        return convertView;
    }
}
