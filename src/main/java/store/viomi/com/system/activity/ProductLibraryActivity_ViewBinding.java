/*
 * Wires the views of a ProductLibraryActivity into its fields through ButterKnife and clears them
 * again. The constructor looks up each view by id under a root view and casts it to the field's
 * type; unbind sets the fields back to null and may run only once.
 */
package store.viomi.com.system.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import store.viomi.com.system.R;

public class ProductLibraryActivity_ViewBinding implements Unbinder {
  private ProductLibraryActivity target;

  @UiThread
  public ProductLibraryActivity_ViewBinding(ProductLibraryActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductLibraryActivity_ViewBinding(ProductLibraryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field if the id is missing
    // or the view has another type, so every listed id must exist in the layout.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", ImageView.class);
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", RelativeLayout.class);
    target.tvLib = Utils.findRequiredViewAsType(source, R.id.tv_lib, "field 'tvLib'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'tvStock'", TextView.class);
    target.tvStockWaiting = Utils.findRequiredViewAsType(source, R.id.tv_stock_waiting, "field 'tvStockWaiting'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.reconnectBtn = Utils.findRequiredViewAsType(source, R.id.reconnect_btn, "field 'reconnectBtn'", TextView.class);
    target.reconnectLayout = Utils.findRequiredViewAsType(source, R.id.reconnect_layout, "field 'reconnectLayout'", RelativeLayout.class);
    target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductLibraryActivity target = this.target;
    // Clearing this.target first makes a second unbind fail here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the activity's views be released once it is gone.
    target.back = null;
    target.select = null;
    target.headTitle = null;
    target.tvLib = null;
    target.listview = null;
    target.tvName = null;
    target.tvStock = null;
    target.tvStockWaiting = null;
    target.tvType = null;
    target.reconnectBtn = null;
    target.reconnectLayout = null;
    target.progressBar1 = null;
    target.loadingLayout = null;
  }
}
