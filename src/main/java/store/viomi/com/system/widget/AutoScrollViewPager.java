/*
 * Shows a list of image views as an endless pager. The adapter reports a huge page count and maps
 * each page onto the list by remainder, and paging starts near the middle so the user can swipe
 * both ways.
 */
package store.viomi.com.system.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * A ViewPager that loops through its images and turns the page on a timer.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 3000;
    private List<ImageView> datas;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1);
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomAdapterDatas(List<ImageView> list) {
        datas = list;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.isEmpty() ? 0 : Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // One image view serves every page with the same remainder, so a view still
                // attached to another page is detached before it is added here.
                ImageView view = datas.get(position % datas.size());
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view may already belong to a newer page with the same remainder, so it is
                // removed only while it is still in this container.
                if (((View) object).getParent() == container) {
                    container.removeView((View) object);
                }
            }
        });
        // start in the middle so that the pages loop both ways
        if (!datas.isEmpty()) {
            // Rounds down to a multiple of the list size so the first page shows item 0. With 4
            // images, 1073741823 minus its remainder of 3 gives 1073741820.
            setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % datas.size(), false);
        }
    }

    public void startAutoScroll() {
        // Dropping any pending turn first keeps repeated calls from stacking runnables and
        // speeding up the paging.
        removeCallbacks(turn);
        postDelayed(turn, INTERVAL);
    }
}
