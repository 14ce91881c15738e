// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// the chart's drawing area, handed to value formatters (they ignore it).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
