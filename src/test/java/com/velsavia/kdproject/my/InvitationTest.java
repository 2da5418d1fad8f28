/*
 * Follows the invitation flow from the my tab: the invite screen shows a code, copies it to the
 * clipboard and shares a poster. The code is read once and reused, as the clipboard's text and as
 * the poster's file name under FileUtils.TEMP. Choosing the first share target must toast success
 * and send a weight request of type 6.
 */
package com.velsavia.kdproject.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.component.my.view.MyFragment;
import com.velsavia.kdproject.utils.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class InvitationTest extends MyScreens {

    @Test
    public void showsTheCodeCopiesItAndSharesThePoster() throws Exception {
        register("13800000110", "secret1");
        MyFragment tab = openTab();
        tab.getView().findViewById(R.id.view_share).performClick();
        Activity invite = openStarted(tab.getActivity());
        waitForRequests();
        String code = text(invite, R.id.tv_code);
        // The code must be at least four digits or capital letters; the code itself is the failure
        // message.
        assertTrue(code, code.matches("[0-9A-Z]{4,}"));

        click(invite, R.id.tv_copy);
        expectToast("已复制到剪切板");
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(invite, R.id.title_right_img);
        // Waits for the share popup's grid before the poster file is checked.
        waitFor(() -> latestPopup().getContentView().findViewById(R.id.mGridView) != null);
        File poster = new File(FileUtils.TEMP + code + ".jpg");
        assertTrue(poster.length() > 0);

        choose(R.id.mGridView, 0);
        expectToast("分享成功");
        waitForRequests();
        assertEquals("6", server.lastParam("/api/v1/weight", "type"));
    }
}
