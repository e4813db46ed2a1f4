/*
 * Stand-in for Swrve's Unity GCM push service (a push service, not on any registry reachable
 * here). A push arrives as the intent's extras ("text" is the message); the service builds its
 * notification through the overridable createNotificationBuilder and posts it.
 */
package com.swrve.unity.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class SwrveGcmIntentService extends IntentService {

    /** The id of the posted push notification. */
    public static final int NOTIFICATION_ID = 0x5357;

    public SwrveGcmIntentService() {
        super("SwrveGcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle msg = intent == null ? null : intent.getExtras();
        if (msg == null || msg.getString("text") == null) {
            return;
        }
        String title = String.valueOf(getApplicationInfo().loadLabel(getPackageManager()));
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, createNotificationBuilder(title, msg).build());
    }

    public NotificationCompat.Builder createNotificationBuilder(String msgTitle, Bundle msg) {
        return new NotificationCompat.Builder(this)
                .setContentTitle(msgTitle)
                .setContentText(msg.getString("text"))
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setAutoCancel(true);
    }
}
