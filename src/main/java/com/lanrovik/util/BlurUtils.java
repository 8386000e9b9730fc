package com.lanrovik.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Sets a blurred copy of a picture (a book cover or an avatar) as the background of a header.
 * The blur comes from shrinking the picture to a tenth and letting the view stretch it back.
 */
public class BlurUtils {

    public static void blurBackground(Bitmap bitmap, Activity activity, View view) {
        if (bitmap == null) {
            return;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 10),
                Math.max(1, bitmap.getHeight() / 10), true);
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), small);
        drawable.setFilterBitmap(true);
        view.setBackground(drawable);
    }

    public static void blur(Bitmap bitmap, Activity activity, View view) {
        blurBackground(bitmap, activity, view);
    }
}
