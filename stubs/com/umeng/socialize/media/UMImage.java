// Stand-in for the UMeng share SDK: a picture to share (a bitmap, or the URL of one).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap bitmap;
    private final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.url = url;
    }

    @Override
    public String toString() {
        return url != null ? url : bitmap == null ? "no picture" : "picture " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
