/*
 * Starts screens directly with Robolectric and checks that they work. The about and plan screens
 * show their titles and views. The share screen can still be drawn after its back button is
 * tapped, and by then its bitmap is recycled. The blog screen records from the microphone into
 * FileUtils.TEMP and plays that file through MediaUtil. Private fields are read by reflection to
 * reach the recorder and player those screens create.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;

import com.velsavia.kdproject.component.about.AboutActivity;
import com.velsavia.kdproject.component.blog.PublishBolgActivity;
import com.velsavia.kdproject.component.my.view.PlanActivity;
import com.velsavia.kdproject.component.share.view.ShareActivity;
import com.velsavia.kdproject.utils.FileUtils;
import com.velsavia.kdproject.utils.MediaUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The screens nothing in the app starts yet: declared, and working when started. */
public class UnreachedScreensTest extends ServerTestBase {

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    /**
     * getDeclaredField searches only the runtime class itself, not its superclasses, so name must
     * be declared there.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void aboutAndPlanOpenWithTheirLayouts() {
        assertEquals("关于我们", title(Robolectric.setupActivity(AboutActivity.class)));
        PlanActivity plan = Robolectric.setupActivity(PlanActivity.class);
        assertEquals("星球建设规划", title(plan));
        assertNotNull(plan.findViewById(R.id.iv_logo));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShareScreenIsStillDrawnAsItClosesAndThenFreesItsPicture() {
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        Activity from = Robolectric.setupActivity(Activity.class);
        ShareActivity.startActivity(from, picture);
        // The share screen is built from the intent that startActivity queued on from, so it gets
        // whatever that call attached for the picture.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        click(share, R.id.iv_share_back);
        View page = share.getWindow().getDecorView();
        // The decor view is drawn after the back tap and only then is the recycle checked; drawing
        // must not fail on the picture at that point.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(picture.isRecycled());
    }

    @Test
    public void publishBlogRecordsAClipAndPlaysIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 3000 ms duration, which the screen is expected to show as
        // "3000" in tv_duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        PublishBolgActivity blog = Robolectric.setupActivity(PublishBolgActivity.class);
        assertEquals("发布", title(blog));
        String clip = FileUtils.TEMP + "record.mp4";

        click(blog, R.id.btn_start);
        // The activity's recorder field holds an object whose own recorder field is the
        // MediaRecorder in use.
        MediaRecorder recorder = (MediaRecorder) field(field(blog, "recorder"), "recorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(clip, shadow.getOutputPath());
        click(blog, R.id.btn_stop);
        // Stopping must release the recorder, not only stop it.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());

        // the shadow recorder writes no sound: put a clip where it records to
        Files.write(new File(clip).toPath(), new byte[64]);
        click(blog, R.id.btn_play);
        assertEquals("3000", ((TextView) blog.findViewById(R.id.tv_duration)).getText().toString());
        // The player lives in the MediaUtil singleton, not in the activity.
        MediaPlayer player = (MediaPlayer) field(MediaUtil.getInstance(), "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }
}
