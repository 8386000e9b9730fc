// Stand-in for the EaseMob chat SDK 2.x: SDK start-up (application context, debug log, "app ready" flag).
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;
    private volatile boolean debugMode = true;
    private volatile boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** From now on received messages are announced by the new-message broadcast (before: stored only). */
    public void setAppInited() {
        appInited = true;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public Context getAppContext() {
        return appContext;
    }

    boolean isAppInited() {
        return appInited;
    }
}
