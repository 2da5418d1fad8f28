/*
 * Opens an article screen and checks what it shows: its favourite and share actions, its
 * browse-history record, its recommendation list, and the toast for a missing article.
 * InformationScreens.article passes a bean holding only the id, and the rest loads from the test
 * server, so the checks wait with settle. The subscriber method here adds event-bus subscriber
 * failures to events. The first test then asserts that none were recorded while the page loaded.
 */
package com.velsavia.kdproject.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.utils.X5WebView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;

import java.util.ArrayList;

/** Reading an article: its text and counts, favourite, share, history and recommendations. */
public class ArticleDetailTest extends InformationScreens {

    /** The share panel's target with this label. */
    private static View target(PopupWindow panel, String label) {
        // Collects the views whose text contains the label and returns the first one's parent,
        // which is the view the tests click; a label that matches nothing throws
        // IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        panel.getContentView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    /** A subscriber that failed on an event (the event bus reports it instead of throwing). */
    @Subscribe
    public void onSubscriberFailure(SubscriberExceptionEvent event) {
        // Goes into the shared events list that the first test checks once loading is done.
        events.add(event);
    }

    @Test
    public void anArticleShowsItsTextAndCountsAndIsFavouritedSharedAndKept() throws Exception {
        register("13800000031", "secret1");
        ArticleDetailActivity article = article(101);
        View page = article.getWindow().getDecorView();
        // A filled-in title shows that the article has loaded. Counts appear abbreviated, for
        // example 3.6k, and the follower count carries a text suffix.
        settle(() -> "比特币算力创历史新高，矿工收入同比增长".equals(text(page, R.id.tv_article_title)));
        assertEquals("链上观察员", text(page, R.id.tv_article_author));
        assertEquals("3.6k", text(page, R.id.tv_article_pv));
        assertEquals("128", text(page, R.id.tv_articleDetail_zan));
        assertEquals("1.3k 粉丝", text(page, R.id.tv_articleDetail_followNum));
        assertEquals("2小时前", text(page, R.id.tv_article_time));
        assertTrue(events.stream().noneMatch(e -> e instanceof SubscriberExceptionEvent));
        // getView yields the platform WebView, whose shadow records the last loadData call, so the
        // body is checked by a phrase in the loaded HTML.
        WebView body = (WebView) ((X5WebView) page.findViewById(R.id.wv_article_content)).getView();
        assertTrue(shadowOf(body).getLastLoadData().data.contains("全网算力本周再创新高"));
        // Opening the article writes a browse-history row keyed by its id, 101.
        assertNotNull(DataBaseHelper.getHelper().getBrowseHistoryDao().queryForId(101));

        page.findViewById(R.id.ll_artilce_store).performClick();
        expectToast("收藏成功");
        ImageView store = page.findViewById(R.id.iv_article_store);
        // After a successful favourite, the icon is created from the article_store drawable.
        assertEquals(R.drawable.article_store, shadowOf(store.getDrawable()).getCreatedFromResId());

        page.findViewById(R.id.title_right_img).performClick();
        // The share panel is the application's latest popup window.
        PopupWindow share = shadowOf(article.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        target(share, "微信").performClick();
        // The target's app is not installed in the test, so tapping it only shows a toast.
        expectToast("请先安装微信");
        // Reopens the panel from the bottom bar before copying the link.
        page.findViewById(R.id.ll_artilce_share).performClick();
        target(share, "复制链接").performClick();
        expectToast("复制链接成功");
        ClipboardManager clipboard = (ClipboardManager) article.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the share page with the article id as its query.
        assertEquals("http://h5.app.example/phoneMerge/share.html?id=101", clipboard.getText().toString());

        // recommendations under the article; a tap on the article itself opens nothing
        ListView list = page.findViewById(R.id.lv_articleDetail_rcmd);
        settle(() -> list.getAdapter().getCount() == 6);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(article).getNextStartedActivity());
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Tapping another item starts a new article screen that carries that item's bean under
        // BEAN_KEY, with the same id.
        InformationBean.DataBean next = (InformationBean.DataBean) shadowOf(article).getNextStartedActivity()
                .getSerializableExtra(ArticleDetailActivity.BEAN_KEY);
        assertEquals(((InformationBean.DataBean) list.getItemAtPosition(1)).getId(), next.getId());
    }

    @Test
    public void aMissingArticleShowsTheServersMessage() {
        // The test server has no article 999, so its message is shown as a toast.
        article(999);
        expectToast("文章不存在");
    }
}
