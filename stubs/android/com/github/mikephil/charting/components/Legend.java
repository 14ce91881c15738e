// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// the legend: coloured squares with labels, drawn in a row under the chart when enabled.
package com.github.mikephil.charting.components;

/**
 * The alignment, orientation, inside drawing, form, word wrap and y spacing settings are ignored
 * here; the legend always wraps in rows of squares under the chart.
 */
public class Legend extends ComponentBase {

    public enum LegendForm { NONE, SQUARE }

    public enum LegendVerticalAlignment { TOP, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private int[] extraColors;
    private String[] extraLabels;
    private float xEntrySpace = 6f;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean inside) {
    }

    public void setForm(LegendForm form) {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setYEntrySpace(float space) {
    }

    /** Entries given by the caller, drawn before those of the data. */
    public void setExtra(int[] colors, String[] labels) {
        extraColors = colors;
        extraLabels = labels;
    }

    public int[] getExtraColors() {
        return extraColors;
    }

    public String[] getExtraLabels() {
        return extraLabels;
    }
}
