package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.data.Entry;
import com.velsavia.kdproject.component.quotation.bean.TempKLineBean;
import com.velsavia.kdproject.kline.bean.DataParse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The K-line indicators on tiny series, against values worked out by hand. */
public class KLineIndicatorTest {

    /** Candles with these closes, each spanning close - 1 .. close + 1. */
    private static DataParse candles(float... closes) {
        List<TempKLineBean> list = new ArrayList<>();
        for (float close : closes) {
            TempKLineBean t = new TempKLineBean();
            t.id = 1546300800L + 86400L * list.size();
            t.open = t.close = close;
            t.high = close + 1;
            t.low = close - 1;
            t.vol = 100 * (list.size() + 1);
            list.add(t);
        }
        DataParse data = new DataParse();
        data.parseTempKLine(list);
        data.initLineDatas(data.getKLineDatas());
        return data;
    }

    private static void at(List<? extends Entry> entries, int xIndex, double expected) {
        for (Entry e : entries) {
            if (e.getXIndex() == xIndex) {
                assertEquals(expected, e.getVal(), 1e-4);
                return;
            }
        }
        throw new AssertionError("no entry at " + xIndex);
    }

    @Test
    public void movingAveragesBollAndVolume() {
        DataParse d = candles(10, 12, 11, 13, 12, 14, 13);
        assertEquals(7, d.getCandleEntries().size());
        assertTrue(d.getXVals().get(0).startsWith("2019-01-01"));
        d.initKLineMA(d.getKLineDatas());
        d.initVolumeMA(d.getKLineDatas());
        // MA5 starts at the candle whose index is 5: (12+11+13+12+14)/5, then (11+13+12+14+13)/5
        assertEquals(2, d.getMa5DataL().size());
        at(d.getMa5DataL(), 5, 12.4);
        at(d.getMa5DataL(), 6, 12.6);
        assertTrue(d.getMa10DataL().isEmpty());
        at(d.getMa5DataV(), 6, (300 + 400 + 500 + 600 + 700) / 5.0);
        // BOLL over the closes so far: 10, 12, 11 give mean 11, deviation sqrt(2/3)
        d.initBOLL(d.getKLineDatas());
        at(d.getBollDataMB(), 2, 11);
        at(d.getBollDataUP(), 2, 11 + 2 * Math.sqrt(2 / 3.0));
        at(d.getBollDataDN(), 2, 11 - 2 * Math.sqrt(2 / 3.0));
        at(d.getBollDataUP(), 0, 10);
    }

    @Test
    public void macdKdjRsiAndWr() {
        DataParse d = candles(10, 12, 11, 13, 12, 14, 13);
        // EMA12: 10, 10 + 2*2/13, then +2*(11-10.30769)/13; EMA26 likewise with 27; DEA smooths DIF by 2/10
        d.initMACD(d.getKLineDatas());
        at(d.getDifData(), 1, 4 / 13.0 - 4 / 27.0);
        at(d.getDifData(), 2, 0.20295);
        at(d.getDeaData(), 2, 0.06612);
        at(d.getMacdData(), 2, 0.27367);
        // KDJ: RSV 50 then (12-9)/(13-9) = 75; K = (2K + RSV)/3 from 50, D = (2D + K)/3, J = 3K - 2D
        d.initKDJ(d.getKLineDatas());
        at(d.getkData(), 0, 50);
        at(d.getkData(), 1, 175 / 3.0);
        at(d.getdData(), 1, (100 + 175 / 3.0) / 3);
        at(d.getjData(), 1, 175 - 2 * (100 + 175 / 3.0) / 3);
        // RSI6 at the 7th close: rises 2+2+2 of a total move of 9; undefined before six changes
        d.initRSI(d.getKLineDatas());
        at(d.getRsiData6(), 6, 600 / 9.0);
        assertTrue(Float.isNaN(d.getRsiData6().get(5).getVal()));
        // WR13 at the 13th rising candle: highest high 14, lowest low 0, close 13
        DataParse rising = candles(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
        rising.initWR(rising.getKLineDatas());
        at(rising.getWrData13(), 12, 100 / 14.0);
        assertTrue(Float.isNaN(rising.getWrData13().get(11).getVal()));
    }
}
