/*
 * Draws the list of texts centred in the view, with the selected one in a middle band between two
 * lines, and moves the selection by whole rows as a drag passes each row height. Drawing depends
 * only on the selected index, so the wheel jumps row by row and does not follow the finger
 * smoothly. Every change of selection, whether from a drag or a call, goes through setSelection,
 * which clamps the index and notifies the listener.
 */
package store.viomi.com.timepickerlibrary.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of values: dragging it up or down moves through the list; the value in the middle row
 * is the selected one, reported to the listener when it changes.
 */
public class WheelView extends View {

    public interface OnSelectListener {
        void onSelect(WheelView view, int index);
    }

    private static final int VISIBLE_ROWS = 5;

    private List<String> items = new ArrayList<String>();
    private int selected;
    private OnSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 36 dp converted to pixels once; the view asks for five of these rows of height.
     */
    private final float rowHeight;
    private float lastY;
    private float dragged;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /** Sets the values and selects the one at index (kept inside the list). */
    public void setItems(List<String> items, int index) {
        this.items = items;
        // Resetting to -1 makes setSelection see a change and notify even when the new index
        // equals the old one.
        selected = -1;
        setSelection(index);
    }

    public void setSelection(int index) {
        // 7 in a 5-item list becomes 4, and -2 becomes 0.
        index = Math.max(0, Math.min(index, items.size() - 1));
        if (index != selected) {
            selected = index;
            invalidate();
            if (listener != null) {
                listener.onSelect(this, index);
            }
        }
    }

    public int getSelection() {
        return selected;
    }

    public String getSelectedItem() {
        return items.get(selected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(0, middle - rowHeight / 2, getWidth(), middle - rowHeight / 2, paint);
        canvas.drawLine(0, middle + rowHeight / 2, getWidth(), middle + rowHeight / 2, paint);
        for (int i = 0; i < items.size(); i++) {
            // Row i sits (i - selected) rows from the middle. Rows more than one row beyond either
            // edge are skipped.
            float y = middle + (i - selected) * rowHeight;
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            paint.setColor(i == selected ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes dragged positive, which moves the selection to later
                // items.
                dragged += lastY - event.getY();
                lastY = event.getY();
                // Only whole rows move the selection, and the remainder carries over. With 108 px
                // rows, a 250 px drag moves 2 rows and keeps 34 px; -120 px moves -1 and keeps
                // -12.
                int rows = (int) (dragged / rowHeight);
                if (rows != 0) {
                    dragged -= rows * rowHeight;
                    setSelection(selected + rows);
                }
                return true;
            default:
                return true;
        }
    }
}
