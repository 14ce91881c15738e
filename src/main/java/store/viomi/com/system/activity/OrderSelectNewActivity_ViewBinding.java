/*
 * Binds the views of OrderSelectNewActivity's layout to its annotated fields and later releases
 * them. The constructor looks up each id under a root view, by default the window's decor view,
 * checks its type and stores it on the target. unbind nulls every field so the activity no longer
 * holds the views. Binding must come before any use of the fields, and unbind can succeed only
 * once.
 */
package store.viomi.com.system.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import store.viomi.com.system.R;

public class OrderSelectNewActivity_ViewBinding implements Unbinder {
  /**
   * Set while bindings are live. Null after unbind, which marks the bindings as cleared.
   */
  private OrderSelectNewActivity target;

  @UiThread
  public OrderSelectNewActivity_ViewBinding(OrderSelectNewActivity target) {
    // Uses the window's whole view tree as the lookup root, so it must run after setContentView,
    // as init does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderSelectNewActivity_ViewBinding(OrderSelectNewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type, and the quoted text names the field in that error.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", TextView.class);
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", RelativeLayout.class);
    target.t3 = Utils.findRequiredViewAsType(source, R.id.t3, "field 't3'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.orderSource = Utils.findRequiredViewAsType(source, R.id.order_source, "field 'orderSource'", RelativeLayout.class);
    target.t1 = Utils.findRequiredViewAsType(source, R.id.t1, "field 't1'", TextView.class);
    target.startTxt = Utils.findRequiredViewAsType(source, R.id.start_txt, "field 'startTxt'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", RelativeLayout.class);
    target.t4 = Utils.findRequiredViewAsType(source, R.id.t4, "field 't4'", TextView.class);
    target.edtNo = Utils.findRequiredViewAsType(source, R.id.edt_no, "field 'edtNo'", EditText.class);
    target.t5 = Utils.findRequiredViewAsType(source, R.id.t5, "field 't5'", TextView.class);
    target.spinnerType = Utils.findRequiredViewAsType(source, R.id.spinner_type, "field 'spinnerType'", Spinner.class);
    target.t6 = Utils.findRequiredViewAsType(source, R.id.t6, "field 't6'", TextView.class);
    target.tvProductNa = Utils.findRequiredViewAsType(source, R.id.tv_product_na, "field 'tvProductNa'", EditText.class);
    target.t7 = Utils.findRequiredViewAsType(source, R.id.t7, "field 't7'", TextView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", EditText.class);
    target.t8 = Utils.findRequiredViewAsType(source, R.id.t8, "field 't8'", TextView.class);
    target.spinnerSheng = Utils.findRequiredViewAsType(source, R.id.spinner_sheng, "field 'spinnerSheng'", Spinner.class);
    target.t9 = Utils.findRequiredViewAsType(source, R.id.t9, "field 't9'", TextView.class);
    target.spinnerShi = Utils.findRequiredViewAsType(source, R.id.spinner_shi, "field 'spinnerShi'", Spinner.class);
    target.t10 = Utils.findRequiredViewAsType(source, R.id.t10, "field 't10'", TextView.class);
    target.spinnerQu = Utils.findRequiredViewAsType(source, R.id.spinner_qu, "field 'spinnerQu'", Spinner.class);
    target.reconnectBtn = Utils.findRequiredViewAsType(source, R.id.reconnect_btn, "field 'reconnectBtn'", TextView.class);
    target.reconnectLayout = Utils.findRequiredViewAsType(source, R.id.reconnect_layout, "field 'reconnectLayout'", RelativeLayout.class);
    target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    // These seven rows are the ones the source spinner shows or hides together.
    target.layoutNo = Utils.findRequiredViewAsType(source, R.id.layout_no, "field 'layoutNo'", RelativeLayout.class);
    target.layoutStatus = Utils.findRequiredViewAsType(source, R.id.layout_status, "field 'layoutStatus'", RelativeLayout.class);
    target.layoutProductName = Utils.findRequiredViewAsType(source, R.id.layout_product_name, "field 'layoutProductName'", RelativeLayout.class);
    target.layoutSellerName = Utils.findRequiredViewAsType(source, R.id.layout_seller_name, "field 'layoutSellerName'", RelativeLayout.class);
    target.layoutAddrProvice = Utils.findRequiredViewAsType(source, R.id.layout_addr_provice, "field 'layoutAddrProvice'", RelativeLayout.class);
    target.layoutAddrCity = Utils.findRequiredViewAsType(source, R.id.layout_addr_city, "field 'layoutAddrCity'", RelativeLayout.class);
    target.layoutAddrDistrict = Utils.findRequiredViewAsType(source, R.id.layout_addr_district, "field 'layoutAddrDistrict'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderSelectNewActivity target = this.target;
    // A second call fails here instead of touching an activity whose fields are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field is null, so listeners and mhandler must no longer reach the
    // views through them.
    target.back = null;
    target.select = null;
    target.headTitle = null;
    target.t3 = null;
    target.spinner = null;
    target.orderSource = null;
    target.t1 = null;
    target.startTxt = null;
    target.startTime = null;
    target.t4 = null;
    target.edtNo = null;
    target.t5 = null;
    target.spinnerType = null;
    target.t6 = null;
    target.tvProductNa = null;
    target.t7 = null;
    target.tvShopName = null;
    target.t8 = null;
    target.spinnerSheng = null;
    target.t9 = null;
    target.spinnerShi = null;
    target.t10 = null;
    target.spinnerQu = null;
    target.reconnectBtn = null;
    target.reconnectLayout = null;
    target.progressBar1 = null;
    target.loading = null;
    target.layoutNo = null;
    target.layoutStatus = null;
    target.layoutProductName = null;
    target.layoutSellerName = null;
    target.layoutAddrProvice = null;
    target.layoutAddrCity = null;
    target.layoutAddrDistrict = null;
  }
}
