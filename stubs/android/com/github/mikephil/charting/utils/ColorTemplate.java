// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// colour helper.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** "#rrggbb" to a colour int. */
    public static int rgb(String hex) {
        // Needs the "#", which the library's rgb strips.
        return Color.parseColor(hex);
    }
}
