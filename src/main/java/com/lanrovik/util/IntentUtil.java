package com.lanrovik.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentUtil {


    /**
     * True when at least one activity accepts a bare intent with this action under
     * MATCH_DEFAULT_ONLY.
     */
    public static boolean canHandleIntent(Context context, String action) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0)
            return true;
        else
            return false;
    }
}
