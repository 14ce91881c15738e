// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// the chart's description text; the stand-in draws none.
package com.github.mikephil.charting.components;

/**
 * Never drawn here, unlike MPAndroidChart.
 */
public class Description extends ComponentBase {
}
