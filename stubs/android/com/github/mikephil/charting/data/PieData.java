// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// the data of a pie chart.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}
