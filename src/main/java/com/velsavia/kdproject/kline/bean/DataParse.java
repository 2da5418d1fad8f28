/*
 * Converts raw K-line records into KLineBean candles and derives chart series from a candle list.
 * parseTempKLine or parseKLine1 fill the stored candles, replacing earlier ones. Each init method
 * rebuilds its own lists from the candle list it is given, as the volume chart's showMa does with
 * getKLineDatas(), so a series reflects only the candles passed to its last init call. The getters
 * return the stored lists themselves, not copies.
 */
package com.velsavia.kdproject.kline.bean;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.velsavia.kdproject.component.quotation.bean.KLIndexBean;
import com.velsavia.kdproject.component.quotation.bean.TempKLineBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The candles of one K-line and the series computed from them, each entry at its candle's x
 * index. Moving averages (periods 5, 10, 20 and 40; the fourth is kept in the "30" lists) start at
 * the candle whose index equals the period, the volume ones a candle later, where MyKLineChart's
 * legend reads them. BOLL, MACD, KDJ, RSI and WR have one entry per candle;
 * RSI and WR are NaN until their period is filled.
 */
public class DataParse {
    /**
     * Candles oldest first, replaced by each parse call.
     */
    private ArrayList<KLineBean> kDatas = new ArrayList<>();
    private ArrayList<String> xVals = new ArrayList<>();
    private ArrayList<CandleEntry> candleEntries = new ArrayList<>();
    private ArrayList<BarEntry> barEntries = new ArrayList<>();
    private ArrayList<Entry> ma5DataL = new ArrayList<>(), ma10DataL = new ArrayList<>(), ma20DataL = new ArrayList<>(), ma30DataL = new ArrayList<>();
    private ArrayList<Entry> ma5DataV = new ArrayList<>(), ma10DataV = new ArrayList<>(), ma20DataV = new ArrayList<>(), ma30DataV = new ArrayList<>();
    private ArrayList<Entry> bollDataUP = new ArrayList<>(), bollDataMB = new ArrayList<>(), bollDataDN = new ArrayList<>();
    private ArrayList<Entry> difData = new ArrayList<>(), deaData = new ArrayList<>();
    private ArrayList<BarEntry> macdData = new ArrayList<>();
    private ArrayList<Entry> kData = new ArrayList<>(), dData = new ArrayList<>(), jData = new ArrayList<>();
    private ArrayList<Entry> rsiData6 = new ArrayList<>(), rsiData12 = new ArrayList<>(), rsiData24 = new ArrayList<>();
    private ArrayList<Entry> wrData13 = new ArrayList<>(), wrData34 = new ArrayList<>(), wrData89 = new ArrayList<>();

    /** Candles of huobiKData, oldest first. */
    public void parseTempKLine(List<TempKLineBean> list) {
        // Times are formatted in the default time zone; Locale.CHINA only fixes the pattern's
        // symbols.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        kDatas.clear();
        for (TempKLineBean t : list) {
            KLineBean bean = new KLineBean();
            // t.id is treated as seconds; times 1000 gives the milliseconds that Date expects.
            bean.date = format.format(new Date(t.id * 1000));
            bean.open = t.open;
            bean.close = t.close;
            bean.high = t.high;
            bean.low = t.low;
            bean.vol = t.vol;
            kDatas.add(bean);
        }
    }

    /** Candles of an index (exponent), oldest first. */
    public void parseKLine1(ArrayList<KLIndexBean> list) {
        kDatas.clear();
        for (KLIndexBean k : list) {
            KLineBean bean = new KLineBean();
            bean.date = k.date;
            bean.open = k.open;
            bean.close = k.close;
            // The index source names its high and low max and min.
            bean.high = k.max;
            bean.low = k.min;
            bean.vol = k.volume;
            kDatas.add(bean);
        }
    }

    /** The x labels, the candles and the volume bars. */
    public void initLineDatas(ArrayList<KLineBean> datas) {
        // Clears all three first, so the lists match datas in length and order and entry i belongs
        // to candle i.
        xVals.clear();
        candleEntries.clear();
        barEntries.clear();
        for (int i = 0; i < datas.size(); i++) {
            KLineBean k = datas.get(i);
            xVals.add(k.date);
            candleEntries.add(new CandleEntry(i, k.high, k.low, k.open, k.close));
            // BarEntry takes the value first and the x index second, the reverse of CandleEntry.
            barEntries.add(new BarEntry(k.vol, i));
        }
    }

    public void initKLineMA(ArrayList<KLineBean> datas) {
        float[] close = closes(datas);
        ma5DataL = ma(close, 5, 0);
        ma10DataL = ma(close, 10, 0);
        ma20DataL = ma(close, 20, 0);
        // Period 40 goes into the ma30 list, the name the charts read it by.
        ma30DataL = ma(close, 40, 0);
    }

