/* Stand-in for MPAndroidChart 2.2's XAxisValueFormatter (see charts.Chart): turns an x label into its text. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

public interface XAxisValueFormatter {
    String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
