/*
 * Drives SearchActivity under Robolectric in article mode (factory 0) and coin mode (factory 1).
 * Keys go in through the search box's editor action. The tests then check the shown rows, the
 * requests the test server recorded, the article and coin history tables, and the posted coin
 * events. All screens are built through search(), which shares one controller field and closes any
 * earlier screen first. The helpers are used in order: press a key, wait on results for the rows,
 * then go back with history.
 */
package com.velsavia.kdproject.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.articleDetail.view.ArticleDetailActivity;
import com.velsavia.kdproject.component.db.DataBaseHelper;
import com.velsavia.kdproject.component.information.bean.InformationBean;
import com.velsavia.kdproject.component.search.bean.DBSearchHistoryBean;
import com.velsavia.kdproject.component.search.view.SearchActivity;
import com.velsavia.kdproject.event.CoinSelectEvent;
import com.velsavia.kdproject.information.InformationScreens;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Searching articles and coins from the search screen, with its history and hot tags. */
public class SearchTest extends InformationScreens {
    private ActivityController<SearchActivity> screen;

    /** The search screen (0 articles, 1 coins), with the window focus the keyboard's keys need. */
    private SearchActivity search(int factory) {
        // A test may open several screens in turn (the history test opens three), so the earlier
        // one is torn down first and only one controller stays live for closeSearch.
        if (screen != null) closeSearch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        screen = Robolectric.buildActivity(SearchActivity.class, intent.putExtra(SearchActivity.Companion.getFACTORY_TAG(), factory));
        return screen.setup().windowFocusChanged(true).get();
    }

    @After
    public void closeSearch() {
        // Every test must call search before this runs, because screen is read here without a null
        // check; a screen already destroyed is skipped rather than destroyed twice.
        if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
    }

    /**
     * Collects coin selections into the shared events list, which the coin test filters for its
     * CoinSelectEvent; it only receives events while this object is registered with an EventBus.
     */
    @Subscribe
    public void onCoinSelect(CoinSelectEvent event) {
        events.add(event);
    }

