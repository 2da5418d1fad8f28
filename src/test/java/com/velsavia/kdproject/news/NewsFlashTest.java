/*
 * Robolectric tests of the news flash feed and of the share screen a flash opens, built on
 * NewsScreens, where openNews adds the news tab to a host and feed waits for a page's list to
 * fill. The feed tests cover the pinned row, folding of long items, likes, pull to refresh, paging
 * and the floating date header. Likes are checked through the fake server's request log and posted
 * events. The share tests drive NewsShareActivity through the sharing path, saving to storage and
 * the permission answers, which grant feeds back as the system dialog would.
 */
package com.velsavia.kdproject.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.news.NewsFragment;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.share.view.NewsShareActivity;
import com.velsavia.kdproject.event.LoginTimeOutEvent;
import com.velsavia.kdproject.utils.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The news flash feed: pages, dates, folding, likes, and sharing an item as a picture. */
public class NewsFlashTest extends NewsScreens {
    /**
     * Extra keys under which the platform's permission request carries the permission names and
     * its result carries one grant state per name.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * Counts log entries equal to "POST " + path; a different method or extra text in the entry
     * does not count.
     */
    private long posts(String path) {
        return server.requests().stream().filter(("POST " + path)::equals).count();
    }

    /** The date the floating header shows for the item at position. */
    private static String day(ListView list, int position) {
        // release_date holds seconds since the epoch, so it is multiplied by 1000 for Date. It is
        // formatted in the default zone, so day 05 of month 03 gives "05/03月". A non-numeric value
        // throws NumberFormatException.
        long seconds = Long.parseLong(((InformationBean.DataBean) list.getItemAtPosition(position)).getRelease_date());
        return new SimpleDateFormat("dd/MM月").format(new Date(seconds * 1000));
    }

