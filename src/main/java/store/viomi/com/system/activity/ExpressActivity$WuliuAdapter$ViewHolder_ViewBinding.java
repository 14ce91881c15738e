/*
 * Connects one tracking row's views to its holder. The constructor finds the time text, step icon,
 * step connector and remark text by id inside the row view and stores them in the holder's fields.
 * unbind clears those fields again.
 */
package store.viomi.com.system.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import store.viomi.com.system.R;

public class ExpressActivity$WuliuAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ExpressActivity.WuliuAdapter.ViewHolder target;

    @UiThread
    public ExpressActivity$WuliuAdapter$ViewHolder_ViewBinding(ExpressActivity.WuliuAdapter.ViewHolder target, View source) {
        this.target = target;

        // The quoted field name is only used in the error raised when the id is absent or the view
        // has another type.
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.ivStep = Utils.findRequiredViewAsType(source, R.id.iv_step, "field 'ivStep'", ImageView.class);
        target.vStep = Utils.findRequiredView(source, R.id.v_step, "field 'vStep'");
        target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExpressActivity.WuliuAdapter.ViewHolder target = this.target;
        // The target is cleared before the fields, so unbind works once and a second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.ivStep = null;
        target.vStep = null;
        target.tvRemark = null;
    }
}
