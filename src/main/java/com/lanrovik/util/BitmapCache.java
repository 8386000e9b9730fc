/*
 * A Volley ImageLoader.ImageCache backed by an LruCache of bitmaps keyed by URL, plus static
 * helpers that draw views into new ARGB_8888 bitmaps and decode downsampled bitmaps from bytes.
 * The capacity given to the constructor and the size reported for each entry are both in
 * kilobytes, so the two must stay in the same unit or eviction goes wrong.
 */
package com.lanrovik.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.util.LruCache;
import android.view.View;
import android.widget.ScrollView;

import com.android.volley.toolbox.ImageLoader;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class BitmapCache extends LruCache<String, Bitmap> implements
		ImageLoader.ImageCache {


	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return sizeOfBitmap(key, bitmap);
	}

	public static int getDefaultCacheSize() {
		// Heap limit in KB divided by 8: a 256 MB limit gives 262144 KB and a budget of 32768 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Use 1/8th of the available memory for this memory cache.
		return maxMemory / 8;
	}

	public BitmapCache() {
		this(getDefaultCacheSize());
	}

	public BitmapCache(int sizeInKiloBytes) {
		super(sizeInKiloBytes);
	}
	/**
	 * Pixel buffer bytes rounded down to KB: a 100x100 ARGB_8888 bitmap costs 400*100/1024 = 39,
	 * and one under 1 KB costs 0.
	 */
	protected int sizeOfBitmap(String url,Bitmap value) {
		return (value.getRowBytes() * value.getHeight()) / 1024;
	}
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}

	/**
	 * 获得WebView或scrollView的截屏
	 */
	public static Bitmap captureView(View view) {
		int measuredWidth = view.getWidth();
		int measuredHeight = view.getHeight();

		// A view not yet laid out reports height 0, so it is measured instead; only the height is
		// checked.
		if (measuredHeight <=0 ) {
			measuredWidth = ViewUtil.measureWidth(view);
			measuredHeight = ViewUtil.measureHeight(view);
		}
		Bitmap bm = Bitmap.createBitmap(measuredWidth, measuredHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		view.draw(canvas);
		return bm;
	}

	/**
	 * 获得WebView或scrollView的截屏
	 */
	public static Bitmap captureScrollView(ScrollView view) {
		int h  = 0;
		int w=0;
		for (int i = 0; i < view.getChildCount(); i++) {
			h += view.getChildAt(i).getHeight();
			w+=view.getChildAt(i).getWidth();
		}
		// 创建对应大小的bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;

	}

	public static Bitmap captureViewSized(View view,int width,int height) {
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		view.draw(canvas);
		return bm;
	}

	public static Bitmap decodeSampledBitmap(byte[] data,int requestWidth) {
		//first decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// 默认及上限为3，requestWidth为-1时也用3
		int scale=3;
		// Ratio of the image height to requestWidth, truncated. Height 1200 with 500 gives 2, so
		// scale 2; with 300 it gives 4, so scale stays 3; a ratio under 1 gives 0, so scale 1. A
		// requestWidth of -1 skips this and keeps 3.
		int ratio=(int)((float)options.outHeight/requestWidth);
		if(requestWidth!=-1){
			if(ratio<=0){
				scale=1;
			}else if(ratio<=3){
				scale=ratio;
			}
		}

		// calculate inSampleSize
		options.inSampleSize=scale;
		// decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bm=null;
		try {
			bm =BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError a collection is requested and null is returned, so callers must
			// handle null.
			System.gc();
		}
		return bm;
	}



}
