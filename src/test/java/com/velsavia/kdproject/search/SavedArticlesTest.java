/*
 * Fills and reads the user's article lists against the mock server: browse history, favourites and
 * their own works. History is filled by opening articles and by inserting an older row into the
 * history table; favourites are made by posting the favour endpoint directly. Helpers wait until a
 * list's adapter holds an exact count with some rows laid out, since checks read the row views,
 * and loadMore pulls up for the second page. The tests check order and day grouping, paging,
 * liking, following, opening an article, removal by long press (including two quick ones) and the
 * empty texts.
 */
package com.velsavia.kdproject.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity;
import com.velsavia.kdproject.component.collction.CollectionActivity;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.history.HistoryActivity;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.mineartile.MineArticleActivity;
import com.velsavia.kdproject.information.InformationScreens;
import com.velsavia.kdproject.utils.HttpResposeUtils;
import com.velsavia.kdproject.utils.TimeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user's article lists: browse history, favourites, my works. */
public class SavedArticlesTest extends InformationScreens {

    /** Adds the articles to the signed-in user's favourites, as the article screen's star does. */
    private void favour(int from, int to) {
        // The range is inclusive, and each request is awaited before the next, so the server gets
        // the favourites in id order.
        for (int id = from; id <= to; id++) {
            HttpResposeUtils request = new HttpResposeUtils("http://api.example/api/v1/favor", null);
            request.addParams("new_id", "" + id);
            request.post(String.class);
            waitForRequests();
        }
    }

    private static long browsed() {
        try {
            // The checked SQLException is wrapped so browsed can be used inside settle's lambda.
            return DataBaseHelper.getHelper().getBrowseHistoryDao().countOf();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** The list once it holds rows rows (and shows some). */
    private static ListView rows(android.app.Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.mListView);
        // Waits for the exact row count and at least one laid-out row, since callers read child
        // views.
        settle(() -> list.getAdapter().getCount() == rows && list.getChildCount() > 0);
        return list;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Reads only the rows laid out as children, not every row in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) titles.add(text(list.getChildAt(i), R.id.tv_title));
        return titles;
    }

    /** Pulls up for the next page once the list is at rest. */
    private static void loadMore(android.app.Activity screen) {
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        // The load is started only once the layout is back in None, its idle state.
        settle(() -> layout.getState() == RefreshState.None);
        layout.autoLoadMore();
    }

    /** Long-presses the row and confirms the question (the answer runs when the looper does). */
    private static void confirmUnfavour(ListView list, int row) {
        list.getChildAt(row).performLongClick();
        // The latest dialog is the question the long press opened; its positive button confirms
        // removal.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void browseHistoryShowsArticlesReadNewestFirstByDayAndClears() throws Exception {
        InformationBean.DataBean older = new InformationBean.DataBean();
        older.setId(105);
        older.setTitle("币圈老王：市场情绪指标怎么看");
        // An older browse date puts this article under its own day, after today's articles.
        older.setBrowse_at("2020-05-01 09:00:00.000");
        DataBaseHelper.getHelper().getBrowseHistoryDao().create(older);
        article(101);
        settle(() -> browsed() == 2);
        article(107);
        settle(() -> browsed() == 3);

        HistoryActivity screen = open(HistoryActivity.class, null);
        // Five rows are three articles plus two day headers: today, 107, 101, then the older day
        // and 105.
        ListView list = rows(screen, 5);
        settle(() -> list.getChildCount() == 5);
        assertEquals(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"), text(list.getChildAt(0), R.id.tv_time));
        assertEquals("一文读懂零知识证明", text(list.getChildAt(1), R.id.tv_title));
        assertEquals("比特币算力创历史新高，矿工收入同比增长", text(list.getChildAt(2), R.id.tv_title));
        assertEquals("2020-05-01", text(list.getChildAt(3), R.id.tv_time));
        assertEquals("币圈老王：市场情绪指标怎么看", text(list.getChildAt(4), R.id.tv_title));

        click(screen, R.id.title_right_btn);
        // Confirming the clear empties both the adapter and the history table.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_empty).getVisibility());
        assertEquals("没有记录", text(screen.getWindow().getDecorView(), R.id.tv_empty));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, browsed());
    }

