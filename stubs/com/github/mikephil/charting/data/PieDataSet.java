// Stand-in for MPAndroidChart 2.x's PieDataSet, which is not served: a small working replacement
// with the members that this app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a pie, one slice each, with their colours and the space between the slices.
 */
public class PieDataSet {

    private final List<Entry> yVals;
    private List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace = 0f;
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        // The label is ignored in this stub, unlike MPAndroidChart, whose data set keeps it.
        this.yVals = yVals;
        colors.add(0xFF8CEAFF);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    /**
     * Space between the slices, in degrees, 0 to 45.
     */
    public void setSliceSpace(float degrees) {
        sliceSpace = Math.max(0f, Math.min(degrees, 45f));
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /**
     * How far a highlighted slice moves out, in dp; the pie is that much smaller to leave room.
     */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * The colour of the entry at index, the colours repeating when there are fewer of them.
     */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
