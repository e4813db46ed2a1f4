/*
 * Checks SoltaVexNotificationManager's local notifications under Robolectric: channel creation,
 * scheduling through AlarmManager, grouping under a summary, dismissal and clearing. setUp starts
 * a UnityPlayerActivity and empties the manager's static list and counter by reflection, so each
 * test starts from nothing. fireAlarms plays the system's part: it takes each recorded alarm and
 * hands its saved intent to a new manager's onReceive. Shown notifications are read back from the
 * shadow NotificationManager by id. In these tests, the first delivered notification appears as id
 * 2 and the next as 3.
 */
package com.soltavex.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SoltaVex's grouped local notifications, as Unity's scripts use them. */
@RunWith(RobolectricTestRunner.class)
public class SoltaVexNotificationsTest {

    private SoltaVexNotificationManager manager;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Built as Unity would start it; one test later sets UnityPlayer.currentActivity to null
        // to cover a game that is not running.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 列表和计数是进程内的静态状态：每个测试像新进程一样从空开始
        for (String name : new String[]{"m_activeNotifications", "scheduledNotificationCount"}) {
            Field f = SoltaVexNotificationManager.class.getDeclaredField(name);
            f.setAccessible(true);
            if (f.getType() == int.class) {
                f.setInt(null, 0);
            } else {
                ((List<?>) f.get(null)).clear();
            }
        }
        manager = new SoltaVexNotificationManager();
    }

    /** Each scheduled alarm goes off, in order, and the system hands its intent to the receiver. */
    private void fireAlarms() {
        ShadowAlarmManager.ScheduledAlarm alarm;
        // Alarms are handled in the order getNextScheduledAlarm yields them, each one cancelled
        // before its intent is delivered, until none is left.
        while ((alarm = shadowOf(alarms).getNextScheduledAlarm()) != null) {
            alarms.cancel(alarm.operation);
            // A new manager receives each intent, as the system builds a fresh receiver per
            // broadcast, so any state the delivery relies on must live in the static fields.
            new SoltaVexNotificationManager().onReceive(RuntimeEnvironment.getApplication(), shadowOf(alarm.operation).getSavedIntent());
        }
        // Runs main-thread work the receiver posted, so the notifications exist before the
        // assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown(int id) {
        // Returns null when no notification with that id is showing.
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void theChannelIsCreated() {
        manager.CreateNotificationChannel();
        assertNotNull(notifications.getNotificationChannel(SoltaVexNotificationManager.CHANNEL_ID));
        assertEquals("普遍", notifications.getNotificationChannel(SoltaVexNotificationManager.CHANNEL_ID).getName().toString());
    }

    @Test
    public void oneNotificationIsShownAlone() {
        manager.ScheduleNotification("Tinker", "The tide is in", System.currentTimeMillis() + 60000, true);
        fireAlarms();
        Notification n = shown(2);
        assertEquals("The tide is in", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_driftwood_icon, n.getSmallIcon().getResId());
        assertNull(n.getGroup());
        assertNull(shown(SoltaVexNotificationManager.GROUP_NOTIFICATION_ID));
    }

    @Test
    public void anAlarmIsShownWhenTheGameIsNotRunning() {
        manager.ScheduleNotification("Tinker", "The tide is in", System.currentTimeMillis() + 60000, true);
        // Cleared after scheduling and before the alarm fires, so only the delivery runs without a
        // game activity.
        UnityPlayer.currentActivity = null;
        fireAlarms();
        assertEquals("The tide is in", shown(2).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aTappedOneIsNotShownAgainWithTheNext() {
        manager.ScheduleNotification("Tinker", "first", System.currentTimeMillis() + 1000, false);
        fireAlarms();
        // 用户点开第一条：自动取消，不发 delete intent
        notifications.cancel(2);
        manager.ScheduleNotification("Tinker", "second", System.currentTimeMillis() + 2000, false);
        fireAlarms();
        assertNull(shown(2));
        assertNull(shown(3).getGroup());
    }

    @Test
    public void twoAreGroupedUnderTheSummary() {
        manager.ScheduleNotification("Tinker", "first", System.currentTimeMillis() + 1000, false);
        manager.ScheduleNotification("Tinker", "second", System.currentTimeMillis() + 2000, false);
        fireAlarms();
        // Two alarms fired together give ids 2 and 3, both in the SUMMARY_NAME group, plus a
        // summary under GROUP_NOTIFICATION_ID carrying the group-summary flag.
        assertEquals(SoltaVexNotificationManager.SUMMARY_NAME, shown(2).getGroup());
        assertEquals(SoltaVexNotificationManager.SUMMARY_NAME, shown(3).getGroup());
        Notification summary = shown(SoltaVexNotificationManager.GROUP_NOTIFICATION_ID);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
    }

    @Test
    public void aDismissedOneIsRemovedAndTheOtherStandsAlone() throws Exception {
        manager.ScheduleNotification("Tinker", "first", System.currentTimeMillis() + 1000, false);
        manager.ScheduleNotification("Tinker", "second", System.currentTimeMillis() + 2000, false);
        fireAlarms();
        // 用户划掉第一条：系统发出它的 delete intent
        Intent deleted = shadowOf(shown(2).deleteIntent).getSavedIntent();
        notifications.cancel(2);
        // Delivering this intent is what tells the manager. One notification is then left, so the
        // summary is removed and id 3 loses its group.
        new SoltaVexNotificationManager().onReceive(RuntimeEnvironment.getApplication(), deleted);
        assertNull(shown(SoltaVexNotificationManager.GROUP_NOTIFICATION_ID));
        assertNull(shown(3).getGroup());
    }

    @Test
    public void cancelAllRemovesTheScheduledAlarms() throws Exception {
        manager.ScheduleNotification("Tinker", "first", System.currentTimeMillis() + 60000, false);
        manager.ScheduleNotification("Tinker", "second", System.currentTimeMillis() + 60000, false);
        // 进程重启：内存里的计数回到 0
        Field count = SoltaVexNotificationManager.class.getDeclaredField("scheduledNotificationCount");
        count.setAccessible(true);
        count.setInt(null, 0);
        manager.CancelAllScheduledNotifications();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void clearAllRemovesEveryNotification() {
        manager.ScheduleNotification("Tinker", "first", System.currentTimeMillis() + 1000, false);
        manager.ScheduleNotification("Tinker", "second", System.currentTimeMillis() + 2000, false);
        fireAlarms();
        manager.ClearAllNotifications();
        // size() counts every notification the shadow holds, the summary included.
        assertEquals(0, shadowOf(notifications).size());
    }
}