    @Test
    public void favouritesPageLikeFollowOpenAndRemoveOne() {
        register("13800000091", "secret1");
        favour(101, 112); // listed newest first: 112 .. 103, then 102, 101
        CollectionActivity screen = open(CollectionActivity.class, null);
        // 12 favourites but only 10 rows on the first page.
        ListView list = rows(screen, 10);
        assertEquals("监管机构发布数字资产风险提示", text(list.getChildAt(0), R.id.tv_title));
        loadMore(screen);
        rows(screen, 12);
        // The second page brings the last 2 rows and is asked for with page 2.
        assertEquals("2", server.lastParam("/api/v1/favor", "page"));

        // The like count is captured before the click, so the wait below ends when its text
        // changes.
        String likes = text(list.getChildAt(0), R.id.tv_agree);
        list.getChildAt(0).findViewById(R.id.view_agree).performClick();
        settle(() -> !likes.equals(text(list.getChildAt(0), R.id.tv_agree)));
        assertEquals("112", server.lastParam("/api/v1/zan", "new_id"));
        // Row 3 is article 109 (112, 111, 110, 109).
        list.getChildAt(3).findViewById(R.id.iv_attention).performClick(); // 109, by KOL 1
        expectToast("关注成功");
        assertEquals("1", server.lastParam("/api/v1/watch", "kol_id"));
        // The follow icon must switch to the followed drawable, checked by the resource it was
        // created from.
        settle(() -> R.drawable.kol_followed == shadowOf(((ImageView) list.getChildAt(3).findViewById(R.id.iv_attention)).getDrawable()).getCreatedFromResId());

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Row 1 is article 111, and its bean is passed to the detail screen.
        assertEquals(111, ((InformationBean.DataBean) opened.getSerializableExtra(ArticleDetailActivity.BEAN_KEY)).getId());
        settle(() -> screen.getResources().getColor(R.color.newsVisited)
                == ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getCurrentTextColor());

        confirmUnfavour(list, 1);
        // Removing 111 leaves 11 rows and posts its id to the favour endpoint.
        rows(screen, 11);
        assertEquals("111", server.lastParam("/api/v1/favor", "new_id"));
        assertNotEquals("跨链桥原理与风险", text(list.getChildAt(1), R.id.tv_title));
    }

    @Test
    public void removingTwoFavouritesQuicklyRemovesThoseTwo() {
        register("13800000092", "secret1");
        favour(101, 105); // 105, 104, 103, 102, 101
        CollectionActivity screen = open(CollectionActivity.class, null);
        ListView list = rows(screen, 5);
        settle(() -> list.getChildCount() >= 3);
        // the second is confirmed before the first answer arrives (as on a slow network)
        confirmUnfavour(list, 1);
        // The second removal is confirmed before the looper runs the first, and rows 1 and 2 (104
        // and 103) are the ones that must go, leaving 105, 102, 101.
        confirmUnfavour(list, 2);
        ListView left = rows(screen, 3);
        settle(() -> left.getChildCount() == 3);
        assertEquals(Arrays.asList("币圈老王：市场情绪指标怎么看", "以太坊生态应用数量持续增长", "比特币算力创历史新高，矿工收入同比增长"), titles(left));
    }

    @Test
    public void myWorksListsTheKolsOwnArticlesByPages() {
        register("13800000093", "secret1");
        // The user's KOL status is set to 3 and 12 works are published for them.
        server.setKolStatus("13800000093", "3", null);
        server.publish("13800000093", 12);
        MineArticleActivity screen = open(MineArticleActivity.class, null);
        ListView list = rows(screen, 10);
        assertEquals("作品12", text(list.getChildAt(0), R.id.tv_title));
        // The user's own works hide the follow icon.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_attention).getVisibility());
        loadMore(screen);
        rows(screen, 12);
        assertEquals("2", server.lastParam("/api/v1/new_my", "page"));

        list.getChildAt(0).findViewById(R.id.view_agree).performClick();
        // Liking an article with no likes shows a count of 1.
        settle(() -> "1".equals(text(list.getChildAt(0), R.id.tv_agree)));
        list.getChildAt(0).performClick();
        assertEquals(ArticleDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyListsSaySo() {
        register("13800000094", "secret1");
        CollectionActivity favourites = open(CollectionActivity.class, null);
        settle(() -> "没有收藏".equals(text(favourites.getWindow().getDecorView(), R.id.tv_empty)));
        MineArticleActivity works = open(MineArticleActivity.class, null);
        settle(() -> "没有作品".equals(text(works.getWindow().getDecorView(), R.id.tv_empty)));
        HistoryActivity history = open(HistoryActivity.class, null);
        // Checked without settle, right after the screen opens.
        assertEquals("没有记录", text(history.getWindow().getDecorView(), R.id.tv_empty));
    }
}
