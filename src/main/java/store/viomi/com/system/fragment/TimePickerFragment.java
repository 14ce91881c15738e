/*
 * Lets the user pick a time range on two triples of wheels, start and end. onCreateView fills both
 * triples, wires the taps, shows the start wheels and applies timeType. Every wheel selection
 * refreshes the day list and both labels. setTimeType may run before or after the view exists: it
 * always stores the type, but changes visibility only once the views are there. confirm turns both
 * selections into epoch seconds and returns them to the hosting activity.
 */
package store.viomi.com.system.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import store.viomi.com.system.R;
import store.viomi.com.system.utils.ToastUtil;
import store.viomi.com.timepickerlibrary.timepicker.WheelView;

/**
 * Start and end of a time range on year/month/day wheels. Confirm finishes the activity with
 * RESULT_OK and "start", "end" (epoch seconds) and "timeType" (1 year, 2 month, 3 day).
 */
public class TimePickerFragment extends Fragment {

    /**
     * The year wheel's index is the year minus this value, so 2018 sits at index 2.
     */
    private static final int FIRST_YEAR = 2016;

    /**
     * Views of the layout; setTimeType treats a null tvTimeStart as meaning the view is not
     * created yet.
     */
    TextView tvTimeStart;
    TextView tvTimeEnd;
    LinearLayout layoutTime;
    WheelView yearView;
    WheelView monthView;
    WheelView dayView;
    TextView dayViewLabel;
    TextView dayViewLabelEnd;
    LinearLayout layoutWheelStart;
    WheelView yearViewEnd;
    WheelView monthViewEnd;
    WheelView dayViewEnd;
    LinearLayout layoutWheelEnd;
    FrameLayout layoutWheel;
    TextView tvCancel;
    TextView tvConfirm;
    LinearLayout layoutButton;
    RelativeLayout activityAdvanceOrder;

