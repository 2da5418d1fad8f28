/*
 * Robolectric tests of the news tab's pages: which feed pages it builds from the channel
 * categories stored in the database, the type_id each page requests, the tweet rows with their
 * translation, and the channel switch that hides the tweet page. A final test follows a mini-blog
 * picture into the gallery screen and out again. The tab is opened fresh with openNews each time
 * it must reread the categories or the channel setting.
 */
package com.velsavia.kdproject.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.ChannelConfig;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.imgGallery.ImgGalleryActivity;
import com.velsavia.kdproject.component.information.bean.CategoryBean;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.miniBlog.view.MiniBlogFragment;
import com.velsavia.kdproject.component.news.NewsFragment;
import com.velsavia.kdproject.component.newsFlash.view.NewsFlashFragment;
import com.velsavia.kdproject.component.twitter.view.TwitterFragment;
import com.velsavia.kdproject.custom.MultiImageView;
import com.velsavia.kdproject.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The news tab's feed tabs, the Twitter and mini-blog feeds and the picture gallery. */
public class NewsTabTest extends NewsScreens {

    /**
     * Checks the page count and the exact class at each position; getClass equality means a
     * subclass would fail.
     */
    private static void classes(NewsFragment tab, Class<?>... pages) {
        assertEquals(pages.length, tab.getFragmentList().size());
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], tab.getFragmentList().get(i).getClass());
        }
    }

    /** Gallery pages whose picture has arrived. */
    private static int loaded(ViewPager pager) {
        // Counts the pager's child views whose progress view is GONE, so only the pages the pager
        // has built are counted.
        int n = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.progress).getVisibility() == View.GONE) n++;
        }
        return n;
    }

    @Test
    public void theFeedTabsComeFromTheChannelsAndEachOpensItsFeed() throws Exception {
        // a news category the app has no feed for, between 快讯 and Twitter
        storeChannels();
        CategoryBean.CategoryChildBean video = new CategoryBean.CategoryChildBean();
        video.setId(24);
        video.setName("视频");
        video.setParent_id(2);
        video.setIndex(1);
        // createOrUpdate inserts the row, or replaces one already stored under id 24.
        DataBaseHelper.getHelper().getCategoryDao().createOrUpdate(video);
        // Moves the next two categories one place down so the new one sits between them and 快讯.
        for (int id : new int[]{22, 23}) {
            CategoryBean.CategoryChildBean c = DataBaseHelper.getHelper().getCategoryDao().queryForId(id);
            c.setIndex(c.getIndex() + 1);
            DataBaseHelper.getHelper().getCategoryDao().update(c);
        }

        NewsFragment tab = openNews();
        // The category with no feed is left out of both the titles and the pages.
        assertEquals(Arrays.asList("快讯", "Twitter", "微博"), tab.getNavigationArr());
        classes(tab, NewsFlashFragment.class, TwitterFragment.class, MiniBlogFragment.class);
        feed(tab, 0, 10);
        // Each page requests its own category id: 21, 22 and 23 for 10, 3 and 2 rows.
        assertEquals("21", server.lastParam("/api/v1/new", "type_id"));
        feed(tab, 1, 3);
        assertEquals("22", server.lastParam("/api/v1/new", "type_id"));
        feed(tab, 2, 2);
        assertEquals("23", server.lastParam("/api/v1/new", "type_id"));
    }

    @Test
    public void tweetsShowTheirTranslationAndTheTabHidesOnAChannelThatSaysSo() throws Exception {
        ListView list = feed(openNews(), 1, 3);
        View first = list.getChildAt(0);
        assertEquals("Bitcoin hashrate just hit another all-time high.", text(first, R.id.tv_twitter_content));
        assertEquals("比特币算力刚刚再创历史新高。", text(first, R.id.tv_twitter_tsltContent));
        // The first tweet has a translation, so its translation block shows; the third has none
        // and hides it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_twitter_translate).getVisibility());
        assertEquals("2小时前", text(first, R.id.tv_twitter_time));
        View untranslated = list.getChildAt(2);
        assertEquals("Stay humble, stack sats.", text(untranslated, R.id.tv_twitter_content));
        assertEquals(View.GONE, untranslated.findViewById(R.id.rl_twitter_translate).getVisibility());
        // a tweet without text, drawn in the row of another tweet, shows no text
        ((InformationBean.DataBean) list.getItemAtPosition(1)).setContent("");
        // Passes the first row as convertView, so the adapter must clear the old text rather than
        // keep it.
        assertEquals("", text(list.getAdapter().getView(1, first, list), R.id.tv_twitter_content));

        // a channel build that hides Twitter until the server's switch turns it on
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        meta.putString("UMENG_CHANNEL", "huawei");
        NewsFragment hidden = openNews();
        // On this channel the tweet page is dropped and the other two pages move up.
        assertEquals(Arrays.asList("快讯", "微博"), hidden.getNavigationArr());
        classes(hidden, NewsFlashFragment.class, MiniBlogFragment.class);
        // The switch is a preference keyed by the channel name and set to "1"; init rereads it.
        PrefUtils.setPrefString(RuntimeEnvironment.getApplication(), "huawei", "1");
        ChannelConfig.INSTANCE.init();
        try {
            NewsFragment shown = openNews();
            assertEquals(Arrays.asList("快讯", "Twitter", "微博"), shown.getNavigationArr());
            classes(shown, NewsFlashFragment.class, TwitterFragment.class, MiniBlogFragment.class);
        } finally {
            // Released in finally, so the singleton's state does not reach later tests even when
            // an assertion fails.
            ChannelConfig.INSTANCE.release();
        }
    }

    @Test
    public void aBlogPictureOpensTheGalleryThatPagesAndClosesOnATap() throws Exception {
        NewsFragment tab = openNews();
        ListView list = feed(tab, 2, 2);
        View post = list.getChildAt(0);
        assertEquals("币圈老王", text(post, R.id.tv_blog_athrName));
        assertEquals("今天聊聊定投：别想着买在最低点，坚持比择时更重要。", text(post, R.id.tv_blog_content));
        assertEquals("4小时前", text(post, R.id.tv_blog_time));
        MultiImageView pictures = post.findViewById(R.id.miv_miniblog_imgs);
        ViewGroup row = (ViewGroup) pictures.getChildAt(0);
        assertEquals(3, row.getChildCount());
        // Taps the second of the three pictures in the first row.
        row.getChildAt(1).performClick();

        Intent intent = started(tab);
        assertEquals(ImgGalleryActivity.class.getName(), intent.getComponent().getClassName());
        ImgGalleryActivity gallery = open(ImgGalleryActivity.class, intent);
        ViewPager pager = gallery.findViewById(R.id.vp_gallery);
        assertEquals(3, pager.getAdapter().getCount());
        // The gallery opens on the tapped picture, index 1 of 3.
        assertEquals(1, pager.getCurrentItem());
        settle(() -> loaded(pager) == 1); // the picture shown is loaded, no other
        pager.setCurrentItem(2);
        // Moving to page 2 loads only that page's picture.
        settle(() -> loaded(pager) == 2);
        pager.getChildAt(0).performClick();
        // A tap on a page closes the gallery.
        assertTrue(gallery.isFinishing());

        // a post without text, drawn in the row of another post, shows no text
        ((InformationBean.DataBean) list.getItemAtPosition(1)).setContent("");
        // The same reused-row check as for tweets, here for the blog text.
        assertEquals("", text(list.getAdapter().getView(1, post, list), R.id.tv_blog_content));
    }
}
