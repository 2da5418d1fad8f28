/*
 * Opens the full-screen K-line activity for BTC through its companion startActivity from a plain
 * activity, as the coin page does. It checks each interval key's label and request, the header
 * taken from the coin's first exchange in the price data, the interval and indicator popups,
 * bright mode and the hand-off to adding the coin.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean;
import com.velsavia.kdproject.component.addSelfCoin.view.AddSelfCoinActivity;
import com.velsavia.kdproject.component.quotation.moudle.CoinPriceMoudleImpl;
import com.velsavia.kdproject.component.quotation.view.KLineAcitvity;
import com.velsavia.kdproject.utils.GsonUtils;
import com.velsavia.kdproject.utils.NumUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FullScreenKLineTest extends MarketTestBase {
    private static final String KLINE = "/market-api/api/v1/huobiKData";

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the full-screen K-line of BTC on an exchange the way the coin page does, on interval key. */
    private KLineAcitvity open(PlatformBean bean, int key) {
        Activity page = Robolectric.setupActivity(Activity.class);
        // The interval key fills two arguments, with "now" between them; the intent started here
        // is then built into the K-line activity.
        KLineAcitvity.Companion.startActivity(page, "BTC", 1, bean, String.valueOf(key), "now", String.valueOf(key));
        Intent intent = shadowOf(page).getNextStartedActivity();
        KLineAcitvity kLine = Robolectric.buildActivity(KLineAcitvity.class, intent).setup().get();
        // A non-empty main chart legend shows the candles have loaded.
        waitFor(() -> !text(kLine, R.id.view_kline_tv_type).isEmpty());
        return kLine;
    }

    @Test
    public void opensOnEveryIntervalThenSwitchesIntervalIndicatorModeAndAddsTheCoin() throws Exception {
        logInWithProfile("13800000041");
        // The price data is fetched straight from the module and its data array parsed, so the
        // bean passed on is the first exchange the price data lists.
        String deals = new JSONObject(new CoinPriceMoudleImpl("1").netCoinPriceData()).getString("data");
        PlatformBean bean = GsonUtils.parseJsonArrayWithGson(deals, PlatformBean[].class).get(0);

        // 10 min, 2 h and 4 h come from the coin page's popup too
        String[][] intervals = {{"1", "10分", "10m"}, {"5", "2小时", "2h"}, {"6", "4小时", "4h"}};
        KLineAcitvity kLine = null;
        for (String[] i : intervals) {
            // Each key opens a new activity; the loop keeps the last one, on key 6 (4 hours), for
            // the rest of the test.
            kLine = open(bean, Integer.parseInt(i[0]));
            assertEquals(i[1], text(kLine, R.id.tv15MinK));
            assertEquals(i[2], server.lastParam(KLINE, "interval"));
        }
        assertEquals("BTC", text(kLine, R.id.tv_platform_iconName));
        // The header price is the bean's CNY price in the app's price format, after a yuan sign
        // and a space.
        assertEquals("¥ " + NumUtils.priceFormat(bean.getCnyprice()), text(kLine, R.id.tv_platform_cnyPrice));

        click(kLine, R.id.tv15MinK);
        // Picking day K from the interval popup relabels the button at once and leads to a 1d
        // request.
        kLine.getMinKPopWindow().getContentView().findViewById(R.id.tvDayK).performClick();
        assertEquals("日K", text(kLine, R.id.tv15MinK));
        waitFor(() -> "1d".equals(server.lastParam(KLINE, "interval")));

        // the sub-chart choice reaches the chart: its legend names the indicator and shows its values
        click(kLine, R.id.tvKLineIndex);
        kLine.getKIndexPopWindow().getContentView().findViewById(R.id.tvKIndexKDJ).performClick();
        assertEquals("KDJ", text(kLine, R.id.view_klineSub_tv_type));
        assertNotEquals("--", text(kLine, R.id.view_klineSub_tv_ma5));
        // BOLL from the same popup changes the main chart's legend instead of the sub-chart's.
        kLine.getKIndexPopWindow().getContentView().findViewById(R.id.tvKIndexBOLL).performClick();
        assertEquals("BOLL", text(kLine, R.id.view_kline_tv_type));

        click(kLine, R.id.tvKLineMore);
        kLine.getKMorePopWindow().getContentView().findViewById(R.id.tvKLineBright).performClick();
        // Bright mode sets the background to opaque white.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) kLine.findViewById(R.id.llActivityKLineBg).getBackground()).getColor());
        // Adding the coin starts AddSelfCoinActivity with this coin's id, which opens its
        // single-coin page.
        kLine.getKMorePopWindow().getContentView().findViewById(R.id.tvKLineAddSelf).performClick();
        Intent add = shadowOf(kLine).getNextStartedActivity();
        assertEquals(AddSelfCoinActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("coin_id"));
    }
}
