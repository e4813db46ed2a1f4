/*
 * Stand-in for the Android Support Library's compat class of this name (the support classes are stand-ins:
 * Maven Central's support-v4 lacks the notification classes). It hands on to the framework's own
 * classes, with version checks where a member is newer than minSdk 16.
 */
package android.support.v4.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

public final class AlarmManagerCompat {

    /** An alarm that may fire while the device idles (API 23+); a plain alarm before that. */
    public static void setAndAllowWhileIdle(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else {
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    private AlarmManagerCompat() {
    }
}
