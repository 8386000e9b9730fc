package com.lanrovik.util;

import android.graphics.Bitmap;

/**
 * Scales a picture down so that its longer side is at most maxSide pixels, keeping its shape.
 */
public class BitmapScaler {

    public static Bitmap scale(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float ratio = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }
}