    /**
     * Kept so onDestroyView can release the binding.
     */
    private Unbinder unbinder;
    /**
     * Defaults to 3 (day). A value set before the view exists is kept here, and onCreateView
     * applies it.
     */
    private int timeType = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_picker, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The default range: 30 days ago to today.
        Calendar start = Calendar.getInstance();
        // Calendar.add rolls the month and year as needed. For example, March 10 gives February 8,
        // or February 9 in a leap year.
        start.add(Calendar.DAY_OF_MONTH, -30);
        // Each triple is built by the same routine, so each gets its own listener tied to its own
        // three wheels.
        initWheels(yearView, monthView, dayView, start);
        initWheels(yearViewEnd, monthViewEnd, dayViewEnd, Calendar.getInstance());
        tvTimeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheels(true);
            }
        });
        tvTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheels(false);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // The start wheels show first. setTimeType then hides the unused wheels and writes both
        // labels, which also applies a type set before the view existed.
        showWheels(true);
        setTimeType(timeType);
        return view;
    }

    /** 1 year, 2 month, 3 day: hides the wheels the type does not use. */
    public void setTimeType(int timeType) {
        this.timeType = timeType;
        // Before onCreateView the views do not exist yet, so only the type is kept.
        if (tvTimeStart == null) {
            return;
        }
        // The year wheel always shows, the month wheels for types 2 and 3, and the day wheels only
        // for type 3. For example, type 2 hides just the day wheels and their labels.
        int month = timeType >= 2 ? View.VISIBLE : View.GONE;
        int day = timeType == 3 ? View.VISIBLE : View.GONE;
        monthView.setVisibility(month);
        monthViewEnd.setVisibility(month);
        // The month labels are looked up by id in the root view because they have no field.
        activityAdvanceOrder.findViewById(R.id.monthView_label).setVisibility(month);
        activityAdvanceOrder.findViewById(R.id.monthView_label_end).setVisibility(month);
        dayView.setVisibility(day);
        dayViewEnd.setVisibility(day);
        dayViewLabel.setVisibility(day);
        dayViewLabelEnd.setVisibility(day);
        // The labels are rewritten because label() formats them according to timeType.
        showTimes();
    }

    /**
     * Fills one triple of wheels for the given date and gives all three a shared listener. The day
     * items depend on the year and month selections, so those two must be set first.
     */
    private void initWheels(final WheelView year, final WheelView month, final WheelView day, Calendar date) {
        List<String> years = new ArrayList<String>();
        // The years run from FIRST_YEAR to the current year, read when the wheels are built.
        for (int y = FIRST_YEAR; y <= Calendar.getInstance().get(Calendar.YEAR); y++) {
            years.add(String.valueOf(y));
        }
        List<String> months = new ArrayList<String>();
        for (int m = 1; m <= 12; m++) {
            months.add(String.format("%02d", m));
        }
        // Indexes used: the year minus FIRST_YEAR, the Calendar month 0 to 11 matching the items
        // 01 to 12, and the day of month minus 1.
        year.setItems(years, date.get(Calendar.YEAR) - FIRST_YEAR);
        month.setItems(months, date.get(Calendar.MONTH));
        day.setItems(days(year, month), date.get(Calendar.DAY_OF_MONTH) - 1);
        WheelView.OnSelectListener listener = new WheelView.OnSelectListener() {
            @Override
            public void onSelect(WheelView view, int index) {
                // The number of days follows the chosen year and month.
                if (view != day) {
                    // Passes the current day index, so the same day stays selected when the new
                    // month still has it.
                    day.setItems(days(year, month), day.getSelection());
                }
                // Every selection, day included, refreshes both labels.
                showTimes();
            }
        };
        year.setOnSelectListener(listener);
        month.setOnSelectListener(listener);
        day.setOnSelectListener(listener);
    }

    /**
     * Counts the days of the chosen year and month with getActualMaximum; for example, 2020 and
     * February give 29 items, 01 to 29. The year is parsed as a number, so the year wheel must
     * hold numeric texts.
     */
    private static List<String> days(WheelView year, WheelView month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time of day, so only the year, month and day 1 are set.
        c.clear();
        c.set(Integer.parseInt(year.getSelectedItem()), month.getSelection(), 1);
        List<String> days = new ArrayList<String>();
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            days.add(String.format("%02d", d));
        }
        return days;
    }

    /**
     * Shows one triple at a time and colours its label orange and the other grey; the hidden
     * triple keeps its selection.
     */
    private void showWheels(boolean start) {
        layoutWheelStart.setVisibility(start ? View.VISIBLE : View.GONE);
        layoutWheelEnd.setVisibility(start ? View.GONE : View.VISIBLE);
        tvTimeStart.setTextColor(start ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
        tvTimeEnd.setTextColor(start ? Color.parseColor("#666666") : Color.parseColor("#FF6600"));
    }

    private void showTimes() {
        tvTimeStart.setText("开始时间\n" + label(yearView, monthView, dayView));
        tvTimeEnd.setText("结束时间\n" + label(yearViewEnd, monthViewEnd, dayViewEnd));
    }

    /**
     * Joins year, month and day with dashes down to the type's precision; for example, type 2
     * gives 2019-07 and type 3 gives 2019-07-15.
     */
    private String label(WheelView year, WheelView month, WheelView day) {
        String text = year.getSelectedItem();
        if (timeType >= 2) {
            text += "-" + month.getSelectedItem();
        }
        if (timeType == 3) {
            text += "-" + day.getSelectedItem();
        }
        return text;
    }

    /** The first second of the chosen period (end false) or the last one (end true), in seconds. */
    private long seconds(WheelView year, WheelView month, WheelView day, boolean end) {
        // Calendar.getInstance() uses the device's default time zone, so the seconds are
        // local-time bounds.
        Calendar c = Calendar.getInstance();
        c.clear();
        // Units the type does not use fall back to January or day 1, so a type 1 period starts on
        // January 1.
        c.set(Integer.parseInt(year.getSelectedItem()), timeType >= 2 ? month.getSelection() : 0,
                timeType == 3 ? day.getSelection() + 1 : 1);
        if (end) {
            // Steps one unit past the start, then one second back. For example, type 2 with
            // 2019-02 ends at 2019-02-28 23:59:59.
            c.add(timeType == 1 ? Calendar.YEAR : timeType == 2 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.SECOND, -1);
        }
        return c.getTimeInMillis() / 1000;
    }

    private void confirm() {
        long start = seconds(yearView, monthView, dayView, false);
        long end = seconds(yearViewEnd, monthViewEnd, dayViewEnd, true);
        // The end is the last second of its period, so choosing the same period for both gives
        // start < end. Only a start after the end is refused, with a toast and no result.
        if (start > end) {
            ToastUtil.show("开始时间不能晚于结束时间");
            return;
        }
        Intent data = new Intent();
        // Both values are seconds held as longs; timeType travels with them so the precision is
        // known.
        data.putExtra("start", start);
        data.putExtra("end", end);
        data.putExtra("timeType", timeType);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in onCreateView; the views are not used after this.
        unbinder.unbind();
    }
}
