package com.velsavia.kdproject.kline.bean;

/**
 * One candle: prices, traded volume and its start as "yyyy-MM-dd HH:mm".
 */
public class KLineBean {
    public String date;
    public float open;
    public float close;
    public float high;
    public float low;
    public float vol;
}
