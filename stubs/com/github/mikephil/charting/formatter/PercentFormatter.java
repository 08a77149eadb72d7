// Stand-in for MPAndroidChart 2.x's PercentFormatter, which is not served: a small working
// replacement with the members that this app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Writes a value as a percent with one decimal, e.g. "70.0 %".
 */
public class PercentFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
