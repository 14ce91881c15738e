/*
 * Base screen for two-page reports. init asks the subclass for a title and two pages, puts them in
 * a ViewPager and picks the start page from the intent. initListener then wires the back arrow,
 * the two tab labels and the pager, so a tab click moves the pager and every page change recolours
 * the tabs. The page list is fixed in init, so position 0 is always page("1") and position 1 is
 * always page("0"). loading and loadingfinish do nothing here.
 */
package store.viomi.com.system.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.Arrays;
import java.util.List;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;

/**
 * Hosts a report's two pages in a ViewPager: type "1" today and type "0" this month. The pager tells the
 * shown page through setUserVisibleHint, which is when the report pages load. The extra "type"="month"
 * opens the month page.
 */
@ContentView(R.layout.activity_sales_pages)
public abstract class SalesPagesActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.tab_today)
    private TextView tab_today;
    @ViewInject(R.id.tab_month)
    private TextView tab_month;
    @ViewInject(R.id.pager)
    private ViewPager pager;

    /**
     * Text for the title bar; it is read once, in init.
     */
    protected abstract String title();

    /** The page of one period type. */
    protected abstract Fragment page(String type);

    @Override
    protected void init() {
        title.setText(title());
        // Both pages are built once and kept in this list, and the adapter hands out these same
        // instances; position 0 is today and position 1 is month.
        final List<Fragment> pages = Arrays.asList(page("1"), page("0"));
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // Any other or missing "type" extra, null included, opens position 0; calling equals on
        // the literal makes a null extra a plain false.
        int current = "month".equals(getIntent().getStringExtra("type")) ? 1 : 0;
        pager.setCurrentItem(current);
        // showTab is called by hand because initListener runs after init, so no page listener
        // exists yet to report this first selection.
        showTab(current);
    }

    private void showTab(int position) {
        // Only one tab is coloured as selected at a time: position 0 lights today and 1 lights
        // month.
        tab_today.setTextColor(getResources().getColor(position == 0 ? R.color.selectItem : R.color.unselectItem));
        tab_month.setTextColor(getResources().getColor(position == 1 ? R.color.selectItem : R.color.unselectItem));
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tab_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        tab_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
        // Swipes and tab clicks both end in onPageSelected, so this one listener keeps the tab
        // colours in step with either.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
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
