// Stand-in for MPAndroidChart 2.x's Legend, which is not served: a small working replacement with
// the members that this app calls.
package com.github.mikephil.charting.components;

/**
 * Where a chart's legend stands and the space around its entries, in dp.
 */
public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;

    public void setPosition(LegendPosition position) {
        // Stored but never read in this stub; MPAndroidChart places the legend by it.
        this.position = position;
    }

    /**
     * Space left and right of the entries.
     */
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /**
     * Space between one entry and the next below it.
     */
    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
