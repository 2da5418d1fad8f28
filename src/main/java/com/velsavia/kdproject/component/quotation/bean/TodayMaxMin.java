package com.velsavia.kdproject.component.quotation.bean;

/**
 * Today's highest and lowest value of an index.
 */
public class TodayMaxMin {
    private String max;
    private String min;

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }
}
