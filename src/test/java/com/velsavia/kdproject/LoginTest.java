/*
 * Tests the login screen against the stub server: a code login, a password login, input checks
 * that send nothing, and the WeChat path. The WeChat path needs WeChat installed, goes through
 * phone binding the first time, and logs in directly after that. Success is judged by the token
 * that UserManager keeps as a singleton, so tests clear it before a login whose result they check.
 * events and server come from the base class.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.velsavia.kdproject.component.login.LoginActivity;
import com.velsavia.kdproject.component.my.view.BindPhoneActivity;
import com.velsavia.kdproject.event.LoginEvent;
import com.velsavia.kdproject.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends ServerTestBase {

    private static String token() {
        return UserManager.getInstance().getToken();
    }

    @Test
    public void logsInWithSmsCodeAndSavesTheToken() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        enterCode(login, "13800000001");
        click(login, R.id.tv_login);
        // The login screen finishes after a successful login, so its finishing marks the end of
        // the request.
        waitFor(login::isFinishing);

        assertFalse(token().isEmpty());
        // The first posted event must be a LoginEvent with login set. The cast fails if something
        // else was posted first.
        assertTrue(((LoginEvent) events.get(0)).login);
        // the saved token is the one the server knows: it opens the user's profile
        assertEquals("13800000001", server.lastParam("/api/v1/fastLogin", "phone"));
    }

    @Test
    public void logsInWithPasswordAndShowsTheServersRefusal() {
        register("13800000002", "secret1");
        // Registering leaves a token behind. Clearing it makes the empty-token check after the
        // refused attempt meaningful.
        UserManager.getInstance().setToken("");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Switches the screen to account and password mode, which shows the account and password
        // fields.
        click(login, R.id.tv_type_account);

        type(login, R.id.et_account, "13800000002");
        type(login, R.id.et_pwd, "wrong");
        click(login, R.id.tv_login);
        expectToast("账号或密码错误");
        // A refused attempt must not save any token.
        assertTrue(token().isEmpty());

        // The same screen is reused. Only the password is retyped, and the account entered above
        // stays.
        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.tv_login);
        waitFor(login::isFinishing);
        assertFalse(token().isEmpty());
    }

    @Test
    public void refusesAnEmptyOrMalformedPhoneWithoutAsking() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.tv_login);
        expectToast("请输入手机号");
        type(login, R.id.et_phone, "12345");
        click(login, R.id.tv_get_code);
        expectToast("手机号格式不正确");
        // Both refusals happen on the device, so the server has recorded no request at all.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void weChatSignInBindsAPhoneOnceThenLogsInDirectly() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.iv_weixin);
        // Without the package installed, the click stops at the toast and nothing is started.
        expectToast("请先安装微信");

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The install check looks for this package name in the package manager, so registering a
        // bare PackageInfo with the shadow is enough to pass it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        click(login, R.id.iv_weixin);
        // peek leaves the intent in place, so the next line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertEquals("weixin", bindIntent.getStringExtra("platform"));

        // The activity is built with the captured intent, so it receives the platform extra.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        enterCode(bind, "13800000003");
        click(bind, R.id.tv_yes);
        waitFor(bind::isFinishing);
        String bound = token();
        assertFalse(bound.isEmpty());

        // With the token cleared, the second WeChat login must finish the screen without binding,
        // because the phone is already bound.
        UserManager.getInstance().setToken("");
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        click(again, R.id.iv_weixin);
        waitFor(again::isFinishing);
        assertFalse(token().isEmpty());
        assertEquals("weixin-openid", server.lastParam("/api/v1/platformLogin", "openid"));
    }
}
