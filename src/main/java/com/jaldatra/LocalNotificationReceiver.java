/*
 * Handles the alarms set by LocalNotificationManager. A clear request empties the static message
 * list, and any other alarm is first offered to the manager and becomes a system notification only
 * if the app is not active. Each posted notification is one inbox-style group summary under a
 * fixed ID that lists every message received since the last clear, so a new alarm replaces the
 * previous notification instead of adding another.
 */
package com.jaldatra;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import java.util.List;
import java.util.Vector;

public class LocalNotificationReceiver extends BroadcastReceiver
{
	/**
	 * Static, so it collects messages across broadcasts for as long as the process lives; the
	 * clear request in onReceive is the only thing that empties it.
	 */
	static private List<String> m_tabNotificationMessages = new Vector<String>();
	
	private final String GROUP_TAG = "local_notification";
	private final int    NOTIFICATION_ID = 12345678;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{ 
		Bundle extras = intent.getExtras();
		
		
		String notificationID = extras.getString("notificationID");
		
		// If a clear notifications request has been received, clear notifications and return.
		if (notificationID != null && Integer.parseInt(notificationID) == LocalNotificationManager.CLEAR_NOTIFICATION_ID)
		{
			m_tabNotificationMessages.clear();
			
			return;
		}
		// If the application could not handle the message itself, post a system notification.
	    if (LocalNotificationManager.instance().receivedNotification(extras.getString("data")) == false)
	    {
	    	try
	    	{
		    	String title            = extras.getString("title");
				String summaryMessage   = extras.getString("summaryMessage");
				String message          = extras.getString("message");
				String iconName         = extras.getString("iconName");
					
				Log.i(LocalNotificationManager.LOG_TAG, "Posting notification " + message);
					
				showNotification(context, title, summaryMessage, message, iconName);
			}
			catch (Exception e)
			{
				Log.i(LocalNotificationManager.LOG_TAG, "Error while creating or sending notification: "+e);
			}
	    }
	}
	    
	private void showNotification(Context context, String contentTitle, String summaryMessage, String message, String iconName)
	{	
		m_tabNotificationMessages.add(message);
		
		String   applicationToLaunch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
		
		String   detailsFromMessage  = message;
		// With one stored message, the collapsed text shows that message. From the second onward,
		// for example after two alarms since the last clear, it shows summaryMessage and the
		// expanded style lists both messages.
		if(m_tabNotificationMessages.size() > 1)
		{
			detailsFromMessage  = summaryMessage;
		}
		
		ComponentName   component           = new ComponentName(context.getPackageName(), applicationToLaunch);
		Intent          launchingIntent     = new Intent().setComponent(component);
		// Tapping opens the package's launcher activity; FLAG_CANCEL_CURRENT replaces any earlier
		// pending intent with request code 0.
		PendingIntent   pendingNotIntent    = PendingIntent.getActivity(context, 0, launchingIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	
		Resources res = context.getResources();
	
		// Setup the notification style.
		NotificationCompat.InboxStyle      style           = new NotificationCompat.InboxStyle();
		style  = style.setBigContentTitle(contentTitle);
			
		for(int i = 0; i < m_tabNotificationMessages.size(); i++)
		{
			style = style.addLine(m_tabNotificationMessages.get(i));
			
		}
			
		Notification    summaryNotification = new NotificationCompat.Builder(context)
			.setContentTitle(contentTitle)
			.setContentText(detailsFromMessage)
			.setSmallIcon(res.getIdentifier(iconName, "drawable", context.getPackageName()))
			.setStyle(style)
			
			.setGroup(GROUP_TAG)
			.setGroupSummary(true)
			.setContentIntent(pendingNotIntent)
			.setAutoCancel(true)
			.build();
		
		
		
		NotificationManagerCompat   notificationManagerCompat   = NotificationManagerCompat.from(context);
		notificationManagerCompat.notify(NOTIFICATION_ID, summaryNotification);
	}
		
}
