/*
 * Checks the settings screen and the feedback form against the stub server. The first test puts a
 * 2048-byte file in the app cache and expects the size row to show it. It confirms the clear
 * dialog, then expects the file gone and 0B shown, and taps each row to read the intent it
 * started. The second test submits feedback twice and reads the type, content and contact
 * parameters the server last received.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.velsavia.kdproject.component.feedback.FeedbackActivity;
import com.velsavia.kdproject.component.my.view.WebActivity;
import com.velsavia.kdproject.component.setting.SettingActivity;
import com.velsavia.kdproject.component.update.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class SettingTest extends ServerTestBase {

    /**
     * Taps a row and returns the started class name; getNextStartedActivity takes the intent off
     * the queue, so each call sees the start caused by its own tap.
     */
    private static String opened(SettingActivity setting, int row) {
        click(setting, row);
        return shadowOf(setting).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The form marks the selected feedback type by its text colour, so the tests compare this with
     * resource colours.
     */
    private static int color(FeedbackActivity feedback, int id) {
        return ((TextView) feedback.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void showsTheCacheSizeClearsItAndOpensItsScreens() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/a.bin");
        cached.getParentFile().mkdirs();
        // 2048 zero bytes is 2 × 1024, which the size row is expected to format as "2.00KB".
        Files.write(cached.toPath(), new byte[2048]);

        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        // tv_right is looked up inside the clear-cache row, because other rows may hold a view
        // with the same id.
        TextView size = setting.findViewById(R.id.view_clear_cache).findViewById(R.id.tv_right);
        assertEquals("2.00KB", size.getText().toString());
        click(setting, R.id.view_clear_cache);
        // The tap only opens a confirm dialog; its yes button must close it, delete the file and
        // reset the label to "0B".
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_yes).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(cached.exists());
        assertEquals("0B", size.getText().toString());

        assertEquals(FeedbackActivity.class.getName(), opened(setting, R.id.view_feedback));
        assertEquals(UpdateActivity.class.getName(), opened(setting, R.id.view_update));
        click(setting, R.id.view_about);
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://h5.company.example/phoneMerge/about.html", about.getStringExtra("url"));
    }

    @Test
    public void feedbackSendsTheTypeShownAndRefusesAnEmptyText() {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        click(feedback, R.id.tv_yes);
        expectToast("请输入反馈意见");
        // An empty text is refused before any request is made, so the server has recorded nothing.
        assertTrue(server.requests().isEmpty());

        // The function type starts selected, with white text, and the submission below sends it as
        // type "3".
        int checked = feedback.getResources().getColor(R.color.white);
        assertEquals(checked, color(feedback, R.id.tv_advice_function));
        type(feedback, R.id.et_advice_content, "行情页加载慢");
        type(feedback, R.id.et_advice_phone, "13800000031");
        click(feedback, R.id.tv_yes);
        expectToast("提交成功");
        assertTrue(feedback.isFinishing());
        assertEquals("3", server.lastParam("/api/v1/feedback", "type"));
        assertEquals("行情页加载慢", server.lastParam("/api/v1/feedback", "content"));
        assertEquals("13800000031", server.lastParam("/api/v1/feedback", "contact"));

        FeedbackActivity other = Robolectric.setupActivity(FeedbackActivity.class);
        // Choosing the experience type turns it white and the function type back to commonText,
        // and it is then sent as type "2".
        click(other, R.id.tv_advice_experience);
        assertEquals(checked, color(other, R.id.tv_advice_experience));
        assertEquals(other.getResources().getColor(R.color.commonText), color(other, R.id.tv_advice_function));
        type(other, R.id.et_advice_content, "夜间模式");
        click(other, R.id.tv_yes);
        expectToast("提交成功");
        assertEquals("2", server.lastParam("/api/v1/feedback", "type"));
    }
}
