/*
 * Tests the points screen with four registered users, the last of whom has signed in once. It
 * checks the header for the current user's balance and latest record, and checks the ranking rows.
 * The top three ranks show medal images and the fourth shows its number as text. The rule link
 * must open the web screen. The sign request and loadProfile must finish before the screen opens,
 * so that it reads the new balance.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsavia.kdproject.component.my.view.WebActivity;
import com.velsavia.kdproject.component.points.PointsActivity;
import com.velsavia.kdproject.utils.HttpResposeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class PointsTest extends ServerTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLastRecordsAndTheRankingWithTheTopThreeMarked() {
        // Registers phones 13800000021 to 13800000024. The last one is logged in when the loop
        // ends.
        for (int i = 1; i <= 4; i++) {
            register("1380000002" + i, "secret1");
        }
        // the last one signs in for the day (+5), as the My tab does
        new HttpResposeUtils("http://api.app.example/api/v1/sign", null).post(String.class);
        waitFor(() -> server.requests().contains("POST /api/v1/sign"));
        loadProfile();

        PointsActivity points = Robolectric.setupActivity(PointsActivity.class);
        // autoRefresh starts the refresh after its pull animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = points.findViewById(R.id.mListView);
        // Five items are four ranked users plus one item at position 0. The ranked rows start at
        // position 1, so rank n sits at position n.
        waitFor(() -> list.getAdapter().getCount() == 5 && points.findViewById(R.id.layout_score).getVisibility() == View.VISIBLE);

        assertEquals("5", text(points.getWindow().getDecorView(), R.id.tv_points));
        assertEquals("签到", text(points.getWindow().getDecorView(), R.id.tv_action));
        assertEquals("+5", text(points.getWindow().getDecorView(), R.id.tv_score));

        ListAdapter rows = list.getAdapter();
        // A null convertView makes the adapter build a fresh row, so nothing from another row
        // carries over.
        View first = rows.getView(1, null, list);
        // The only user with points ranks first.
        assertEquals("用户0024", text(first, R.id.tv_title));
        assertEquals("5枚", text(first, R.id.tv_points));
        assertEquals(View.GONE, first.findViewById(R.id.tv_mark).getVisibility());
        // getCreatedFromResId shows which drawable resource the medal was loaded from.
        assertEquals(R.drawable.rank1, shadowOf(((ImageView) first.findViewById(R.id.iv_mark)).getDrawable()).getCreatedFromResId());
        View third = rows.getView(3, null, list);
        assertEquals(R.drawable.rank3, shadowOf(((ImageView) third.findViewById(R.id.iv_mark)).getDrawable()).getCreatedFromResId());
        View fourth = rows.getView(4, null, list);
        // From rank 4 on, the medal image is hidden and the rank is shown as text.
        assertEquals(View.GONE, fourth.findViewById(R.id.iv_mark).getVisibility());
        assertEquals("4", text(fourth, R.id.tv_mark));

        click(points, R.id.tv_rule);
        Intent rule = shadowOf(points).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("http://h5.example/phoneMerge/starCoin.html", rule.getStringExtra("url"));
    }
}
