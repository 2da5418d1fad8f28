/* Stand-in for MPAndroidChart 2.2's PointD (see charts.Chart): a point in chart values. */
package com.github.mikephil.charting.utils;

public class PointD {
    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
