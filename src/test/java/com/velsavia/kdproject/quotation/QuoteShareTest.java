/*
 * Signs in, opens the tab and shares the page shown. With an empty watchlist sharing gives a
 * toast; for the ranking and a coin page it starts QuotationShareActivity with the picture in its
 * static bmp, whose size is compared with the shared views. The share screen is then built from
 * that intent, and its platform share and save are each run after a permission request answered by
 * grant.
 */
package com.velsavia.kdproject.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.quotation.view.QuotationFragment;
import com.velsavia.kdproject.component.share.view.QuotationShareActivity;
import com.velsavia.kdproject.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Sharing the quotation tab's page as a picture. */
public class QuoteShareTest extends QuotationScreens {
    /**
     * Extra keys of the platform's permission request intent and its result; grant copies the
     * requested names back with one result each.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** Answers the screen's permission request as the system's dialog does. */
    private static void grant(Activity share, int result) {
        // Taking the request also removes it from the started-activity queue, so the next call
        // sees the next activity started.
        Intent request = shadowOf(share).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(share).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
    }

    private Intent shared() {
        // Each share must start exactly one activity, and this call consumes it.
        Intent intent = shadowOf(host().get()).getNextStartedActivity();
        assertEquals(QuotationShareActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theShownPageIsSharedAsAPictureToAPlatformOrSaved() throws Exception {
        register("13800000063", "secret1");
        QuotationFragment tab = openTab();
        tab.getVp().setCurrentItem(0);
        tab.share();
        // A newly registered user has an empty watchlist, so sharing page 0 only toasts.
        expectToast("还没有自选币种");

        // the ranking: its titles above all its rows
        tab.getVp().setCurrentItem(1);
        View rank = tab.getFragmentList().get(1).getView();
        ListView rows = rank.findViewById(R.id.lvCoinRanklist);
        settle(() -> rows.getChildCount() == 6);
        tab.share();
        shared();
        // The expected height is the title's plus all six rows', so the picture covers the whole
        // list, not just the screen.
        int height = rank.findViewById(R.id.flCoinRanktitle).getHeight();
        for (int i = 0; i < 6; i++) {
            height += rows.getChildAt(i).getHeight();
        }
        assertEquals(height, QuotationShareActivity.bmp.getHeight());

        // a coin's page
        tab.getVp().setCurrentItem(3);
        View btc = tab.getFragmentList().get(3).getView();
        LinearLayout exchanges = btc.findViewById(R.id.ll_coinPrice_nameContainer);
        settle(() -> exchanges.getChildCount() == 3);
        tab.share();
        Intent intent = shared();
        // A coin page's picture is as wide as its stickLayout.
        assertEquals(btc.findViewById(R.id.stickLayout).getWidth(), QuotationShareActivity.bmp.getWidth());
        QuotationShareActivity share = Robolectric.buildActivity(QuotationShareActivity.class, intent).setup().get();
        ImageView picture = share.findViewById(R.id.iv_share_content);
        settle(() -> picture.getDrawable() != null);
        assertSame(QuotationShareActivity.bmp, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installs a package with this name in the shadow package manager, so the app finds it
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        share.onWeChatShare(null);
        grant(share, PackageManager.PERMISSION_GRANTED);
        expectToast("分享成功");
        waitFor(() -> "1".equals(server.lastParam("/api/v1/weight", "exchange")));
        assertEquals("6", server.lastParam("/api/v1/weight", "type"));

        // External storage is reported mounted so the save goes ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        share.onDownloadShare(null);
        grant(share, PackageManager.PERMISSION_GRANTED);
        settle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到:"));
        // The saved file's path is read from the toast text after its prefix; it must sit in the
        // share folder under FileUtils.ROOT and not be empty.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("已保存到:".length()));
        assertEquals(new File(FileUtils.ROOT, "share"), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }
}
