/*
 * Only posts the finished Notification the alarm's intent carries; an intent without "nid" posts
 * under id 0, and a repeated id replaces the earlier notification.
 */
package com.garmenex.IB;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the Notification "n" that an alarm of LoadingActivity.postLocalNotification carries, under
 * the id "nid".
 */
public class LocalAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context p, Intent intent)
	{
		Notification n = intent.getParcelableExtra("n");
		((NotificationManager) p.getSystemService(Context.NOTIFICATION_SERVICE)).notify(intent.getIntExtra("nid", 0), n);
	}
}