    public void initVolumeMA(ArrayList<KLineBean> datas) {
        float[] vol = new float[datas.size()];
        for (int i = 0; i < vol.length; i++) vol[i] = datas.get(i).vol;
        // Lag 1 starts each volume average one candle later than the close average: with 6 candles
        // the close MA5 has an entry at 5 while the volume MA5 has none until a seventh candle.
        ma5DataV = ma(vol, 5, 1);
        ma10DataV = ma(vol, 10, 1);
        ma20DataV = ma(vol, 20, 1);
        ma30DataV = ma(vol, 40, 1);
    }

    /** BOLL(20, 2): the middle band is the mean close, the others lie two standard deviations off. */
    public void initBOLL(ArrayList<KLineBean> datas) {
        float[] close = closes(datas);
        bollDataUP = new ArrayList<>();
        bollDataMB = new ArrayList<>();
        bollDataDN = new ArrayList<>();
        for (int i = 0; i < close.length; i++) {
            // The window is the last 20 closes, or all closes from 0 while fewer exist, so early
            // bands use a shorter window instead of being skipped.
            int from = Math.max(0, i - 19);
            double mean = 0, var = 0;
            for (int j = from; j <= i; j++) mean += close[j];
            mean /= i - from + 1;
            for (int j = from; j <= i; j++) var += (close[j] - mean) * (close[j] - mean);
            // Population deviation: the variance is divided by the window size, not size - 1. A
            // one-close window has deviation 0, so all three bands start equal.
            double md = Math.sqrt(var / (i - from + 1));
            bollDataMB.add(new Entry((float) mean, i));
            bollDataUP.add(new Entry((float) (mean + 2 * md), i));
            bollDataDN.add(new Entry((float) (mean - 2 * md), i));
        }
    }

    /** MACD(12, 26, 9): DIF = EMA12 - EMA26, DEA = EMA9 of DIF, MACD = 2 (DIF - DEA). */
    public void initMACD(ArrayList<KLineBean> datas) {
        difData = new ArrayList<>();
        deaData = new ArrayList<>();
        macdData = new ArrayList<>();
        double ema12 = 0, ema26 = 0, dea = 0;
        for (int i = 0; i < datas.size(); i++) {
            float c = datas.get(i).close;
            // Each EMA is seeded with the first close and then moves by 2/(n+1) of the gap: 2/13,
            // 2/27, and 2/10 for DEA. Closes 10 then 13 give ema12 ≈ 10.462, ema26 ≈ 10.222, dif ≈
            // 0.239, dea ≈ 0.048 and MACD ≈ 0.383.
            ema12 = i == 0 ? c : ema12 + (c - ema12) * 2 / 13;
            ema26 = i == 0 ? c : ema26 + (c - ema26) * 2 / 27;
            double dif = ema12 - ema26;
            dea = i == 0 ? dif : dea + (dif - dea) * 2 / 10;
            difData.add(new Entry((float) dif, i));
            deaData.add(new Entry((float) dea, i));
            macdData.add(new BarEntry((float) (2 * (dif - dea)), i));
        }
    }

    /** KDJ(9, 3, 3): RSV over the last 9 candles, K and D smoothed by thirds from 50, J = 3K - 2D. */
    public void initKDJ(ArrayList<KLineBean> datas) {
        kData = new ArrayList<>();
        dData = new ArrayList<>();
        jData = new ArrayList<>();
        // K and D start at 50 before the first candle, so early values lean toward 50.
        double k = 50, d = 50;
        for (int i = 0; i < datas.size(); i++) {
            float high = Float.NEGATIVE_INFINITY, low = Float.POSITIVE_INFINITY;
            // The window is up to 9 candles, shorter at the start.
            for (int j = Math.max(0, i - 8); j <= i; j++) {
                high = Math.max(high, datas.get(j).high);
                low = Math.min(low, datas.get(j).low);
            }
            // A flat window (high == low) gives RSV 50 instead of dividing by zero.
            double rsv = high == low ? 50 : (datas.get(i).close - low) / (high - low) * 100;
            // RSV 80 on the first candle gives K = (100 + 80) / 3 = 60, D = (100 + 60) / 3 ≈ 53.3
            // and J = 180 - 106.7 ≈ 73.3.
            k = (2 * k + rsv) / 3;
            d = (2 * d + k) / 3;
            kData.add(new Entry((float) k, i));
            dData.add(new Entry((float) d, i));
            jData.add(new Entry((float) (3 * k - 2 * d), i));
        }
    }

    /** RSI(6, 12, 24): the share of rises in the total move of the last n closes. */
    public void initRSI(ArrayList<KLineBean> datas) {
        float[] close = closes(datas);
        rsiData6 = rsi(close, 6);
        rsiData12 = rsi(close, 12);
        rsiData24 = rsi(close, 24);
    }

    /** WR(13, 34, 89): how far the close lies below the highest high of the last n candles, in % of their range. */
    public void initWR(ArrayList<KLineBean> datas) {
        wrData13 = wr(datas, 13);
        wrData34 = wr(datas, 34);
        wrData89 = wr(datas, 89);
    }

