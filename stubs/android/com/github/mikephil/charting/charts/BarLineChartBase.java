// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// the base of bar and line charts: a left and a right axis, horizontal grid lines with their labels,
// the x labels under the data and the value labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Bar and line charts share this base, which works out the y range from the data and draws the
 * left axis and the x labels before handing each data set to its subclass. Unlike MPAndroidChart,
 * it never draws the right axis, and it has no scaling, dragging, pinch zoom or highlighting.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private int maxVisibleValueCount = 100;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Above this many entries no value labels are drawn. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /**
     * Grid background, borders, scaling, dragging, pinch zoom and drag highlighting do nothing
     * here, unlike MPAndroidChart, where these setters change how the chart is drawn or how it
     * answers touch.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    @Override
    protected void addLegendEntries(List<Integer> colors, List<String> labels) {
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                colors.add(set.getColor(0));
                labels.add(set.getLabel());
            }
        }
    }

    /** Where an x position lands between left and right. */
    protected abstract float xPixel(float x, float xMin, float xMax, RectF area);

    /** Draws one data set; y maps the values to pixels. */
    protected abstract void drawDataSet(Canvas canvas, DataSet<? extends Entry> set, int setIndex, RectF area,
                                        float xMin, float xMax, float yMin, float yMax, boolean values);

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        int count = 0;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
                count++;
            }
        }
        if (count == 0) {
            xMin = xMax = yMin = 0;
            yMax = 1;
        }
        if (axisLeft.getAxisMinimum() != null) {
            yMin = axisLeft.getAxisMinimum();
        }
        if (axisLeft.getAxisMaximum() != null) {
            yMax = axisLeft.getAxisMaximum();
        } else {
            yMax += (yMax - Math.min(yMin, 0)) * 0.1f; // room for the value labels
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        paint.setTextSize(dp(axisLeft.getTextSize()));
        if (axisLeft.isEnabled()) {
            area.left += paint.measureText(axisLeft.getFormattedLabel(yMax)) + dp(6);
        }
        area.top += paint.getFontSpacing();
        if (xAxis.isEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            area.bottom -= paint.getFontSpacing() + dp(4);
        }
        if (axisLeft.isEnabled()) {
            drawLeftAxis(canvas, area, yMin, yMax);
        }
        if (xAxis.isEnabled()) {
            drawXLabels(canvas, area, xMin, xMax);
        }
        int setIndex = 0;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            drawDataSet(canvas, set, setIndex++, area, xMin, xMax, yMin, yMax, count <= maxVisibleValueCount);
        }
    }

    protected float yPixel(float y, float yMin, float yMax, RectF area) {
        return area.bottom - (y - yMin) / (yMax - yMin) * area.height();
    }

    private void drawLeftAxis(Canvas canvas, RectF area, float yMin, float yMax) {
        int steps = Math.max(1, axisLeft.getLabelCount() - 1);
        paint.setTextSize(dp(axisLeft.getTextSize()));
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setStrokeWidth(1);
        for (int i = 0; i <= steps; i++) {
            float value = yMin + (yMax - yMin) * i / steps;
            float y = yPixel(value, yMin, yMax, area);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(axisLeft.getFormattedLabel(Math.round(value)), area.left - dp(3), y + paint.getTextSize() / 3, paint);
        }
    }

    private void drawXLabels(Canvas canvas, RectF area, float xMin, float xMax) {
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(xAxis.getTextColor());
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? area.bottom + paint.getFontSpacing() : area.top;
        for (int x = (int) Math.ceil(xMin); x <= xMax; x++) {
            canvas.drawText(xAxis.getFormattedLabel(x), xPixel(x, xMin, xMax, area), y, paint);
        }
    }
}
