/* Stand-in for the Umeng share action (see com.umeng.socialize.bean.SHARE_MEDIA): share() tells its listener start and result. */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /**
     * Drops the text and media, which Umeng would send to the platform.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedias(UMImage... images) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Sends nothing and opens no app: it only reports start, then success on the main thread, and
     * does nothing without a callback.
     */
    public void share() {
        if (callback == null) return;
        final SHARE_MEDIA to = platform;
        callback.onStart(to);
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(to));
    }

    /** The share board: the stand-in shares to the first platform on it. */
    public void open() {
        if (displayList.length > 0) platform = displayList[0];
        share();
    }
}
