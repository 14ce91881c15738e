// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// the data of a line chart.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet dataSet) {
        super(dataSet);
    }
}
