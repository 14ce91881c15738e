/*
 * Hosts a TimePickerFragment above three day, month and year labels. A label click calls setType,
 * which highlights one label and passes the same code to the picker. init attaches the picker
 * synchronously and then selects day, so the picker exists before setTimeType is first called.
 */
package store.viomi.com.system.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.fragment.TimePickerFragment;

/**
 * 时间筛选: day, month or year, then a start and end on the TimePickerFragment's wheels. Answers
 * RESULT_OK with "start", "end" (epoch seconds) and "timeType" (1 year, 2 month, 3 day).
 */
@ContentView(R.layout.activity_advance_order_2_filter)
public class AdvanceOrder2FilterActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.tv_day)
    private TextView tv_day;
    @ViewInject(R.id.tv_month)
    private TextView tv_month;
    @ViewInject(R.id.tv_year)
    private TextView tv_year;

    /**
     * Created in init; setType calls into it, so setType must not run before init.
     */
    private TimePickerFragment picker;

    @Override
    protected void init() {
        picker = new TimePickerFragment();
        // commitNow attaches the fragment immediately, so it is added before setType(3) below
        // calls into it. A plain commit would defer the transaction.
        getSupportFragmentManager().beginTransaction().add(R.id.lin, picker).commitNow();
        // Day (3) is the starting selection.
        setType(3);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType(3);
            }
        });
        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType(2);
            }
        });
        tv_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType(1);
            }
        });
    }

    /**
     * type is 1 for year, 2 for month and 3 for day; the matching label turns orange and the other
     * two grey. Any other value greys all three labels but is still passed to the picker.
     */
    private void setType(int type) {
        tv_year.setTextColor(type == 1 ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
        tv_month.setTextColor(type == 2 ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
        tv_day.setTextColor(type == 3 ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
        picker.setTimeType(type);
    }

    @Override
    protected void loading() {
    }

    @Override
    protected void loadingfinish() {
    }
}
