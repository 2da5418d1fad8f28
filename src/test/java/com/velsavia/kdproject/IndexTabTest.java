/*
 * Tests the index tab fragment inside a bare host activity. It checks that the header's index
 * values come back after the fragment's view is torn down and rebuilt, and that the percent fields
 * carry a sign. It checks that the tab buttons move the pager to the matching page and that the
 * sentiment page names the same coin as its first list row. It also checks that the first info
 * icon starts the web screen with a fixed title and address.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavia.kdproject.component.my.view.WebActivity;
import com.velsavia.kdproject.component.quotation.view.KLIndexFragment;

import org.junit.Test;

public class IndexTabTest extends MarketTestBase {

    /**
     * Looks the view up on the activity and casts it, so an id that is missing or not a TextView
     * fails the test instead of reading as empty.
     */
    private static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTheThreeIndicesAndTheTabsAndInfoIconsWork() {
        KLIndexFragment index = new KLIndexFragment();
        FragmentActivity host = host(index);
        // The values arrive from a network request, so the first fill is awaited before the
        // rebuild; otherwise the second wait could pass on text left over from before.
        waitFor(() -> !text(host, R.id.tv_index).isEmpty());
        // a rebuilt view (a parent pager detaching and attaching the tab) shows the indices again
        host.getSupportFragmentManager().beginTransaction().detach(index).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(index).commitNow();
        waitFor(() -> !text(host, R.id.tv_index).isEmpty());
        // Used only for its exception: "1234.5" parses, while a placeholder such as "--" throws
        // NumberFormatException and fails the test.
        Float.parseFloat(text(host, R.id.tv_index));
        // A sign is required: "+1.23%" and "-0.5%" match, but "1.23%" does not.
        assertTrue(text(host, R.id.tv_percent).matches("[+-][0-9.]+%"));
        assertTrue(text(host, R.id.tv_percent3).matches("[+-][0-9.]+%"));

        ViewPager pager = host.findViewById(R.id.mViewPager);
        click(host, R.id.tab_3);
        // Pager items count from zero, so tab_3 is item 2.
        assertEquals(2, pager.getCurrentItem());
        LinearLayout rows = host.findViewById(R.id.view_content);
        // The list's children alternate rows and dividers, so more than one child means at least
        // one full row has been added.
        waitFor(() -> rows.getChildCount() > 1);
        // the sentiment index names the coin with the most attention, the list's first row
        assertEquals(text(host, R.id.tv_coin), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        click(host, R.id.tab_2);
        assertEquals(1, pager.getCurrentItem());

        click(host, R.id.iv_info1);
        Intent info = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("快链指数", info.getStringExtra("title"));
        assertEquals("http://api.quotes.example/quotes-api/html/exponent.html", info.getStringExtra("url"));
    }
}
