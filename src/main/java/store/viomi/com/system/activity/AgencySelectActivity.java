/*
 * Provides a one-field filter screen. The select button returns the trimmed text as the extra
 * "name" with the code from resultCode(), then finishes; back returns with no result set. title,
 * name and resultCode() are protected, so a subclass can reuse the screen with its own labels and
 * code.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;

/**
 * 经销商筛选: returns the typed name under result code 1010, extra "name" (empty: all).
 */
@ContentView(R.layout.activity_agency_select)
public class AgencySelectActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    protected TextView title;
    @ViewInject(R.id.name)
    protected EditText name;
    @ViewInject(R.id.select)
    private Button select;

    /**
     * The caller's onActivityResult has to compare against this value, not RESULT_OK.
     */
    protected int resultCode() {
        return 1010;
    }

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
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("name", name.getText().toString().trim());
                // The text is trimmed, so "  abc " returns as "abc" and text that is only spaces
                // returns as empty.
                setResult(resultCode(), intent);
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
