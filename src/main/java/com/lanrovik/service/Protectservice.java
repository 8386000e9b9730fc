/*
 * Brings the heartbeat service back: when this service is destroyed it starts WakeLockService,
 * which in turn starts this service from its own onDestroy.
 */
package com.lanrovik.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanrovik.util.AppLogger;

public class Protectservice extends Service{
    private static final String TAG="Protectservice";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
    public void onDestroy(){
		
		//重新启动心跳服务
		startService(new Intent(this, WakeLockService.class));
        AppLogger.info(TAG,"保护服务启动服务！!");
        super.onDestroy();
	}

}
