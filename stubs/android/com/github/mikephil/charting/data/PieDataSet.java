// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// the slices of a pie chart; the space between slices is kept and drawn.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    private float sliceSpace;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /**
     * Ignored here; the library stores how far a selected slice moves out.
     */
    public void setSelectionShift(float shift) {
    }
}