    private static float[] closes(ArrayList<KLineBean> datas) {
        float[] close = new float[datas.size()];
        for (int i = 0; i < close.length; i++) close[i] = datas.get(i).close;
        return close;
    }

    /**
     * Keeps a running window sum: adding values[i] and, from i = period on, dropping values[i -
     * period] holds exactly period values. Entries begin at i = period + lag, so the first full
     * window (indices 0 to period - 1) is never emitted, and fewer than period + lag + 1 values
     * give an empty list. With period 5, lag 0 and values 1 to 7 there are entries at 5 with
     * (2+3+4+5+6)/5 = 4 and at 6 with 5.
     */
    private static ArrayList<Entry> ma(float[] values, int period, int lag) {
        ArrayList<Entry> out = new ArrayList<>();
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
            if (i >= period) {
                sum -= values[i - period];
                if (i >= period + lag) out.add(new Entry((float) (sum / period), i));
            }
        }
        return out;
    }

    private static ArrayList<Entry> rsi(float[] close, int n) {
        ArrayList<Entry> out = new ArrayList<>();
        for (int i = 0; i < close.length; i++) {
            double rise = 0, move = 0;
            // The i >= n condition keeps the loop from running until n changes exist, so close[j -
            // 1] never goes below index 0; the window spans closes i - n to i.
            for (int j = i - n + 1; j <= i && i >= n; j++) {
                rise += Math.max(0, close[j] - close[j - 1]);
                move += Math.abs(close[j] - close[j - 1]);
            }
            // The value is NaN before index n, and a window with no change gives 50. For n 6, five
            // rises of 1 and one fall of 1 give 5 / 6 * 100 ≈ 83.3.
            out.add(new Entry(i < n ? Float.NaN : move == 0 ? 50f : (float) (rise / move * 100), i));
        }
        return out;
    }

    private static ArrayList<Entry> wr(ArrayList<KLineBean> datas, int n) {
        ArrayList<Entry> out = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            float high = Float.NEGATIVE_INFINITY, low = Float.POSITIVE_INFINITY;
            // The window is the last n candles, shorter at the start; those early values are
            // computed but replaced by NaN.
            for (int j = Math.max(0, i - n + 1); j <= i; j++) {
                high = Math.max(high, datas.get(j).high);
                low = Math.min(low, datas.get(j).low);
            }
            // A flat window gives 0. High 110, low 90 and close 95 give (110 - 95) / 20 * 100 =
            // 75.
            float value = high == low ? 0 : (high - datas.get(i).close) / (high - low) * 100;
            // NaN until index n - 1, the first candle with a full window; RSI starts one candle
            // later because it needs n changes.
            out.add(new Entry(i < n - 1 ? Float.NaN : value, i));
        }
        return out;
    }

    /**
     * The volume chart indexes this list for bar colours and for the new first bar in addData.
     */
    public ArrayList<KLineBean> getKLineDatas() {
        return kDatas;
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public ArrayList<CandleEntry> getCandleEntries() {
        return candleEntries;
    }

    public ArrayList<BarEntry> getBarEntries() {
        return barEntries;
    }

    public ArrayList<Entry> getMa5DataL() {
        return ma5DataL;
    }

    public ArrayList<Entry> getMa10DataL() {
        return ma10DataL;
    }

    public ArrayList<Entry> getMa20DataL() {
        return ma20DataL;
    }

    public ArrayList<Entry> getMa30DataL() {
        return ma30DataL;
    }

    public ArrayList<Entry> getMa5DataV() {
        return ma5DataV;
    }

    public ArrayList<Entry> getMa10DataV() {
        return ma10DataV;
    }

    public ArrayList<Entry> getMa20DataV() {
        return ma20DataV;
    }

    public ArrayList<Entry> getMa30DataV() {
        return ma30DataV;
    }

    public ArrayList<Entry> getBollDataUP() {
        return bollDataUP;
    }

    public ArrayList<Entry> getBollDataMB() {
        return bollDataMB;
    }

    public ArrayList<Entry> getBollDataDN() {
        return bollDataDN;
    }

    public ArrayList<Entry> getDifData() {
        return difData;
    }

    public ArrayList<Entry> getDeaData() {
        return deaData;
    }

    public ArrayList<BarEntry> getMacdData() {
        return macdData;
    }

    public ArrayList<Entry> getkData() {
        return kData;
    }

    public ArrayList<Entry> getdData() {
        return dData;
    }

    public ArrayList<Entry> getjData() {
        return jData;
    }

    public ArrayList<Entry> getRsiData6() {
        return rsiData6;
    }

    public ArrayList<Entry> getRsiData12() {
        return rsiData12;
    }

    public ArrayList<Entry> getRsiData24() {
        return rsiData24;
    }

    public ArrayList<Entry> getWrData13() {
        return wrData13;
    }

    public ArrayList<Entry> getWrData34() {
        return wrData34;
    }

    public ArrayList<Entry> getWrData89() {
        return wrData89;
    }
}
