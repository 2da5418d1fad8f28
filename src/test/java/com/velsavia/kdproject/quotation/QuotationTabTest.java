/*
 * Opens the quotation tab through openTab and checks its shell: which coin tabs exist and in what
 * order, the editor that adds, removes and reorders them, the refresh timers of the selected page,
 * and jumps to a coin or index page by name or event. For the timer test, RxJava's computation
 * scheduler is swapped for Clock. Clock is a TestScheduler that remembers every worker holding a
 * timer with a period of a minute or more. tick waits for the expected number of those timers,
 * advances one minute and counts the deals requests the mock server logged. Coin choices and order
 * live in the coin table, and stored reads a row back by id so tests can wait for the tab's
 * writes.
 */
package com.velsavia.kdproject.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.addSelfCoin.bean.AddSelfBean;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.information.view.channel.TouchInterface;
import com.velsavia.kdproject.component.quotation.bean.CoinBean;
import com.velsavia.kdproject.component.quotation.view.KLIndexFragment;
import com.velsavia.kdproject.component.quotation.view.PlatformMergeFragment;
import com.velsavia.kdproject.component.quotation.view.QuotationFragment;
import com.velsavia.kdproject.event.CoinSelectEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The quotation tab's shell: coin tabs and their editor, the selected page's timers, jumps. */
public class QuotationTabTest extends QuotationScreens {
    /**
     * count compares each logged request to this string with equals, so it must match a log entry
     * exactly, method and path together.
     */
    private static final String DEALS = "POST /market-api/api/v1/currencyMarket/newestDealings";

    /**
     * The count covers every request since the test began, including those sent by openTab, so the
     * expected numbers passed to tick are running totals.
     */
    private long count(String request) {
        return server.requests().stream().filter(request::equals).count();
    }

    /**
     * The test's clock. It keeps each timer of a minute or more once its first tick is in the
     * clock's queue; the refresh timers get there from an io thread, some time after they subscribe.
     */
    private static final class Clock extends TestScheduler {
        /**
         * Workers are added from io threads while the test thread reads the list in running(),
         * hence the copy-on-write list; stopped workers stay in it and are filtered out when
         * counted.
         */
        private final List<Scheduler.Worker> timers = new CopyOnWriteArrayList<>();

        @Override
        public Scheduler.Worker createWorker() {
            // Each worker wraps a fresh TestScheduler worker and delegates every call to it, so
            // scheduled work still runs only when the test advances the clock.
            Scheduler.Worker clock = super.createWorker();
            return new Scheduler.Worker() {
                @Override
                public Subscription schedule(Action0 action) {
                    return clock.schedule(action);
                }

                @Override
                public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                    return clock.schedule(action, delay, unit);
                }

                @Override
                public Subscription schedulePeriodically(Action0 action, long delay, long period, TimeUnit unit) {
                    // The timer is put in the clock's queue before its worker is recorded, so a
                    // worker counted by running() already has its first tick queued.
                    Subscription timer = clock.schedulePeriodically(action, delay, period, unit);
                    // toMinutes truncates, so a 30-second period gives 0 and is not recorded,
                    // while a period of 60 seconds or 2 minutes gives at least 1 and is.
                    if (unit.toMinutes(period) >= 1) {
                        // The wrapper worker is stored rather than the returned subscription, so a
                        // timer counts as stopped only once its whole worker is unsubscribed.
                        timers.add(this);
                    }
                    return timer;
                }

                @Override
                public long now() {
                    return clock.now();
                }

                @Override
                public void unsubscribe() {
                    // Unsubscribing the wrapper unsubscribes the inner worker, which also flips
                    // isUnsubscribed, the flag running() filters on.
                    clock.unsubscribe();
                }

                @Override
                public boolean isUnsubscribed() {
                    return clock.isUnsubscribed();
                }
            };
        }

