/* Stand-in for the Umeng share image (see com.umeng.socialize.bean.SHARE_MEDIA). */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle = CompressStyle.SCALE;

    /**
     * Drops the image, which Umeng keeps for sharing.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, byte[] bytes) {
    }

    public void setThumb(UMImage thumb) {
    }
}
