/*
 * Robolectric tests of the quotation tab's watchlist page and ranking page, built on
 * QuotationScreens. The watchlist test follows coins through SelfPageMoudle, then checks sorting,
 * pinning and deleting against both the list's adapter and the server's copy, which followed reads
 * through blocking MyCoinMoudleImpl calls. The ranking test checks how many coins each count
 * choice keeps, the column sorts, and that tapping a coin moves the tab to that coin's page. Small
 * helpers read adapter items and test number order.
 */
package com.velsavia.kdproject.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.addSelfCoin.moudle.SelfPageMoudle;
import com.velsavia.kdproject.component.addSelfCoin.view.AddSelfCoinActivity;
import com.velsavia.kdproject.component.login.LoginActivity;
import com.velsavia.kdproject.component.quotation.bean.CoinBean;
import com.velsavia.kdproject.component.quotation.bean.MyCoinBean;
import com.velsavia.kdproject.component.quotation.bean.MyCoinBeanExchanger;
import com.velsavia.kdproject.component.quotation.moudle.MyCoinMoudleImpl;
import com.velsavia.kdproject.component.quotation.view.CoinRankFragment;
import com.velsavia.kdproject.component.quotation.view.QuotationFragment;
import com.velsavia.kdproject.utils.GsonUtils;
import com.velsavia.kdproject.utils.NumUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/** The watchlist and the ranking pages of the quotation tab. */
public class CoinListsTest extends QuotationScreens {

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if no view
     * has it.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static <T> List<T> items(ListView list) {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // An unchecked cast: the caller picks T, and a wrong type only fails when an item is
            // used.
            items.add((T) list.getAdapter().getItem(i));
        }
        return items;
    }

    private static List<String> coinNames(ListView list) {
        return CoinListsTest.<MyCoinBean>items(list).stream().map(MyCoinBean::getName).collect(Collectors.toList());
    }

    /** True when the values are in order, highest first when descending. */
    private static <T> boolean sorted(List<T> items, Function<T, String> value, boolean descending) {
        // Parses every value as a Float, so a non-numeric value throws NumberFormatException. A
        // sorted copy is compared with the original: "3","1","2" descending expects 3,2,1 and
        // returns false. Equal values pass in either order.
        List<Float> values = items.stream().map(t -> Float.parseFloat(value.apply(t))).collect(Collectors.toList());
        List<Float> expected = new ArrayList<>(values);
        expected.sort(descending ? Comparator.reverseOrder() : Comparator.naturalOrder());
        return expected.equals(values);
    }

    /** The user's watchlist as the server keeps it. */
    private static List<String> followed() {
        // Blocks on the model's request and keeps the server's order, which pinning changes.
        String data = new MyCoinMoudleImpl().obtainMyAttention().toBlocking().single();
        return GsonUtils.parseJsonArrayWithGson(data, MyCoinBeanExchanger[].class)
                .stream().map(c -> c.adapter().getName()).collect(Collectors.toList());
    }

    /** Swipes the row of the coin open and taps one of its actions. */
    private static void swipeAction(ListView list, String coin, int action) {
        // lay the rows out first, so that they show the adapter's latest order
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Uses the adapter index as the child index, so all rows must be on screen from position
        // 0.
        View row = list.getChildAt(coinNames(list).indexOf(coin));
        ((SwipeLayout) row.findViewById(R.id.swipe)).open(false);
        row.findViewById(action).performClick();
    }

    @Test
    public void theWatchlistShowsSortsPinsAndDeletesTheUsersCoins() throws Exception {
        logInWithProfile("13800000061");
        // BTC on 星港, ETH on 蓝海 and DOGE on 云链, followed as the add-coins screen sends it
        new SelfPageMoudle("", "").netFinish("{\"1\":{\"add_list\":[1]},\"2\":{\"add_list\":[2]},\"6\":{\"add_list\":[3]}}");
        QuotationFragment tab = openTab();
        // Logged in, the tab opens on the watchlist; logged out it opens on the ranking page.
        assertEquals(0, tab.getVp().getCurrentItem());
        View root = tab.getFragmentList().get(0).getView();
        ListView list = root.findViewById(R.id.lv_myCoin_list);
        settle(() -> list.getChildCount() == 3);
        List<MyCoinBean> coins = items(list);
        // The default order is by change rate, highest first.
        assertTrue(sorted(coins, MyCoinBean::getRate, true));
        View row = list.getChildAt(coinNames(list).indexOf("ETH"));
        MyCoinBean eth = coins.get(coinNames(list).indexOf("ETH"));
        assertEquals("蓝海交易所", text(row, R.id.tv_myCoin_eName));
        assertEquals("以太坊", text(row, R.id.tv_myCoin_cnyName));
        assertEquals("¥ " + NumUtils.priceFormat(eth.getCny_price()), text(row, R.id.tv_myCoin_cnyPrice));
        // A "+" is added unless the raw rate already starts with "-"; then the formatted rate and
        // "%".
        assertEquals((eth.getRate().startsWith("-") ? "" : "+") + NumUtils.rateFormat(eth.getRate()) + "%", text(row, R.id.tv_myCoin_rate));

        // The name header sorts A to Z.
        root.findViewById(R.id.coinName).performClick();
        assertEquals(Arrays.asList("BTC", "DOGE", "ETH"), coinNames(list));
        // The price header sorts highest first, and a second tap reverses it.
        root.findViewById(R.id.llNewPriceMyCoin).performClick();
        assertEquals(Arrays.asList("BTC", "ETH", "DOGE"), coinNames(list));
        root.findViewById(R.id.llNewPriceMyCoin).performClick();
        assertEquals(Arrays.asList("DOGE", "ETH", "BTC"), coinNames(list));
        // The first tap on the rate header sorts highest first again, even though that was already
        // the order.
        root.findViewById(R.id.llRateMyCoin).performClick();
        assertTrue(sorted(items(list), MyCoinBean::getRate, true));
        root.findViewById(R.id.llRateMyCoin).performClick();
        assertTrue(sorted(items(list), MyCoinBean::getRate, false));

        swipeAction(list, "DOGE", R.id.tv_myCoin_top);
        // Pinning must move the coin to the top both on screen and on the server.
        settle(() -> coinNames(list).get(0).equals("DOGE") && followed().get(0).equals("DOGE"));
        assertEquals(Arrays.asList("DOGE", "BTC", "ETH"), followed());
        swipeAction(list, "ETH", R.id.tv_myCoin_del);
        settle(() -> list.getAdapter().getCount() == 2 && followed().size() == 2);
        assertEquals(Arrays.asList("DOGE", "BTC"), followed());
        // BTC is taken off on another phone: deleting it here is refused, a refresh drops it
        MyCoinBean btc = CoinListsTest.<MyCoinBean>items(list).get(coinNames(list).indexOf("BTC"));
        // Deletes the coin on the server behind the list's back, so the list still shows it.
        new MyCoinMoudleImpl().obtainDel(String.valueOf(btc.getId())).toBlocking().single();
        settle(() -> list.getChildCount() == 2);
        swipeAction(list, "BTC", R.id.tv_myCoin_del);
        // The server refuses the delete and the row stays until a refresh drops it.
        expectToast("自选不存在");
        assertEquals(2, list.getAdapter().getCount());
        ((SmartRefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
        settle(() -> coinNames(list).equals(Arrays.asList("DOGE")) && list.getChildCount() == 1);
        swipeAction(list, "DOGE", R.id.tv_myCoin_del);
        // Deleting the last coin shows the empty view.
        settle(() -> root.findViewById(R.id.fl_myCoin_emptyView).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.tv_empty_addSelfCoin).performClick();
        Intent add = shadowOf(host().get()).getNextStartedActivity();
        assertEquals(AddSelfCoinActivity.class.getName(), add.getComponent().getClassName());

        // the closed page no longer takes login events
        Object mine = tab.getFragmentList().get(0);
        closeTab();
        // Closing the tab must unregister the watchlist page from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(mine));
    }

    @Test
    public void pullingTheWatchlistBeforeTheProfileIsInEndsTheRefresh() {
        register("13800000062", "secret1"); // signed in, the profile not loaded yet
        QuotationFragment tab = openTab();
        SmartRefreshLayout refresh = tab.getFragmentList().get(0).getView().findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoRefresh());
        // The refresh must start and then return to None, so it is ended even without a profile.
        settle(() -> refresh.getState() != RefreshState.None);
        settle(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void theRankingCutsTheTopListToTheChosenCountSortsAndOpensACoin() throws Exception {
        server.addCoins(205);
        QuotationFragment tab = openTab();
        // logged out the watchlist is empty and only leads to the login
        View mine = tab.getFragmentList().get(0).getView();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.fl_myCoin_emptyView).getVisibility());
        mine.findViewById(R.id.tv_empty_addSelfCoin).performClick();
        // Logged out, the empty view's add button goes to the login.
        assertEquals(LoginActivity.class.getName(), shadowOf(host().get()).getNextStartedActivity().getComponent().getClassName());

        assertEquals(1, tab.getVp().getCurrentItem());
        CoinRankFragment rank = (CoinRankFragment) tab.getFragmentList().get(1);
        View root = rank.getView();
        ListView list = root.findViewById(R.id.lvCoinRanklist);
        TextView label = root.findViewById(R.id.tvCoinRankCount);
        // The ranking starts at 50 coins.
        settle(() -> list.getAdapter().getCount() == 50);
        assertEquals("排行榜显示前50名", label.getText().toString());
        // the top list comes biggest turnover first
        assertTrue(sorted(CoinListsTest.<CoinBean>items(list), CoinBean::getCnyVolume, true));
        // Each entry holds the option's view id, the expected row count and the expected label.
        // The full list expects 211 rows with the 205 added coins, and its label has no count.
        Object[][] counts = {{R.id.rank30, 30, "排行榜显示前30名"}, {R.id.rank100, 100, "排行榜显示前100名"},
                {R.id.rank200, 200, "排行榜显示前200名"}, {R.id.rankAll, 211, "全部"}};
        SmartRefreshLayout refresh = root.findViewById(R.id.refreshLayout);
        for (Object[] count : counts) {
            // Each choice is made with the refresh layout idle.
            settle(() -> refresh.getState() == RefreshState.None);
            label.performClick();
            rank.getRankCountPop().getContentView().findViewById((Integer) count[0]).performClick();
            settle(() -> list.getAdapter().getCount() == (Integer) count[1]);
            assertEquals(count[2], label.getText().toString());
        }

        root.findViewById(R.id.tvCoinRankNameOrder).performClick();
        // Read after the full list is shown, so the names cover all 211 coins.
        List<String> names = CoinListsTest.<CoinBean>items(list).stream().map(CoinBean::getName).collect(Collectors.toList());
        assertEquals(names.stream().sorted().collect(Collectors.toList()), names);
        int[] columns = {R.id.llNewPriceCoinRank, R.id.llRateCoinRank};
        for (int column : columns) {
            // The rate column is checked on the rise rate and the price column on the CNY price;
            // each sorts highest first, then reverses on a second tap.
            Function<CoinBean, String> value = column == R.id.llRateCoinRank ? CoinBean::getRiseRate : CoinBean::getCnyprice;
            root.findViewById(column).performClick();
            assertTrue(sorted(items(list), value, true));
            root.findViewById(column).performClick();
            assertTrue(sorted(items(list), value, false));
        }

        int btc = names.indexOf("BTC");
        // Tapping the name header again after the other sorts must give the same A to Z order, so
        // index btc still points at BTC.
        root.findViewById(R.id.tvCoinRankNameOrder).performClick();
        list.performItemClick(list.getAdapter().getView(btc, null, list), btc, btc);
        // A tap on a coin moves the tab to the page whose title is that coin's name.
        assertEquals("BTC", tab.getNavigationArr().get(tab.getVp().getCurrentItem()));
    }
}
