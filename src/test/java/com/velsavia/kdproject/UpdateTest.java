/*
 * Checks the update screen's version check, download and install against the stub server. Before
 * each test the app's own package gets a signature. downloadedPackage tells the shadow package
 * manager what the archive at APK reports, so the app's check compares that with the installed
 * one. A matching signature leads to an ACTION_VIEW install intent through the file provider. A
 * different one leads to a toast, a deleted file and no started activity.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.velsavia.kdproject.component.update.UpdateActivity;
import com.velsavia.kdproject.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends ServerTestBase {
    /**
     * The path the app downloads to; the archive info is registered for exactly this path, so the
     * two must agree.
     */
    private static final String APK = FileUtils.DOWNLOAD + "update.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    @Before
    public void signedInstall() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The installed signature that downloads are compared with; the "d4e5f6" archive in the
        // second test differs from it.
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("a1b2c3")};
    }

    /** What the package manager reads from the downloaded file. */
    private void downloadedPackage(String packageName, String signature) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[]{new Signature(signature)};
        packages.setPackageArchiveInfo(APK, archive);
    }

    @Test
    public void downloadsANewerVersionAndStartsItsInstall() throws Exception {
        UpdateActivity update = Robolectric.setupActivity(UpdateActivity.class);
        assertEquals("当前版本1.0", ((TextView) update.findViewById(R.id.tv_verson)).getText().toString());
        click(update, R.id.tv_update);
        expectToast("已是最新版本");
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_msg).getVisibility());
        click(update, R.id.tv_update);
        expectToast("已是最新版本");

        // The server now offers version 2, above the 1.0 shown, so this tap starts a download
        // instead of the latest-version toast.
        server.setLatestVersion(2, false);
        downloadedPackage(app.getPackageName(), "a1b2c3");
        click(update, R.id.tv_update);
        expectToast("已添加下载");
        // The install starts once the download finishes off the main thread, so poll until an
        // activity has been started.
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is handed over as a content URI from the app's file provider, under its
        // download folder.
        assertEquals("content://com.velsavia.kdproject.fileprovider/kdproject/download/update.apk", install.getData().toString());
        assertEquals("stub update package, version 2", new String(Files.readAllBytes(new File(APK).toPath()), "UTF-8"));
    }

    @Test
    public void refusesAPackageSignedByAnotherKey() {
        // Version 2 is offered before the screen opens, so the first tap already downloads the
        // package with the foreign signature.
        server.setLatestVersion(2, true);
        downloadedPackage(app.getPackageName(), "d4e5f6");
        UpdateActivity update = Robolectric.setupActivity(UpdateActivity.class);
        click(update, R.id.tv_update);
        expectToast("安装包校验失败");
        assertFalse(new File(APK).exists());
        assertNull(shadowOf(update).getNextStartedActivity());
    }
}
