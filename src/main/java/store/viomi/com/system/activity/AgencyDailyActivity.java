/*
 * Hosts three tabs, each an AgencyDailyFragment built for period code 1, 2 or 3 (day, week,
 * month), and switches between them by hiding and showing fragments in R.id.lin. Each tab's click
 * handler passes its own label and underline first to setNavigation. setNavigation highlights
 * them, dims the other two and gets the cached fragment from switchFragment. The select icon opens
 * AgencyDailySelectActivity without waiting for a result.
 */
package store.viomi.com.system.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.fragment.AgencyDailyFragment;

@ContentView(R.layout.activity_agency_daily)
public class AgencyDailyActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.select)
    private ImageView select;

    @ViewInject(R.id.tv1)
    private TextView tv1;
    @ViewInject(R.id.line1)
    private View line1;

    @ViewInject(R.id.tv2)
    private TextView tv2;
    @ViewInject(R.id.line2)
    private View line2;

    @ViewInject(R.id.tv3)
    private TextView tv3;
    @ViewInject(R.id.line3)
    private View line3;

    /**
     * Each is created on first use and then kept, so returning to a tab shows its existing
     * fragment, with its state, instead of a new one.
     */
    private Fragment fg1, fg2, fg3;
    /**
     * The fragment on screen now; it starts as a plain Fragment that was never added, and the
     * first transaction hides it while adding tab 1.
     */
    private Fragment currentFragment = new Fragment();

    @Override
    protected void init() {
        // Opens on the first tab.
        setNavigation(tv1, tv2, tv3, line1, line2, line3, 1);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgencyDailyActivity.this, AgencyDailySelectActivity.class);
                startActivity(intent);
            }
        });

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNavigation(tv1, tv2, tv3, line1, line2, line3, 1);
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNavigation(tv2, tv1, tv3, line2, line1, line3, 2);
            }
        });

        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNavigation(tv3, tv2, tv1, line3, line2, line1, 3);
            }
        });
    }

    /* 滑动条切换页面显示 */
    private void setNavigation(TextView cTv, TextView cv1, TextView cv2, View cLine, View cl1, View cl2, int pos) {
        // The first TextView and View arguments belong to the selected tab. The other two tabs are
        // dimmed, and their underlines are made INVISIBLE rather than GONE so the bar keeps its
        // height.
        Fragment currentF = switchFragment(pos);

        cTv.setTextColor(getResources().getColor(R.color.selectItem));
        cv1.setTextColor(getResources().getColor(R.color.unselectItem));
        cv2.setTextColor(getResources().getColor(R.color.unselectItem));

        cLine.setVisibility(View.VISIBLE);
        cl1.setVisibility(View.INVISIBLE);
        cl2.setVisibility(View.INVISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment added before is only shown again; a new one is added to R.id.lin, so each
        // tab's fragment is added once.
        if (currentF.isAdded()) {
            ft.hide(currentFragment).show(currentF);
        } else {
            ft.hide(currentFragment).add(R.id.lin, currentF);
        }
        ft.commit();
        // Recorded after the commit so the next switch hides this fragment.
        currentFragment = currentF;
    }

    /* 文本按钮对应页面 */
    private Fragment switchFragment(int pos) {
        Fragment currentF;
        // pos 1 to 3 map to period codes "1" to "3"; any other pos returns null, and the tab
        // clicks only pass 1 to 3.
        switch (pos) {
            case 1:
                if (fg1 == null) {
                    fg1 = AgencyDailyFragment.newInstance("1", "日");
                }
                currentF = fg1;
                break;
            case 2:
                if (fg2 == null) {
                    fg2 = AgencyDailyFragment.newInstance("2", "周");
                }
                currentF = fg2;
                break;
            case 3:
                if (fg3 == null) {
                    fg3 = AgencyDailyFragment.newInstance("3", "月");
                }
                currentF = fg3;
                break;
            default:
                currentF = null;
                break;
        }
        return currentF;
    }

    /**
     * Left empty because this screen sends no requests of its own.
     */
    @Override
    protected void loading() {

    }

    @Override
    protected void loadingfinish() {

    }
}
