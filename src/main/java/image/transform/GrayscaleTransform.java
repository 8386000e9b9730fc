/*
 * Draws each source bitmap through a zero-saturation colour matrix onto an ARGB_8888 bitmap of the
 * source's size. The target bitmap is taken from Glide's pool when one fits, and getId gives
 * Glide's cache a key for this transformation.
 */
package image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 3 transformation that turns an image grey (avatars of notices already read or dealt with).
 */
public class GrayscaleTransform extends BitmapTransformation {

    public GrayscaleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Glide 3's pool returns null when it holds no bitmap of this size and config, so a new
        // one is created.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    @Override
    public String getId() {
        // The class name as the id gives every instance the same cache key, which holds because
        // this class has no settings of its own.
        return getClass().getName();
    }
}
