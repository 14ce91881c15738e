/*
 * Shows a dialog with two date pickers, both opened on one preselected date, which is today unless
 * setSelectedItem runs before show. Confirm hands both chosen dates to the optional listener as
 * texts, and cancel only closes the dialog.
 */
package store.viomi.com.system.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

import store.viomi.com.system.R;

/**
 * A dialog to pick a start date and an end date; the listener gets both as texts
 * (year, two-digit month and day).
 */
public class DatePickerTwo {

    public interface OnDatePickTwoListener {
        void onDatePicked(String startYear, String startMonth, String startDay, String endYear, String endMonth, String endDay);
    }

    private Activity activity;
    /**
     * The date both pickers open on, with the month counted from 1.
     */
    private int year;
    private int month;
    private int day;
    private OnDatePickTwoListener onDatePickTwoListener;

    public DatePickerTwo(Activity activity) {
        this.activity = activity;
        Calendar calendar = Calendar.getInstance();
        // Calendar counts months from 0, so 1 is added to match the 1-based month kept here.
        setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Preselects both pickers; month counts from 1. */
    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnDatePickTwoListener(OnDatePickTwoListener onDatePickTwoListener) {
        this.onDatePickTwoListener = onDatePickTwoListener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity, R.style.selectorDialog);
        dialog.setContentView(R.layout.date_picker_two);
        final DatePicker start = (DatePicker) dialog.findViewById(R.id.start_picker);
        final DatePicker end = (DatePicker) dialog.findViewById(R.id.end_picker);
        // DatePicker also takes a 0-based month, so the stored month goes back down by one.
        start.init(year, month - 1, day, null);
        end.init(year, month - 1, day, null);
        dialog.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onDatePickTwoListener != null) {
                    // Months come back 0-based: picking March gives getMonth() 2, which is sent as
                    // "03". The year is not padded.
                    onDatePickTwoListener.onDatePicked(start.getYear() + "", two(start.getMonth() + 1), two(start.getDayOfMonth()),
                            end.getYear() + "", two(end.getMonth() + 1), two(end.getDayOfMonth()));
                }
            }
        });
        dialog.show();
    }

    private static String two(int n) {
        // Locale.US keeps the digits ASCII whatever the device language, so 7 gives "07".
        return String.format(Locale.US, "%02d", n);
    }
}
