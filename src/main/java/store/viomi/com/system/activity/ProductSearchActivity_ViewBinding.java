/*
 * Binds the search screen's views into the fields of a ProductSearchActivity and later clears them
 * again. The constructor looks up each view by id under a root view and stores it in the activity.
 * unbind() nulls every one of those fields and can run only once per binding.
 */
package store.viomi.com.system.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import store.viomi.com.system.R;

public class ProductSearchActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind(); null means the bindings are already cleared.
     */
    private ProductSearchActivity target;

    @UiThread
    public ProductSearchActivity_ViewBinding(ProductSearchActivity target) {
        // Uses the window's decor view as the root, so the lookups search the activity's whole
        // view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProductSearchActivity_ViewBinding(ProductSearchActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted field
        // name only labels that error.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.edt = Utils.findRequiredViewAsType(source, R.id.edt, "field 'edt'", EditText.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", TextView.class);
        target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", RelativeLayout.class);
        target.reconnectBtn = Utils.findRequiredViewAsType(source, R.id.reconnect_btn, "field 'reconnectBtn'", TextView.class);
        target.reconnectLayout = Utils.findRequiredViewAsType(source, R.id.reconnect_layout, "field 'reconnectLayout'", RelativeLayout.class);
        target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
        target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv_6, "field 'tv6'", TextView.class);
        target.tv7 = Utils.findRequiredViewAsType(source, R.id.tv_7, "field 'tv7'", TextView.class);
        target.gridCats = Utils.findRequiredViewAsType(source, R.id.grid_cats, "field 'gridCats'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductSearchActivity target = this.target;
        // A second unbind() call fails here rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer points
        // at the activity.
        this.target = null;

        // Nulling each field lets the activity stop holding its views after unbinding.
        target.back = null;
        target.edt = null;
        target.ivDelete = null;
        target.select = null;
        target.headTitle = null;
        target.reconnectBtn = null;
        target.reconnectLayout = null;
        target.progressBar1 = null;
        target.loadingLayout = null;
        target.tv6 = null;
        target.tv7 = null;
        target.gridCats = null;
    }
}
