// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// the points of a line chart, with its line width and circle colour and size.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private int circleColor;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
        circleColor = getColor(0);
    }

    public void setValues(List<Entry> values) {
        this.values = values;
    }

    /**
     * This and the fill, highlight and circle-hole setters below store nothing, unlike the
     * library, where they change how the line is drawn.
     */
    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setFillAlpha(int alpha) {
    }

    public void setFillColor(int color) {
    }

    public void setHighLightColor(int color) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }
}
