package com.lanrovik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads large pictures (screen backgrounds, a cropped avatar) at two bytes a pixel and lets the
 * screens free pictures they are done with.
 */
public class BitmapRecycler {

    public static BitmapFactory.Options options = new BitmapFactory.Options();

    static {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A drawable picture resource, for a background.
     */
    public static Drawable loadBitmap(Context context, int resId) {
        InputStream stream = context.getResources().openRawResource(resId);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return loadBitmap(context, resId);
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Lets go of the view's picture; resource pictures are shared, so they are not recycled.
     */
    public static void recycle(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
