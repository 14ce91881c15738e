/*
 * Connects ExpressActivity's view fields to the views of its layout. The constructor looks up each
 * id under a root view and assigns the result to the matching field. unbind sets every one of
 * those fields back to null, so the activity stops referring to its views. The two constructors
 * differ only in which root view is searched. Each lookup pairs an id with a field name that
 * appears in the error message when the lookup fails.
 */
package store.viomi.com.system.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import store.viomi.com.system.R;

public class ExpressActivity_ViewBinding implements Unbinder {
    private ExpressActivity target;

    @UiThread
    public ExpressActivity_ViewBinding(ExpressActivity target) {
        // With no root given, the window's decor view is searched, so any view in the activity's
        // content can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExpressActivity_ViewBinding(ExpressActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType checks the found view against the given class. A missing or
        // wrongly typed view makes the constructor fail, so a field is never left null or holding
        // the wrong kind of view.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", RelativeLayout.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        target.orderSource = Utils.findRequiredViewAsType(source, R.id.order_source, "field 'orderSource'", RelativeLayout.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
        target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
        target.tvExpressName = Utils.findRequiredViewAsType(source, R.id.tv_express_name, "field 'tvExpressName'", TextView.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
        target.tvExpressNo = Utils.findRequiredViewAsType(source, R.id.tv_express_no, "field 'tvExpressNo'", TextView.class);
        target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
        target.tvExpressPhone = Utils.findRequiredViewAsType(source, R.id.tv_express_phone, "field 'tvExpressPhone'", TextView.class);
        target.reconnectBtn = Utils.findRequiredViewAsType(source, R.id.reconnect_btn, "field 'reconnectBtn'", TextView.class);
        target.reconnectLayout = Utils.findRequiredViewAsType(source, R.id.reconnect_layout, "field 'reconnectLayout'", RelativeLayout.class);
        target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
        target.listviewWuliu = Utils.findRequiredViewAsType(source, R.id.listview_wuliu, "field 'listviewWuliu'", ListView.class);
        target.layoutProducts = Utils.findRequiredViewAsType(source, R.id.layout_products, "field 'layoutProducts'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field cleared before the view fields, so a
        // second unbind sees null and throws instead of running again.
        ExpressActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field assigned in the constructor is cleared here; a field added to one list needs
        // the matching line in the other.
        target.back = null;
        target.headTitle = null;
        target.tv1 = null;
        target.spinner = null;
        target.orderSource = null;
        target.tv2 = null;
        target.tvProductName = null;
        target.tv3 = null;
        target.tvExpressName = null;
        target.tv4 = null;
        target.tvExpressNo = null;
        target.tv5 = null;
        target.tvExpressPhone = null;
        target.reconnectBtn = null;
        target.reconnectLayout = null;
        target.progressBar1 = null;
        target.loading = null;
        target.listviewWuliu = null;
        target.layoutProducts = null;
    }
}
