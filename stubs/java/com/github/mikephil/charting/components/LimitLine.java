/* Stand-in for MPAndroidChart 2.2's LimitLine (see charts.Chart): the app only declares one, so it has no members. */
package com.github.mikephil.charting.components;

public class LimitLine {
}
