/*
 * Extends DailySelectActivity and supplies only onSelect. onSelect reads the three trimmed name
 * fields and the inherited starttime and endtime, then starts AgencyDailyResultActivity with them
 * as extras.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.widget.EditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;

/**
 * 经销商业绩筛选: store, distributor and city-operator names and a date range; the search opens
 * AgencyDailyResultActivity, whose "select again" comes back here.
 */
@ContentView(R.layout.activity_agency_daily_select)
public class AgencyDailySelectActivity extends DailySelectActivity {

    @ViewInject(R.id.store_name)
    private EditText store_name;
    @ViewInject(R.id.agency_name)
    private EditText agency_name;
    @ViewInject(R.id.city_name)
    private EditText city_name;

    @Override
    protected void onSelect() {
        // Empty fields are sent as empty strings rather than left out. It is a plain
        // startActivity, so no result comes back to this screen.
        Intent intent = new Intent(this, AgencyDailyResultActivity.class);
        intent.putExtra("store_name", store_name.getText().toString().trim());
        intent.putExtra("agency_name", agency_name.getText().toString().trim());
        intent.putExtra("city_name", city_name.getText().toString().trim());
        intent.putExtra("starttime", starttime);
        intent.putExtra("endtime", endtime);
        startActivity(intent);
    }
}
