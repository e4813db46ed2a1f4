/*
 * Schedules, shows and groups local notifications for a Unity game. ScheduleNotification sets an
 * alarm whose broadcast returns to onReceive with an id, title and message. onReceive records it
 * in a static list of notifications believed shown, then reposts every entry, either alone or as
 * children under a summary with id 1, and alerts only for the newly arrived one. Delete broadcasts
 * from dismissed notifications shrink the list, and an empty list cancels everything. The public
 * methods other than onReceive read UnityPlayer.currentActivity, so they need a live activity; on
 * Android O and later CreateNotificationChannel must have run, since every notification names
 * CHANNEL_ID.
 */
package com.soltavex.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.AlarmManagerCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Date;

public class SoltaVexNotificationManager extends BroadcastReceiver {

    /**
     * One entry per notification this process believes is on screen; id is also the id passed to
     * notify.
     */
    class NotificationData {
        public String title;
        public String message;
        public int id;
    };
    /**
     * Action of the broadcast sent when the user dismisses a notification; onReceive uses it to
     * tell these apart from alarm broadcasts, which carry no action.
     */
    private static final String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED";

    public static final String CHANNEL_ID    = "com.nornetia.tinker.DefaultChannel";
    public static final String OLD_CHANNEL_ID    = "com.soltavex.DefaultChannel";
    public static final String SUMMARY_NAME  = "com.nornetia.tinker.TinkerIslandGroup";
    /**
     * Id reserved for the group summary; scheduled ids start at 2, so no child ever replaces the
     * summary.
     */
    public static final int    GROUP_NOTIFICATION_ID = 1;

    /**
     * Counts alarms scheduled since the last cancel-all. It sets both the next notification id and
     * how far the cancel loop reaches. It is kept in preferences too, as alarms outlive the process.
     */
    private static int                          scheduledNotificationCount = 0;
    private static final String                 COUNT_KEY = "scheduledNotificationCount";
    private Uri                                 uri;
    /**
     * Static, so it is shared by every receiver instance in one process; it is lost when the
     * process dies, and the list then holds only broadcasts received since.
     */
    private static ArrayList<NotificationData>  m_activeNotifications = new ArrayList<NotificationData>(0);
    private NotificationManagerCompat           m_notificationManager;



    /**
     * Recomputed in onReceive before and after the list changes; nothing else reads it.
     */
    private int                                 m_size = 0;



    /**
     * A public no-argument constructor lets the system create the receiver; each instance starts
     * with no sound uri and no manager, and both are filled lazily.
     */
    public SoltaVexNotificationManager() {
        uri = null;
    }

