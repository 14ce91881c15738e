/*
 * Binds TimePickerFragment's view fields from a source view by resource id and releases them
 * again. The constructor fills each field with Utils.findRequiredViewAsType, which throws if a
 * required view is missing or has the wrong type; the quoted field name is used in that error.
 * unbind drops the stored target and sets every bound field back to null, and it may be called
 * only once per binding.
 */
package store.viomi.com.system.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import store.viomi.com.system.R;
import store.viomi.com.timepickerlibrary.timepicker.WheelView;

public class TimePickerFragment_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear this same fragment's fields; null after unbind.
     */
    private TimePickerFragment target;

    @UiThread
    public TimePickerFragment_ViewBinding(TimePickerFragment target, View source) {
        this.target = target;

        // Each view is looked up by id in source and cast to the field's declared type; the fields
        // don't depend on each other, so their order doesn't matter.
        target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
        target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
        target.layoutTime = Utils.findRequiredViewAsType(source, R.id.layout_time, "field 'layoutTime'", LinearLayout.class);
        target.yearView = Utils.findRequiredViewAsType(source, R.id.yearView, "field 'yearView'", WheelView.class);
        target.monthView = Utils.findRequiredViewAsType(source, R.id.monthView, "field 'monthView'", WheelView.class);
        target.dayView = Utils.findRequiredViewAsType(source, R.id.dayView, "field 'dayView'", WheelView.class);
        target.dayViewLabel = Utils.findRequiredViewAsType(source, R.id.dayView_label, "field 'dayViewLabel'", TextView.class);
        target.dayViewLabelEnd = Utils.findRequiredViewAsType(source, R.id.dayView_label_end, "field 'dayViewLabelEnd'", TextView.class);
        target.layoutWheelStart = Utils.findRequiredViewAsType(source, R.id.layout_wheel_start, "field 'layoutWheelStart'", LinearLayout.class);
        target.yearViewEnd = Utils.findRequiredViewAsType(source, R.id.yearView_end, "field 'yearViewEnd'", WheelView.class);
        target.monthViewEnd = Utils.findRequiredViewAsType(source, R.id.monthView_end, "field 'monthViewEnd'", WheelView.class);
        target.dayViewEnd = Utils.findRequiredViewAsType(source, R.id.dayView_end, "field 'dayViewEnd'", WheelView.class);
        target.layoutWheelEnd = Utils.findRequiredViewAsType(source, R.id.layout_wheel_end, "field 'layoutWheelEnd'", LinearLayout.class);
        target.layoutWheel = Utils.findRequiredViewAsType(source, R.id.layout_wheel, "field 'layoutWheel'", FrameLayout.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        target.layoutButton = Utils.findRequiredViewAsType(source, R.id.layout_button, "field 'layoutButton'", LinearLayout.class);
        target.activityAdvanceOrder = Utils.findRequiredViewAsType(source, R.id.activity_advance_order, "field 'activityAdvanceOrder'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimePickerFragment target = this.target;
        // A second unbind finds the target already cleared and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so the binding no longer holds the fragment.
        this.target = null;

        // Nulling each field means the fragment no longer keeps the unbound views reachable, even
        // if the fragment object itself lives on.
        target.tvTimeStart = null;
        target.tvTimeEnd = null;
        target.layoutTime = null;
        target.yearView = null;
        target.monthView = null;
        target.dayView = null;
        target.dayViewLabel = null;
        target.dayViewLabelEnd = null;
        target.layoutWheelStart = null;
        target.yearViewEnd = null;
        target.monthViewEnd = null;
        target.dayViewEnd = null;
        target.layoutWheelEnd = null;
        target.layoutWheel = null;
        target.tvCancel = null;
        target.tvConfirm = null;
        target.layoutButton = null;
        target.activityAdvanceOrder = null;
    }
}