    @Test
    public void theFeedPagesFoldsRefreshesAndCountsALike() throws Exception {
        register("13800000041", "secret1");
        NewsFragment tab = openNews();
        ListView list = feed(tab, 0, 10);
        // The page fragment's root holds the floating header; each row has its own time view with
        // the same id.
        View root = tab.getFragmentList().get(0).getView();
        View top = list.getChildAt(0); // pinned: 数字资产基金本周净流入, 8 hours ago
        assertEquals(View.VISIBLE, top.findViewById(R.id.tv_newFlash_top).getVisibility());
        long released = Long.parseLong(((InformationBean.DataBean) list.getItemAtPosition(0)).getRelease_date());
        // A row shows only the hour and minute of its release.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(released * 1000)), text(top, R.id.tv_newsFlash_time));
        assertEquals(day(list, 0), text(root, R.id.tv_newsFlash_time));

        View report = list.getChildAt(1); // eight paragraphs
        TextView content = report.findViewById(R.id.tv_newsFlash_content);
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_newsFlash_fold).getVisibility());
        assertEquals("展开", text(report, R.id.tv_newsFlash_fold));
        // Folded, the text is capped at 9 lines; the toggle raises the cap to 50 and flips the
        // label.
        assertEquals(9, content.getMaxLines());
        report.findViewById(R.id.ll_newsFlash_fold).performClick();
        assertEquals("收起", text(report, R.id.tv_newsFlash_fold));
        assertEquals(50, content.getMaxLines());
        // Whitespace is stripped so line breaks and spacing in the layout don't affect the match.
        assertEquals("小链:点评：长期趋势向好。", text(report, R.id.tv_newsFlash_viewPoint).replaceAll("\\s", ""));
        // The pinned row is short enough to get no fold control.
        assertEquals(View.GONE, top.findViewById(R.id.ll_newsFlash_fold).getVisibility());

        // like the pinned item (8 likes), once
        View item = list.getChildAt(0);
        assertEquals("8", text(item, R.id.tv_newFlash_check));
        item.findViewById(R.id.iv_newFlash_check).performClick();
        item.findViewById(R.id.tv_newFlash_check).performClick(); // while the first is under way
        // Two quick taps must add one like, 8 to 9, and the posted id 125 is the pinned item's.
        settle(() -> "9".equals(text(list.getChildAt(0), R.id.tv_newFlash_check)));
        assertEquals("125", server.lastParam("/api/v1/zan", "new_id"));
        ImageView liked = list.getChildAt(0).findViewById(R.id.iv_newFlash_check);
        // The liked state is read from the resource the icon's drawable was made from.
        assertEquals(R.drawable.item_page_zan_check, shadowOf(liked.getDrawable()).getCreatedFromResId());
        list.getChildAt(0).findViewById(R.id.iv_newFlash_check).performClick(); // liked already
        // The condition holds at once, so this only lets pending work run before the request count
        // is taken.
        settle(() -> true);
        // One post for three taps: a tap during a like in progress, or on an item already liked,
        // sends nothing.
        assertEquals(1, posts("/api/v1/zan"));

        // pull to refresh, load the next page, the header follows the first row shown
        SmartRefreshLayout refresh = root.findViewById(R.id.refreshLayout);
        // Starts from the idle state so the refresh awaited is the one triggered here.
        settle(() -> refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        // Two feed requests: the first load and this refresh.
        settle(() -> server.requests().stream().filter("GET /api/v1/new"::equals).count() == 2);
        settle(() -> refresh.getState() == RefreshState.None);
        // The like survives the refresh, so the count comes from the server.
        assertEquals("9", text(list.getChildAt(0), R.id.tv_newFlash_check));
        refresh.autoLoadMore();
        // The second page raises the count from 10 to 12 and is requested with page "2".
        settle(() -> list.getAdapter().getCount() == 12);
        assertEquals("2", server.lastParam("/api/v1/new", "page"));
        list.setSelection(11);
        settle(() -> list.getFirstVisiblePosition() > 2);
        // After scrolling, the header must show the date of the first visible row, not of row 0.
        assertEquals(day(list, list.getFirstVisiblePosition()), text(root, R.id.tv_newsFlash_time));
    }

    @Test
    public void aLikeNeedsALogInAndAnExpiredOneIsReported() throws Exception {
        NewsFragment tab = openNews();
        ListView list = feed(tab, 0, 10);
        list.getChildAt(0).findViewById(R.id.iv_newFlash_check).performClick();
        settle(() -> true);
        // Logged out, a tap on the like icon posts nothing.
        assertEquals(0, posts("/api/v1/zan"));

        register("13800000042", "secret1");
        server.expireTokens();
        settle(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.iv_newFlash_check).performClick();
        settle(() -> events.stream().anyMatch(e -> e instanceof LoginTimeOutEvent));
        // With the token expired, the like is reported through LoginTimeOutEvent and the count
        // stays 8.
        assertEquals("8", text(list.getChildAt(0), R.id.tv_newFlash_check));
    }

    /** The share screen of the flash list's second item (the report with a picture). */
    private NewsShareActivity shareReport() throws Exception {
        NewsFragment tab = openNews();
        ListView list = feed(tab, 0, 10);
        list.getChildAt(1).findViewById(R.id.tv_newsFlash_share).performClick();
        Intent intent = started(tab);
        // The share intent carries the item's id as a string, "151" for this row.
        assertEquals("151", intent.getStringExtra(NewsShareActivity.SHARE_NEWS_ID));
        return open(NewsShareActivity.class, intent);
    }

    /** Answers the screen's permission request as the system's dialog does. */
    private static void grant(NewsShareActivity share, int result) {
        // Takes the next started activity as the permission request, so this must follow directly
        // the call that asked. Every asked name gets the same result.
        Intent request = shadowOf(share).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(share).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
    }

    @Test
    public void aFlashIsSharedAsAPictureToAPlatformOrSaved() throws Exception {
        register("13800000043", "secret1");
        NewsShareActivity share = shareReport();
        View card = share.findViewById(R.id.scroller);
        assertEquals("多家机构发布数字资产季度报告", text(card, R.id.tv_shareNews_title));
        assertTrue(text(card, R.id.tv_shareNews_content).startsWith("多家研究机构今日发布数字资产季度报告"));
        assertEquals("小链:点评：长期趋势向好。", text(card, R.id.tv_newsShare_viewPoint).replaceAll("\\s", ""));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(card, R.id.tv_share_time).substring(0, 10));
        // The report's picture must reach the share card.
        assertNotNull(((ImageView) share.findViewById(R.id.ivGallery)).getDrawable());

        share.onWeChatShare(null);
        // With no app of that package installed, the share stops at a toast before asking for
        // permissions.
        expectToast("请先安装微信");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        share.onWeChatShare(null);
        grant(share, PackageManager.PERMISSION_GRANTED);
        expectToast("分享成功");
        // A granted share reports the item to the weight endpoint with its id and type "6".
        waitFor(() -> "151".equals(server.lastParam("/api/v1/weight", "new_id")));
        assertEquals("6", server.lastParam("/api/v1/weight", "type"));
        share.onWeChatShare(null);
        grant(share, PackageManager.PERMISSION_DENIED);
        expectToast("没有权限");

        share.onDownloadShare(null);
        grant(share, PackageManager.PERMISSION_DENIED);
        expectToast("没有权限");
        share.onDownloadShare(null);
        grant(share, PackageManager.PERMISSION_GRANTED);
        // Granted but with no mounted storage, nothing is saved.
        expectToast("没有检测到SD卡");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        share.onDownloadShare(null);
        grant(share, PackageManager.PERMISSION_GRANTED);
        settle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到:"));
        // The saved path is the toast text after its prefix, and the file must lie in
        // FileUtils.ROOT/share and not be empty.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("已保存到:".length()));
        assertEquals(new File(FileUtils.ROOT, "share"), saved.getParentFile());
        assertTrue(saved.length() > 0);
        settle(() -> shadowOf(share).peekNextStartedActivity() != null);
        // Saving starts two screens, and they come back newest first: a chooser that wraps the
        // send intent, then the view intent.
        Intent chooser = shadowOf(share).getNextStartedActivity(); // the last one started
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Intent view = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Both intents use the file provider's content URI for the saved file, not its file path.
        assertEquals("content://com.velsavia.kdproject.fileprovider/kdproject/share/" + saved.getName(), view.getData().toString());
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // a flash that is only its title, shared through the text launcher: the title, no picture
        NewsShareActivity.startActivity(share, "<p>【比特币周线收涨】</p>");
        NewsShareActivity titleOnly = open(NewsShareActivity.class, shadowOf(share).getNextStartedActivity());
        assertEquals("比特币周线收涨", text(titleOnly.findViewById(R.id.scroller), R.id.tv_shareNews_title));
        assertNull(((ImageView) titleOnly.findViewById(R.id.ivGallery)).getDrawable());
    }
}
