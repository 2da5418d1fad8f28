package com.velsavia.kdproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.login.RegisterActivity;
import com.velsavia.kdproject.event.LoginEvent;
import com.velsavia.kdproject.event.LoginTimeOutEvent;
import com.velsavia.kdproject.manager.User;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.FileUtils;
import com.velsavia.kdproject.utils.HttpResposeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import server.StubServer;

/**
 * Runs each test against a fresh backend stand-in, logged out, and records the app's login events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected StubServer server;
    protected final List<Object> events = new ArrayList<>();

    @Before
    public void startServer() {
        server = StubServer.start();
        // OkHttp reuses a pooled connection by host, whichever proxy opened it: drop the ones to
        // the previous test's server.
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        UserManager.getInstance().setToken("");
        UserManager.getInstance().saveUserData(null);
        EventBus.getDefault().register(this);
        // FileUtils keeps its folders for the process, as on a device; Robolectric gives each test
        // a new external storage folder, so point it back at the one FileUtils holds.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.ROOT).getParentFile().toPath());
    }

    @After
    public void stopServer() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
        // The next test's application starts logged out (it reports the start when logged in).
        UserManager.getInstance().setToken("");
        // The app keeps one database helper per process; each test has a new application.
        Field helper = DataBaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onTimeOut(LoginTimeOutEvent event) {
        events.add(event);
    }

    /** Runs the main looper until the condition holds; the app's requests run on other threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's requests are done and their callbacks have run. */
    public static void waitForRequests() {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest toast says text, then forgets the toasts shown so far. */
    public static void expectToast(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" expected, was \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        ShadowToast.reset();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Asks for the SMS code on the screen and enters it. */
    public void enterCode(Activity activity, String phone) {
        type(activity, R.id.et_phone, phone);
        click(activity, R.id.tv_get_code);
        waitFor(() -> !activity.findViewById(R.id.tv_get_code).isEnabled());
        type(activity, R.id.et_code, server.smsCode(phone));
    }

    /** Fetches the signed-in user's profile and keeps it, as the My tab does after a login. */
    public void loadProfile() {
        new HttpResposeUtils("http://api.app.example/api/v1/me", new HttpResposeUtils.HttpCallBack<User>() {
            @Override
            public void onSuccess(User user) {
                UserManager.getInstance().saveUserData(user);
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        }, true).post(User.class);
        waitFor(() -> UserManager.getInstance().getUser() != null);
    }

    /** Registers an account through the register screen. */
    public void register(String phone, String password) {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        enterCode(activity, phone);
        type(activity, R.id.et_pwd1, password);
        type(activity, R.id.et_pwd2, password);
        click(activity, R.id.checkbox);
        click(activity, R.id.tv_yes);
        waitFor(activity::isFinishing);
    }
}
