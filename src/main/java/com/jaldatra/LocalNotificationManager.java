/*
 * Schedules and cancels local notifications through AlarmManager broadcasts to
 * LocalNotificationReceiver, and forwards notification data to the Unity object named
 * LocalNotificationManager. The static lifecycle hooks keep m_isApplicationActive in step with the
 * activity, and while it is true receivedNotification hands data to Unity instead of leaving it to
 * the receiver to post a system notification. Starting or resuming also schedules a clear request
 * one second ahead, which empties the receiver's stacked message list. The hooks go through
 * m_instance, so instance() must have run first.
 */
package com.jaldatra;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotificationManager
{
	public static final int CLEAR_NOTIFICATION_ID = -1;
	public static final String LOG_TAG = "LocalNotification";
	
	static protected LocalNotificationManager   m_instance = null;
	static protected Activity                   m_activity = null;
	static protected boolean                    m_isApplicationActive = false;
	
	
	static public void onStart()
	{
		m_isApplicationActive = true;
		m_instance.clearAllNotificationsMessages();
	}
	
	static public void onResume()
	{
		m_isApplicationActive = true;
		m_instance.clearAllNotificationsMessages();
	}
	
	static public void onStop()
	{
		m_isApplicationActive = false;
	}
	
	static public void onPause()
	{
		m_isApplicationActive = false;
	}
	
	static public LocalNotificationManager instance()
	{
		if(m_instance == null)
		{
			m_instance = new LocalNotificationManager();

			// On first creation, a "data" extra on the current activity's intent is forwarded,
			// subject to the same active check as any other notification.
			if(m_instance.isActivityAlive())
				m_instance.checkNotifications();
		}
		
		return m_instance;
	}
	
	
	protected boolean isActivityAlive()
	{
		return UnityPlayer.currentActivity != null;
	}
	
	protected void unitySendMessage(final String m, final String data)
	{
		UnityPlayer.UnitySendMessage("LocalNotificationManager", m, data == null ? "" : data);
	}

	public void checkNotifications()
	{
	    Activity      currentActivity      = UnityPlayer.currentActivity;
	    Intent        intent               = currentActivity.getIntent();        
	    Bundle        extras               = intent.getExtras();
	    
	    if (extras != null)
	    {
	    	receivedNotification(extras.getString("data"));
	    }
	}
	    	    
	public boolean receivedNotification(String dataString) 
	{
		// Returns false while the app is paused or stopped, which tells the receiver to post a
		// system notification instead.
		if (isActivityAlive() && m_isApplicationActive == true)
		{
			Log.i(LOG_TAG, "The application is active, so the notification is sent to Unity");
			unitySendMessage("notificationReceived", dataString);
			return true;
		}
		return false;
	}
	
	public void clearAllNotificationsMessages()
	{
		// Uses the reserved ID -1 with a one-second delay. The receiver treats that ID as a reset
		// and shows nothing, so the null texts are never displayed.
		m_instance.scheduleNotification(CLEAR_NOTIFICATION_ID, null, null, null, null, 1);		
	}

	public void scheduleNotification(int notificationID, String title, String summaryMessage, String message, String iconName, int secondsFromNow)
	{
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		
		// Create time.
		Calendar startTime = Calendar.getInstance();
		// The delay is relative to the device clock: 60 gives an alarm one minute from now, while
		// 0 or a negative value gives a time already passed, which AlarmManager delivers at once.
		startTime.add(Calendar.SECOND, secondsFromNow);
		
		// Create an Intent and set the class which will execute when Alarm triggers.
		Intent                i                    = new Intent(context, LocalNotificationReceiver.class);
			 	
		// Set the Data on Intent.
		i.putExtra("title",             title);
		i.putExtra("summaryMessage",    summaryMessage);
		i.putExtra("message",           message);
		i.putExtra("notificationID",    Integer.toString(notificationID));
		i.putExtra("iconName",          iconName);
		// What Unity receives when the alarm fires while the game is in the foreground.
		i.putExtra("data",              message);
		
		// Get the Alarm Service.        
		AlarmManager          alarmManager         = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	
		// Set the alarm to start at startTime time.
		PendingIntent         pendingIntent        = PendingIntent.getBroadcast(context, notificationID,  i, PendingIntent.FLAG_UPDATE_CURRENT);
		// The request code is notificationID and FLAG_UPDATE_CURRENT is set, so scheduling the
		// same ID again replaces the earlier pending alarm and its extras rather than adding a
		// second one.
		alarmManager.set(AlarmManager.RTC_WAKEUP, startTime.getTimeInMillis(), pendingIntent);
		
		Log.i(LOG_TAG, "Schedule Notification: " + message);
	}
	
	public void cancelNotification(int notificationID)
	{
		try
		{
			Intent          myIntent        = new Intent(UnityPlayer.currentActivity, LocalNotificationReceiver.class);
	    	// No extras are set here because PendingIntent matching ignores them; the same
	    	// receiver class and request code find the alarm set in scheduleNotification.
	    	PendingIntent   myPendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, notificationID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	AlarmManager    alarmManager    = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Activity.ALARM_SERVICE);
	    
	    	alarmManager.cancel(myPendingIntent);
		}
		catch(Exception e)
		{
			Log.e(LOG_TAG, "Error on cancelling notification on Alarm Manager: " + e.getMessage());
		}
		
		// Kept in its own try block so that a failure in the alarm step does not skip the
		// NotificationManager cancel.
		try
		{
			NotificationManager   notificationManager   = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Activity.NOTIFICATION_SERVICE);
			notificationManager.cancel(notificationID);
		}
		catch(Exception e)
		{
			Log.e(LOG_TAG, "Error on cancelling notification on Notification Manager: " + e.getMessage());
		}
	}
	
}
