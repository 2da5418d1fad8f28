/* Stand-in for MPAndroidChart 2.2's YAxisValueFormatter (see charts.Chart): turns a y axis value into its text. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
