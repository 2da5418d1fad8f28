/*
 * Tests the market index screens against the stub server. It loads the two index K-line pages and
 * switches their intervals, checking the query parameters the server recorded. It sorts the
 * sentiment list and checks that it survives a rebuild without repeated rows. It destroys the
 * list's host before loading finishes, and opens the full-screen index and the coin curve screen.
 * List checks read rows through rows, which skips the divider after each row, and sorting checks
 * read the signed percentages through ratio.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.velsavia.kdproject.component.quotation.view.CoinCurveActivity;
import com.velsavia.kdproject.component.quotation.view.KLIndexCurveFragment;
import com.velsavia.kdproject.component.quotation.view.KLIndexKLineActivity;
import com.velsavia.kdproject.component.quotation.view.KLIndexKLineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketIndexTest extends MarketTestBase {
    /**
     * The index K-line endpoint. Its cname and interval parameters show which index and interval
     * the page asked for.
     */
    private static final String EXPONENT = "/quotes-api/api/v1/currencyMarket/exponent";

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The page reads its index from the "type" argument. It counts as loaded once its type label
     * has text.
     */
    private static KLIndexKLineFragment indexPage(String type) {
        KLIndexKLineFragment page = new KLIndexKLineFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        page.setArguments(args);
        host(page);
        waitFor(() -> !text(page.getView(), R.id.view_kline_tv_type).isEmpty());
        return page;
    }

    /** The coin names of the sentiment rows, top to bottom (each row is followed by a divider). */
    private static List<String> rows(LinearLayout content) {
        List<String> names = new ArrayList<>();
        // Reads every other child and needs a following divider. With 213 children it reads
        // children 0, 2, …, 210, which gives 106 names and skips the last child.
        for (int i = 0; i + 1 < content.getChildCount(); i += 2) names.add(text(content.getChildAt(i), R.id.tv_name));
        return names;
    }

    private static float ratio(View row) {
        // Strips the percent and plus signs before parsing, so "+3.5%" gives 3.5 and "-2%" gives
        // -2.
        return Float.parseFloat(text(row, R.id.tv_percent).replace("%", "").replace("+", ""));
    }

    @Test
    public void indexTabShowsTheKlAndCrKLinesAndTheSentimentListSorted() {
        server.addCoins(100); // coins enough that some share an attention
        KLIndexKLineFragment kl = indexPage("kl");
        assertEquals("明溪指数", text(kl.getView(), R.id.tv_title));
        assertEquals("kl", server.lastParam(EXPONENT, "cname"));
        // Without a click the page asks for the daily interval.
        assertEquals("1d", server.lastParam(EXPONENT, "interval"));
        kl.getView().findViewById(R.id.tvWeekK).performClick();
        waitFor(() -> "1w".equals(server.lastParam(EXPONENT, "interval")));
        kl.getView().findViewById(R.id.tvMinK).performClick();
        // The minute button opens a popup of intervals. The latest popup's content view holds the
        // choices.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv1HourK).performClick();
        // The label changes at once. The request follows on the network thread, so its interval is
        // awaited instead.
        assertEquals("1小时", text(kl.getView(), R.id.tvMinK));
        waitFor(() -> "1h".equals(server.lastParam(EXPONENT, "interval")));
        KLIndexKLineFragment cr = indexPage("cr");
        assertEquals("创新指数", text(cr.getView(), R.id.tv_title));
        assertEquals("cr", server.lastParam(EXPONENT, "cname"));
        // a rebuilt page (the pager detaching and attaching it) loads its K-line again
        cr.getFragmentManager().beginTransaction().detach(cr).commitNow();
        cr.getFragmentManager().beginTransaction().attach(cr).commitNow();
        waitFor(() -> !text(cr.getView(), R.id.view_kline_tv_type).isEmpty());

        KLIndexCurveFragment feel = new KLIndexCurveFragment();
        FragmentActivity host = host(feel);
        LinearLayout content = feel.getView().findViewById(R.id.view_content);
        // The test expects exactly 213 children after 100 extra coins are added. A different total
        // means rows are missing or repeated.
        waitFor(() -> content.getChildCount() == 213);
        List<String> byServer = rows(content);
        // The first click on the attention sort leaves the server's order unchanged.
        click(host, R.id.view_sort);
        assertEquals(byServer, rows(content));
        // the same attention keeps the order it had
        Map<String, Integer> attention = new HashMap<>();
        for (int i = 0; i + 1 < content.getChildCount(); i += 2) {
            attention.put(text(content.getChildAt(i), R.id.tv_name), Integer.parseInt(text(content.getChildAt(i), R.id.tv_num)));
        }
        // The second click sorts by attention ascending. List.sort is stable, so the expected
        // order keeps the server order among equal attention values, and the test checks that the
        // app does the same.
        click(host, R.id.view_sort);
        List<String> ascending = new ArrayList<>(byServer);
        ascending.sort(Comparator.comparing(attention::get));
        assertEquals(ascending, rows(content));
        // Sorting by ratio must be non-increasing. Each row is compared with the row two children
        // above it, skipping the divider.
        click(host, R.id.view_sort2);
        for (int i = 2; i + 1 < content.getChildCount(); i += 2) {
            assertTrue(ratio(content.getChildAt(i - 2)) >= ratio(content.getChildAt(i)));
        }

        // a rebuilt page (the pager detaching and attaching it) shows each coin once
        host.getSupportFragmentManager().beginTransaction().detach(feel).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(feel).commitNow();
        LinearLayout rebuilt = feel.getView().findViewById(R.id.view_content);
        // The same 213 children after the rebuild means the old rows were not kept alongside the
        // new ones.
        waitFor(() -> rebuilt.getChildCount() == 213);

        rebuilt.getChildAt(0).performClick();
        Intent curve = shadowOf(host).getNextStartedActivity();
        assertEquals(CoinCurveActivity.class.getName(), curve.getComponent().getClassName());
        // The started curve screen gets the name of the row that was clicked.
        assertEquals(rows(rebuilt).get(0), curve.getStringExtra("name"));
    }

    @Test
    public void theSentimentListLeftBeforeItsLogosLoad() {
        KLIndexCurveFragment feel = new KLIndexCurveFragment();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The fragment is added by hand instead of through host, because the controller is needed
        // to drive the activity's lifecycle.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, feel).commitNow();
        LinearLayout content = feel.getView().findViewById(R.id.view_content);
        // 13 children is the list built from the server's default coins, before any logos have
        // loaded.
        waitFor(() -> content.getChildCount() == 13);
        screen.pause().stop().destroy();
        // Logo loads that finish after the destroy run here. The test passes only if they do not
        // throw on the destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void fullScreenIndexShowsTodaysRangeAndSwitchesIntervalAndLight() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KLIndexKLineActivity.class)
                .putExtra("type", "kl").putExtra("timeType", 7);
        KLIndexKLineActivity full = Robolectric.buildActivity(KLIndexKLineActivity.class, intent).setup().get();
        View root = full.findViewById(R.id.view_root);
        waitFor(() -> !text(root, R.id.tv_max).isEmpty() && !text(root, R.id.tv_money).isEmpty());
        assertEquals("快链指数", text(root, R.id.tv_name));
        // Today's high must not be below today's low.
        assertTrue(Float.parseFloat(text(root, R.id.tv_max)) >= Float.parseFloat(text(root, R.id.tv_min)));
        assertEquals("kl", server.lastParam("/market-api/api/v1/currencyMarket/todayExponent", "cname"));

        click(full, R.id.tvMinK);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.tvWeekK).performClick();
        // Choosing the week entry changes the button label at once. The request's interval is
        // checked next.
        assertEquals("周K", text(root, R.id.tvMinK));
        waitFor(() -> "1w".equals(server.lastParam("/market-api/api/v1/currencyMarket/exponent", "interval")));

        click(full, R.id.tv_light);
        // The light mode paints the root opaque white. The cast fails if the background is not a
        // plain color.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) root.getBackground()).getColor());
    }

    @Test
    public void coinCurveShowsSevenOrTenDays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinCurveActivity.class)
                .putExtra("id", "2").putExtra("name", "ETH").putExtra("name1", "null");
        Activity curve = Robolectric.buildActivity(CoinCurveActivity.class, intent).setup().get();
        LineChart chart = curve.findViewById(R.id.lineChart);
        waitFor(() -> chart.getData() != null);
        // The name label stays empty here, and the screen still loads its chart.
        assertEquals("", text(curve.getWindow().getDecorView(), R.id.tv_name));
        // The chart shows 7 points by default, and tv_10 switches it to 10.
        assertEquals(7, chart.getData().getXValCount());
        click(curve, R.id.tv_10);
        waitFor(() -> chart.getData().getXValCount() == 10);
        assertEquals("2", server.lastParam("/quote-api/api/v1/currencyMarket/getCurrencyDetails", "currencyId"));
    }
}
