// Stand-in for MPAndroidChart 2.x's Entry, which is not served: a small working replacement with
// the members that this app calls.
package com.github.mikephil.charting.data;

/**
 * One value of a chart, at the index of its x label.
 */
public class Entry {

    private final float val;
    private final int xIndex;
    private Object data;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    /**
     * Any object that belongs to the entry; the chart does not draw it.
     */
    public void setData(Object data) {
        this.data = data;
    }
}
