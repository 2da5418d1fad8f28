package com.velsavia.kdproject.information;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.ServerTestBase;
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.information.ThmbUpManager;
import com.velsavia.kdproject.component.information.bean.CategoryBean;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.information.moudle.ChannelMoudleImpl;
import com.velsavia.kdproject.component.information.presenter.InformationPresenter;
import com.velsavia.kdproject.component.information.view.InformationFragment;
import com.velsavia.kdproject.component.kol.KolFollowManager;
import com.velsavia.kdproject.utils.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Screens of the information area, closed after each test, and the information tab.
 */
public abstract class InformationScreens extends ServerTestBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** A new process has no liked articles or followed KOLs in memory. */
    @Before
    public void clearCaches() {
        ThmbUpManager.Companion.get().logout();
        KolFollowManager.Companion.get().logout();
    }

    /** Closes the screens, so that their event subscribers leave with them. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Runs the main looper, with its clock, until the condition holds (animations, delays). */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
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

    /**
     * The information tab in a host activity, made as MainActivity makes it, on the server's
     * channels stored as the start (InitPresenter) stores them; waits for its tabs.
     */
    public InformationFragment openTab() throws Exception {
        return openTab(4);
    }

    /** The same, waiting for that many tabs: the server's channels and any the test stored beside them. */
    public InformationFragment openTab(int tabs) throws Exception {
        storeChannels();
        FragmentActivity host = open(FragmentActivity.class, null);
        host.setTheme(R.style.AppTheme);
        InformationFragment tab = new InformationFragment();
        new InformationPresenter(tab);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        settle(() -> tab.getNavigationArr().size() == tabs);
        return tab;
    }

    /** The server's channels stored as the start (InitPresenter) stores them. */
    public static void storeChannels() throws Exception {
        String json = new ChannelMoudleImpl().obtainChannel().toBlocking().first();
        for (CategoryBean category : GsonUtils.parseJsonArrayWithGson(json, CategoryBean[].class)) {
            int i = 0;
            for (CategoryBean.CategoryChildBean child : category.getChild()) {
                child.setIndex(i++);
                child.setIs_abort(1);
                DataBaseHelper.getHelper().getCategoryDao().createOrUpdate(child);
            }
        }
    }

    public ArticleDetailActivity article(int id) {
        InformationBean.DataBean bean = new InformationBean.DataBean();
        bean.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
        return open(ArticleDetailActivity.class, intent.putExtra(ArticleDetailActivity.BEAN_KEY, bean));
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The screen the tab's host was last asked to start. */
    public static Intent started(android.support.v4.app.Fragment tab) {
        return shadowOf(tab.getActivity()).getNextStartedActivity();
    }
}
