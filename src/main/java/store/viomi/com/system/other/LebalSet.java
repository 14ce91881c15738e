/*
 * Turns a chart axis position into a label from a fixed list, for use as a chart's axis value
 * formatter.
 */
package store.viomi.com.system.other;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * Axis labels from a list: the label at a position is the list's item at that index, empty outside it.
 */
public class LebalSet implements IAxisValueFormatter {

    private final List<String> lebals;

    public LebalSet(List<String> lebals) {
        this.lebals = lebals;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast drops the fraction toward zero, so 2.7 reads item 2 and -0.5 reads item 0.
        int index = (int) value;
        if (index < 0 || index >= lebals.size()) {
            return "";
        }
        return lebals.get(index);
    }
}
