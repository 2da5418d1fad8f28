package com.velsavia.kdproject.utils;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The system crop for a picked or taken picture: a square head image written to one file in
 * FileUtils.TEMP, which getPath names.
 */
public class CropUtils {
    private static final String CROP_FILE = "crop_head.jpg";
    private static final int SIZE = 300;

    /**
     * The crop reads the picture at uri and writes its result to getPath(), both through the
     * FileProvider, so it gets read and write grants for the two content URIs.
     */
    public static Intent invokeSystemCrop(Uri uri) {
        FileUtils.initFolder();
        File out = new File(getPath());
        if (out.exists()) {
            out.delete();
        }
        Uri output = FileUtils.getUri(getPath());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", SIZE);
        intent.putExtra("outputY", SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The grant flags cover the data URI and the clip data, so the output URI goes there too.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** The file the last crop wrote. */
    public static String getPath() {
        return FileUtils.TEMP + CROP_FILE;
    }
}
