/*
 * Checks likes and follows started from the information tab's channel lists, from an article's
 * page and from its recommendation list, against the test server. The industry helper switches the
 * tab's pager to page 2 and waits for its list; posts counts the POST requests to a path, which is
 * how the tests prove a repeated tap sends nothing. The last test runs logged out first, expecting
 * the log-in screen and no requests, then registers and expires the token so a like raises a
 * LoginTimeOutEvent and leaves the count unchanged.
 */
package com.velsavia.kdproject.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity;
import com.velsavia.kdproject.component.information.view.InformationFragment;
import com.velsavia.kdproject.component.information.view.Page;
import com.velsavia.kdproject.component.login.LoginActivity;
import com.velsavia.kdproject.event.LoginTimeOutEvent;

import org.junit.Test;

/** Likes and follows from the article lists and the article, and the log-in they need. */
public class LikeAndFollowTest extends InformationScreens {

    /** The 行业 channel's list (its first row: article 101 by 链上观察员, 128 likes). */
    private static ListView industry(InformationFragment tab) {
        // The page is selected first so its list gets loaded; the wait needs all 7 rows in the
        // adapter and at least one row laid out, because callers read getChildAt(0).
        tab.getVp().setCurrentItem(2);
        ListView list = ((Page) tab.getFragmentList().get(2)).getListView();
        settle(() -> list.getAdapter().getCount() == 7 && list.getChildCount() > 0);
        return list;
    }

    private long posts(String path) {
        // The request log holds method-and-path strings, so only exact entries such as "POST
        // /api/v1/zan" are counted.
        return server.requests().stream().filter(("POST " + path)::equals).count();
    }

    @Test
    public void aLikeCountsOnceFromAListAndFromTheArticle() throws Exception {
        register("13800000021", "secret1");
        ListView list = industry(openTab());
        assertEquals("128", text(list.getChildAt(0), R.id.tv_page_zan));
        list.getChildAt(0).findViewById(R.id.ll_page_zan).performClick();
        // One tap moves 128 to 129 and sends article 101's id.
        settle(() -> "129".equals(text(list.getChildAt(0), R.id.tv_page_zan)));
        assertEquals("101", server.lastParam("/api/v1/zan", "new_id"));
        list.getChildAt(0).findViewById(R.id.ll_page_zan).performClick(); // liked already
        // Letting pending work run before counting means a second request would already be
        // recorded; exactly one POST shows the repeat tap was refused.
        settle(() -> true);
        assertEquals(1, posts("/api/v1/zan"));

        // The liked article opens with the server's 129, not the list's old 128.
        ArticleDetailActivity liked = article(101);
        settle(() -> "129".equals(text(liked.getWindow().getDecorView(), R.id.tv_articleDetail_zan)));
        ArticleDetailActivity other = article(102);
        // Counts are looked up from the title's root view so the search covers the whole window.
        View header = other.findViewById(R.id.tv_article_title).getRootView();
        settle(() -> "56".equals(text(header, R.id.tv_articleDetail_zan)));
        other.findViewById(R.id.iv_articleDetail_zan).performClick();
        settle(() -> "57".equals(text(header, R.id.tv_articleDetail_zan)));
        // Tapping the count text is a second like on article 102; 2 POSTs in total, one for 101
        // and one for 102, show it sent nothing.
        other.findViewById(R.id.tv_articleDetail_zan).performClick();
        settle(() -> true);
        assertEquals(2, posts("/api/v1/zan"));
    }

    @Test
    public void aLikeOrFollowFromTheRecommendationsLeavesTheArticlesOwnCounts() throws Exception {
        register("13800000024", "secret1");
        View page = article(105).getWindow().getDecorView(); // by 币圈老王: 40 likes, 342 fans
        TextView likes = page.findViewById(R.id.tv_articleDetail_zan), fans = page.findViewById(R.id.tv_articleDetail_followNum);
        ListView list = page.findViewById(R.id.lv_articleDetail_rcmd);
        settle(() -> "40".equals(likes.getText().toString()) && list.getAdapter().getCount() == 6);
        list.setSelection(4); // article 103 by 区块研究所, 33 likes
        settle(() -> list.getLastVisiblePosition() >= 4);
        // Children are numbered from the first visible row, so with first visible position 2 the
        // row for position 4 is child 2.
        View row = list.getChildAt(4 - list.getFirstVisiblePosition());
        row.findViewById(R.id.ll_page_zan).performClick();
        settle(() -> "34".equals(text(row, R.id.tv_page_zan)));
        // Liking a recommended article moves only that row, 33 to 34; the page's own count stays
        // 40.
        assertEquals("40", likes.getText().toString());
        row.findViewById(R.id.iv_page_follow).performClick();
        expectToast("关注成功");
        // The follow goes to the row's author, so the page author's fan count stays 342.
        assertEquals("342 粉丝", fans.getText().toString());
    }

    @Test
    public void followingAKolFromAListReachesTheServerAndTheFollowTab() throws Exception {
        register("13800000022", "secret1");
        InformationFragment tab = openTab();
        ListView list = industry(tab);
        list.getChildAt(0).findViewById(R.id.iv_page_follow).performClick();
        // Waits until the watch request carries the first row's KOL id.
        settle(() -> "1".equals(server.lastParam("/api/v1/watch", "kol_id")));
        expectToast("关注成功");
        ImageView icon = list.getChildAt(0).findViewById(R.id.iv_page_follow);
        // The icon is looked up again after the follow; its drawable must come from the followed
        // resource.
        assertEquals(R.drawable.kol_followed, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // the follow tab reloads with the KOL's articles
        ListView feed = tab.getFragmentList().get(0).getView().findViewById(R.id.lv_follow_articles);
        settle(() -> feed.getAdapter().getCount() == 5);
    }

    @Test
    public void likesAndFollowsAskForALogInAndAnExpiredOneAgain() throws Exception {
        InformationFragment tab = openTab();
        ListView list = industry(tab);
        list.getChildAt(0).findViewById(R.id.ll_page_zan).performClick();
        // Logged out, both the like and the follow must start LoginActivity instead of sending
        // anything.
        assertEquals(LoginActivity.class.getName(), started(tab).getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.iv_page_follow).performClick();
        assertEquals(LoginActivity.class.getName(), started(tab).getComponent().getClassName());
        tab.getVp().setCurrentItem(0);
        View login = tab.getFragmentList().get(0).getView().findViewById(R.id.tv_login);
        settle(() -> login.getVisibility() == View.VISIBLE); // nothing to show logged out
        // Neither tap reached the server.
        assertEquals(0, posts("/api/v1/zan") + posts("/api/v1/watch"));

        register("13800000023", "secret1");
        // Tokens are expired after registering so the server rejects the next like.
        server.expireTokens();
        tab.getVp().setCurrentItem(2);
        settle(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.ll_page_zan).performClick();
        settle(() -> events.stream().anyMatch(e -> e instanceof LoginTimeOutEvent));
        // The rejected like leaves the shown count at 128.
        assertEquals("128", text(list.getChildAt(0), R.id.tv_page_zan));
    }
}
