/*
 * Shows one of two bundled HTML documents, chosen by the integer "type" extra, in a text view
 * under a matching title, with a back control that closes the screen. The document is read from
 * assets as UTF-8 by getFromAssets and rendered through Html.fromHtml.
 */
package store.viomi.com.system.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;

/**
 * 隐私协议
 */

public class PrivacyActivity extends BaseActivity {


    @Override
    protected void init() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        TextView back=(TextView) findViewById(R.id.tv_back);
        TextView message=(TextView) findViewById(R.id.tv_message);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
            // The extra defaults to 0, so an intent without it shows the user agreement; any value
            // other than 0 or 1 leaves the title and message as the layout sets them.
            int type=getIntent().getIntExtra("type",0);
            if (type==0){
                TextView title=(TextView)findViewById(R.id.tv_title);
                title.setText("用户协议");
                message.setText(Html.fromHtml(getFromAssets("yfx_userment.html")));
            }else if (type==1){
                TextView title=(TextView)findViewById(R.id.tv_title);
                title.setText("隐私政策");
                message.setText(Html.fromHtml(getFromAssets("yfx_privacy.html")));
            }

    }



    /**
     *
     * 读取存在assets里面的文件内容
     */
    public String  getFromAssets(String fileName) {
            // Lines are read one at a time and appended; readLine drops the line terminators, so
            // the lines are joined with no breaks between them, and an empty file yields "".
            String Result = "";
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(getResources().getAssets()
                    .open(fileName), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        try {
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped reader and the asset stream
                // under it.
                bufReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Result;
    }

    @Override
    protected void loading() {

    }

    @Override
    protected void loadingfinish() {

    }
}
