/*
 * Covers editing the profile and account security: avatar, nickname and sex from the personal
 * screen, then binding WeChat and Weibo and setting a password that is used to log in. The
 * requests helper counts exact method-and-path entries in the server's request log, which proves
 * rejected input sends nothing and a repeated bind is refused. Each test registers its own phone
 * number, so the profile starts at defaults such as 用户0107.
 */
package com.velsavia.kdproject.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.login.LoginActivity;
import com.velsavia.kdproject.component.my.view.MineActivity;
import com.velsavia.kdproject.component.my.view.MyFragment;
import com.velsavia.kdproject.component.my.view.SetPwdActivity;
import com.velsavia.kdproject.manager.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyAccountTest extends MyScreens {

    private long requests(String request) {
        return server.requests().stream().filter(request::equals).count();
    }

    @Test
    public void editsTheAvatarNicknameAndSex() throws Exception {
        register("13800000107", "secret1");
        MyFragment tab = openTab();
        tab.getView().findViewById(R.id.layout_head).performClick();
        Activity mine = openStarted(tab.getActivity());
        assertEquals("用户0107", text(mine, R.id.tv_name));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(mine, R.id.layout_head);
        // Row 0 of the picture menu is the gallery; the gallery and crop answers supply the file.
        choose(R.id.listView, 0);
        answerGallery(mine);
        answerCrop(mine);
        expectToast("设置成功");
        waitForRequests();
        String img = UserManager.getInstance().getHead();
        // The stored avatar is the server's file URL for the cropped head, and the same URL is
        // sent to /upMe.
        assertTrue(img, img.matches("http://api\\.example/files/\\d+/crop_head\\.jpg"));
        assertEquals(img, server.lastParam("/api/v1/upMe", "img"));

        click(mine, R.id.layout_name);
        Activity nick = openStarted(mine);
        type(nick, R.id.et_nick, "");
        click(nick, R.id.title_right_btn);
        expectToast("请输入昵称");
        // Eleven characters is over the limit, while the two-character 小明 below is accepted.
        type(nick, R.id.et_nick, "十一个字的昵称太长了吧");
        click(nick, R.id.title_right_btn);
        expectToast("昵称长度超过限制");
        // Only the avatar update has posted to /upMe; both rejected nicknames were stopped on the
        // device.
        assertEquals(1, requests("POST /api/v1/upMe"));
        type(nick, R.id.et_nick, "小明");
        click(nick, R.id.title_right_btn);
        waitFor(nick::isFinishing);
        assertEquals("小明", text(mine, R.id.tv_name));
        // The new name shows on both the personal screen and the tab.
        assertEquals("小明", text(tab.getView(), R.id.tv_name));

        click(mine, R.id.layout_sex);
        Activity sex = openStarted(mine);
        click(sex, R.id.tv_woman);
        waitFor(sex::isFinishing);
        assertEquals("女", text(mine, R.id.tv_sex));
        // the third field completes the profile: the tab shows its reward
        waitFor(() -> showing("补全信息") && showing("+100"));
        backToTab();
        assertEquals("小明", text(tab.getView(), R.id.tv_name));
        assertEquals("CPT：3.00", text(tab.getView(), R.id.tv_zuan));
    }

    @Test
    public void bindsWeChatAndWeiboOnceAndSetsAPasswordThatLogsIn() throws Exception {
        register("13800000108", "secret1");
        loadProfile();
        Activity mine = open(MineActivity.class, null);
        click(mine, R.id.layout_safe);
        Activity safe = openStarted(mine);
        assertEquals("13800000108", text(safe, R.id.tv_phone));
        assertEquals("未绑定", text(safe, R.id.tv_weixin));

        click(safe, R.id.layout_weixin);
        // Without the WeChat package installed the bind is refused with a toast; installing
        // com.tencent.mm lets the next tap bind.
        expectToast("请先安装微信");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        click(safe, R.id.layout_weixin);
        waitFor(() -> "weixin user".equals(text(safe, R.id.tv_weixin)));
        waitForRequests();
        assertEquals("weixin-openid", server.lastParam("/api/v1/bind", "openid"));
        // A tap on an already bound account only toasts; the count of 2 bind POSTs below shows it
        // sent nothing.
        click(safe, R.id.layout_weixin);
        expectToast("微信已绑定");
        click(safe, R.id.layout_weibo);
        waitFor(() -> "sina user".equals(text(safe, R.id.tv_weibo)));
        waitForRequests();
        assertEquals("weibo", server.lastParam("/api/v1/bind", "platform"));
        assertEquals(2, requests("POST /api/v1/bind"));
        // a reload from /me keeps the name that the platform gave
        loadProfile();
        waitForRequests();
        click(mine, R.id.layout_safe);
        // A freshly opened screen reads the label from the reloaded profile.
        assertEquals("weixin user", text(openStarted(mine), R.id.tv_weixin));

        click(safe, R.id.layout_pwd);
        Activity pwd = openStarted(safe);
        assertEquals(SetPwdActivity.class, pwd.getClass());
        click(pwd, R.id.tv_get_code);
        // The code button is disabled once the SMS request is sent, and that request must carry
        // type 2.
        waitFor(() -> !pwd.findViewById(R.id.tv_get_code).isEnabled());
        assertEquals("2", server.lastParam("/api/v1/sendsms", "type"));
        type(pwd, R.id.et_code, server.smsCode("13800000108"));
        type(pwd, R.id.et_pwd1, "newpass1");
        type(pwd, R.id.et_pwd2, "newpass2");
        click(pwd, R.id.tv_yes);
        // Mismatched passwords are rejected on the device; the second entry is then corrected.
        expectToast("两次输入的密码不一致");
        type(pwd, R.id.et_pwd2, "newpass1");
        click(pwd, R.id.tv_yes);
        expectToast("设置成功");
        assertTrue(pwd.isFinishing());

        // Clearing the token logs the user out, so the account log-in below has to succeed with
        // the new password.
        UserManager.getInstance().setToken("");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.tv_type_account);
        type(login, R.id.et_account, "13800000108");
        type(login, R.id.et_pwd, "newpass1");
        click(login, R.id.tv_login);
        waitFor(login::isFinishing);
        // A non-empty token shows the new password logged in.
        assertFalse(UserManager.getInstance().getToken().isEmpty());
    }
}
