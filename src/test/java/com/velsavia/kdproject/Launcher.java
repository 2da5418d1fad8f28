/*
 * Drives the whole app through Robolectric with native rendering, starting from the package's
 * launch intent. start boots the stub server first, so the first screen's requests have somewhere
 * to go. It then chains open and next: next advances the main looper until the app starts another
 * activity, and open builds that activity. show runs after each user step. It waits until OkGo's
 * HTTP dispatcher has stayed idle for a while, draws the decor view into a numbered PNG and prints
 * the visible texts gathered by collect. shown finds the guide's confirm button on the page that
 * is actually displayed.
 */
package com.velsavia.kdproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

import server.StubServer;

/**
 * The start (README): runs the backend stand-in, boots the app from its manifest (its application
 * and launcher activity) and does the host's part: opens each screen the app starts, takes the
 * user's steps (through the first-run guide, then each tab of the home screen), prints each
 * screen's visible text and writes a PNG of it to target/screens/. Not a test: the test command
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Robolectric's application object. It gives the launch intent and also records every activity
     * the app starts, which next reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = new File("target/screens");
    /**
     * Numbers the pictures in the order they are taken. The third picture of "guide page 2"
     * becomes "3-guide-page-2.png".
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // The finally block stops the server even when a step throws, so a failed run does not
        // leave the server running.
        StubServer server = StubServer.start();
        try {
            dir.mkdirs();
            // getLaunchIntentForPackage returns null when the manifest declares no launcher
            // activity, and open then fails with a NullPointerException.
            Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            show(screen, "splash");
            // The splash screen moves on by starting another activity. next runs the simulated
            // clock until that happens.
            screen = next();
            ViewPager guide = screen.findViewById(R.id.vp_banner);
            // If the next screen has no guide pager, it is treated as the home screen directly.
            if (guide != null) {
                for (int i = 0; i < guide.getAdapter().getCount(); i++) {
                    // Passing false skips the scroll animation, so the page is already current
                    // when it is drawn.
                    guide.setCurrentItem(i, false);
                    show(screen, "guide page " + (i + 1));
                }
                // findViewById would return the first tv_yes in the tree, which can belong to a
                // page that is not displayed. shown walks the decor view for the one that is
                // visible.
                shown(screen.getWindow().getDecorView(), R.id.tv_yes).performClick();
                screen = next();
            }
            show(screen, "home");
            RadioGroup tabs = screen.findViewById(R.id.rg_home_bottom_bar);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                RadioButton tab = (RadioButton) tabs.getChildAt(i);
                // Hidden tabs are skipped, so the picture numbers count only the tabs that were
                // opened.
                if (tab.isShown()) {
                    tab.performClick();
                    show(screen, "home tab " + (i + 1) + " " + tab.getText());
                }
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws ClassNotFoundException {
        // This needs an explicit intent. An intent without a component makes getComponent return
        // null, and the call throws.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, resume and makes the window visible, so the decor view has a
        // size before it is drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the clock run until the app starts another screen, and opens it. */
    private Activity next() throws ClassNotFoundException {
        // 100 rounds of 100 ms give the app up to 10 seconds of simulated time to start its next
        // screen.
        for (int i = 0; i < 100; i++) {
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // opened once.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return open(started);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("no next screen");
    }

    /** Waits for the screen's requests, then prints its visible text and saves a picture of it. */
    private void show(Activity screen, String name) throws Exception {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // This is a wall-clock limit. OkHttp calls run on real threads that the simulated looper
        // does not advance.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // quiet counts the rounds in a row with no running or queued calls. A busy round resets it
        // to 0, and ten idle rounds end the wait. The real sleep gives the network threads time to
        // hand their responses back to the looper.
        while (quiet < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
        View root = screen.getWindow().getDecorView();
        // Every run of characters outside a-z and 0-9 becomes one hyphen, and a trailing hyphen is
        // dropped. "home tab 1 " followed by a non-ASCII tab title gives "home-tab-1".
        File png = new File(dir, ++shots + "-" + name.replaceAll("[^a-z0-9]+", "-").replaceAll("-$", "") + ".png");
        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so a
        // screen that was never laid out fails here.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + " (" + screen.getClass().getSimpleName() + ") -> " + png);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // getGlobalVisibleRect is false when the view is clipped away entirely. That view and its
        // whole subtree are left out.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only a TextView with text is recorded. Newlines become spaces, so each text prints on
        // one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The view with this id that is on the screen (each guide page has one). */
    private static View shown(View view, int id) {
        // isShown also needs every ancestor to be visible. The search is depth-first in child
        // order, returns the first match and gives null when there is none.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
