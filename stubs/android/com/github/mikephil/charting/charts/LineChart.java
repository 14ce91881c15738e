// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// a line chart: the points joined by a line, a circle on each, its value drawn above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Joins the points with straight segments and draws each point as a solid circle, unlike
 * MPAndroidChart, which by default leaves a hole in each circle.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first point at the left edge, the last at the right (one point: the middle). */
    @Override
    protected float xPixel(float x, float xMin, float xMax, RectF area) {
        if (xMax <= xMin) {
            return area.centerX();
        }
        return area.left + (x - xMin) / (xMax - xMin) * area.width();
    }

    @Override
    protected void drawDataSet(Canvas canvas, DataSet<? extends Entry> dataSet, int setIndex, RectF area,
                               float xMin, float xMax, float yMin, float yMax, boolean values) {
        LineDataSet set = (LineDataSet) dataSet;
        float radius = dp(set.getCircleRadius());
        // keep the circles and labels at the ends inside the view
        area.inset(radius, 0);
        Path path = new Path();
        for (Entry e : set.getValues()) {
            float x = xPixel(e.getX(), xMin, xMax, area), y = yPixel(e.getY(), yMin, yMax, area);
            if (path.isEmpty()) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor(0));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : set.getValues()) {
            float x = xPixel(e.getX(), xMin, xMax, area), y = yPixel(e.getY(), yMin, yMax, area);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, paint);
            if (values) {
                paint.setColor(data.getValueTextColor());
                canvas.drawText(valueText(set, e, setIndex, e.getY()), x, y - radius - dp(2), paint);
            }
        }
    }
}
