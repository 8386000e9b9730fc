/*
 * Passes the source bitmap to ViewUtils.toCircleBitmap and returns its result. getId returns the
 * class name, so all instances share one Glide cache key.
 */
package image.transform.shape.circle;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lanrovik.util.ViewUtils;

/**
 * Glide 3 transformation that crops an image to the largest centred circle (round avatars).
 */
public class CircleTransform extends BitmapTransformation {

    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return ViewUtils.toCircleBitmap(source);
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
