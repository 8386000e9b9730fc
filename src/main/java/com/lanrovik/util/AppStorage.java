package com.lanrovik.util;

import android.content.Context;

import java.io.File;

/**
 * The app's folder for its own pictures (the avatar.jpg of the profile screens): the app folder on
 * external storage, or the internal one when there is none.
 */
public class AppStorage {

    public static String getDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getImageDir(Context context) {
        return getDirectory(context);
    }

    public static String getStorageDir(Context context) {
        return getDirectory(context);
    }
}
