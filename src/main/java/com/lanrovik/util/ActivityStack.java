package com.lanrovik.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, oldest first: BaseActivity adds each one in onCreate and removes it in
 * onDestroy, so the last entry is the screen on top.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity on top, or null when none is open.
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes the activity below the top one: a screen opened again from a notification calls
     * this from its onCreate, after it was added, to close its older copy.
     */
    public void finishLastActivity() {
        if (activities.size() > 1) {
            activities.remove(activities.size() - 2).finish();
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public void finishAllActivities() {
        finishAll();
    }

    /**
     * Closes every screen and ends the process.
     */
    public void exitApp(Context context) {
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
