/*
 * Checks WakeLockService's daily note reminder and the restart chain around it under Robolectric.
 * Starting the service schedules a repeating alarm. Firing that alarm, or broadcasting the alarm
 * action to AlarmRecevier, posts notification 1. The screen the notification opens depends on
 * whether the app's task is on top. The last test follows the services that are started, one after
 * another, through ShadowApplication's queue.
 */
package com.lanrovik.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lanrovik.AppTestCase;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.book.activity.AddPageContentActivity;
import com.lanrovik.receiver.AlarmRecevier;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

/** The daily note reminder of WakeLockService and the services and receivers that keep it alive. */
public class ReminderJobsTest extends AppTestCase {

    /**
     * The test application, from which every system service and shadow here is obtained.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dailyAlarmAtTenPmPostsTheNoteReminder() {
        // Starting the service leaves an alarm scheduled, which must trigger at 22:00 and repeat
        // every day.
        Robolectric.buildService(WakeLockService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("22:00", at.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", at.get(Calendar.MINUTE)));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        alarms.fireAlarm(alarm);
        // Idles the main looper so the work posted by the alarm runs before the notification is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // the app is in the background: the reminder brings back its main screen
        assertEquals(MainTabActivity.class.getName(), reminderTarget());
    }

    @Test
    public void reminderWhileTheAppIsOnTopOpensTheNoteEditor() {
        // A running task with MainTabActivity on top makes the app count as being in the
        // foreground.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, MainTabActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // Sends the alarm action straight to the receiver instead of firing a scheduled alarm.
        app.sendBroadcast(new Intent(app, AlarmRecevier.class).setAction("android.intent.alarm"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AddPageContentActivity.class.getName(), reminderTarget());
    }

    @Test
    public void servicesAndReceiversStartTheReminderServiceAgain() {
        ShadowApplication started = shadowOf(app);
        started.clearStartedServices();
        // Destroying the reminder service starts Protectservice at once. Once the looper runs, the
        // reminder service is started again.
        Robolectric.buildService(WakeLockService.class).create().destroy();
        assertEquals(Protectservice.class.getName(), started.getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WakeLockService.class.getName(), started.getNextStartedService().getComponent().getClassName());

        // Destroying Protectservice in turn starts the reminder service.
        Robolectric.buildService(Protectservice.class).create().destroy();
        assertEquals(WakeLockService.class.getName(), started.getNextStartedService().getComponent().getClassName());

        // each minute the application's WatchRecevier restarts the service if it is not running
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WakeLockService.class.getName(), started.getNextStartedService().getComponent().getClassName());
    }

    /**
     * The reminder is notification id 1. The saved intent of its content PendingIntent names the
     * screen it opens.
     */
    private String reminderTarget() {
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        return shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName();
    }
}
