/*
 * Starts WakeLockService whenever any broadcast reaches it, whatever the intent's action; starting
 * an already running service does not create a second instance.
 */
package com.lanrovik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrovik.service.WakeLockService;

public class RestartserviceReciver extends BroadcastReceiver{
	private static final String TAG = "RestartserviceReciver";

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context,WakeLockService.class));
	}

}
