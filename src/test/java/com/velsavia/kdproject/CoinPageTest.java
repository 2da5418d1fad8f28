/*
 * Robolectric tests of a coin's quotation page. openBtc builds the page with its chart and price
 * presenters, hosts it, and waits for three exchange rows and a filled-in chart legend. Each test
 * then taps through the page and checks what it shows and which parameters the last K-line request
 * carried. Together they cover switching exchanges and intervals, handing off to the full-screen
 * chart, loading older candles on a drag and switching indicators.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.velsavia.kdproject.component.addSelfCoin.bean.PlatformBean;
import com.velsavia.kdproject.component.quotation.moudle.ChartMouldeImpl;
import com.velsavia.kdproject.component.quotation.moudle.CoinPriceMoudleImpl;
import com.velsavia.kdproject.component.quotation.presenter.ChartPresenterImpl;
import com.velsavia.kdproject.component.quotation.presenter.CoinPricePresenterImpl;
import com.velsavia.kdproject.component.quotation.view.KLineAcitvity;
import com.velsavia.kdproject.component.quotation.view.PlatformMergeFragment;
import com.velsavia.kdproject.custom.MyKLineChart;
import com.velsavia.kdproject.custom.MyKLineVolChart;
import com.velsavia.kdproject.kline.utils.MyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class CoinPageTest extends MarketTestBase {
    /**
     * Every request-parameter check reads the latest call to this path.
     */
    private static final String KLINE = "/market-api/api/v1/huobiKData";
    private PlatformMergeFragment page;
    private FragmentActivity host;

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** BTC's page, made and hosted the way the quotation tab makes a coin's page. */
    private void openBtc() {
        page = new PlatformMergeFragment();
        // The presenters' constructors receive the page and their results are not stored; the test
        // works only through the page afterwards.
        new ChartPresenterImpl("BTC", new ChartMouldeImpl("1"), page, "1", "kdq-btc-1001");
        new CoinPricePresenterImpl(new CoinPriceMoudleImpl("1"), page, "BTC");
        host = host(page);
        // The page gets its parent and is told it is first visible before any check; the wait
        // below then needs both three exchange rows and a non-empty main legend, so every test
        // starts from loaded data.
        page.setParent((ViewGroup) host.findViewById(android.R.id.content));
        page.firstVisible();
        LinearLayout names = page.getView().findViewById(R.id.ll_coinPrice_nameContainer);
        waitFor(() -> names.getChildCount() == 3 && !text(R.id.view_kline_tv_type).isEmpty());
    }

    private String row(int container, int i, int id) {
        View row = ((LinearLayout) page.getView().findViewById(container)).getChildAt(i);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The mean of the last five volumes that the volume chart (the chart's fourth row) shows. */
    private float lastVolumeMa5() {
        MyKLineChart chart = page.getView().findViewById(R.id.myKLine);
        // The volume chart is the fourth child of the K-line view, and its first bar data set
        // holds one bar per candle.
        List<BarEntry> bars = ((MyKLineVolChart) chart.getChildAt(3)).getData().getBarData().getDataSetByIndex(0).getYVals();
        float sum = 0;
        // Only the last five bars count, matching the MA5 label of the newest candle: volumes
        // ending 10, 20, 30, 40, 50 sum to 150 and give 30.
        for (BarEntry bar : bars.subList(bars.size() - 5, bars.size())) sum += bar.getVal();
        return sum / 5;
    }

    @Test
    public void showsTheExchangesSwitchesToATappedOneAndLoadsEachInterval() {
        openBtc();
        assertEquals("BTC", text(R.id.tv_platform_iconName));
        // The label must show that same mean, formatted by the app's volume formatter.
        assertEquals(MyUtils.getDecimalFormatVol(lastVolumeMa5()), text(R.id.view_klineVol_tv_ma5));
        assertEquals("星港交易所", row(R.id.ll_coinPrice_nameContainer, 0, R.id.tv_coin_eName));
        assertEquals("云链交易所", row(R.id.ll_coinPrice_nameContainer, 2, R.id.tv_coin_eName));
        // The header price follows the selected exchange, which starts as row 0.
        assertEquals(row(R.id.ll_coinPrice_detailContainer, 0, R.id.tv_coin_cnyprice), text(R.id.tv_platform_cnyPrice));
        assertEquals("1", server.lastParam(KLINE, "cid"));
        assertEquals("15m", server.lastParam(KLINE, "interval"));
        assertEquals("BTC", server.lastParam(KLINE, "cname"));
        // A 15-minute chart asks for 3000 minutes back, which is 200 candles.
        assertEquals("now-3000m", server.lastParam(KLINE, "startTime"));
        assertEquals("now", server.lastParam(KLINE, "endTime"));
        String firstExchange = server.lastParam(KLINE, "eid");

        // The request count before the tap lets the wait below spot a new K-line load for the
        // other exchange.
        int loads = server.requests().size();
        ((LinearLayout) page.getView().findViewById(R.id.ll_coinPrice_nameContainer)).getChildAt(1).performClick();
        assertEquals(row(R.id.ll_coinPrice_detailContainer, 1, R.id.tv_coin_cnyprice), text(R.id.tv_platform_cnyPrice));
        waitFor(() -> server.requests().size() > loads);
        assertNotEquals(firstExchange, server.lastParam(KLINE, "eid"));

        // Each button's view id is found by resource name, and each tap must lead to a K-line
        // request with the matching interval.
        String[][] buttons = {{"tvDayK", "1d"}, {"tvWeekK", "1w"}, {"tvMonK", "1M"}};
        for (String[] b : buttons) {
            page.getView().findViewById(host.getResources().getIdentifier(b[0], "id", host.getPackageName())).performClick();
            waitFor(() -> b[1].equals(server.lastParam(KLINE, "interval")));
        }
        // After the monthly interval the range reaches 200 months back, again 200 candles.
        assertEquals("now-200M", server.lastParam(KLINE, "startTime"));
        page.getView().findViewById(R.id.tvMinK).performClick();
        // Picking 2 hours from the interval popup relabels the button at once, and the request
        // follows.
        page.getMinKPopWindow().getContentView().findViewById(R.id.tv2HourK).performClick();
        assertEquals("2小时", text(R.id.tvMinK));
        waitFor(() -> "2h".equals(server.lastParam(KLINE, "interval")));

        // The full-screen chart must open on the interval picked here and carry the exchange from
        // row 1, tapped earlier.
        page.getView().findViewById(R.id.tvFullScreen).performClick();
        Intent full = shadowOf(host).getNextStartedActivity();
        KLineAcitvity kLine = Robolectric.buildActivity(KLineAcitvity.class, full).setup().get();
        assertEquals("2小时", ((TextView) kLine.findViewById(R.id.tv15MinK)).getText().toString());
        assertEquals("蓝海交易所", ((PlatformBean) full.getSerializableExtra("plat_bean")).getExchangeName());

        // two refresh ticks close together: the rows of the later one replace those of the first
        LinearLayout names = page.getView().findViewById(R.id.ll_coinPrice_nameContainer);
        page.onNext(PlatformMergeFragment.Companion.getCOMMAND_DEAL());
        page.onNext(PlatformMergeFragment.Companion.getCOMMAND_DEAL());
        waitForRequests();
        // Once the requests finish, a fixed 600 ms pause lets any delayed row rebuild run before
        // counting; three rows means the second tick did not add its rows to the first's.
        long settled = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(3, names.getChildCount());
    }

    @Test
    public void draggingToTheOldestCandleLoadsTheOlderOnesBeforeIt() {
        openBtc();
        MyKLineChart chart = page.getView().findViewById(R.id.myKLine);
        // The main candle chart is the second child of the K-line view.
        BarLineChartBase<?> main = (BarLineChartBase<?>) chart.getChildAt(1);
        List<String> dates = main.getData().getXVals();
        String oldest = dates.get(0);
        // The view is moved to the first candle and the end of a drag is reported by hand, as a
        // finished drag gesture would report it.
        main.moveViewToX(0);
        main.getOnChartGestureListener().onChartGestureEnd(null, ChartTouchListener.ChartGesture.DRAG);
        // The test holds the chart's own x-value list, which grows in place to 400 when 200 older
        // candles are put in front.
        waitFor(() -> dates.size() == 400);
        // the 200 candles before the oldest one, in order
        assertEquals(oldest, dates.get(200));
        // Strictly increasing date strings mean the older candles arrived in order, with no
        // duplicate at the join.
        for (int i = 1; i < dates.size(); i++) assertTrue(dates.get(i - 1).compareTo(dates.get(i)) < 0);
    }

    @Test
    public void indicatorPopupSwitchesTheMainAndSubChart() {
        openBtc();
        // The page opens with MA lines on the main chart and MACD on the sub-chart.
        assertEquals("MA(5,10,20,40)", text(R.id.view_kline_tv_type));
        assertEquals("MACD", text(R.id.view_klineSub_tv_type));
        View pop = page.getKIndexPopWindow().getContentView();
        // BOLL replaces the main chart's indicator, not the sub-chart's.
        pop.findViewById(R.id.tvKIndexBOLL).performClick();
        assertEquals("BOLL", text(R.id.view_kline_tv_type));
        int[] subs = {R.id.tvKIndexKDJ, R.id.tvKIndexRSI, R.id.tvKIndexWR, R.id.tvKIndexMACD};
        String[] names = {"KDJ", "RSI(6,12,24)", "WR(13,34,89)", "MACD"};
        for (int i = 0; i < subs.length; i++) {
            pop.findViewById(subs[i]).performClick();
            assertEquals(names[i], text(R.id.view_klineSub_tv_type));
            // A value other than the dashes shows that each sub indicator was computed from the
            // loaded candles.
            assertNotEquals("--", text(R.id.view_klineSub_tv_ma5));
        }
    }
}
