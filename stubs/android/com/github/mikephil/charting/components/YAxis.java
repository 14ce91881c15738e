// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// a vertical axis (left or right); its labels sit beside the drawing area.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    /**
     * Ignored here, unlike MPAndroidChart, which moves the labels.
     */
    public void setPosition(YAxisLabelPosition position) {
    }
}
