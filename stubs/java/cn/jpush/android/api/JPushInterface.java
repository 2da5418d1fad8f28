/*
 * Stand-in for the JPush push SDK (not served by any registry; a push service is not rebuilt):
 * the calls the app makes return without a service.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
