/*
 * Exercises the jaldatra plug-ins under Robolectric with a UnityPlayerActivity built fresh in
 * setUp. Results are read back through shadows of the activity's alarm and notification managers,
 * through the log, and through UnityPlayer.sentMessages. A scheduled local notification is
 * followed to display by fireNextAlarm, which takes the next pending alarm and passes its saved
 * intent to deliver, which runs the named receiver and drains the main looper. Because
 * fireNextAlarm asserts that an alarm exists, tests that call it straight after onResume or
 * clearAllNotificationsMessages rely on those calls leaving one pending.
 */
package com.jaldatra;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.nornetia.tinker.R;
import com.swrve.unity.gcm.SwrveGcmIntentService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import standin.server.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jaldatra plug-ins as Unity's scripts call them, with the Unity player activity running. */
@RunWith(RobolectricTestRunner.class)
public class JaldatraPluginsTest {

    private Activity unity;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        alarms = (AlarmManager) unity.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) unity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The system hands a broadcast to the receiver the explicit intent names. */
    static void deliver(Intent intent) throws Exception {
        // Needs an explicit intent naming a receiver class with a public no-argument constructor,
        // since getComponent() is null for an implicit one. The receiver gets the application
        // context.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance();
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        // Runs whatever the receiver posted to the main looper, so the assertions that follow see
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next alarm goes off, as the clock reaching it would. */
    private void fireNextAlarm() throws Exception {
        // getNextScheduledAlarm takes this alarm off the shadow's list. Cancelling its
        // PendingIntent as well keeps a later call from reaching another entry for the same
        // operation.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("an alarm is scheduled", alarm);
        alarms.cancel(alarm.operation);
        deliver(shadowOf(alarm.operation).getSavedIntent());
    }

    private Notification local() {
        return shadowOf(notifications).getNotification(12345678);
    }

    @Test
    public void playGamesConnects() {
        CloudManager.instance().Initialize("CloudObject");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CloudManager.instance().IsAccessible());
    }

    @Test
    public void aScheduledLocalNotificationFiresAndIsShown() throws Exception {
        long before = System.currentTimeMillis();
        // The final 60 is checked as a delay: the alarm must trigger at least 59 000 ms after
        // before. For example, when before is 1000 the trigger must be 60 000 or later.
        LocalNotificationManager.instance().scheduleNotification(7, "Tinker", "News", "Your crops are ready", "app_icon", 60);
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() >= before + 59000);
        fireNextAlarm();
        Notification shown = local();
        assertEquals("Tinker", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
        CharSequence[] lines = shown.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // The message is expected as the last entry of EXTRA_TEXT_LINES, so any lines ahead of it
        // do not affect this check.
        assertEquals("Your crops are ready", lines[lines.length - 1].toString());
    }

    @Test
    public void aNotificationFiringInTheForegroundReachesUnity() throws Exception {
        LocalNotificationManager m = LocalNotificationManager.instance();
        LocalNotificationManager.onResume();
        try {
            // Fires and discards the alarm onResume left pending, so the next fireNextAlarm
            // reaches the notification scheduled below.
            fireNextAlarm();
            m.scheduleNotification(12, "Tinker", "News", "Your boat is back", "app_icon", 1);
            fireNextAlarm();
            List<String[]> sent = UnityPlayer.sentMessages();
            assertEquals(Arrays.asList("LocalNotificationManager", "notificationReceived", "Your boat is back"),
                    Arrays.asList(sent.get(sent.size() - 1)));
        } finally {
            // Runs even when an assertion fails, so whatever the static onResume changed is undone
            // before other tests.
            LocalNotificationManager.onPause();
        }
    }

    @Test
    public void aCancelledLocalNotificationNeverFires() {
        LocalNotificationManager.instance().scheduleNotification(8, "Tinker", "News", "Cancelled", "app_icon", 60);
        LocalNotificationManager.instance().cancelNotification(8);
        // Null means no alarm is left at all, so cancelNotification(8) removed the one just
        // scheduled under id 8.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void clearAllStartsAFreshList() throws Exception {
        LocalNotificationManager m = LocalNotificationManager.instance();
        m.clearAllNotificationsMessages();
        // Clearing also leaves an alarm pending. It is fired here, before anything is scheduled,
        // so later calls reach the new notifications.
        fireNextAlarm();
        m.scheduleNotification(9, "Tinker", "2 news", "first", "app_icon", 1);
        fireNextAlarm();
        m.scheduleNotification(10, "Tinker", "2 news", "second", "app_icon", 1);
        fireNextAlarm();
        // Messages scheduled after a clear accumulate as lines in scheduling order, while the
        // third argument "2 news" becomes EXTRA_TEXT.
        assertEquals(Arrays.asList("first", "second"), lines(local()));
        assertEquals("2 news", local().extras.getString(Notification.EXTRA_TEXT));

        m.clearAllNotificationsMessages();
        fireNextAlarm();
        m.scheduleNotification(11, "Tinker", "News", "third", "app_icon", 1);
        fireNextAlarm();
        assertEquals(Arrays.asList("third"), lines(local()));
    }

    /**
     * Converts each line to String because a CharSequence such as spanned text does not equal a
     * String with the same characters, which would break the list comparison.
     */
    private static List<String> lines(Notification n) {
        CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        String[] out = new String[lines.length];
        for (int i = 0; i < lines.length; i++) {
            out[i] = lines[i].toString();
        }
        return Arrays.asList(out);
    }

    @Test
    public void memoryManagerLogsItsThreeLines() {
        MemoryManager.instance().Investigate();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MemoryManager");
        assertEquals(3, logs.size());
        assertTrue(logs.get(0).msg.startsWith("Total Memory="));
        assertTrue(logs.get(1).msg.startsWith("Total Memory Used="));
        assertTrue(logs.get(2).msg.startsWith("Max Memory="));
    }

    @Test
    public void shareOpensTheChooser() {
        ShareManager.instance().Share("/sdcard/shot.png", "Look at my island!", "Share via");
        Intent chooser = shadowOf(unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Look at my island!", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aSwrvePushUsesTheMetaDataIcons() throws Exception {
        Intent push = new Intent(unity, SwrveCustomGcmIntentService.class).putExtra("text", "A new island awaits");
        Robolectric.buildService(SwrveCustomGcmIntentService.class, push).create().startCommand(0, 1);
        // The notification can appear after startCommand returns, so the test polls for it under
        // SwrveGcmIntentService.NOTIFICATION_ID before reading it.
        Harness.await("the push notification",
                () -> shadowOf(notifications).getNotification(SwrveGcmIntentService.NOTIFICATION_ID) != null);
        Notification n = shadowOf(notifications).getNotification(SwrveGcmIntentService.NOTIFICATION_ID);
        assertEquals("A new island awaits", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_driftwood_icon, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        assertEquals(0xFF12B4B2, n.color);
    }
}
