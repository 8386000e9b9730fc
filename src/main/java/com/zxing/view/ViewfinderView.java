/*
 * Works out the scan square from the view's current size on every onDraw. drawViewfinder only
 * invalidates the view, which makes it draw again.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan box over the camera preview: a dimmed mask with a clear square in the middle, framed in white.
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The square's side is three quarters of the shorter side, centred, e.g. 720×1280 gives
		// side 540, left 90 and top 370.
		int side = Math.min(width, height) * 3 / 4;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// The four rectangles cover the area around the square without overlapping, so the
		// translucent black is never drawn twice in one place.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, top + side, paint);
		canvas.drawRect(left + side, top, width, top + side, paint);
		canvas.drawRect(0, top + side, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xffffffff);
		canvas.drawRect(left, top, left + side, top + side, paint);
	}
}
