// Stand-in for MPAndroidChart 2.x's Highlight, which is not served: this app only clears the
// highlights, so only the type is needed.
package com.github.mikephil.charting.highlight;

/**
 * A highlighted value of a chart.
 */
public class Highlight {
}
