/*
 * Posts a fixed reading-note reminder whenever its broadcast arrives, and decides what tapping it
 * opens from the app's foreground state. onReceive builds the notification and takes its tap
 * target from buildLaunchIntent, which checks whether the package is on top and which activity
 * ActivityStack reports as current.
 */
package com.lanrovik.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.AddPageContentActivity;
import com.lanrovik.util.ActivityStack;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DeviceUtil;

/**
 * The daily alarm of WakeLockService: posts the note reminder, whose tap opens the launch intent.
 */
public class AlarmRecevier extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The notification is posted under id 1 with no tag, so each new reminder replaces the one
		// still showing. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
		// refreshes its intent each time.
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.logo)
				.setContentTitle(context.getString(R.string.app_name)).setContentText("今天读了什么？记一条读书笔记吧")
				.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, buildLaunchIntent(),
						PendingIntent.FLAG_UPDATE_CURRENT)).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}

	/**
	 * The foreground check runs when the reminder is posted, not when it is tapped, so the chosen
	 * target can be stale by the time the user taps.
	 */
	private Intent buildLaunchIntent() {
		Intent notificationIntent = null;
		if (!DeviceUtil.isAppOnTop(MyApplication.appContext, "com.lanrovik")) {
			notificationIntent = new Intent(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is needed because the start does not come from an activity.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			notificationIntent.setClass(MyApplication.appContext,
					MainTabActivity.class);

			AppLogger.verbose("onNotificationClick", "后台运行");
			return notificationIntent;
		} else {
			if (ActivityStack.getInstance().currentActivity() instanceof AddPageContentActivity) {
				// When the note editor is already current, the intent names no component, so no
				// second AddPageContentActivity is opened from here.
				return new Intent();
			}
			notificationIntent = new Intent(MyApplication.appContext,
					AddPageContentActivity.class);
			return notificationIntent;
		}
	}
}