    /**
     * Either drops a dismissed entry or adds an arriving one, then redraws from the list: 0
     * entries cancels all, 1 posts it ungrouped, 2 or more repost all as group children plus a
     * summary. Example: 2 and 3 shown, alarm for 4 arrives; all three are reposted grouped and the
     * summary alerts.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            m_size                  = m_activeNotifications.size();
            // The receiver's own context: the game's activity may be gone when an alarm fires.
            m_notificationManager   = NotificationManagerCompat.from(context.getApplicationContext());
            NotificationData nd     = null;

            // Handle notification removal
            if (NOTIFICATION_DELETED_ACTION.equals(intent.getAction()))
            {
                // A missing extra yields 0, which the id > 0 check turns into a no-op.
                int id = intent.getIntExtra("delete", 0);
                Log.i(getClass().getName(), "delete notification with id " + id);

                if (m_size > 0 && id > 0) {
                    // Walking backwards keeps indices valid while removing, and every entry with
                    // this id goes, duplicates included.
                    for (int i = m_activeNotifications.size() - 1; i >= 0; --i) {
                        NotificationData d = m_activeNotifications.get(i);   // Save as local
                        if (d != null) {

                            if (d.id == id)
                            {
                                m_activeNotifications.remove(i);
                            }
                        }
                    }
                }
            } else {
                // A notification the user tapped is cancelled without its delete intent, so what
                // is no longer shown is forgotten before the new one is added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ArrayList<Integer> shownIds = new ArrayList<Integer>();
                    // getActiveNotifications lists only this app's shown notifications and needs
                    // API 23, hence the guard.
                    for (StatusBarNotification s : ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
                        shownIds.add(s.getId());
                    }
                    for (int i = m_activeNotifications.size() - 1; i >= 0; --i) {
                        if (!shownIds.contains(m_activeNotifications.get(i).id)) {
                            m_activeNotifications.remove(i);
                        }
                    }
                }
                String m = intent.getStringExtra("message");
                String t = intent.getStringExtra("title");
                // Set by ScheduleNotification; 0 if absent.
                int id = intent.getIntExtra("id", 0);
                nd = new NotificationData();
                nd.message = m;
                nd.title = t;
                nd.id = id;

                m_activeNotifications.add(nd);
                Log.i(getClass().getName(), "add notification with id " + nd.id);
            }

            m_size = m_activeNotifications.size();
            // nd is null only on the delete path, so isNew tells whether this broadcast added an
            // entry.
            boolean isNew = nd != null;

            if (m_size == 0) {
                ClearAllNotifications();
            } else if (m_size == 1) {
                NotificationData d = m_activeNotifications.get(0);
                // The short-circuit keeps nd from being read when it is null; only the entry just
                // added gets to alert.
                UpdateLocalNotification(context, d, false, isNew && d.id == nd.id);
                if (!isNew) {
                    // After a delete leaves one entry, that entry was just reposted ungrouped, so
                    // the leftover summary must go.
                    RemoveSummaryNotification(context);
                }
            } else if (m_size > 1) {
                for (int i = 0; i < m_activeNotifications.size(); ++i) {
                    NotificationData d = m_activeNotifications.get(i);   // Save as local
                    // Reposting under the same id replaces each child in place; grouped children
                    // never alert themselves whatever isNew says, so the summary carries the
                    // alert.
                    UpdateLocalNotification(context, d, true, isNew && nd.id == d.id);
                }
                UpdateSummaryNotification(context, isNew);
            }
        } catch (Exception e) {
            // Exceptions are logged here rather than thrown out of the receiver.
            Log.e(getClass().getName(), e.getMessage(), e.getCause());
        }
    }

    /**
     * getLaunchIntentForPackage gives null when the package has no launcher activity; callers then
     * fail inside their own try blocks.
     */
    private Intent GetMainNotification(Context context)
    {
        String pkgName = context.getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage( pkgName );
        return intent;
    }

