/* Stand-in for the Umeng shared web link (see com.umeng.socialize.bean.SHARE_MEDIA). */
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
