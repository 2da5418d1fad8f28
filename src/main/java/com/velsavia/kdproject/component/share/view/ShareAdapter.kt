/*
 * Lets any implementer that holds an Activity ask the Umeng share API whether the app behind a
 * share target is installed.
 */
package com.velsavia.kdproject.component.share.view

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

interface ShareAdapter {
    val activity: Activity;

    /** App 是否安装 */
    fun checkInstall(media: SHARE_MEDIA): Boolean {
        return UMShareAPI.get(activity).isInstall(activity, media)
    }

}
