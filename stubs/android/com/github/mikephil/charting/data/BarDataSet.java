// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// the bars of a bar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.Legend;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /**
     * Ignored here; the legend always draws squares.
     */
    public void setForm(Legend.LegendForm form) {
    }
}
