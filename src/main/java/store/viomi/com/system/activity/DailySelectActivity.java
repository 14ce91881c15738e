/*
 * Subclasses read the range from starttime and endtime when their onSelect runs. The picker
 * callback rewrites both strings and the label together, so the label always shows the range that
 * will be used. Nothing is fetched here and the loading hooks are empty. The views are found by
 * id, so each subclass's layout has to provide back, time and select.
 */
package store.viomi.com.system.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.widget.DatePickerTwo;

/**
 * The part the two daily filter screens share: back, a date range picked with DatePickerTwo in
 * "time", and the "select" button, which calls onSelect().
 */
abstract class DailySelectActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.select)
    private Button select;

    /** The picked range as yyyy-MM-dd texts; "" until picked, which means every day. */
    String starttime = "";
    String endtime = "";

    /**
     * Runs on every tap of select, even when no range was picked, so an implementation must cope
     * with starttime and endtime both being empty.
     */
    protected abstract void onSelect();

    @Override
    protected void init() {

    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new picker; an earlier one is not reused.
                DatePickerTwo datePicker = new DatePickerTwo(DailySelectActivity.this);
                datePicker.setOnDatePickTwoListener(new DatePickerTwo.OnDatePickTwoListener() {
                    @Override
                    public void onDatePicked(String startYear, String startMonth, String startDay, String endYear, String endMonth, String endDay) {
                        // The pieces are joined exactly as the picker passes them, so any zero
                        // padding comes from those strings.
                        starttime = startYear + "-" + startMonth + "-" + startDay;
                        endtime = endYear + "-" + endMonth + "-" + endDay;
                        time.setText(starttime + " 至 " + endtime);
                    }
                });
                datePicker.show();
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelect();
            }
        });
    }

    @Override
    protected void loading() {

    }

    @Override
    protected void loadingfinish() {

    }
}