    /** Types the key in the box and presses the keyboard's search key. */
    private static void press(SearchActivity search, String key) {
        EditText input = search.findViewById(R.id.et_search_input);
        input.requestFocus();
        input.setText(key);
        // Robolectric's activity reports no focused view unless told (the key goes to the box).
        shadowOf(search).setCurrentFocus(input);
        // Masking the box's imeOptions with IME_MASK_ACTION gives the action id its layout set, so
        // the editor listener sees the same id the keyboard key would send.
        input.onEditorAction(input.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the box's search key
        // Runs the main looper's posted work so the search the listener starts has begun before
        // the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result list once it shows rows rows (or the empty view, for 0). */
    private static ListView results(SearchActivity search, int rows) {
        // For 0 rows the check is the empty view, since an empty list has no children to count;
        // otherwise it counts the list's laid-out children.
        settle(() -> search.findViewById(R.id.list) != null && (rows == 0
                ? search.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE
                : ((ListView) search.findViewById(R.id.list)).getChildCount() == rows));
        return search.findViewById(R.id.list);
    }

    /** Back to the history (the clear icon), its rows once it shows rows of them. */
    private static ListView history(SearchActivity search, int rows) {
        search.findViewById(R.id.iv_search_clear).performClick();
        ListView list = search.findViewById(R.id.lv_search_history);
        // History shows two extra rows besides the keys (the last is the clear-all row used
        // below), so two keys give an adapter count and child count of 4.
        settle(() -> list.getAdapter().getCount() == rows + 2 && list.getChildCount() == rows + 2);
        return list;
    }

    private static List<String> keys(ListView history) {
        List<String> keys = new ArrayList<>();
        // Skips the first and the last child; with 4 children it reads only children 1 and 2.
        for (int i = 1; i < history.getChildCount() - 1; i++) keys.add(text(history.getChildAt(i), R.id.text));
        return keys;
    }

    private long requests(String request) {
        // Counts exact matches of strings such as "GET /api/v1/new" among the server's recorded
        // requests.
        return server.requests().stream().filter(request::equals).count();
    }

    @Test
    public void searchingArticlesListsTheMatchesWithLikeFollowAndOpen() {
        register("13800000081", "secret1");
        SearchActivity search = search(0);
        press(search, "比特币");
        ListView list = results(search, 2);
        assertEquals("比特币", server.lastParam("/api/v1/new", "name"));
        assertEquals("1", server.lastParam("/api/v1/new", "type_id"));
        View first = list.getChildAt(0);
        assertEquals("比特币算力创历史新高，矿工收入同比增长", text(first, R.id.item_page_title));
        assertEquals("比特币早期参与者的故事", text(list.getChildAt(1), R.id.item_page_title));

        first.findViewById(R.id.ll_page_zan).performClick();
        // The count only reaches 129 if the like went through and the row was refreshed.
        settle(() -> "129".equals(text(list.getChildAt(0), R.id.tv_page_zan)));
        list.getChildAt(0).findViewById(R.id.iv_page_follow).performClick();
        expectToast("关注成功");
        assertEquals("1", server.lastParam("/api/v1/watch", "kol_id"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // 101 is the id of the first result the server returned for this key.
        assertEquals(101, ((InformationBean.DataBean) opened.getSerializableExtra(ArticleDetailActivity.BEAN_KEY)).getId());

        // the results' view made again while the list lives on (as on a return from the back stack)
        FragmentManager fragments = search.getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(R.id.fl_search_fragmentContainer);
        // Detaching and attaching the shown fragment rebuilds its view; the search after it must
        // still fill the list through the rebuilt view.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        press(search, "以太坊");
        results(search, 2);
    }

    @Test
    public void aSearchRunsOncePerKeyAndAnEmptyKeyOrNoMatchIsSaid() {
        SearchActivity search = search(0);
        // A blank key only toasts; the single GET counted below shows it sent no request.
        press(search, "   ");
        expectToast("请输入搜索内容");
        press(search, "不存在的词");
        results(search, 0);
        assertEquals("抱歉，未找到'不存在的词'相关内容", text(search.getWindow().getDecorView(), R.id.tv_empty));
        // One request for the two presses: the blank one and the one with no match.
        assertEquals(1, requests("GET /api/v1/new"));

        search = search(1);
        press(search, "zzz");
        results(search, 0);
        assertEquals("没有找到相关币种", text(search.getWindow().getDecorView(), R.id.tv_empty));
        assertEquals(1, requests("POST /market-api/api/v1/currencyMarket/searchCurrency"));
    }

    @Test
    public void searchingCoinsShowsTheirPricesAndATapSelectsTheCoin() {
        SearchActivity search = search(1);
        press(search, "btc");
        ListView list = results(search, 1);
        assertEquals("btc", server.lastParam("/market-api/api/v1/currencyMarket/searchCurrency", "term"));
        View row = list.getChildAt(0);
        assertEquals("BTC", text(row, R.id.tv_myCoin_name));
        assertEquals("比特币", text(row, R.id.tv_myCoin_cnyName));
        assertTrue(text(row, R.id.tv_myCoin_eName).matches("成交额 \\S+"));
        assertTrue(text(row, R.id.tv_myCoin_cnyPrice).matches("¥ [\\d.,]+"));
        assertTrue(text(row, R.id.tv_myCoin_price).matches("\\$ [\\d.,]+"));
        String rate = text(row, R.id.tv_myCoin_rate);
        assertTrue(rate, rate.matches("[+-][\\d.]+%"));
        // The expected colour follows the rate's sign: a leading "-" picks riseLo, and anything
        // else picks riseHi.
        int colour = search.getResources().getColor(rate.startsWith("-") ? R.color.riseLo : R.color.riseHi);
        assertEquals(colour, ((TextView) row.findViewById(R.id.tv_myCoin_cnyPrice)).getCurrentTextColor());

        row.performClick();
        // get() throws if no CoinSelectEvent arrived, which fails the test.
        CoinSelectEvent selected = (CoinSelectEvent) events.stream().filter(e -> e instanceof CoinSelectEvent).findFirst().get();
        assertEquals("BTC", selected.name);
        assertEquals(1, selected.currencyId);
        assertTrue(search.isFinishing());
    }

    @Test
    public void historyAndHotTagsRunSearchesAgainInBothModes() throws Exception {
        SearchActivity search = search(0);
        TagFlowLayout tags = search.findViewById(R.id.tfl_search_hot);
        // Article mode shows 8 hot tags from the server; coin mode below shows 3.
        settle(() -> tags.getChildCount() == 8);
        assertEquals("以太坊", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        results(search, 2);
        assertEquals("以太坊", server.lastParam("/api/v1/new", "name"));
        press(search, "比特币");
        results(search, 2);
        press(search, "以太坊");
        // The third search repeats 以太坊; once its request is counted, history still holds only two
        // keys, in the order 比特币, 以太坊.
        settle(() -> requests("GET /api/v1/new") == 3);
        ListView history = history(search, 2);
        assertEquals(Arrays.asList("比特币", "以太坊"), keys(history));

        // Position 1 is the first key, because position 0 is the extra first row.
        history.performItemClick(history.getChildAt(1), 1, 0);
        results(search, 2);
        assertEquals("比特币", server.lastParam("/api/v1/new", "name"));
        history = history(search, 2);
        // Child 2 is the second key, 以太坊; deleting it leaves one key plus the two extra rows,
        // which is 3 children.
        history.getChildAt(2).findViewById(R.id.iv_searchHistory_delete).performClick();
        settle(() -> search.<ListView>findViewById(R.id.lv_search_history).getChildCount() == 3);
        assertEquals(Arrays.asList("比特币"), keys(search.findViewById(R.id.lv_search_history)));
        assertEquals(1, DataBaseHelper.getHelper().getSearchHistoryBeanDao().countOf());

        // coins: fixed hot tags and a history of their own
        SearchActivity coins = search(1);
        // Coin tags are checked on the new coin screen; opening it closed the article screen.
        TagFlowLayout coinTags = coins.findViewById(R.id.tfl_search_hot);
        settle(() -> coinTags.getChildCount() == 3);
        coinTags.getChildAt(1).performClick();
        assertEquals("ETH", text(results(coins, 1).getChildAt(0), R.id.tv_myCoin_name));
        press(coins, "doge");
        results(coins, 1);
        history = history(coins, 2);
        assertEquals(Arrays.asList("doge", "ETH"), keys(history));
        // Child 1 is doge, so only ETH should remain in the coin history table.
        history.getChildAt(1).findViewById(R.id.iv_searchHistory_delete).performClick();
        List<String> stored = new ArrayList<>();
        DataBaseHelper.getHelper().getCoinSearchHistoryDao().queryForAll().forEach(b -> stored.add(b.getKey()));
        assertEquals(Arrays.asList("ETH"), stored);
        // The last child is the clear-all row, and it empties the coin table.
        history.getChildAt(history.getChildCount() - 1).performClick(); // clear all
        assertEquals(0, DataBaseHelper.getHelper().getCoinSearchHistoryDao().countOf());
        // The article history survives the coin clear. Opening search(0) here closes the coin
        // screen first.
        assertEquals(Arrays.asList("比特币"), keys(history(search(0), 1)));
    }
}
