/*
 * Shows four tabs, each a ProductDataFragment made with a different channel key, and switches
 * between them by hiding the current fragment and showing or adding the chosen one in the
 * container. A tab's text colour and underline mark the selection. The search control opens a
 * filter screen for a result; on success the returned intent is handed to all four fragments, so
 * every tab applies the same filter whether or not it is showing.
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
import store.viomi.com.system.fragment.ProductDataFragment;

@ContentView(R.layout.activity_product_data)
public class ProductDataActivity extends BaseActivity {

    /**
     * Created once in init and kept for the activity's life; the fragment manager holds each one
     * only after its tab is first chosen.
     */
    private ProductDataFragment fg1;
    private ProductDataFragment fg2;
    private ProductDataFragment fg3;
    private ProductDataFragment fg4;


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
    @ViewInject(R.id.tv4)
    private TextView tv4;
    @ViewInject(R.id.line4)
    private View line4;
    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.search)
    private View tvSearch;
    /**
     * Tracks the fragment now visible, so the next switch knows what to hide; the first call from
     * init replaces this bare Fragment with the first tab.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * Request code for the filter screen; onActivityResult acts only on results carrying it.
     */
    final int REQUEAST_FILTER = 11;

    @Override
    protected void init() {
        fg1 = ProductDataFragment.genInstance("YUN_MI");
        fg2 = ProductDataFragment.genInstance("MI_JIA");
        fg3 = ProductDataFragment.genInstance("TIAN_MAO");
        fg4 = ProductDataFragment.genInstance("YU_FU_KUAN");
        // Selects the first tab right away, so the YUN_MI fragment is added and shown as soon as
        // the screen opens.
        setNavigation(tv1, tv2, tv3, tv4, line1, line2, line3, line4, 1);


    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNavigation(tv1, tv2, tv3, tv4, line1, line2, line3, line4, 1);

            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped tab's text and underline always go first; the other three may come in
                // any order, since setNavigation treats them alike.
                setNavigation(tv2, tv1, tv3, tv4, line2, line1, line3, line4, 2);
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNavigation(tv3, tv2, tv1, tv4, line3, line2, line1, line4, 3);
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNavigation(tv4, tv3, tv2, tv1, line4, line3, line2, line1, 4);
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AdvanceOrder2FilterActivity.class);
                startActivityForResult(intent, REQUEAST_FILTER);

            }
        });


    }

    /**
     * Parameters are positional: tv1 and line1 are styled as selected and the other three as
     * unselected. id must be 1 to 4; it picks which fragment to show.
     */
    private void setNavigation(TextView tv1, TextView tv2, TextView tv3, TextView tv4, View line1, View line2, View line3, View line4, int id) {
        tv1.setTextColor(getResources().getColor(R.color.selectItem));
        tv2.setTextColor(getResources().getColor(R.color.unselectItem));
        tv3.setTextColor(getResources().getColor(R.color.unselectItem));
        tv4.setTextColor(getResources().getColor(R.color.unselectItem));
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        line4.setVisibility(View.INVISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragmentNext = null;

        switch (id) {
            case 1:
                fragmentNext = fg1;

                break;

            case 2:
                fragmentNext = fg2;

                break;
            case 3:
                fragmentNext = fg3;

                break;
            case 4:
                fragmentNext = fg4;

                break;
        }
        FragmentTransaction fragmentTransaction =

                fm.beginTransaction();
        // A fragment is added only on its first visit and later just shown, so each tab keeps its
        // views and loaded data while hidden. Example: tabs 1, 2, 1 give add fg1, then hide fg1
        // and add fg2, then hide fg2 and show fg1.
        if (fragmentNext.isAdded()) {
            fragmentTransaction.hide(currentFragment).show(fragmentNext);
        } else {
            fragmentTransaction.hide(currentFragment).add(R.id.lin, fragmentNext);
        }
        fragmentTransaction.commit();
        // Updated after the commit so the next switch hides this fragment.
        currentFragment = fragmentNext;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEAST_FILTER) {
                // A cancelled or empty result changes nothing.
                if (data != null) {
                    fg1.onNewFilter(data);
                    fg2.onNewFilter(data);
                    fg3.onNewFilter(data);
                    fg4.onNewFilter(data);

                }
            }
        }
    }

    @Override
    protected void loading() {

    }

    @Override
    protected void loadingfinish() {

    }
}
