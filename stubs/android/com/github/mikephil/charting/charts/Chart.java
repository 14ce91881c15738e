// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// the base of the charts: a plain View that keeps its data and draws it with Canvas (no touch, no animation),
// with the legend in rows along the bottom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The chart is a plain View that redraws its data on every invalidate: onDraw takes away the
 * padding and extra offsets, then the legend's height, and hands what is left to drawChart. Unlike
 * MPAndroidChart, it draws no description, does not answer touch and does not animate.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T data;
    /**
     * The description is kept here but never drawn, unlike MPAndroidChart, which draws its text in
     * a corner of the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected final XAxis xAxis = new XAxis();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] extraOffsets = new float[4];

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Touch, drag friction, tap highlighting and highlightValues do nothing here, unlike
     * MPAndroidChart, where they set how the chart answers touch and which values it marks.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void highlightValues(Object[] highlights) {
    }

    /** Extra space (dp) around the drawing: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** No animation: the chart is drawn at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The label of a value: the data set's formatter, or the number (no decimals when whole). */
    protected String valueText(DataSet<? extends Entry> set, Entry entry, int setIndex, float value) {
        if (set.getValueFormatter() != null) {
            return set.getValueFormatter().getFormattedValue(value, entry, setIndex, null);
        }
        return value == (long) value ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }

    /** The legend entries the data gives (colour, label), after the caller's extra ones. */
    protected abstract void addLegendEntries(List<Integer> colors, List<String> labels);

    /** Draws the data inside the area left after offsets and legend. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = new RectF(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]), getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
        if (data == null || data.getDataSetCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", area.centerX(), area.centerY(), paint);
            return;
        }
        area.bottom -= drawLegend(canvas, area);
        drawChart(canvas, area);
    }

    /** Draws the legend in rows at the bottom of the area and gives the height it took. */
    private float drawLegend(Canvas canvas, RectF area) {
        if (!legend.isEnabled()) {
            return 0;
        }
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (legend.getExtraColors() != null && legend.getExtraLabels() != null) {
            for (int i = 0; i < legend.getExtraLabels().length && i < legend.getExtraColors().length; i++) {
                if (legend.getExtraLabels()[i] != null) {
                    colors.add(legend.getExtraColors()[i]);
                    labels.add(legend.getExtraLabels()[i]);
                }
            }
        }
        addLegendEntries(colors, labels);
        if (labels.isEmpty()) {
            return 0;
        }
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float square = dp(8);
        float rowHeight = Math.max(square, paint.getFontSpacing());
        float gap = dp(legend.getXEntrySpace());
        // place the entries in rows first, to know the height
        List<float[]> places = new ArrayList<>();
        float x = area.left;
        int rows = 1;
        for (String label : labels) {
            float width = square + dp(4) + paint.measureText(label);
            if (x > area.left && x + width > area.right) {
                x = area.left;
                rows++;
            }
            places.add(new float[]{x, rows - 1});
            x += width + gap;
        }
        float height = rows * rowHeight + dp(4);
        float top = area.bottom - rows * rowHeight;
        for (int i = 0; i < labels.size(); i++) {
            float left = places.get(i)[0];
            float rowTop = top + places.get(i)[1] * rowHeight;
            paint.setColor(colors.get(i));
            canvas.drawRect(left, rowTop + (rowHeight - square) / 2, left + square, rowTop + (rowHeight + square) / 2, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(labels.get(i), left + square + dp(4), rowTop + rowHeight - paint.descent(), paint);
        }
        return height;
    }
}
