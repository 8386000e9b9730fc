// Stand-in for the EaseMob chat SDK 2.x: the SDK's log, written to logcat while debug mode is on.
package com.easemob.util;

import android.util.Log;

import com.easemob.chat.EMChat;

public class EMLog {

    public static void d(String tag, String msg) {
        if (EMChat.getInstance().isDebugMode()) {
            Log.d(tag, msg);
        }
    }
}
