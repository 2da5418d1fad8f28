/*
 * Exercises the information tab that InformationScreens.openTab builds in a bare FragmentActivity,
 * on channels stored from the test server. The channel-editor tests act through the editor's views
 * and adapter. They check three things together: the tab titles from getNavigationArr, the
 * selected and index columns read back by stored, and the editor's own lists. The other tests
 * reach the pager's fragments by position: 0 is the follow page, 1 headlines and 2 a channel list.
 * They check paging through the server's recorded page parameters and check the screens their
 * items start. Every wait goes through settle, which advances the main looper's clock until a
 * condition holds.
 */
package com.velsavia.kdproject.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.information.bean.CategoryBean;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.information.view.FollowFragment;
import com.velsavia.kdproject.component.information.view.InformationFragment;
import com.velsavia.kdproject.component.information.view.Page;
import com.velsavia.kdproject.component.information.view.PageAdapter;
import com.velsavia.kdproject.component.information.view.channel.TouchInterface;
import com.velsavia.kdproject.component.kol.view.RecKolActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;

import java.util.Arrays;

/** The information tab: channel tabs and editor, a channel's list, headlines, the follow tab. */
public class InformationTabTest extends InformationScreens {

    /**
     * Reads one stored channel by id; a checked SQLException becomes an AssertionError so that the
     * call can sit inside settle's lambdas.
     */
    private static CategoryBean.CategoryChildBean stored(int id) {
        try {
            return DataBaseHelper.getHelper().getCategoryDao().queryForId(id);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void channelTabsFollowTheChannelEditor() throws Exception {
        InformationFragment tab = openTab();
        // 关注 comes first, followed by the three selected server channels, and the pager starts on
        // item 1, 头条.
        assertEquals(Arrays.asList("关注", "头条", "行业", "技术"), tab.getNavigationArr());
        assertEquals(1, tab.getVp().getCurrentItem());

        View root = tab.getView();
        root.findViewById(R.id.iv_information_channelController).performClick();
        GridView others = root.findViewById(R.id.otherGridView);
        // The other grid lists the unselected channels. It holds two, and tapping the first
        // selects 政策, id 14.
        settle(() -> others.getChildCount() == 2);
        others.performItemClick(others.getChildAt(0), 0, 0);
        // The grid drops to one, the database records the choice, and the new tab is appended at
        // position 4.
        settle(() -> others.getCount() == 1 && stored(14).getIs_selected() == 1);
        assertEquals("政策", tab.getNavigationArr().get(4));

        // edit mode: delete 行业
        root.findViewById(R.id.tv_information_channelEdit).performClick();
        RecyclerView selected = root.findViewById(R.id.rl_view);
        settle(() -> selected.findViewHolderForAdapterPosition(2) != null);
        // Position 2 in the selected list is 行业, id 12; its icon removes it in edit mode and sends
        // it back to the other grid, which returns to two.
        selected.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_icon).performClick();
        settle(() -> stored(12).getIs_selected() == 0);
        assertEquals(Arrays.asList("关注", "头条", "技术", "政策"), tab.getNavigationArr());
        assertEquals(2, others.getAdapter().getCount());

        // drag: 关注 and 头条 stay put, 政策 moves before 技术
        TouchInterface drag = (TouchInterface) selected.getAdapter();
        // onMove refuses a move from position 1 or to position 0, and returns true when it
        // reorders; moving 3 to 2 puts 政策 before 技术 and writes the indexes 2 and 3.
        assertFalse(drag.onMove(1, 2));
        assertFalse(drag.onMove(3, 0));
        assertTrue(drag.onMove(3, 2));
        assertEquals(Arrays.asList("关注", "头条", "政策", "技术"), tab.getNavigationArr());
        settle(() -> stored(14).getIndex() == 2 && stored(13).getIndex() == 3);

        settle(() -> selected.findViewHolderForAdapterPosition(3) != null);
        // Tapping a selected channel's name switches the pager to that channel: 技术, now at
        // position 3.
        selected.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_des).performClick();
        assertEquals(3, tab.getVp().getCurrentItem());
    }

