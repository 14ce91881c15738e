/*
 * On every draw, walks back from the first visible row to the nearest pinned row, builds a view
 * for it from the adapter and paints that copy over the top of the list. The copy is drawn, not
 * added as a child, so it takes no touches. The next pinned row below pushes the copy up through a
 * negative drawing offset. Header-wrapped adapters are unwrapped only to ask which types are
 * pinned, and positions are still counted in the outer adapter.
 */
package store.viomi.com.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose adapter marks some view types as pinned: while the rows below a pinned row
 * scroll, a copy of that row stays drawn at the top, until the next pinned row pushes it up.
 */
public class PinnedSectionListView extends ListView {

    /** The adapter of a PinnedSectionListView tells which view types are section rows. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Reused as convertView while the pinned row's view type stays the same.
     */
    private View pinnedView;
    private int pinnedType = -1;
    /**
     * Zero or negative: how far the copy is pushed above the top padding.
     */
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The copy is drawn after the rows so it sits on top of them.
        super.dispatchDraw(canvas);
        if (updatePinned()) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    /** Finds the section row above the first visible row and lays out its copy; false if none shows. */
    private boolean updatePinned() {
        ListAdapter adapter = getAdapter();
        ListAdapter inner = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (!(inner instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return false;
        }
        PinnedSectionListAdapter pinned = (PinnedSectionListAdapter) inner;
        int first = getFirstVisiblePosition();
        int section = first;
        while (section >= 0 && !isPinned(adapter, pinned, section)) {
            section--;
        }
        // When the first visible row is itself a section row that has not yet slid under the top
        // padding, it shows in place and no copy is needed.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return false;
        }
        int type = adapter.getItemViewType(section);
        // The old copy is passed as convertView only when its type matches, as the adapter
        // contract requires.
        pinnedView = adapter.getView(section, type == pinnedType ? pinnedView : null, this);
        pinnedType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedView.getMeasuredHeight();
        pinnedView.layout(0, 0, width, height);
        pinnedOffset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, pinned, first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                // A copy 40 px tall with the next section row 25 px from the top gives an offset
                // of -15, so the copy's bottom meets that row's top.
                if (top < height) {
                    pinnedOffset = top - height;
                }
                break;
            }
        }
        return true;
    }

    private static boolean isPinned(ListAdapter adapter, PinnedSectionListAdapter pinned, int position) {
        if (position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        // Negative types, such as the one a header wrapper reports for headers and footers, are
        // never pinned.
        return type >= 0 && pinned.isItemViewTypePinned(type);
    }
}
