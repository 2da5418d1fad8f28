/*
 * Robolectric test of choosing which exchanges to follow for each coin. It first uses the tabbed
 * chooser to tick rows on two coin pages, saves, and checks the currencyList sent to the server.
 * It then opens the single-coin page, which shows the server's choice, swaps it for another
 * exchange and reopens the page to see the change kept. Helpers wait until the list's adapter and
 * laid-out rows match the expected count before reading rows by index.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsavia.kdproject.component.addSelfCoin.view.AddSelfCoinActivity;
import com.velsavia.kdproject.component.addSelfCoin.view.AddSelfCoinFragment;
import com.velsavia.kdproject.component.addSelfCoin.view.SelfPageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AddSelfCoinTest extends MarketTestBase {

    /**
     * Waits until the adapter has exactly this many items and the list has laid out that many
     * child views, so getChildAt(i) returns a row for each index.
     */
    private static ListView list(Fragment page, int rows) {
        ListView list = page.getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** Waits until row i of the list reads text (name, then a check mark when it is followed). */
    private static void expectRow(ListView list, int i, String text) {
        waitFor(() -> text.equals(row(list, i)));
    }

    private static String row(ListView list, int i) {
        TextView name = list.getChildAt(i).findViewById(R.id.tv_platform_name);
        ImageView flag = list.getChildAt(i).findViewById(R.id.iv_platform_checkFlag);
        // A row counts as followed when its flag image was created from the self_platform_checked
        // drawable; Robolectric's shadow exposes that resource id.
        boolean checked = shadowOf(flag.getDrawable()).getCreatedFromResId() == R.drawable.self_platform_checked;
        return name.getText() + (checked ? " ✓" : "");
    }

    private AddSelfCoinActivity singleCoin(String coinId) {
        // With a coin_id extra the activity shows a single page for that coin instead of the
        // tabbed chooser, as the instanceof check below confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSelfCoinActivity.class).putExtra("coin_id", coinId);
        return Robolectric.buildActivity(AddSelfCoinActivity.class, intent).setup().get();
    }

    @Test
    public void picksExchangesPerCoinThenTheServerKeepsAddsAndRemoves() {
        // The save requests below are made as this logged-in profile.
        logInWithProfile("13800000031");
        AddSelfCoinActivity multi = Robolectric.buildActivity(AddSelfCoinActivity.class).setup().get();
        AddSelfCoinFragment tabs = (AddSelfCoinFragment) multi.getSupportFragmentManager().findFragmentById(R.id.fl_addSelf_container);
        TabLayout tabLayout = multi.findViewById(R.id.tl_selfPage_navigation);
        // The tabs are built from loaded data, so the test waits for all six before reaching into
        // their pages.
        waitFor(() -> tabLayout.getTabCount() == 6);
        ListView btc = list(tabs.getFragmentList().get(0), 3);
        expectRow(btc, 0, "星港交易所");
        // Tapping a row toggles its flag; the wait after it needs the check mark to appear.
        btc.getChildAt(0).performClick();
        expectRow(btc, 0, "星港交易所 ✓");
        tabLayout.getTabAt(1).select();
        // On the second tab the second row is ticked, without waiting for its check mark.
        list(tabs.getFragmentList().get(1), 3).getChildAt(1).performClick();
        click(multi, R.id.title_right_btn);
        expectToast("保存成功");
        assertTrue(multi.isFinishing());
        // The selection goes out as one currencyList parameter keyed by coin id, each with an
        // add_list and a del_list: coin 1 adds [1] and coin 2 adds [2], with nothing removed.
        String sent = server.lastParam("/app-api/api/v1/currencyMarket/addAttentionCurrency", "currencyList");
        assertTrue(sent, sent.contains("\"1\":{\"add_list\":[1],\"del_list\":[]}") && sent.contains("\"2\":{\"add_list\":[2],\"del_list\":[]}"));

        // one coin: the server's choice shows checked; swap it for another exchange
        AddSelfCoinActivity single = singleCoin("1");
        // For a single coin the container holds the SelfPageFragment itself, not a tabbed
        // fragment.
        Fragment page = single.getSupportFragmentManager().findFragmentById(R.id.fl_addSelf_container);
        assertTrue(page instanceof SelfPageFragment);
        ListView rows = list(page, 3);
        expectRow(rows, 0, "星港交易所 ✓");
        expectRow(rows, 2, "云链交易所");
        // Unticking row 0 and ticking row 2 swaps the followed exchange before saving.
        rows.getChildAt(0).performClick();
        rows.getChildAt(2).performClick();
        click(single, R.id.title_right_btn);
        expectToast("保存成功");

        // A new activity loads the state again, so the checks below show the swap was stored and
        // not only drawn.
        ListView after = list(singleCoin("1").getSupportFragmentManager().findFragmentById(R.id.fl_addSelf_container), 3);
        expectRow(after, 0, "星港交易所");
        expectRow(after, 2, "云链交易所 ✓");
    }
}
