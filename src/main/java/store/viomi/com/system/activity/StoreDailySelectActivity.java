/*
 * Builds a result intent when the inherited onSelect hook fires, then finishes. The intent carries
 * the starttime and endtime held by DailySelectActivity plus the trimmed name and distributor
 * texts.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.widget.EditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;

/**
 * 门店日报筛选: a date range, a store name and a distributor, answered to StoreDailyActivity with
 * result code 1112.
 */
@ContentView(R.layout.activity_store_daily_select)
public class StoreDailySelectActivity extends DailySelectActivity {

    private final int RESULTCODE = 1112;

    @ViewInject(R.id.name)
    private EditText name;
    @ViewInject(R.id.disagency)
    private EditText disagency;

    @Override
    protected void onSelect() {
        Intent intent = new Intent();
        intent.putExtra("starttime", starttime);
        intent.putExtra("endtime", endtime);
        // Trimmed text is sent even when empty, so the receiver gets "" rather than a missing
        // extra.
        intent.putExtra("name", name.getText().toString().trim());
        intent.putExtra("disagency", disagency.getText().toString().trim());
        setResult(RESULTCODE, intent);
        finish();
    }
}