    @Test
    public void aChannelAddedToAScrolledListFliesToItsCell() throws Exception {
        // Sixty extra selected channels in parent 1, with ids from 1000 and indexes from 10, make
        // the selected list longer than one screen.
        for (int i = 0; i < 60; i++) { // more selected channels than the editor shows at once
            CategoryBean.CategoryChildBean channel = new CategoryBean.CategoryChildBean();
            channel.setId(1000 + i);
            channel.setName("频道" + i);
            channel.setParent_id(1);
            channel.setIndex(10 + i);
            channel.setIs_selected(1);
            channel.setEditable(1);
            channel.setIs_abort(1);
            DataBaseHelper.getHelper().getCategoryDao().createOrUpdate(channel);
        }
        // Four tabs come from the server and sixty were stored here, which makes 64.
        InformationFragment tab = openTab(64);

        View root = tab.getView();
        root.findViewById(R.id.iv_information_channelController).performClick();
        RecyclerView selected = root.findViewById(R.id.rl_view);
        GridView others = root.findViewById(R.id.otherGridView);
        settle(() -> others.getChildCount() == 2 && selected.getChildCount() > 0);
        // Waits until the first visible cell is past position 0, so that the list really is
        // scrolled when the channel is added.
        selected.scrollToPosition(63);
        settle(() -> selected.findViewHolderForAdapterPosition(63) != null && selected.getChildAdapterPosition(selected.getChildAt(0)) > 0);
        others.performItemClick(others.getChildAt(0), 0, 0);
        settle(() -> others.getCount() == 1 && stored(14).getIs_selected() == 1);
        // the copy flew to the new cell over the window (the layer it flew in stays)
        assertEquals(2, ((ViewGroup) tab.getActivity().getWindow().getDecorView()).getChildCount());
        // The added channel becomes the sixty-fifth tab, at index 64.
        assertEquals("政策", tab.getNavigationArr().get(64));
    }

    @Test
    public void theFollowAndHeadlinePagesTakeANewViewWhileTheyLive() throws Exception {
        InformationFragment tab = openTab();
        FragmentManager pages = tab.getChildFragmentManager();
        // Each page is detached and attached again; settle passes only once the page has a view
        // after reattaching.
        for (int i = 0; i < 2; i++) { // as on a return from the back stack
            android.support.v4.app.Fragment page = tab.getFragmentList().get(i);
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
            settle(() -> page.getView() != null);
        }
    }

    @Test
    public void aChannelListsItsArticlesPageByPageAndOpensOne() throws Exception {
        InformationFragment tab = openTab();
        // Waits for a list request before switching the pager to item 2, 行业.
        settle(() -> server.requests().contains("GET /api/v1/new"));
        tab.getVp().setCurrentItem(2);
        Page page = (Page) tab.getFragmentList().get(2);
        ListView list = page.getListView();
        settle(() -> list.getAdapter().getCount() == 7); // six articles and the channel's ad
        // The request carries the channel's id, which is 12 for 行业.
        assertEquals("12", server.lastParam("/api/v1/new", "type_id"));
        assertEquals("比特币算力创历史新高，矿工收入同比增长", text(list.getChildAt(0), R.id.item_page_title));

        settle(() -> page.getRefreshLayout().getState() == RefreshState.None);
        // Loading more asks for page 2, and the list still has seven rows afterwards.
        page.getRefreshLayout().autoLoadMore();
        settle(() -> "2".equals(server.lastParam("/api/v1/new", "page")));
        settle(() -> page.getRefreshLayout().getState() == RefreshState.None);
        assertEquals(7, list.getAdapter().getCount());
        // A refresh asks for page 1 again.
        page.getRefreshLayout().autoRefresh();
        settle(() -> "1".equals(server.lastParam("/api/v1/new", "page")));

        list.getChildAt(0).performClick();
        Intent detail = started(tab);
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row, article 101, starts the detail screen with its bean under
        // article_data_bean.
        assertEquals(101, ((InformationBean.DataBean) detail.getSerializableExtra("article_data_bean")).getId());

        // a holder row (resources_type 2) at the end of the list
        settle(() -> page.getRefreshLayout().getState() == RefreshState.None);
        // The holder row is appended at position 7, after the six articles and the ad; scrolling
        // it into view shows that the list can lay it out.
        InformationBean.DataBean holder = new InformationBean.DataBean();
        holder.setResources_type(PageAdapter.TYPE_HOLDER);
        page.getMAdapter().add(Arrays.asList(holder));
        list.setSelection(7);
        settle(() -> list.getLastVisiblePosition() == 7);
    }