        /** The minute timers that are in place and not stopped. */
        long running() {
            return timers.stream().filter(timer -> !timer.isUnsubscribed()).count();
        }
    }

    /**
     * One period of the refresh timers, once the given number of them are in place; once the
     * deals requests it sends have come in, their count is deals.
     */
    private void tick(Clock clock, long timers, long deals) throws InterruptedException {
        // An exact count is awaited, so a timer left over from an earlier page makes settle time
        // out instead of letting the tick pass.
        settle(() -> clock.running() == timers);
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        // Runs the main looper's pending tasks, so any work the fired timers posted there goes
        // ahead before requests are counted.
        shadowOf(Looper.getMainLooper()).idle();
        settle(() -> count(DEALS) >= deals);
        // Waiting on after the expected count is reached, and then for open requests, lets any
        // extra request arrive, so the assertion catches too many requests as well as too few.
        Thread.sleep(300);
        waitForRequests();
        assertEquals(deals, count(DEALS));
    }

    @Test
    public void aTabPerChosenCoinAndTheTimersDriveTheSelectedPage() throws Exception {
        QuotationFragment tab = openTab();
        // Three fixed tabs come first, then one per coin whose stored is_selected is 1, in stored
        // order; index 3 is BTC and index 4 is ETH.
        assertEquals(Arrays.asList("自选", "排行", "快链指数", "BTC", "ETH", "XRP", "LTC", "EOS", "DOGE"), tab.getNavigationArr());
        List<AddSelfBean> stored = DataBaseHelper.getHelper().getCoinDao().queryForAll();
        // Six selected rows match the six coin tabs above.
        assertEquals(6, stored.stream().filter(b -> b.getIs_selected() == 1).count());
        // logged out the watchlist is empty, so the tab shows the ranking
        assertEquals(1, tab.getVp().getCurrentItem());

        Clock clock = new Clock();
        // Installed after openTab, so only schedulers requested from here on get Clock;
        // closeScreens resets the hooks after each test.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        tab.getVp().setCurrentItem(4);
        PlatformMergeFragment eth = (PlatformMergeFragment) tab.getFragmentList().get(4);
        // The selected coin page becomes the tab's share listener.
        assertSame(eth, tab.getShareListener());
        settle(() -> count(DEALS) == 1);
        // ETH is stored with id 2, which the page sends as currencyId.
        assertEquals("2", server.lastParam("/market-api/api/v1/currencyMarket/newestDealings", "currencyId"));
        // Selecting the page gave 1 deals request; its two minute timers then add one more per
        // tick: 1 + 1 = 2.
        tick(clock, 2, 2);

        // paused, no ticks; resumed (also twice), one tick a period
        host().pause();
        // While paused, no minute timer is running and the count stays at 2.
        tick(clock, 0, 2);
        host().resume();
        // A second resume must not stack timers: still exactly 2 running, and one tick adds only
        // one request, 2 + 1 = 3.
        tab.onResume(); // a resume without a pause before it replaces the live timers
        tick(clock, 2, 3);

        // another coin's page takes the timers over
        tab.getVp().setCurrentItem(5);
        // Selecting XRP (index 5) sends its first request, making 4; its own tick makes 5, with
        // currencyId 3.
        settle(() -> count(DEALS) == 4);
        tick(clock, 2, 5);
        assertEquals("3", server.lastParam("/market-api/api/v1/currencyMarket/newestDealings", "currencyId"));
    }

    @Test
    public void theIndexPageLeftAndChosenAgainRunsItsRefreshTimerAgain() throws Exception {
        QuotationFragment tab = openTab();
        KLIndexFragment index = (KLIndexFragment) tab.getFragmentList().get(2);
        // timer is private, so it is read by reflection: null once the index page is left, set
        // again when the page is chosen.
        Field timer = KLIndexFragment.class.getDeclaredField("timer");
        timer.setAccessible(true);
        tab.getVp().setCurrentItem(2);
        tab.getVp().setCurrentItem(1);
        assertNull(timer.get(index));
        tab.getVp().setCurrentItem(2);
        assertNotNull(timer.get(index));
    }

    private static AddSelfBean stored(String id) {
        try {
            // The checked SQLException is wrapped so stored can be called inside settle's
            // BooleanSupplier, which cannot throw checked exceptions.
            return DataBaseHelper.getHelper().getCoinDao().queryForId(id);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theCoinEditorAddsRemovesAndOrdersTheCoinTabs() throws Exception {
        QuotationFragment tab = openTab();
        View root = tab.getView();
        root.findViewById(R.id.iv_information_channelController).performClick();
        RecyclerView chosen = root.findViewById(R.id.rl_view);
        GridView others = root.findViewById(R.id.otherGridView);
        // Position 5 is the sixth chosen coin, so waiting for its holder means all six chosen
        // cells are bound.
        settle(() -> chosen.findViewHolderForAdapterPosition(5) != null);
        // The other-coins grid is empty because all six stored coins are selected.
        assertEquals(0, others.getCount());

        root.findViewById(R.id.tv_information_channelEdit).performClick();
        settle(() -> chosen.findViewHolderForAdapterPosition(1) != null);
        // In edit mode, position 1 is ETH (BTC is 0), and its icon removes it, writing is_selected
        // 0 for id 2 and dropping its tab.
        chosen.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_icon).performClick();
        settle(() -> stored("2").getIs_selected() == 0);
        assertEquals(Arrays.asList("自选", "排行", "快链指数", "BTC", "XRP", "LTC", "EOS", "DOGE"), tab.getNavigationArr());
        settle(() -> others.getChildCount() == 1);
        // ETH is now the only cell in the other grid; clicking it selects it again and appends its
        // tab at the end.
        others.performItemClick(others.getChildAt(0), 0, 0);
        settle(() -> others.getCount() == 0 && stored("2").getIs_selected() == 1);
        assertEquals(Arrays.asList("自选", "排行", "快链指数", "BTC", "XRP", "LTC", "EOS", "DOGE", "ETH"), tab.getNavigationArr());

        // onMove(5, 0) moves ETH from the last chosen position to the front and returns true; the
        // tabs follow, and the stored index becomes 0 for ETH (id 2) and 5 for DOGE (id 6).
        assertTrue(((TouchInterface) chosen.getAdapter()).onMove(5, 0));
        List<String> order = Arrays.asList("自选", "排行", "快链指数", "ETH", "BTC", "XRP", "LTC", "EOS", "DOGE");
        assertEquals(order, tab.getNavigationArr());
        settle(() -> stored("2").getIndex() == 0 && stored("6").getIndex() == 5);

        closeTab();
        // A fresh tab rebuilds its coin tabs from the stored order, so the reorder must have been
        // saved.
        QuotationFragment again = openTab();
        assertEquals(order, again.getNavigationArr());

        // a coin dragged to the front, then another one deleted: that one goes
        View root2 = again.getView();
        root2.findViewById(R.id.iv_information_channelController).performClick();
        root2.findViewById(R.id.tv_information_channelEdit).performClick();
        RecyclerView chosen2 = root2.findViewById(R.id.rl_view);
        settle(() -> chosen2.findViewHolderForAdapterPosition(5) != null);
        // The order is now ETH BTC XRP LTC EOS DOGE, so position 5 is DOGE, and moving it to the
        // front puts ETH at position 1, the cell deleted next.
        assertTrue(((TouchInterface) chosen2.getAdapter()).onMove(5, 0));
        settle(() -> chosen2.findViewHolderForAdapterPosition(1) != null);
        chosen2.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_icon).performClick();
        assertEquals(Arrays.asList("自选", "排行", "快链指数", "DOGE", "BTC", "XRP", "LTC", "EOS"), again.getNavigationArr());
        settle(() -> stored("2").getIs_selected() == 0 && stored("6").getIs_selected() == 1);
    }

    @Test
    public void aCoinAddedWhileTheChosenGridIsScrolledFliesToItsCell() throws Exception {
        // The server gets 60 more coins, matching ids 7 to 66 stored below.
        server.addCoins(60);
        // an earlier session chose all coins but the last two
        for (int i = 1; i <= 66; i++) {
            AddSelfBean coin = new AddSelfBean();
            coin.setId(String.valueOf(i));
            // Ids 1 to 6 get the six named coins; later ids get a numbered name, for example id 7
            // gives COIN001 and id 66 gives COIN060.
            coin.setName(i <= 6 ? new String[]{"BTC", "ETH", "XRP", "LTC", "EOS", "DOGE"}[i - 1] : String.format("COIN%03d", i - 6));
            coin.setIndex(i - 1);
            // Only ids 65 and 66 are unselected, so the other grid shows exactly two cells and the
            // chosen grid 64.
            coin.setIs_selected(i <= 64 ? 1 : 0);
            DataBaseHelper.getHelper().getCoinDao().createOrUpdate(coin);
        }
        QuotationFragment tab = openTab();
        View root = tab.getView();
        root.findViewById(R.id.iv_information_channelController).performClick();
        RecyclerView chosen = root.findViewById(R.id.rl_view);
        GridView others = root.findViewById(R.id.otherGridView);
        settle(() -> others.getChildCount() == 2);
        chosen.scrollToPosition(63);
        // A first visible position above 0 confirms the chosen grid really scrolled away from its
        // top before the add.
        settle(() -> ((GridLayoutManager) chosen.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        ViewGroup window = (ViewGroup) host().get().getWindow().getDecorView();
        // The decor view's child count before the click; the flying copy is added as one more
        // child.
        int layers = window.getChildCount();
        others.performItemClick(others.getChildAt(0), 0, 0);
        settle(() -> window.getChildCount() > layers); // the copy flying to the chosen grid
        settle(() -> others.getCount() == 1);
        // 64 chosen coins plus the added one make 65.
        assertEquals(65, chosen.getAdapter().getItemCount());
    }

    private static final String INDEX_KLINE = "/quotes-api/api/v1/currencyMarket/exponent";

    private static String shown(QuotationFragment tab) {
        // Relies on the navigation titles being in the same order as the pager's pages.
        return tab.getNavigationArr().get(tab.getVp().getCurrentItem());
    }

    @Test
    public void jumpsSelectACoinAddingItsTabFromTheTableAndTheIndexPages() throws Exception {
        // an earlier session chose all coins but XRP and DOGE
        String[] names = {"BTC", "ETH", "XRP", "LTC", "EOS", "DOGE"};
        for (int i = 0; i < names.length; i++) {
            AddSelfBean coin = new AddSelfBean();
            coin.setId(String.valueOf(i + 1));
            coin.setName(names[i]);
            coin.setIndex(i);
            // Indexes 2 and 5 are XRP and DOGE, left unselected, so they have no tab when the
            // screen opens.
            coin.setIs_selected(i == 2 || i == 5 ? 0 : 1);
            DataBaseHelper.getHelper().getCoinDao().createOrUpdate(coin);
        }
        QuotationFragment tab = openTab();
        assertEquals(Arrays.asList("自选", "排行", "快链指数", "BTC", "ETH", "LTC", "EOS"), tab.getNavigationArr());

        // DOGE has no tab yet, so the jump must add it, show it and store it as selected.
        tab.setTab("DOGE"); // a TabEvent naming a coin, as the home screen hands it on
        assertEquals("DOGE", shown(tab));
        settle(() -> stored("6").getIs_selected() == 1);
        CoinBean xrp = new CoinBean(); // a coin picked in the coin search
        xrp.setName("XRP");
        xrp.setCurrencyId(3);
        EventBus.getDefault().post(new CoinSelectEvent(xrp));
        assertEquals("XRP", shown(tab));
        // Positions 3 to 8 are the coin tabs: DOGE and XRP were appended in the order they were
        // jumped to.
        assertEquals(Arrays.asList("BTC", "ETH", "LTC", "EOS", "DOGE", "XRP"), tab.getNavigationArr().subList(3, 9));
        // ETH already has a tab, so it is only shown, and no tab is added.
        tab.setTab("ETH");
        assertEquals("ETH", shown(tab));

        ViewPager index = tab.getFragmentList().get(2).getView().findViewById(R.id.mViewPager);
        // Each pair holds a jump name and the index page's inner page it must show.
        String[][] jumps = {{"kl", "0"}, {"cr", "1"}};
        for (String[] jump : jumps) {
            waitForRequests();
            // Open requests are awaited first so this snapshot holds every earlier load and settle
            // sees only the load the jump caused.
            long loads = count("POST " + INDEX_KLINE);
            tab.setTab(jump[0]);
            assertEquals("快链指数", shown(tab));
            assertEquals(Integer.parseInt(jump[1]), index.getCurrentItem());
            settle(() -> count("POST " + INDEX_KLINE) > loads);
            assertEquals(jump[0], server.lastParam(INDEX_KLINE, "cname"));
        }
    }
}