    private PendingIntent GetDeleteIntent(Context context, int id) {
        Intent intent = new Intent(context, SoltaVexNotificationManager.class);
        intent.setAction(NOTIFICATION_DELETED_ACTION);
        intent.putExtra("delete", id);

        // Request code id + 1000 gives each notification its own PendingIntent; with one shared
        // code, FLAG_UPDATE_CURRENT would rewrite the delete extra and every dismissal would
        // report the latest id.
        return PendingIntent.getBroadcast(context, id + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Deletes OLD_CHANNEL_ID so only one channel stays listed, then registers CHANNEL_ID with
     * light, vibration and the raw ping sound. On O and later a channel's sound and vibration are
     * fixed once created, so changes here reach only devices where the channel does not exist yet.
     */
    public void CreateNotificationChannel() {
        try {
            m_notificationManager = GetNotificationManager();

            if (uri == null) {
                // Resource uri of raw/ping in this package; the builders below reuse it for their
                // sound on versions before O.
                uri = Uri.parse("android.resource://" + UnityPlayer.currentActivity.getApplicationContext().getPackageName() + "/raw/ping");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager mNotificationManager =
                        UnityPlayer.currentActivity.getApplicationContext().getSystemService(NotificationManager.class);

                NotificationChannel checkChannel = mNotificationManager.getNotificationChannel(OLD_CHANNEL_ID);
                if (checkChannel != null) {
                    mNotificationManager.deleteNotificationChannel(OLD_CHANNEL_ID);
                }

                CharSequence name = "普遍";
                String description = "普遍";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                mChannel.setDescription(description);
                mChannel.setLightColor(Color.argb(0xFF, 0x12, 0xB4, 0xB2));
                long[] pattern = new long[2];
                pattern[0] = 200;
                pattern[1] = 200;
                mChannel.setVibrationPattern(pattern);

                AudioAttributes att = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .build();

                mChannel.setSound(uri, att);

                mNotificationManager.createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e.getCause());
        }
    }

    /**
     * Posts one notification under nd.id, replacing any already shown with that id; hasGroup puts
     * it under SUMMARY_NAME and isNew decides whether it alerts.
     */
    private void UpdateLocalNotification(Context context, NotificationData nd, boolean hasGroup, boolean isNew) {
        try {

            m_notificationManager = GetNotificationManager();

            if (uri == null) {
                uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/ping");
            }
            Intent intentToFire;
            intentToFire = GetMainNotification(context);
            intentToFire.setAction(Intent.ACTION_MAIN);
            intentToFire.addCategory(Intent.CATEGORY_LAUNCHER);
            intentToFire.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 0 and flags 0 make every notification share one PendingIntent that
            // opens the app.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intentToFire, 0);
            NotificationCompat.Builder localNotification = new NotificationCompat.Builder(context, CHANNEL_ID);
            localNotification
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(nd.title)
                    .setContentText(nd.message)
                    .setSmallIcon(R.drawable.ic_driftwood_icon)
                    .setColor(Color.argb(0xFF, 0x12, 0xB4, 0xB2))
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setGroup(hasGroup ? SUMMARY_NAME : null)
                    .setDeleteIntent(GetDeleteIntent(context, nd.id))
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            // Only a lone new arrival alerts by itself. Lights, vibration and sound on the builder
            // apply before O; from O on the channel's settings rule. GROUP_ALERT_SUMMARY silences
            // grouped children so one alert comes from the summary.
            if (isNew && !hasGroup) {
                localNotification
                        .setLights(Color.argb(0xFF, 0x12, 0xB4, 0xB2), 1000, 1000)
                        .setVibrate(new long[]{200, 200})
                        .setSound(uri);
                localNotification.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_ALL);
            } else {
                localNotification.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
            }

            Notification notification = localNotification.build();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            m_notificationManager.notify(nd.id, notification);
        }
        catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e.getCause());
        }
    }

    /**
     * Posts the group summary under GROUP_NOTIFICATION_ID with the same tap action as the
     * children, alerting only when isNew.
     */
    private void UpdateSummaryNotification(Context context, boolean isNew) {
        try {
            m_notificationManager = GetNotificationManager();
            Intent intentToFire;
            intentToFire = GetMainNotification(context);
            intentToFire.setAction(Intent.ACTION_MAIN);
            intentToFire.addCategory(Intent.CATEGORY_LAUNCHER);
            intentToFire.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intentToFire, 0);
            NotificationCompat.Builder mSummaryNotificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            mSummaryNotificationBuilder
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_driftwood_icon)
                    .setColor(Color.argb(0xFF, 0x12, 0xB4, 0xB2))
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setGroup(SUMMARY_NAME)
                    .setGroupSummary(true);

            if (isNew) {
                mSummaryNotificationBuilder
                        .setLights(Color.argb(0xFF, 0x12, 0xB4, 0xB2), 1000, 1000)
                        .setVibrate(new long[]{200, 200})
                        .setSound(uri);
            }

            Notification summaryNotification = mSummaryNotificationBuilder.build();
            summaryNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // FLAG_ONLY_ALERT_ONCE makes the summary alert only if it is not already shown, so
            // reposts on later arrivals stay quiet.
            summaryNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            m_notificationManager.notify(GROUP_NOTIFICATION_ID, summaryNotification);
        }
        catch (Exception e) {

        }
    }

    /**
     * Removes only the summary; the children stay.
     */
    private void RemoveSummaryNotification(Context context) {
        try {
            m_notificationManager = GetNotificationManager();
            m_notificationManager.cancel(GROUP_NOTIFICATION_ID);
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e.getCause());
        }
    }

    /**
     * time is wall-clock milliseconds since the epoch, as the RTC alarm types expect. The count is
     * read back from preferences because the static resets with the process. Example: stored count
     * 0 gives id 2 and request code 2; the next call gives id 3.
     */
    public void ScheduleNotification(String title, String texttoDisplay, long time, boolean useWakeup) {
        try {
            SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences(COUNT_KEY, Context.MODE_PRIVATE);
            scheduledNotificationCount = prefs.getInt(COUNT_KEY, scheduledNotificationCount);
            int             notificationId  = scheduledNotificationCount + GROUP_NOTIFICATION_ID + 1;
            Date            currentTime     = new Date();
            currentTime.setTime(time);

            AlarmManager alarms = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
            Intent notificationIntent = new Intent(UnityPlayer.currentActivity, SoltaVexNotificationManager.class);
            notificationIntent.putExtra("id", notificationId);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("message", texttoDisplay);

            PendingIntent pi = PendingIntent.getBroadcast(UnityPlayer.currentActivity, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            int type = useWakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
            // setAndAllowWhileIdle lets the alarm fire during Doze on M and later; RTC_WAKEUP
            // wakes the device, plain RTC waits until it is awake.
            AlarmManagerCompat.setAndAllowWhileIdle(alarms, type, time, pi);
            // The count advances only once the alarm is set; if anything above throws, the same id
            // is used on the next call.
            scheduledNotificationCount++;
            prefs.edit().putInt(COUNT_KEY, scheduledNotificationCount).apply();
        }
        catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e.getCause());
        }
    }

    /**
     * Returns the stored manager, or builds one from the current activity without storing it,
     * leaving callers to store it. With neither, it returns null and the caller's next call throws
     * into its catch.
     */
    NotificationManagerCompat GetNotificationManager()
    {
        NotificationManagerCompat manager = null;
        try {
            if (m_notificationManager == null) {
                Activity activity = UnityPlayer.currentActivity;
                if (activity != null) {
                    Context context = activity.getApplicationContext();
                    manager = NotificationManagerCompat.from(context);
                    return manager;
                }
            }
            manager = m_notificationManager;
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e.getCause());
            manager = null;
        }
        return manager;
    }

    /**
     * Cancels alarms for request codes count+1 down to 1, which covers scheduled ids 2 to count+1.
     * Example: count 3 tries codes 4, 3, 2, 1 against scheduled 2, 3, 4. The bare intent still
     * matches because PendingIntent matching ignores extras. Notifications already shown stay.
     */
    public void CancelAllScheduledNotifications() {
        Log.i(getClass().getName(), "CancelAllScheduledNotifications");
        try {
            Activity context = UnityPlayer.currentActivity;
            AlarmManager alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            SharedPreferences prefs = context.getSharedPreferences(COUNT_KEY, Context.MODE_PRIVATE);
            scheduledNotificationCount = prefs.getInt(COUNT_KEY, scheduledNotificationCount);

            for(int i = scheduledNotificationCount; i >= 0; --i ) {
                Intent notificationIntent = new Intent(context, SoltaVexNotificationManager.class);
                PendingIntent pi = PendingIntent.getBroadcast(context, i+1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarms.cancel(pi);
            }
            scheduledNotificationCount = 0;
            prefs.edit().putInt(COUNT_KEY, 0).apply();
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e.getCause());
        }
    }

    /**
     * cancelAll removes every notification of this app, summary included; onReceive reaches it
     * when the list empties.
     */
    public void ClearAllNotifications() {
        try {
            m_notificationManager = GetNotificationManager();
            m_notificationManager.cancelAll();
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e.getCause());
        }
    }
}
