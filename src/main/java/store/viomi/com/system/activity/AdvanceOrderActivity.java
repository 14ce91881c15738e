/*
 * Switches between three AdvanceFragment instances, created with codes "1" to "3" and their
 * titles, under a row of three labels with underline views. setNavigation colours the chosen
 * label, shows its underline, hides the current fragment and then shows or adds the next one. Each
 * fragment is added once and keeps its state; currentFragment tracks the visible one, and init
 * starts on tab 0.
 */
package store.viomi.com.system.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.fragment.AdvanceFragment;

/**
 * 进货统计: three tabs (day, week, month), each an AdvanceFragment added once and then shown or hidden.
 */
@ContentView(R.layout.activity_advance_order)
public class AdvanceOrderActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private ImageView back;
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
     * The array index is the tab position, so entry i belongs with tv(i+1) and line(i+1). The
     * fragments are created with the activity instance.
     */
    private final Fragment[] fragments = {
            AdvanceFragment.newInstance("1", "近7日进货额"),
            AdvanceFragment.newInstance("2", "近7周进货额"),
            AdvanceFragment.newInstance("3", "近7个月进货额")};
    /**
     * Null until the first setNavigation, so that call hides nothing.
     */
    private Fragment currentFragment;

    @Override
    protected void init() {
        setNavigation(0);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The loop copies i into a final pos, so each listener keeps its own index.
        final TextView[] tabs = {tv1, tv2, tv3};
        for (int i = 0; i < tabs.length; i++) {
            final int pos = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNavigation(pos);
                }
            });
        }
    }

    private void setNavigation(int pos) {
        TextView[] tabs = {tv1, tv2, tv3};
        View[] lines = {line1, line2, line3};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == pos ? R.color.selectItem : R.color.unselectItem));
            // INVISIBLE keeps the underline's space, unlike GONE, so the row's layout does not
            // shift between tabs.
            lines[i].setVisibility(i == pos ? View.VISIBLE : View.INVISIBLE);
        }
        Fragment next = fragments[pos];
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Choosing the tab that is already visible hides and shows the same fragment in one
        // transaction, which leaves it visible.
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (next.isAdded()) {
            ft.show(next);
        } else {
            ft.add(R.id.lin, next);
        }
        ft.commit();
        currentFragment = next;
    }

    @Override
    protected void loading() {
    }

    @Override
    protected void loadingfinish() {
    }
}
