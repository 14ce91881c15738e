/*
 * Lays every adapter item out as a child in one horizontal row and scrolls by changing a pixel
 * offset that each layout pass subtracts, not by scrolling the view. A drag changes offsetX within
 * bounds and requests a new layout, which shifts every child. Children are rebuilt from scratch on
 * setAdapter and on every data change, with no recycling, so all items exist at once. A
 * GestureDetector turns drags into scrolls and taps into item clicks.
 */
package store.viomi.com.system.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays all its items out in one row, scrolls sideways by dragging and reports
 * a tap on an item to its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left, kept between 0 and the content width minus the visible room.
     */
    private int offsetX;
    private final GestureDetector detector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is needed, or the later move and up events would not
                // reach this view.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (Math.abs(dx) > Math.abs(dy)) {
                    // a sideways drag: the scroll view around must not take it
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // dx is the distance since the previous scroll event and is positive when the
                // finger moves left, which raises the offset and moves the content left.
                scrollByX((int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Child bounds already include the offset, so the touch x is compared to them
                    // directly. The index i is also the adapter position, because fill adds
                    // children in adapter order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The adapter must not be null. The old one was unregistered above so that its changes
        // stop refilling this view.
        adapter.registerDataSetObserver(observer);
        // A new adapter starts unscrolled.
        offsetX = 0;
        fill();
    }

    /** Builds one child per item, in order. */
    private void fill() {
        // The in-layout variants skip a layout request per child, and one requestLayout follows
        // the whole loop.
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, i, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child may be as wide as its content and at most as tall as this view.
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed from the left padding, moved left by the scroll offset.
        int x = getPaddingLeft() - offsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Items stand on the bottom edge, like bars.
            int h = child.getMeasuredHeight();
            // Coordinates are relative to this view, so bottom - top is its height: a 200 px view
            // with an 80 px child places it from y 120 to 200.
            child.layout(x, bottom - top - h, x + child.getMeasuredWidth(), bottom - top);
            x += child.getMeasuredWidth();
        }
    }

    private void scrollByX(int dx) {
        int content = 0;
        for (int i = 0; i < getChildCount(); i++) {
            content += getChildAt(i).getMeasuredWidth();
        }
        // With 900 px of content in a 400 px view padded 10 px each side, the room is 380 and the
        // offset tops out at 520. Content narrower than the room gives 0, so the row can't scroll.
        int room = getWidth() - getPaddingLeft() - getPaddingRight();
        offsetX = Math.max(0, Math.min(offsetX + dx, Math.max(0, content - room)));
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
