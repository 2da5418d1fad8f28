package com.velsavia.kdproject.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.ServerTestBase;
import com.velsavia.kdproject.component.my.view.MyFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Screens of the my area, closed after each test; the my tab in a host activity; and the other
 * apps the screens use for pictures (gallery, camera, crop), answered as the system would.
 */
public abstract class MyScreens extends ServerTestBase {
    /** A real picture: a 2x2 PNG. */
    static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR42mO4bmYDRAwQCgAmdgUlbw66jAAAAABJRU5ErkJggg==");
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ActivityController<FragmentActivity> tabHost;

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Opens the screen the activity has started. */
    public Activity openStarted(Activity from) throws Exception {
        Intent intent = started(from);
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The my tab in a host activity, as MainActivity holds it; waits for its requests. */
    public MyFragment openTab() {
        tabHost = Robolectric.buildActivity(FragmentActivity.class).setup();
        screens.add(tabHost);
        tabHost.get().setTheme(R.style.AppTheme);
        MyFragment tab = new MyFragment();
        tabHost.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitForRequests();
        return tab;
    }

    /** The user comes back to the tab (it refreshes on resume). */
    public void backToTab() {
        tabHost.pause().resume();
        waitForRequests();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The next screen the activity was asked to start. */
    public static Intent started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether a window (a screen, dialog or popup) shows this text now. */
    public static boolean showing(String text) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown() && has(root, text)) return true;
        }
        return false;
    }

    private static boolean has(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps a row of the latest popup's list or grid (menus, share sheet). */
    public static void choose(int listId, int position) {
        AdapterView<?> list = latestPopup().getContentView().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A URI the app hands out, opened as the other app would (its stream closes the descriptor). */
    private static FileDescriptor file(Activity activity, Uri uri, String mode) throws Exception {
        return activity.getContentResolver().openFileDescriptor(uri, mode).getFileDescriptor();
    }

    /** The request the activity made of another app, taken off the list of started screens. */
    private static ShadowActivity.IntentForResult request(Activity activity, String action) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        if (!action.equals(request.intent.getAction())) throw new AssertionError(request.intent);
        return request;
    }

    /** The gallery: the user picks a picture. */
    public static void answerGallery(Activity activity) throws Exception {
        ShadowActivity.IntentForResult pick = request(activity, Intent.ACTION_PICK);
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/picked.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), PICTURE);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The camera: it writes the photo where the request says. */
    public static void answerCamera(Activity activity) throws Exception {
        ShadowActivity.IntentForResult take = request(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        try (FileOutputStream out = new FileOutputStream(file(activity, take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "w"))) {
            out.write(PICTURE);
        }
        shadowOf(activity).receiveResult(take.intent, Activity.RESULT_OK, null);
    }

    /** The system crop: reads the picture it is given and writes the square result where asked. */
    public static void answerCrop(Activity activity) throws Exception {
        ShadowActivity.IntentForResult crop = request(activity, "com.android.camera.action.CROP");
        if ((crop.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == 0) throw new AssertionError("no write grant");
        byte[] picture;
        try (FileInputStream in = new FileInputStream(file(activity, crop.intent.getData(), "r"))) {
            picture = in.readAllBytes();
        }
        try (FileOutputStream out = new FileOutputStream(file(activity, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "w"))) {
            out.write(picture);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }
}
