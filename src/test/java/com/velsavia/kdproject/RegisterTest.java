/*
 * Tests registration, password reset and the terms page against the stub server. logsIn opens a
 * new login screen in account mode with the token cleared and reports whether the login succeeded.
 * This lets a test check that a password works and that the old one no longer does. Validation
 * failures must leave the register request unsent.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velsavia.kdproject.component.login.ForgetPwdActivity;
import com.velsavia.kdproject.component.login.LoginActivity;
import com.velsavia.kdproject.component.login.RegisterActivity;
import com.velsavia.kdproject.component.my.view.WebActivity;
import com.velsavia.kdproject.event.LoginEvent;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.X5WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RegisterTest extends ServerTestBase {

    /**
     * Clearing the token first means a token saved by an earlier step cannot make a failed login
     * look successful.
     */
    private boolean logsIn(String phone, String password) {
        UserManager.getInstance().setToken("");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.tv_type_account);
        type(login, R.id.et_account, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.tv_login);
        // Waits until either the screen finishes or its progress dialog closes, so a refused login
        // returns false instead of waiting until it times out.
        waitFor(() -> login.isFinishing() || !login.getProgress().isShowing());
        return login.isFinishing();
    }

    @Test
    public void registersAnAccountThatCanLogIn() {
        // register leaves a saved token and a LoginEvent behind, and the account must then be able
        // to log in with the same password.
        register("13900000001", "pw-one");
        assertFalse(UserManager.getInstance().getToken().isEmpty());
        assertTrue(((LoginEvent) events.get(0)).login);
        assertTrue(logsIn("13900000001", "pw-one"));
    }

    @Test
    public void refusesMismatchedPasswordsAndAnUncheckedAgreement() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        enterCode(activity, "13900000002");
        type(activity, R.id.et_pwd1, "a");
        type(activity, R.id.et_pwd2, "b");
        // With the passwords differing, the mismatch toast must appear.
        click(activity, R.id.tv_yes);
        expectToast("两次输入的密码不一致");
        type(activity, R.id.et_pwd2, "a");
        // Once the passwords match, the unchecked agreement is the next check to fail.
        click(activity, R.id.tv_yes);
        expectToast("请先阅读并同意服务条款");
        assertFalse(server.requests().contains("POST /api/v1/register"));
    }

    @Test
    public void resetsAForgottenPassword() {
        register("13900000003", "old-pw");
        ForgetPwdActivity forget = Robolectric.setupActivity(ForgetPwdActivity.class);
        enterCode(forget, "13900000003");
        type(forget, R.id.et_pwd1, "new-pw");
        type(forget, R.id.et_pwd2, "new-pw");
        click(forget, R.id.tv_yes);
        waitFor(forget::isFinishing);

        // After the reset the old password is refused and the new one is accepted.
        assertFalse(logsIn("13900000003", "old-pw"));
        assertTrue(logsIn("13900000003", "new-pw"));
    }

    @Test
    public void opensTheTermsInTheWebPage() throws Exception {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        click(activity, R.id.tv_agree);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The web screen shows the title passed in the intent.
        assertEquals(intent.getStringExtra("title"), ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        X5WebView view = web.findViewById(R.id.webView);
        // X5WebView wraps a platform WebView that getView returns, and the shadow of that WebView
        // records the last URL loaded.
        String url = shadowOf((android.webkit.WebView) view.getView()).getLastLoadedUrl();
        assertEquals(intent.getStringExtra("url"), url);
        // Fetches the address directly with a new OkHttpClient outside the app, so the page must
        // really be served and contain HTML. try-with-resources closes the response.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("<html"));
        }
    }
}
