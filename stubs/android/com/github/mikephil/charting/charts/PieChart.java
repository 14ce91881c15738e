// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// a pie chart: one slice per entry in its data set's colour (shares in percent when asked), a hole with
// the centre text, the slices' values and labels, and a legend of the slices' labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Each entry of the first data set becomes a slice whose angle is its share of the total, starting
 * at rotationAngle; the hole and the centre text are drawn on top of the slices, and the slice
 * texts sit in the middle of the ring. Unlike MPAndroidChart, it cannot be turned by touch.
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Ignored here, unlike MPAndroidChart, where this lets the user turn the pie by dragging.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    @Override
    protected void addLegendEntries(List<Integer> colors, List<String> labels) {
        PieDataSet set = data.getDataSetByIndex(0);
        for (int i = 0; i < set.getValues().size(); i++) {
            colors.add(set.getColor(i));
            labels.add(set.getValues().get(i).getLabel());
        }
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = data.getDataSetByIndex(0);
        float total = 0;
        for (PieEntry e : set.getValues()) {
            total += e.getValue();
        }
        float radius = Math.min(area.width(), area.height()) / 2;
        float cx = area.centerX(), cy = area.centerY();
        RectF circle = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        if (total > 0) {
            for (int i = 0; i < set.getValues().size(); i++) {
                float sweep = set.getValues().get(i).getValue() / total * 360f;
                paint.setColor(set.getColor(i));
                canvas.drawArc(circle, angle, sweep, true, paint);
                angle += sweep;
            }
            // the space between slices: lines in the background's colour from the centre outwards
            if (set.getSliceSpace() > 0 && set.getValues().size() > 1) {
                // This paints over the slice edges in the hole colour, unlike MPAndroidChart,
                // which leaves real gaps between the slices, so here the gaps look right only on a
                // background of that colour.
                paint.setColor(holeColor);
                paint.setStrokeWidth(dp(set.getSliceSpace()));
                angle = rotationAngle;
                for (PieEntry e : set.getValues()) {
                    double rad = Math.toRadians(angle);
                    canvas.drawLine(cx, cy, cx + (float) Math.cos(rad) * radius, cy + (float) Math.sin(rad) * radius, paint);
                    angle += e.getValue() / total * 360f;
                }
            }
        }
        float inner = 0;
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setAlpha(255);
            paint.setColor(holeColor);
            inner = radius * holeRadius / 100f;
            canvas.drawCircle(cx, cy, inner, paint);
        }
        if (total > 0) {
            drawSliceTexts(canvas, set, total, cx, cy, (radius + inner) / 2);
        }
        if (drawCenterText && centerText.length() > 0) {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(dp(12));
            int width = (int) Math.max(1, (inner > 0 ? inner : radius) * 1.4f);
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /** Each slice's value (its percentage when asked) and label at the middle of the slice's ring. */
    private void drawSliceTexts(Canvas canvas, PieDataSet set, float total, float cx, float cy, float r) {
        paint.setTextAlign(Paint.Align.CENTER);
        float angle = rotationAngle;
        for (int i = 0; i < set.getValues().size(); i++) {
            PieEntry e = set.getValues().get(i);
            float sweep = e.getValue() / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx + (float) Math.cos(mid) * r, y = cy + (float) Math.sin(mid) * r;
            float value = usePercentValues ? e.getValue() / total * 100f : e.getValue();
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(dp(data.getValueTextSize()));
            canvas.drawText(valueText(set, e, 0, value), x, y + paint.getTextSize() / 3, paint);
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(e.getLabel(), x, y + paint.getFontSpacing(), paint);
            }
            angle += sweep;
        }
    }
}
