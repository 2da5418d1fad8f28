/*
 * Exercises MainActivity and what hangs off it, using the helpers it inherits with the stub
 * server. The tests cover the four-tab pager and its title bar, and the scaling of the tab icons.
 * They cover a channel that hides the quotation tab and a tab fragment whose view is rebuilt. The
 * pull-down market panel is checked as it fills from pullDownList, and its refresh must stop when
 * the screen is destroyed. Tapped JPush notifications arrive through the opened broadcast, and an
 * expired session must open the relogin dialog.
 */
package com.velsavia.kdproject.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity;
import com.velsavia.kdproject.component.home.MainActivity;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.login.ReloginDialogActivity;
import com.velsavia.kdproject.component.my.view.MyFragment;
import com.velsavia.kdproject.component.news.NewsFragment;
import com.velsavia.kdproject.component.quotation.view.QuotationFragment;
import com.velsavia.kdproject.component.search.view.SearchActivity;
import com.velsavia.kdproject.event.TabEvent;
import com.velsavia.kdproject.information.InformationScreens;
import com.velsavia.kdproject.utils.PrefUtils;
import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** The home screen: its tabs and title bar, the market panel, a tapped push, an expired session. */
public class HomeScreenTest extends InformationScreens {
    /**
     * The shadow of this application records activities started from any screen, which nextStarted
     * and the push test read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The start has stored the server's channels. */
    @Before
    public void channels() throws Exception {
        storeChannels();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /**
     * Returns null instead of failing when nothing was started, so waitFor can keep polling it.
     */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theBottomBarSwitchesTheTabsTheTitleBarFollowsAndBackTwiceExits() {
        MainActivity home = open(MainActivity.class, null);
        ViewPager pages = home.findViewById(R.id.vp_main);
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(home.getFragmentList().get(2) instanceof QuotationFragment);
        assertTrue(home.getFragmentList().get(3) instanceof MyFragment);
        // Radio button ids in pager order, so tabs[i] must select page i.
        int[] tabs = {R.id.rb_home_information, R.id.rb_home_news, R.id.rb_home_quotation, R.id.rb_home_my};
        // per tab: title bar, search, share
        boolean[][] title = {{true, true, false}, {true, false, false}, {true, true, true}, {false, false, false}};
        // Each tab must move the pager to its index and show or hide the three title views as its
        // row says; the My row hides the whole bar.
        for (int i = 0; i < 4; i++) {
            click(home, tabs[i]);
            assertEquals(i, pages.getCurrentItem());
            assertEquals(title[i][0], shown(home, R.id.title_bar_web_custom));
            assertEquals(title[i][1], shown(home, R.id.title_right_img));
            assertEquals(title[i][2], shown(home, R.id.title_right_img_copy));
        }
        click(home, R.id.rb_home_quotation);
        click(home, R.id.title_right_img);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Search from the quotation tab asks for coin search through the factory extra.
        assertEquals(SearchActivity.Companion.getTAG_COIN(), search.getIntExtra("factory", -1));

        home.onBackPressed();
        expectToast("再按一次退出");
        // Letting 1.1 s pass makes the next back a first press again, so the toast repeats and the
        // screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        home.onBackPressed();
        expectToast("再按一次退出");
        assertFalse(home.isFinishing());
        // A second press right after the toast finishes the screen and kills the process.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp-xhdpi")
    public void theTabIconsTakeTheLayoutsSizeScaledToTheScreen() {
        MainActivity home = open(MainActivity.class, null);
        // drawableWidth/Height 22dp, scaled by the screen's height to the 1280 px design
        int icon = (int) (22 * home.getResources().getDisplayMetrics().density * AutoUtils.getPercentHeight1px());
        // Index 1 of the compound drawables is the top one, the tab's icon.
        Rect bounds = ((RadioButton) home.findViewById(R.id.rb_home_information)).getCompoundDrawables()[1].getBounds();
        assertEquals(icon, bounds.width());
        assertEquals(icon, bounds.height());
    }

    @Test
    public void aChannelThatHidesQuotationsHasNoQuotationTab() {
        // The channel name is stored in the app's metadata, and "0" is saved under that name in
        // prefs, which leaves the quotation tab out.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "huawei");
        PrefUtils.setPrefString(app, "huawei", "0");
        MainActivity home = open(MainActivity.class, null);
        ViewPager pages = home.findViewById(R.id.vp_main);
        assertEquals(3, pages.getAdapter().getCount());
        assertFalse(shown(home, R.id.rb_home_quotation));
        click(home, R.id.rb_home_my);
        // With one page gone, My sits at index 2 instead of 3.
        assertEquals(2, pages.getCurrentItem());
        assertFalse(shown(home, R.id.title_bar_web_custom));
        // the market panel's jumps to the quotation tab have nowhere to go
        EventBus.getDefault().post(new TabEvent(2, ""));
        // Index 2 is already My here, so the check that matters is that the hidden quotation
        // button does not become checked.
        assertEquals(2, pages.getCurrentItem());
        assertFalse(((RadioButton) home.findViewById(R.id.rb_home_quotation)).isChecked());
    }

    @Test
    public void aTabBarFragmentsViewMadeAgainHasOneTabPerTitle() {
        // A bare FragmentActivity hosts the fragment alone; the app theme is set so its views
        // inflate with the app's styles.
        FragmentActivity host = open(FragmentActivity.class, null);
        host.setTheme(R.style.AppTheme);
        NewsFragment news = new NewsFragment();
        FragmentManager fm = host.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, news).commitNow();
        List<String> titles = new ArrayList<>(news.getNavigationArr());
        // The back-stack replace destroys NewsFragment's view but keeps the fragment, and popping
        // builds the view again. Titles and tab count must then match the first build, with no tab
        // added twice.
        fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        assertEquals(titles, news.getNavigationArr());
        assertEquals(titles.size(), news.getTabLayout().getTabCount());
    }

    /**
     * Dispatched through the decor view so the touch reaches the handle by normal hit testing; the
     * event is recycled once handled.
     */
    private static void touch(Activity activity, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the panel's pull tab and lets go dy lower, a second later. */
    private static void pull(Activity activity, float dy) {
        View handle = activity.findViewById(R.id.toast_handle);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        // The handle's centre in window coordinates, the same space the decor view dispatch uses.
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, x, y, now);
        // The move comes 1 s after the press and the release 2 s after it; with dy of 0 it is a
        // press with no movement.
        touch(activity, MotionEvent.ACTION_MOVE, x, y + dy, now + 1000);
        touch(activity, MotionEvent.ACTION_UP, x, y + dy, now + 2000);
    }

    @Test
    public void theMarketPanelPullsDownWithTheServersValuesAndGoesBackUp() throws Exception {
        MainActivity home = open(MainActivity.class, null);
        View panel = home.findViewById(R.id.toastView);
        // The same pullDownList response is fetched directly, so the expected values come from the
        // server rather than from constants.
        JsonObject data = new JsonParser().parse(OkGo.get("http://api.app-host.example/app-api/api/pullDownList")
                .execute().body().string()).getAsJsonObject().getAsJsonObject("data");
        JsonObject first = data.getAsJsonObject("left_1").getAsJsonObject("currency_1");
        // "--" is shown until the panel's data arrives.
        settle(() -> !text(panel, R.id.tv_coin_code).equals("--"));
        assertEquals(first.get("currencyName").getAsString(), text(panel, R.id.tv_coin_code));
        assertEquals(" " + first.get("exchangeName").getAsString() + " ", text(panel, R.id.tv_coin_exchange));
        assertTrue(text(panel, R.id.tv_coin_price).startsWith("￥"));
        assertEquals("24小时涨跌", text(panel, R.id.tv_title_2));
        // a falling value keeps its "-", a rising one gets a "+"
        for (int id : new int[]{R.id.tv_coin_rate, R.id.tv_coin_rate2, R.id.tv_coin_rate3, R.id.tv_coin_rate4, R.id.tv_kl_rate, R.id.tv_kl_rate2}) {
            assertTrue(text(panel, id), text(panel, id).matches("[+-][0-9.]+%?"));
        }
        JsonObject flash = data.getAsJsonObject("right_1");
        assertEquals("[" + flash.get("title").getAsString() + "]", text(panel, R.id.tv_msg_title));
        // the flash's headline paragraph is dropped, the rest shows as plain text
        String detail = text(panel, R.id.tv_msg_detail);
        assertTrue(!detail.isEmpty() && !detail.contains("<") && !detail.contains(flash.get("title").getAsString()));
        assertTrue(flash.get("content").getAsString().contains(detail));
        JsonObject index = data.getAsJsonObject("right_2").getAsJsonObject("exponnet_1");
        assertEquals(index.get("titleInfo").getAsString(), text(panel, R.id.tv_title_3));

        View content = home.findViewById(R.id.toast_content), page = home.findViewById(R.id.root_activity);
        int height = content.getHeight();
        assertTrue(height > 0);
        // Closed, the panel sits its content's full height above its place.
        assertEquals(-height, panel.getTranslationY(), 0.5);
        // A pull of 70% of that height must open it fully, with the panel at 0 and the page pushed
        // down by the whole height.
        pull(home, height * 0.7f);
        settle(() -> panel.getTranslationY() == 0 && page.getTranslationY() == height);
        // Pulling again without movement closes it.
        pull(home, 0);
        settle(() -> panel.getTranslationY() == -height && page.getTranslationY() == 0);
    }

    @Test
    public void anOpenMarketPanelStopsRefreshingWhenTheHomeScreenCloses() throws Exception {
        // A controller is kept so the screen can be taken through pause, stop and destroy.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        View panel = screen.get().findViewById(R.id.toastView);
        pull(screen.get(), screen.get().findViewById(R.id.toast_content).getHeight() * 0.7f);
        settle(() -> panel.getTranslationY() == 0);
        waitForRequests(); // the tabs' own loads land while their screen is there
        screen.pause().stop().destroy();
        // Panel loads made up to the screen's destruction; no later one may follow.
        long before = server.requests().stream().filter("GET /app-api/api/pullDownList"::equals).count();
        Thread.sleep(6000); // past the panel's 5 s refresh
        shadowOf(Looper.getMainLooper()).idle();
        waitForRequests();
        assertEquals(before, server.requests().stream().filter("GET /app-api/api/pullDownList"::equals).count());
    }

    private static Intent push(String json) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, json);
    }

    @Test
    public void aTappedPushOpensItsArticleOrTheNewsTabAndIsReported() {
        // An article push must start MainActivity, which opens ArticleDetailActivity with a bean
        // of id 3 and reports push_id p1.
        app.sendBroadcast(push("{\"type\":\"push_article\",\"push_id\":\"p1\",\"article_id\":3}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, start).setup();
        // The screen is destroyed in finally, so it does not outlive the test when an assertion
        // fails.
        try {
            Intent article = shadowOf(app).getNextStartedActivity();
            assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
            assertEquals(3, ((InformationBean.DataBean) article.getSerializableExtra(ArticleDetailActivity.BEAN_KEY)).getId());
            waitFor(() -> "p1".equals(server.lastParam("/api/v1/report", "push_id")));

            app.sendBroadcast(push("{\"type\":\"push_new\",\"push_id\":\"p2\"}"));
            shadowOf(Looper.getMainLooper()).idle();
            // The news push reaches the running home screen as a new intent, which must check the
            // news button and show page 1.
            home.newIntent(shadowOf(app).getNextStartedActivity());
            assertTrue(((RadioButton) home.get().findViewById(R.id.rb_home_news)).isChecked());
            assertEquals(1, ((ViewPager) home.get().findViewById(R.id.vp_main)).getCurrentItem());
            waitFor(() -> "p2".equals(server.lastParam("/api/v1/report", "push_id")));
        } finally {
            home.pause().stop().destroy();
        }
    }

    @Test
    public void anExpiredSessionOnTheHomeScreenOpensTheReloginDialog() {
        register("13700000020", "secret");
        // Registration started activities of its own; clearing them lets nextStarted see only what
        // follows.
        shadowOf(app).clearNextStartedActivities();
        open(MainActivity.class, null);
        server.expireTokens();
        // The share is the first request to meet the expired token, and its failure is what must
        // start the dialog.
        com.velsavia.kdproject.manager.UserActionManager.onShare();
        waitFor(() -> ReloginDialogActivity.class.getName().equals(nextStarted()));
    }
}
