/*
 * Walks one user through the creator application: the apply form and its validation order,
 * submission with a camera photo, then the review screen in the pending, refused and approved
 * states that the test server is switched between. kolScreen taps the tab's creator row and opens
 * whatever screen it started, so each call reflects the current review state. backToTab refreshes
 * the tab, which shows the my-works row only once approved.
 */
package com.velsavia.kdproject.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.my.view.ApplyKolActivity;
import com.velsavia.kdproject.component.my.view.KolDetailActivity;
import com.velsavia.kdproject.component.my.view.MyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class KolApplicationTest extends MyScreens {
    /**
     * One phone for the whole test, since setKolStatus changes the review state of this account.
     */
    private static final String PHONE = "13800000109";

    /** The tab's "become a creator" row: the screen it opens for the user's review state. */
    private Activity kolScreen(MyFragment tab) throws Exception {
        tab.getView().findViewById(R.id.view_kol).performClick();
        // The screen opened depends on the state: ApplyKolActivity before applying,
        // KolDetailActivity after.
        return openStarted(tab.getActivity());
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void appliesWithAPhotoThenSeesPendingRefusedAndApproved() throws Exception {
        register(PHONE, "secret1");
        MyFragment tab = openTab();
        Activity apply = kolScreen(tab);
        assertEquals(ApplyKolActivity.class, apply.getClass());
        // the bound phone needs no code
        assertFalse(apply.findViewById(R.id.et_phone).isEnabled());
        assertEquals(View.GONE, shown(apply, R.id.layout_code));
        // The nickname defaults to the prefix plus the phone's last four digits, 0109 from
        // 13800000109.
        assertEquals("用户0109", text(apply, R.id.et_nick));

        // Checks run in a fixed order, avatar, email presence, email format, description, and each
        // click stops at the first that fails.
        click(apply, R.id.tv_yes);
        expectToast("请上传头像");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(apply, R.id.iv_head);
        // Row 1 of the picture menu is the camera; the camera and crop answers then supply the
        // photo.
        choose(R.id.listView, 1);
        answerCamera(apply);
        answerCrop(apply);
        click(apply, R.id.tv_yes);
        expectToast("请输入邮箱");
        type(apply, R.id.et_emil, "writer.example");
        click(apply, R.id.tv_yes);
        expectToast("邮箱格式不正确");
        type(apply, R.id.et_emil, "writer@mail.example");
        click(apply, R.id.tv_yes);
        expectToast("请输入简介");
        // None of the rejected submissions reached the server.
        assertFalse(server.requests().contains("POST /api/v1/becomeKol"));

        type(apply, R.id.et_des, "写区块链入门");
        click(apply, R.id.tv_yes);
        expectToast("提交成功");
        assertTrue(apply.isFinishing());
        // The uploaded image path ends with the cropped head file.
        assertTrue(server.lastParam("/api/v1/becomeKol", "img").endsWith("/crop_head.jpg"));

        Activity pending = kolScreen(tab);
        assertEquals(KolDetailActivity.class, pending.getClass());
        assertEquals(View.VISIBLE, shown(pending, R.id.layout2));
        assertEquals(PHONE, text(pending, R.id.tv_mobile));
        backToTab();
        // While pending, the tab has no my-works row.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.layout_article).getVisibility());

        // Status 2 with a reason gives the refused layout; status 3 below gives the approved one.
        server.setKolStatus(PHONE, "2", "简介过于简单");
        Activity refused = kolScreen(tab);
        assertEquals(View.VISIBLE, shown(refused, R.id.layout1));
        assertEquals(View.GONE, shown(refused, R.id.layout2));
        assertEquals("简介过于简单", text(refused, R.id.tv_reason));
        click(refused, R.id.tv_yes);
        assertEquals(ApplyKolActivity.class.getName(), started(refused).getComponent().getClassName());
        // Applying again from the refused screen starts the form and finishes this screen.
        assertTrue(refused.isFinishing());

        server.setKolStatus(PHONE, "3", null);
        Activity approved = kolScreen(tab);
        assertEquals(View.VISIBLE, shown(approved, R.id.layout3));
        assertEquals(View.GONE, shown(approved, R.id.layout1));
        // an approved creator has "my works" on the tab
        backToTab();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.layout_article).getVisibility());
    }
}
