// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// a value formatter giving a percentage with one decimal, e.g. "37.5 %".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class PercentFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // No thousands separator, unlike the library: 1234.5 gives "1234.5 %".
        return String.format(Locale.US, "%.1f %%", value);
    }
}
