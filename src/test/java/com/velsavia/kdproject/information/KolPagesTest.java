/*
 * Exercises the KOL screens against the test server: a KOL page opened by id, the recommended-KOL
 * grid and the list of followed KOLs. Each test registers its own phone number, drives clicks, and
 * uses settle to wait until the views show the server's answer before asserting. The second test
 * keeps the recommendation grid open while the follows screen unfollows, so a change made on one
 * screen must reach the other without reopening it.
 */
package com.velsavia.kdproject.information;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.attention.AttentionActivity;
import com.velsavia.kdproject.component.kol.view.KolActivity;
import com.velsavia.kdproject.component.kol.view.RecKolActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A KOL's page, the recommended KOLs and my follows. */
public class KolPagesTest extends InformationScreens {

    @Test
    public void aKolPageShowsTheKolAndItsArticlesAndFollows() {
        register("13800000041", "secret1");
        // KOL_ID 3 selects the KOL whose name, sign and fan count are asserted below, and the same
        // id must come back as kol_id on the article request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KolActivity.class).putExtra(KolActivity.KOL_ID, 3);
        KolActivity kol = open(KolActivity.class, intent);
        View page = kol.getWindow().getDecorView();
        // Waiting on the title first means the KOL's data has arrived before the header fields are
        // read.
        settle(() -> "币圈老王".equals(text(page, R.id.title_text)));
        assertEquals("币圈老王", text(page, R.id.tv_kol_name));
        assertEquals("聊聊投资那些事", text(page, R.id.tv_kol_sign));
        assertEquals("342", text(page, R.id.tv_kol_fans_num));
        ListView list = page.findViewById(R.id.list);
        settle(() -> list.getAdapter().getCount() == 4); // the header and three articles
        assertEquals("3", server.lastParam("/api/v1/new", "kol_id"));

        page.findViewById(R.id.tv_kol_follow).performClick();
        settle(() -> "已关注".equals(text(page, R.id.tv_kol_follow)));
        // Following raises the shown fan count by one, 342 to 343.
        assertEquals("343", text(page, R.id.tv_kol_fans_num));
        assertEquals("3", server.lastParam("/api/v1/watch", "kol_id"));

        // the page's view made again while the page lives on (as on a return from the back stack)
        FragmentManager fragments = kol.getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(R.id.fl_kol_container);
        // Detach then attach recreates the fragment's view while the same fragment instance
        // survives; the list is looked up again because the old ListView is gone, and it must hold
        // exactly 4 rows again, neither empty nor doubled.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        settle(() -> ((ListView) page.findViewById(R.id.list)).getAdapter().getCount() == 4);
    }

    @Test
    public void recommendedKolsAndMyFollowsFollowTheFollowing() {
        register("13800000042", "secret1");
        GridView grid = open(RecKolActivity.class, null).findViewById(R.id.gv_rec_kol);
        // Three cards are laid out; card 1 is followed here and later unfollowed from the follows
        // screen.
        settle(() -> grid.getChildCount() == 3);
        assertEquals("区块研究所", text(grid.getChildAt(1), R.id.tv_rec_kol_name));
        grid.getChildAt(1).findViewById(R.id.tv_rec_kol_follow).performClick();
        settle(() -> "已关注".equals(text(grid.getChildAt(1), R.id.tv_rec_kol_follow)));

        AttentionActivity mine = open(AttentionActivity.class, null);
        ListView list = mine.findViewById(R.id.lv_attention);
        // The follows list holds only the KOL just followed, since this user followed nothing
        // else.
        settle(() -> list.getChildCount() == 1);
        assertEquals("区块研究所", text(list.getChildAt(0), R.id.tv_attention_name));
        list.getChildAt(0).findViewById(R.id.tv_attention_follow).performClick();
        expectToast("已取消关注");
        settle(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_empty).getVisibility());
        assertEquals("暂无关注", text(mine.getWindow().getDecorView(), R.id.tv_empty));
        // The grid's card must fall back to its unfollowed label after the unfollow made on the
        // other screen.
        settle(() -> "+ 关注".equals(text(grid.getChildAt(1), R.id.tv_rec_kol_follow)));
    }
}
