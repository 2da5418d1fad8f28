package com.velsavia.kdproject.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.velsavia.kdproject.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's folders on external storage. TEMP and DOWNLOAD end with a separator; ROOT does not.
 */
public class FileUtils {
    public static final String AUTHORITY = "com.velsavia.kdproject.fileprovider";
    public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "kdproject";
    public static final String TEMP = ROOT + File.separator + "temp" + File.separator;
    public static final String DOWNLOAD = ROOT + File.separator + "download" + File.separator;

    public static void initFolder() {
        new File(TEMP).mkdirs();
        new File(DOWNLOAD).mkdirs();
    }

    /** A new image file name from the current time. */
    public static String getPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
    }

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Tells the media scanner about a new file so galleries show it. */
    public static void updateMediaDataBase(String path) {
        MyApplication.getInstance().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static Uri getUri(String path) {
        return FileProvider.getUriForFile(MyApplication.getInstance(), AUTHORITY, new File(path));
    }

    /** Views the image in a gallery app. */
    public static Intent openImg(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(path), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Offers the image to the apps that can share it. */
    public static Intent shareImg(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(intent, "分享");
    }
}
