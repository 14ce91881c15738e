// Stand-in for the progress dialog of a vendor SDK that no registry serves: a plain Dialog that shows its message.
package com.xiaomi.smarthome.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class XQProgressDialog extends Dialog {

    private final TextView message;

    public XQProgressDialog(Context context) {
        super(context);
        message = new TextView(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        setContentView(message);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
