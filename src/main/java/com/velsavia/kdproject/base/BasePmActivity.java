package com.velsavia.kdproject.base;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that asks for runtime permissions before it goes on.
 */
public class BasePmActivity extends BaseActivity {
    private static final int REQUEST_PERMISSIONS = 0x50;

    private CheckPermListener listener;
    private int rationale;

    public interface CheckPermListener {
        void superPermission();
    }

    /**
     * Runs the listener at once when every permission is held; otherwise asks for the missing ones
     * and runs it once they are granted, or shows the rationale when one is refused.
     */
    public void checkPermission(CheckPermListener listener, @StringRes int rationale, String... perms) {
        this.listener = listener;
        this.rationale = rationale;
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            listener.superPermission();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || listener == null) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                toast(getString(rationale));
                return;
            }
        }
        listener.superPermission();
    }
}
