package com.velsavia.kdproject.component.quotation.bean;

/**
 * One candle of huobiKData: its start in unix seconds, prices and volume.
 */
public class TempKLineBean {
    public long id;
    public float open;
    public float close;
    public float high;
    public float low;
    public float vol;
}
