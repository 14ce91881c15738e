// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// a bar chart: one bar per entry in its data set's colour, its value drawn above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean valueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored in this stub; in MPAndroidChart, true draws a grey shadow behind each bar up to the
     * chart's maximum.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
        valueAboveBar = enabled;
    }

    /** Each x owns a slot of one unit; the bar fills most of it. */
    @Override
    protected float xPixel(float x, float xMin, float xMax, RectF area) {
        return area.left + (x - xMin + 0.5f) / (xMax - xMin + 1) * area.width();
    }

    @Override
    protected void drawDataSet(Canvas canvas, DataSet<? extends Entry> set, int setIndex, RectF area,
                               float xMin, float xMax, float yMin, float yMax, boolean values) {
        float half = 0.85f / 2 / (xMax - xMin + 1) * area.width();
        float base = yPixel(Math.max(yMin, 0), yMin, yMax, area);
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        int i = 0;
        for (Entry e : set.getValues()) {
            float cx = xPixel(e.getX(), xMin, xMax, area);
            float top = yPixel(e.getY(), yMin, yMax, area);
            paint.setColor(set.getColor(i++));
            canvas.drawRect(cx - half, Math.min(top, base), cx + half, Math.max(top, base), paint);
            if (values) {
                paint.setColor(data.getValueTextColor());
                float y = valueAboveBar ? top - dp(3) : top + paint.getFontSpacing();
                canvas.drawText(valueText(set, e, setIndex, e.getY()), cx, y, paint);
            }
        }
    }
}
