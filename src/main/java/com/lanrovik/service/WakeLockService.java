/*
 * Keeps a daily repeating alarm armed for the time stored in SharedPreferencesUtil, and tries to
 * keep itself running. Each start command calls startAlarm, which splits the saved send time into
 * hour and minute. scheduleAlarmAt then picks the next matching moment, and setRepeatingAlarm
 * registers a daily RTC_WAKEUP broadcast to AlarmRecevier. On destruction it notifies
 * RestartserviceReciver and starts Protectservice, and Protectservice starts this service again
 * when it is destroyed.
 */
package com.lanrovik.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanrovik.receiver.AlarmRecevier;
import com.lanrovik.receiver.RestartserviceReciver;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.SharedPreferencesUtil;

import java.util.Calendar;

public class WakeLockService extends Service {

	private static String TAG = "WakeLockService";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 接收唤醒广播，设置发送通知下一次闹钟的广播
	    startAlarm();	
		AppLogger.info(TAG, "WakeLockService服务启动！  ");
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onStartCommand again and re-arms the alarm.
		return START_STICKY;
	}
	/**
	 * 定时发送通知 
	 */
	public void startAlarm(){
        // The alarm is scheduled only when isSendNote() returns false.
        if(!SharedPreferencesUtil.isSendNote()){
			Intent intent = new Intent(this, AlarmRecevier.class);//闹钟
			intent.setAction("android.intent.alarm");
			// The send time is split on the colon, so a stored 21:05 gives hour 21 and minute 5.
			scheduleAlarmAt(AlarmManager.RTC_WAKEUP,//唤醒手机 
			        Integer.parseInt(SharedPreferencesUtil.getSendTime().split(":")[0]),//小时
			        Integer.parseInt(SharedPreferencesUtil.getSendTime().split(":")[1]),//分钟
			        AlarmManager.INTERVAL_DAY,//间隔时间
			        1,//请求广播
			        intent); 
			
				  }
	}
	private void scheduleAlarmAt(int type, int hour, int minute, long period, int requestCode, Intent intent){
        //设置闹钟的时间  
        Calendar now = Calendar.getInstance();  
        Calendar startTime = (Calendar) now.clone();  
        startTime.set(Calendar.HOUR_OF_DAY, hour);  
        startTime.set(Calendar.MINUTE, minute);  
        startTime.set(Calendar.SECOND, 0);  
        startTime.set(Calendar.MILLISECOND, 0);  
          
        // Example: at 22:00 with a 21:05 send time, today's 21:05 has already passed, so the first
        // alarm moves to 21:05 tomorrow. A time exactly equal to now is not before it, so it stays
        // today.
        if (startTime.before(now)) {//之前的时间说明是第二天 
            startTime.add(Calendar.DATE, 1);  
        }  
      //设置广播
        setRepeatingAlarm(type, startTime.getTimeInMillis(), period, requestCode, intent);
    } 
  
    private void setRepeatingAlarm(int type, long startTime, long period, int requestCode, Intent intent){ 
    	AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);//获取AlarmManager系统服务 
    	// With the same intent and request code 1, FLAG_UPDATE_CURRENT reuses the existing
    	// PendingIntent, so each call replaces the earlier alarm instead of adding another.
    	am.setRepeating(type, startTime, period, PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));//设置循环闹钟
    } 
	
	/**
	 * Before calling super, this tells RestartserviceReciver to reload and starts Protectservice, which
	 * starts this service again.
	 */
	@Override
    public void onDestroy() {
		AppLogger.verbose(TAG, "onDestroy");
		stopForeground(true);//移除Notification
		// 发送广播，重启recevicer
		 Intent connectService= new Intent(WakeLockService.this,RestartserviceReciver.class);
	     connectService.setAction("android.intent.relodingservice");
	     sendBroadcast(connectService);
	     //开启保护服务 
	     startService(new Intent(this, Protectservice.class));

		super.onDestroy();
	}//end onDestroy

	
	@Override
	public boolean stopService(Intent name) {
		AppLogger.verbose(TAG, "stopService");
		 Intent connectService= new Intent(WakeLockService.this,RestartserviceReciver.class);
	    	 connectService.setAction("android.intent.restartservice");
	    	 sendBroadcast(connectService);
		return super.stopService(name);
	}//end stopService
	

}//end class
