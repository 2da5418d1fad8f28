/*
 * Drives the splash screen, the first-run guide and the hand-off between them under Robolectric,
 * against the test server reached through InformationScreens. splashOpens opens a splash, waits
 * for its category and login-type requests among those made after it opened, then advances the
 * main looper's clock by a second and returns the class of the activity it started. The first test
 * calls it twice. The first run lands on the guide and stores switches and channels; after the
 * guide has been opened, the second run goes to the home screen and keeps a channel selection the
 * test made in between. The other tests cover a splash destroyed right after creation and the
 * guide's three pages.
 */
package com.velsavia.kdproject.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.j256.ormlite.dao.Dao;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.home.BannerActivity;
import com.velsavia.kdproject.component.home.MainActivity;
import com.velsavia.kdproject.component.home.SplashActivity;
import com.velsavia.kdproject.component.information.bean.CategoryBean.CategoryChildBean;
import com.velsavia.kdproject.information.InformationScreens;
import com.velsavia.kdproject.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: the splash screen's switches and channels, then the first-run guide once. */
public class StartTest extends InformationScreens {
    /**
     * The application whose shadow records started activities and whose preferences PrefUtils
     * reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the splash screen, waits for its two requests and its second; returns what it opened. */
    private String splashOpens() throws InterruptedException {
        // Counts the earlier requests so that only those made by this splash are matched;
        // otherwise the second call in the first test would pass on the first splash's requests.
        int asked = server.requests().size();
        SplashActivity splash = open(SplashActivity.class, null);
        waitFor(() -> server.requests().subList(asked, server.requests().size())
                .containsAll(java.util.Arrays.asList("GET /api/v1/category", "GET /api/v1/logintype")));
        waitForRequests();
        // The pause lets background results be posted, and idle runs them without moving the
        // clock, so the splash must still be open here; it finishes only once the clock has moved,
        // at most one second later.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        // getNextStartedActivity removes the launch it returns, so each call reads a new one.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theSplashStoresSwitchesAndChannelsThenOpensTheGuideOnceThenTheHome() throws Exception {
        // On a fresh run the splash opens the guide.
        assertEquals(BannerActivity.class.getName(), splashOpens());
        // Each switch is stored as the string "1"; a missing key would read as the default "" and
        // fail.
        for (String key : new String[]{"huawei", "tecent", "baidu", "exponent", "qq_group"}) {
            assertEquals("1", PrefUtils.getPrefString(app, key, ""));
        }
        Dao<CategoryChildBean, Integer> channels = DataBaseHelper.getHelper().getCategoryDao();
        // Eight channels are stored: 11 has index 0, is_abort 1 and editable 0, and 22 has index
        // 1.
        assertEquals(8, channels.countOf());
        CategoryChildBean topLine = channels.queryForId(11);
        assertEquals(0, topLine.getIndex());
        assertEquals(1, topLine.getIs_abort());
        assertEquals(0, topLine.getEditable());
        assertEquals(1, channels.queryForId(22).getIndex());

        // Once the guide has been opened, the next splash goes to the home screen instead.
        open(BannerActivity.class, null);
        // the user picks 政策; an unchanged channel list from the server keeps the choice
        CategoryChildBean policy = channels.queryForId(14);
        policy.setIs_selected(1);
        channels.update(policy);
        assertEquals(MainActivity.class.getName(), splashOpens());
        // The second splash got the same channel list, and the selection stored on 14 survives it.
        assertEquals(1, channels.queryForId(14).getIs_selected());
    }

    @Test
    public void aSplashClosedBeforeItIsShownClosesQuietly() {
        // Creates the activity, then destroys it without starting or resuming it; the test passes
        // if nothing throws.
        Robolectric.buildActivity(SplashActivity.class).create().destroy();
    }

    @Test
    public void theGuideShowsThreePagesAndTheLastOneOpensTheHome() {
        BannerActivity guide = open(BannerActivity.class, null);
        ViewPager pages = guide.findViewById(R.id.vp_banner);
        assertEquals(3, pages.getAdapter().getCount());
        View last = null;
        // Each page is made current and the looper idled so that its fragment has a view; only the
        // third page (i == 2) shows tv_yes.
        for (int i = 0; i < 3; i++) {
            pages.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            View page = ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(i).getView();
            assertNotNull(((ImageView) page.findViewById(R.id.image)).getDrawable());
            assertEquals(i == 2, page.findViewById(R.id.tv_yes).isShown());
            last = page;
        }
        // Tapping tv_yes on the last page finishes the guide and starts the home screen.
        last.findViewById(R.id.tv_yes).performClick();
        assertTrue(guide.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
