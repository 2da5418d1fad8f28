package com.velsavia.kdproject.quotation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.velsavia.kdproject.MarketTestBase;
import com.velsavia.kdproject.MyApplication;
import com.velsavia.kdproject.base.ChannelConfig;
import com.velsavia.kdproject.component.addSelfCoin.moudle.SelfPageMoudle;
import com.velsavia.kdproject.component.addSelfCoin.presenter.SelfPagePresenter;
import com.velsavia.kdproject.component.quotation.view.QuotationFragment;
import com.velsavia.kdproject.utils.PrefUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;

/** The quotation tab, hosted as the home screen hosts it, closed after each test. */
public abstract class QuotationScreens extends MarketTestBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        RxJavaHooks.reset();
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /**
     * The tab with the index tab shown (the "exponent" switch on), made as the home screen makes
     * it and selected as its radio button does; returns once the coin tabs are in.
     */
    protected QuotationFragment openTab() {
        PrefUtils.setPrefString(MyApplication.getInstance(), "exponent", "1");
        ChannelConfig.INSTANCE.init();
        QuotationFragment tab = new QuotationFragment();
        new SelfPagePresenter(tab, new SelfPageMoudle("", ""));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        screens.add(host);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        settle(() -> tab.getFragmentList().get(0).getView() != null);
        waitForRequests(); // the watchlist loads as its page resumes, before the tab is chosen
        tab.firstVisible();
        settle(() -> tab.getLoadFinish());
        return tab;
    }

    protected ActivityController<?> host() {
        return screens.get(screens.size() - 1);
    }

    /** Closes the tab's screen once its pages have loaded (their logos load 100 ms after a list). */
    protected void closeTab() {
        waitForRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        host().pause().stop().destroy();
    }

    /** Runs the main looper, with its clock, until the condition holds (animations, delays). */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
