/*
 * init sets startDay and endDay to 30 days ago and today. The picker replaces both, and select
 * adds the start-of-day and end-of-day times before returning them. The result code is 1006, not
 * RESULT_OK, so a caller has to test for that value.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.widget.DatePickerTwo;

/**
 * 订单筛选: a date range, the last 30 days until one is picked. Answers result code 1006 with
 * "starttime" and "endtime" ("yyyy-MM-dd HH:mm:ss", from the start of the first day to the end of
 * the last).
 */
@ContentView(R.layout.activity_order_select)
public class OrderSelectActivity extends BaseActivity {

    private static final int RESULTCODE = 1006;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.select)
    private TextView select;
    @ViewInject(R.id.start_txt)
    private TextView start_txt;
    private String startDay, endDay;

    @Override
    protected void init() {
        // Formats in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        endDay = sdf.format(calendar.getTime());
        // add rolls the month and year back as needed. The default range runs from 30 days before
        // today to today, which is 31 calendar days.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        startDay = sdf.format(calendar.getTime());
        start_txt.setText(startDay + " 至 " + endDay);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        start_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerTwo datePicker = new DatePickerTwo(activity);
                Calendar calendar = Calendar.getInstance();
                // Calendar months start at 0, so 1 is added; MONTH 0 opens the picker at month 1.
                // The picker always starts at today, not at the current range.
                datePicker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                datePicker.setOnDatePickTwoListener(new DatePickerTwo.OnDatePickTwoListener() {
                    @Override
                    public void onDatePicked(String startYear, String startMonth, String startDay, String endYear, String endMonth, String endDay) {
                        // The callback's parameters startDay and endDay hide the fields, so the
                        // fields are named through OrderSelectActivity.this.
                        OrderSelectActivity.this.startDay = startYear + "-" + startMonth + "-" + startDay;
                        OrderSelectActivity.this.endDay = endYear + "-" + endMonth + "-" + endDay;
                        start_txt.setText(OrderSelectActivity.this.startDay + " 至 " + OrderSelectActivity.this.endDay);
                    }
                });
                datePicker.show();
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The times make the range cover whole days; an endDay of D is sent as "D
                // 23:59:59", so the last day is fully included.
                intent.putExtra("starttime", startDay + " 00:00:00");
                intent.putExtra("endtime", endDay + " 23:59:59");
                // Leaving with back never reaches this line, so the caller then gets no extras and
                // no code 1006.
                setResult(RESULTCODE, intent);
                finish();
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
