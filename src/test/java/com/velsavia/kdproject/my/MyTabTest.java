/*
 * Robolectric tests for the "my" tab (MyFragment), built on the MyScreens helpers: each test opens
 * the tab, clicks its views, dialogs or popups, and checks the labels, the screens started, the
 * fake server's request log and the stored user. The logged-in state comes from register and lives
 * in UserManager and preferences, so a test can open the tab twice and compare the two visits.
 * Several tests open the tab a second time to check that the sign-in reward, the ad and the
 * version prompt do not come back.
 */
package com.velsavia.kdproject.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.attention.AttentionActivity;
import com.velsavia.kdproject.component.collction.CollectionActivity;
import com.velsavia.kdproject.component.history.HistoryActivity;
import com.velsavia.kdproject.component.login.LoginActivity;
import com.velsavia.kdproject.component.my.view.InvitationActivity;
import com.velsavia.kdproject.component.my.view.MineActivity;
import com.velsavia.kdproject.component.my.view.MyFragment;
import com.velsavia.kdproject.component.my.view.WebActivity;
import com.velsavia.kdproject.component.points.PointsActivity;
import com.velsavia.kdproject.component.setting.SettingActivity;
import com.velsavia.kdproject.component.wallet.MineGroupActivity;
import com.velsavia.kdproject.component.wallet.MineWalletActivity;
import com.velsavia.kdproject.event.LoginEvent;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MyTabTest extends MyScreens {

    /**
     * Clicks the view with this id in the tab's own layout and returns what started reports for
     * the host activity. It is only useful for views whose click starts a screen.
     */
    private static Intent tap(MyFragment tab, int id) {
        tab.getView().findViewById(id).performClick();
        return started(tab.getActivity());
    }

    @Test
    public void offersLoginThenShowsTheProfileAndOpensEachRow() {
        // Logged out first: the header prompts for a login, both totals read 0 and the logout link
        // is hidden.
        MyFragment tab = openTab();
        View v = tab.getView();
        assertEquals("点击登录", text(v, R.id.tv_name));
        assertEquals("星钻：0", text(v, R.id.tv_score));
        assertEquals("CPT：0", text(v, R.id.tv_zuan));
        assertEquals(View.GONE, v.findViewById(R.id.tv_logout).getVisibility());
        // While logged out the header opens LoginActivity. In the loop below the same header opens
        // MineActivity.
        assertEquals(LoginActivity.class.getName(), tap(tab, R.id.layout_head).getComponent().getClassName());

        // The same view object v is read after the login, so the tab must update the views it
        // already has. The expected name is 用户 plus the phone's last four digits, 0101 here.
        register("13800000101", "secret1");
        backToTab();
        assertEquals("用户0101", text(v, R.id.tv_name));
        assertEquals("星钻：5", text(v, R.id.tv_score));
        assertEquals("CPT：1.00", text(v, R.id.tv_zuan));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_logout).getVisibility());

        // Pairs laid out flat: an even slot holds a view id and the next slot holds the activity
        // its click must start. 18 entries make 9 pairs.
        Object[] rows = {R.id.layout_head, MineActivity.class, R.id.view_collection, CollectionActivity.class,
                R.id.view_history, HistoryActivity.class, R.id.view_attention, AttentionActivity.class, R.id.view_wallet,
                MineWalletActivity.class, R.id.view_share, InvitationActivity.class, R.id.view_group, MineGroupActivity.class,
                R.id.view_setting, SettingActivity.class, R.id.tv_right, PointsActivity.class};
        // Steps by two and reads rows[i + 1], so an odd-length array would end in
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < rows.length; i += 2) {
            assertEquals(((Class<?>) rows[i + 1]).getName(), tap(tab, (Integer) rows[i]).getComponent().getClassName());
        }
        // These two views open WebActivity, and only the "url" extra tells them apart.
        Intent plan = tap(tab, R.id.tv_left);
        assertEquals(WebActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("http://h5.app.example/phoneMerge/plan.html", plan.getStringExtra("url"));
        assertEquals("http://h5.app.example/phoneMerge/starCoin.html", tap(tab, R.id.layout_zuan).getStringExtra("url"));
    }

    @Test
    public void signsInOnceADayWithTheRewardPopup() {
        register("13800000102", "secret1");
        MyFragment first = openTab();
        // Waits until the popup shows both the reward title and the "+5" amount.
        waitFor(() -> showing("签到奖励") && showing("+5"));
        // Kept so the second visit can prove, by identity, that no new popup appeared.
        PopupWindow reward = latestPopup();
        backToTab();
        assertEquals("星钻：5", text(first.getView(), R.id.tv_score));

        // The second visit must neither show a popup nor change the score, yet the log below
        // expects two sign requests, one per visit.
        MyFragment again = openTab();
        backToTab();
        assertSame(reward, latestPopup());
        assertEquals("星钻：5", text(again.getView(), R.id.tv_score));
        // Log entries are strings of the form "METHOD path", so the method reference matches them
        // exactly.
        assertEquals(2, server.requests().stream().filter("POST /api/v1/sign"::equals).count());
    }

    @Test
    public void collectingADiamondAddsItToTheTotal() {
        register("13800000103", "secret1");
        MyFragment tab = openTab();
        ViewGroup diamonds = tab.getView().findViewById(R.id.floatLayout);
        // Three diamonds to collect, the first worth 0.12.
        assertEquals(3, diamonds.getChildCount());
        assertEquals("0.12", text(diamonds.getChildAt(0), R.id.tv));

        diamonds.getChildAt(0).performClick();
        waitForRequests();
        // 1.00 + 0.12 = 1.12. It must also be in the stored "user" JSON, so the new total is saved
        // and not only shown.
        assertEquals("CPT：1.12", text(tab.getView(), R.id.tv_zuan));
        assertTrue(PrefUtils.getPrefString(RuntimeEnvironment.getApplication(), "user", "").contains("\"diamond\":\"1.12\""));

        // Both clicks target index 0, and afterwards the layout must be empty: all three diamonds
        // are taken.
        diamonds.getChildAt(0).performClick();
        diamonds.getChildAt(0).performClick();
        waitForRequests();
        assertEquals(0, diamonds.getChildCount());
        // With no diamonds left, the growing-state panel takes their place.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.cptLayout).getVisibility());
        assertEquals("正在生长", text(tab.getView(), R.id.tv_cpt_state));
        backToTab();
        // The last two diamonds add 1.55 − 1.12 = 0.43, and the total is only checked after going
        // back to the tab.
        assertEquals("CPT：1.55", text(tab.getView(), R.id.tv_zuan));
    }

    @Test
    public void showsTheAdOncePerAd() {
        MyFragment tab = openTab();
        PopupWindow ad = latestPopup();
        assertTrue(ad.isShowing());
        // Tapping the ad's image must start the web page and also dismiss the popup.
        ad.getContentView().findViewById(R.id.image).performClick();
        Intent page = started(tab.getActivity());
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.app.example/phoneMerge/plan.html", page.getStringExtra("url"));
        assertFalse(ad.isShowing());

        openTab();
        // The same popup instance proves the second visit showed no ad.
        assertSame(ad, latestPopup());
    }

    @Test
    public void promptsForANewerVersionNormalOrForced() {
        // A newer version that is not forced gives a cancelable dialog whose positive button
        // starts an ACTION_VIEW on the download address.
        server.setLatestVersion(2, false);
        MyFragment tab = openTab();
        AlertDialog normal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(normal).isCancelable());
        normal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = started(tab.getActivity());
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://update.example/download/kd-update.apk", download.getDataString());

        // A forced version gives a dialog that can't be cancelled, and its negative button
        // finishes the host.
        server.setLatestVersion(3, true);
        Activity host = openTab().getActivity();
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(host::isFinishing);

        server.setLatestVersion(1, true);
        openTab();
        // With latest version 1 no new dialog appears; the latest is still the forced one.
        assertSame(forced, ShadowDialog.getLatestDialog());
    }

    @Test
    public void showsTheLoginAfterItsViewIsMadeAgain() {
        MyFragment tab = openTab();
        FragmentManager fm = tab.getFragmentManager();
        // Replacing the tab with an empty fragment on the back stack destroys its view, and the
        // pop builds a new one.
        fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        // Runs the replace now so the old view is gone before popBackStackImmediate rebuilds it.
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        waitForRequests();
        register("13800000107", "secret1");
        waitForRequests();
        // tab.getView() is read again here, so the login must reach the rebuilt view, not the
        // first one.
        assertEquals("用户0107", text(tab.getView(), R.id.tv_name));
    }

    @Test
    public void dropsAnswersThatArriveAfterTheTabIsClosed() {
        register("13800000108", "secret1");
        server.setLatestVersion(2, false);
        Dialog before = ShadowDialog.getLatestDialog();
        FragmentActivity host = open(FragmentActivity.class, null);
        // Set before the tab is added, so its layout is inflated under the app theme.
        host.setTheme(R.style.AppTheme);
        MyFragment tab = new MyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Removed at once with commitNow, before any answer arrives.
        host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        waitForRequests();
        assertSame(before, ShadowDialog.getLatestDialog());
        // The cpt request went out, so the missing version dialog means the late answers were
        // dropped, not that nothing was asked.
        assertTrue(server.requests().contains("GET /api/v1/cpt"));
    }

    @Test
    public void logsOutAfterConfirming() {
        register("13800000106", "secret1");
        MyFragment tab = openTab();
        tab.getView().findViewById(R.id.tv_logout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Declining the confirmation must keep the session: the token stays non-empty.
        ask.findViewById(R.id.tv_no).performClick();
        assertFalse(UserManager.getInstance().getToken().isEmpty());

        tab.getView().findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitForRequests();
        assertTrue(UserManager.getInstance().getToken().isEmpty());
        assertNull(UserManager.getInstance().getUser());
        // Casts the last posted event, so any other event type posted last fails with
        // ClassCastException.
        assertFalse(((LoginEvent) events.get(events.size() - 1)).login);
        assertEquals("点击登录", text(tab.getView(), R.id.tv_name));
        assertEquals(View.GONE, tab.getView().findViewById(R.id.tv_logout).getVisibility());
    }
}
