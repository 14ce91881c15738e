/*
 * Displays the string passed in the launching intent's "barcode" extra under a title taken from a
 * string resource; handler messages are ignored.
 */
package com.mimemex.commonviomi.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.mimemex.commonviomi.R;

public class BarCodeShowActivity extends BaseActivity {

    private TextView mBarcodeText;

    @Override
    protected void processMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because BaseActivity looks up the title and back
        // views there and would find nothing without it.
        setContentView(R.layout.activity_show_barcode);
        super.onCreate(savedInstanceState);

        ((TextView)findViewById(R.id.id_title)).setText(getString(R.string.mimemex_name));
        mBarcodeText = findViewById(R.id.barcode);
        String barcode = getIntent().getStringExtra("barcode");
        mBarcodeText.setText(barcode);
    }
}
