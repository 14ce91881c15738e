// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// the horizontal axis; its labels sit under the bars or points.
package com.github.mikephil.charting.components;

/**
 * Only two positions exist here, unlike the five of MPAndroidChart.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
