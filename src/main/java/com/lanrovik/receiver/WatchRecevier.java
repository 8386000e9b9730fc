/*
 * Checks on each time-tick broadcast whether WakeLockService is among the running services, and
 * starts it if not. Intents with other actions are ignored. The system sends ACTION_TIME_TICK once
 * a minute, and only to receivers registered at runtime.
 */
package com.lanrovik.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrovik.service.WakeLockService;
import com.lanrovik.util.AppLogger;

import java.util.List;

/**
 * 监听系统时间广播，检查WakeLockService是否在运行
 */
public class WatchRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //每分钟起来，查询WakeLockService是否活着
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            ActivityManager am = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            AppLogger.verbose("WatchRecevier", "MYBoread收到广播");
            // Integer.MAX_VALUE asks for the whole list, so a long list cannot cut off the service
            // being looked for.
            List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
            boolean isResume = false;
            for (ActivityManager.RunningServiceInfo serviceInfo : list) {
                // The match is on the fully qualified class name as a literal string. If the
                // service is moved or renamed, it is never found and gets restarted on every tick.
                if ("com.lanrovik.service.WakeLockService".equals(serviceInfo.service.getClassName())) {
                    isResume = true;
                    AppLogger.verbose("WatchRecevier", "WakeLockService在运行中");
                    break;
                }
            }
            if (!isResume) {
                context.startService(new Intent(context, WakeLockService.class));
                AppLogger.verbose("WatchRecevier", "重启WakeLockService");
            }
        }
    }

}
