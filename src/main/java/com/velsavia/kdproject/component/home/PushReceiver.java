package com.velsavia.kdproject.component.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push service's broadcast for a tapped notification and opens the main screen with
 * the push's extra JSON, which MainActivity reads as a "type_push" start.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent main = new Intent(context, MainActivity.class);
            main.putExtra("type", "type_push");
            main.putExtra(JPushInterface.EXTRA_EXTRA, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        }
    }
}
