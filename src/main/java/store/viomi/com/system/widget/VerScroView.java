/*
 * Tells one optional listener the scroll y whenever a vertical scroll is clamped at the top or
 * bottom, after the ScrollView's own handling.
 */
package store.viomi.com.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it is scrolled past an end (the scroll position is 0
 * at the top end).
 */
public class VerScroView extends ScrollView {

    public interface onOverScrolledListener {
        void onOverScrolled(int scroy);
    }

    private onOverScrolledListener listener;

    public VerScroView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOverScrolledListener(onOverScrolledListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedY is true only when the requested scroll went past an end, so ordinary scrolling
        // does not notify.
        if (clampedY && listener != null) {
            listener.onOverScrolled(scrollY);
        }
    }
}
