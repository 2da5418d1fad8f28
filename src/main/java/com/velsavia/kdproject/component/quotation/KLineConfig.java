/*
 * Mutable static bounds for the X range: 20 to 60 by default and 30 to 90 in landscape.
 */
package com.velsavia.kdproject.component.quotation;

public class KLineConfig {
    public static float MaxXRange = 60f;
    public static float MINXRange = 20f;
    public static float MaxXRange_LANDSCAPE = 90;
    public static float MINXRange_LANDSCAPE = 30;
}