    @Test
    public void headlinesRotateTheirBannersAndOpenTheirLinks() throws Exception {
        InformationFragment tab = openTab();
        View top = tab.getFragmentList().get(1).getView();
        ViewPager banner = top.findViewById(R.id.vp_topLine_ad);
        settle(() -> banner.getAdapter() != null);
        assertEquals("新手指南：三分钟了解数字资产", text(top, R.id.tv_title));
        // The title follows the current banner, so it changes after one rotation.
        int first = banner.getCurrentItem();
        settle(() -> banner.getCurrentItem() == first + 1); // after 5 s
        assertEquals("快链指数上线", text(top, R.id.tv_title));

        // the three banners: an article by id and two web pages
        java.util.Set<String> opened = new java.util.TreeSet<>();
        // Each banner is tapped and its launch summarised as a short class name plus either its
        // url extra or its article id. The TreeSet sorts these entries, so the expected string
        // does not depend on the order of the children.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent link = started(tab);
            opened.add(link.getComponent().getShortClassName() + " " + (link.hasExtra("url") ? link.getStringExtra("url")
                    : ((InformationBean.DataBean) link.getSerializableExtra("article_data_bean")).getId()));
        }
        assertEquals("[.component.articleDetail.view.ArticleDetailActivity 110, "
                + ".component.my.view.WebActivity http://api.quotes.example/quotes-api/html/exponent.html, "
                + ".component.my.view.WebActivity http://h5.app.example/phoneMerge/plan.html]", opened.toString());

        // The headline page also shows an embedded web page once it is visible.
        settle(() -> top.findViewById(R.id.webLayout).getVisibility() == View.VISIBLE);
        assertEquals("http://h5.app.example/phoneMerge/starCoin.html",
                shadowOf((WebView) top.findViewById(R.id.webView)).getLastLoadedUrl());

        ListView list = top.findViewById(R.id.lv_topLine_list);
        settle(() -> list.getAdapter().getCount() == 13); // banner header, ten articles, an ad, the KOL row
        // Scrolls so that row 3 is first and waits until that row is the KOL row with tv_more,
        // whose tap starts the KOL recommendation screen.
        list.setSelection(3);
        settle(() -> list.getFirstVisiblePosition() == 3 && list.getChildAt(0).findViewById(R.id.tv_more) != null);
        list.getChildAt(0).findViewById(R.id.tv_more).performClick();
        Intent more = started(tab);
        assertEquals(RecKolActivity.class.getName(), more.getComponent().getClassName());
        // the KOLs met in the list show the sign that the recommendation sends
        GridView grid = open(RecKolActivity.class, more).findViewById(R.id.gv_rec_kol);
        settle(() -> grid.getChildCount() == 3);
        assertEquals("技术与行业深度研究", text(grid.getChildAt(1), R.id.tv_rec_kol_sign));
    }

    @Test
    public void theFollowTabShowsFollowedKolsAndTheirArticlesPageByPage() throws Exception {
        register("13800000011", "secret1");
        InformationFragment tab = openTab();
        tab.getVp().setCurrentItem(0);
        FollowFragment follow = (FollowFragment) tab.getFragmentList().get(0);
        RecyclerView kols = follow.getView().findViewById(R.id.rv_follow_kol);
        ListView feed = follow.getView().findViewById(R.id.lv_follow_articles);
        settle(() -> kols.getChildCount() == 3); // nobody followed yet: every KOL is suggested
        // Before anyone is followed, the feed holds a single row.
        assertEquals(1, feed.getAdapter().getCount());

        kols.getChildAt(0).findViewById(R.id.iv_follow_flag).performClick(); // 链上观察员
        // Following one KOL fills the feed to five rows and leaves one item in the KOL list.
        settle(() -> feed.getAdapter().getCount() == 5 && kols.getAdapter().getItemCount() == 1);
        settle(() -> feed.getChildCount() > 1);
        feed.performItemClick(feed.getChildAt(1), 1, 0); // the first article, under the KOL row
        InformationBean.DataBean opened = (InformationBean.DataBean) started(tab).getSerializableExtra("article_data_bean");
        assertEquals(((InformationBean.DataBean) feed.getItemAtPosition(1)).getId(), opened.getId());

        String pages = "";
        // Runs three rounds: load more, refresh, load more. Each round waits for the layout to be
        // idle, starts the action, waits for a new request with a different page, and appends that
        // page.
        for (int i = 0; i < 3; i++) {
            settle(() -> follow.getRefreshLayout().getState() == RefreshState.None);
            if (i == 1) follow.getRefreshLayout().autoRefresh();
            else follow.getRefreshLayout().autoLoadMore();
            // Noting the last page and the request count keeps a stale request from passing the
            // wait.
            String was = server.lastParam("/api/v1/new_watch", "page");
            int count = server.requests().size();
            settle(() -> server.requests().size() > count && !was.equals(server.lastParam("/api/v1/new_watch", "page")));
            pages += server.lastParam("/api/v1/new_watch", "page");
        }
        // The feed starts on page 1; load more gives 2, the refresh gives 1, and load more gives 2
        // again.
        assertEquals("212", pages); // a refresh starts the feed again from its first page
    }
}
