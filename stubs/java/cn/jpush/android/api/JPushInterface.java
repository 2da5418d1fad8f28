/*
 * Stand-in for the JPush push SDK (not served by any registry; a push service is not rebuilt):
 * the calls the app makes return without a service. The two names are those of the SDK's broadcast
 * for a tapped notification and of its extra holding the push's JSON.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
