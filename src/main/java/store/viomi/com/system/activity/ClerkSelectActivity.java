/*
 * Collects a name, phone and channel name, plus a role code picked from a spinner, and hands them
 * back to the calling activity as result extras. The role field is the only state shared between
 * listeners: the spinner listener writes it, and the select button reads it when it builds the
 * result Intent. Tapping the background hides the keyboard, and a restored instance closes itself
 * at once.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import store.viomi.com.system.R;

public class ClerkSelectActivity extends AppCompatActivity {
    private ImageView back;
    private EditText username,phone,channel_name;
    private Spinner spinner;
    private Button select;

    /**
     * Result code passed to setResult when the form is submitted; the caller must check for this
     * value, not RESULT_OK, to read the extras.
     */
    private final int RESULTCODE=1008;
    /**
     * Role code sent back in the "role" extra. An empty string means no type was chosen, and it is
     * also the value before the spinner reports any selection.
     */
    private String role="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clerk_select);
        back = (ImageView) findViewById(R.id.back);
        username = (EditText) findViewById(R.id.username);
        phone = (EditText) findViewById(R.id.phone);
        channel_name = (EditText) findViewById(R.id.channel_name);
        spinner = (Spinner) findViewById(R.id.spinner);
        select = (Button) findViewById(R.id.select);

        //返回按钮点击监听器
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // On ACTION_DOWN, if some view holds focus and has a window token, hides the soft keyboard
        // and consumes the touch. Any other event, or a window with no focused view, returns false
        // so the touch passes on.
        findViewById(R.id.lin).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //如果点击的是空格外的其他区域,隐藏软键盘
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (ClerkSelectActivity.this.getCurrentFocus() != null) {
                        if (ClerkSelectActivity.this.getCurrentFocus().getWindowToken() != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                // Uses the decor view's token, which covers the whole window, so
                                // the keyboard hides whichever field had focus.
                                imm.hideSoftInputFromWindow(ClerkSelectActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Entry order must match the position switch below: position 0 is a prompt, and positions
        // 1 to 3 map to role codes.
        List<String> list = new ArrayList<>();
        list.add("请选择促销员类型");
        list.add("兼职促销员");
        list.add("全职促销员");
        list.add("店长");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Maps the spinner position to a role code. Choosing the prompt at position 0
                // resets role to empty, so an earlier choice is not sent.
                switch (position){
                    case 0:
                        role="";
                        break;
                    case 1:
                        role="25";
                        break;
                    case 2:
                        role="23";
                        break;
                    case 3:
                        role="21";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                role="";
            }
        });

        select.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Empty fields give empty strings, not null, and role is sent as it stands, so the
                // caller always receives all four keys.
                Intent intent=new Intent();
                intent.putExtra("username",username.getText().toString());
                intent.putExtra("phone",phone.getText().toString());
                intent.putExtra("channel_name",channel_name.getText().toString());
                intent.putExtra("role",role);
                setResult(RESULTCODE,intent);
                finish();
            }
        });

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // When Android recreates this screen from saved state, it closes at once without calling
        // setResult, so the caller gets the default canceled result instead of a half-restored
        // form.
        finish();
    }
}
