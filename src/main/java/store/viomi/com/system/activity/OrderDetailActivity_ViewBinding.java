/*
 * Looks up each view field of OrderDetailActivity by its resource id and assigns it, then clears
 * those fields again on unbind. The one-argument constructor searches the activity window's decor
 * view, so it must run after setContentView; the two-argument one searches any root it is given. A
 * lookup throws, naming the field, when its id is missing or the view has another type, so one
 * absent view stops the whole binding.
 */
package store.viomi.com.system.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import store.viomi.com.system.R;

/**
 * Holds the target only between binding and unbind; a null target means the bindings are already
 * cleared.
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Delegates to the two-argument constructor with the decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // The quoted text is used only in the error message when the lookup fails.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", RelativeLayout.class);
    target.orderCode = Utils.findRequiredViewAsType(source, R.id.order_Code, "field 'orderCode'", TextView.class);
    target.deliveryName = Utils.findRequiredViewAsType(source, R.id.delivery_name, "field 'deliveryName'", TextView.class);
    target.deliveryPhone = Utils.findRequiredViewAsType(source, R.id.delivery_phone, "field 'deliveryPhone'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", TextView.class);
    target.deliveryAddress = Utils.findRequiredViewAsType(source, R.id.delivery_address, "field 'deliveryAddress'", TextView.class);
    target.productList = Utils.findRequiredViewAsType(source, R.id.productList, "field 'productList'", ListView.class);
    target.orderCount = Utils.findRequiredViewAsType(source, R.id.order_count, "field 'orderCount'", TextView.class);
    target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", TextView.class);
    target.orderCarriage = Utils.findRequiredViewAsType(source, R.id.order_carriage, "field 'orderCarriage'", TextView.class);
    target.createdTime = Utils.findRequiredViewAsType(source, R.id.created_time, "field 'createdTime'", TextView.class);
    target.tvOrderPlayed = Utils.findRequiredViewAsType(source, R.id.tv_order_played, "field 'tvOrderPlayed'", TextView.class);
    // tvExpress is bound like the other views, so the click listener that initListener sets on it
    // can reach it.
    target.tvExpress = Utils.findRequiredViewAsType(source, R.id.tv_express, "field 'tvExpress'", TextView.class);
    target.reconnectBtn = Utils.findRequiredViewAsType(source, R.id.reconnect_btn, "field 'reconnectBtn'", TextView.class);
    target.reconnectLayout = Utils.findRequiredViewAsType(source, R.id.reconnect_layout, "field 'reconnectLayout'", RelativeLayout.class);
    target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.activityOrderDetail = Utils.findRequiredViewAsType(source, R.id.activity_order_detail, "field 'activityOrderDetail'", RelativeLayout.class);
    target.tvExpressNo = Utils.findRequiredViewAsType(source, R.id.tv_express_no, "field 'tvExpressNo'", TextView.class);
    target.layoutExpressNo = Utils.findRequiredViewAsType(source, R.id.layout_express_no, "field 'layoutExpressNo'", LinearLayout.class);
    target.tvExpressName = Utils.findRequiredViewAsType(source, R.id.tv_express_name, "field 'tvExpressName'", TextView.class);
    target.layoutExpressName = Utils.findRequiredViewAsType(source, R.id.layout_express_name, "field 'layoutExpressName'", LinearLayout.class);
    target.tvExpressStatus = Utils.findRequiredViewAsType(source, R.id.tv_express_status, "field 'tvExpressStatus'", TextView.class);
    target.layoutExpressStatus = Utils.findRequiredViewAsType(source, R.id.layout_express_status, "field 'layoutExpressStatus'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this object no longer refers to the activity.
    this.target = null;

    // Nulling every field lets the views be released along with the activity; code that reads
    // these fields afterwards gets null.
    target.back = null;
    target.headTitle = null;
    target.orderCode = null;
    target.deliveryName = null;
    target.deliveryPhone = null;
    target.txtAddress = null;
    target.deliveryAddress = null;
    target.productList = null;
    target.orderCount = null;
    target.coupon = null;
    target.orderCarriage = null;
    target.createdTime = null;
    target.tvOrderPlayed = null;
    target.tvExpress = null;
    target.reconnectBtn = null;
    target.reconnectLayout = null;
    target.progressBar1 = null;
    target.loading = null;
    target.activityOrderDetail = null;
    target.tvExpressNo = null;
    target.layoutExpressNo = null;
    target.tvExpressName = null;
    target.layoutExpressName = null;
    target.tvExpressStatus = null;
    target.layoutExpressStatus = null;
  }
}
