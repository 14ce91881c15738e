/*
 * Draws count dots in a row centred across the view and sized from its height. The dot at index is
 * white and full size, and the others are translucent and smaller. Each setter redraws.
 */
package store.viomi.com.system.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small dots, the selected one filled: the page indicator of the banner.
 */
public class SmallRadioView extends View {

    private int count;
    private int index;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmallRadioView(Context context) {
        super(context);
    }

    public SmallRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // Dot centres are two diameters apart: a 10 px tall view gives radius 5 and centres 20 px
        // apart.
        float step = radius * 4;
        // Centres the row: in a 100 px view with 3 dots, the first centre is at (100 - 40) / 2 =
        // 30, then 50 and 70.
        float left = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == index ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            canvas.drawCircle(left + step * i, radius, i == index ? radius : radius * 0.7f, paint);
        }
    }
}
