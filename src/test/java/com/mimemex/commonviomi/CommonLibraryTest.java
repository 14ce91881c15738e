/*
 * Robolectric tests of the barcode page and of an activity and a fragment built on the title-bar
 * base classes. Two small subclasses fill those bases with the barcode layout, a title and a
 * right-hand text, and they record the view passed to rightTextClick. The tests then check that
 * the base shows the title bar, nests the content, routes the right-text click and closes the
 * screen from the left icon.
 */
package com.mimemex.commonviomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.mimemex.commonviomi.activity.BarCodeShowActivity;
import com.mimemex.commonviomi.activity.BaseTitleBarActivity;
import com.mimemex.commonviomi.fragment.BaseTitleBarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {

    /** A screen of the library's caller: the barcode layout under a title bar. */
    public static class TitledActivity extends BaseTitleBarActivity {
        /**
         * Set by rightTextClick, so a test can check which view the base passed in.
         */
        View clicked;

        @Override
        protected int getContentViewId() {
            return R.layout.activity_show_barcode;
        }

        @Override
        protected void initView() {
            initBaseTitleBar(R.string.mimemex_name, "保存");
        }

        @Override
        protected void rightTextClick(View v) {
            clicked = v;
        }
    }

    public static class TitledFragment extends BaseTitleBarFragment {
        View clicked;

        @Override
        protected int getContentViewId() {
            return R.layout.activity_show_barcode;
        }

        @Override
        protected boolean isTitleBar() {
            return true;
        }

        @Override
        protected void initView() {
            initBaseTitleBar(R.string.mimemex_name, "筛选");
        }

        @Override
        protected void rightTextClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void barcodePageShowsTheBarcodeUnderItsTitle() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the asserts run.
        BarCodeShowActivity activity = Robolectric.buildActivity(BarCodeShowActivity.class,
                new Intent().putExtra("barcode", "6901234567892")).setup().get();
        assertEquals(activity.getString(R.string.mimemex_name),
                ((TextView) activity.findViewById(R.id.id_title)).getText().toString());
        assertEquals("6901234567892", ((TextView) activity.findViewById(R.id.barcode)).getText().toString());
    }

    @Test
    public void titleBarActivityWrapsItsContent() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        assertEquals(activity.getString(R.string.mimemex_name),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        TextView right = activity.findViewById(R.id.tv_right);
        assertEquals("保存", right.getText().toString());
        // The barcode view sits two levels below the centre container, which shows the base placed
        // the subclass layout inside it.
        assertSame(activity.findViewById(R.id.ll_center_view), activity.findViewById(R.id.barcode).getParent().getParent());

        right.performClick();
        assertSame(right, activity.clicked);
        // The left icon acts as back and finishes the activity.
        activity.findViewById(R.id.iv_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleBarFragmentWrapsItsContentAndClosesItsHost() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TitledFragment fragment = new TitledFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        assertEquals(host.getString(R.string.mimemex_name), ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        TextView right = root.findViewById(R.id.tv_right);
        assertEquals("筛选", right.getText().toString());
        assertTrue(root.findViewById(R.id.barcode) != null);

        right.performClick();
        assertSame(right, fragment.clicked);
        // For a fragment, the left icon finishes the hosting activity.
        root.findViewById(R.id.iv_left).performClick();
        assertTrue(host.isFinishing());
    }
}
