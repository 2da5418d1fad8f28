/*
 * Shows short toasts from text or from a string resource. The overloads without a context use the
 * application instance, and every overload ends in the one that takes a context and text.
 */
package com.velsavia.kdproject.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.velsavia.kdproject.MyApplication;

public class ToastUtils {

    public static void showToast(String msg) {
        showToast(MyApplication.getInstance(), msg);
    }

    public static void showToast(int resId) {
        showToast(MyApplication.getInstance(), resId);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * An empty message shows nothing.
     */
    public static void showToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The application context is used, so a toast shown from an activity does not keep a
            // reference to that activity.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
