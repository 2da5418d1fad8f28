/* Stand-in for MPAndroidChart 2.2's ILineDataSet (see charts.Chart): the type LineData holds; LineDataSet is the one kind. */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
