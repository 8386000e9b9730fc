/*
 * Exposes the first width×height bytes of a preview buffer as luminance. getRow and getMatrix read
 * the Y plane, which comes first in the buffer, and renderBitmap expands those same bytes to grey
 * pixels.
 */
package com.zxing.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance (Y plane) of a camera preview frame, as zxing reads it; renderBitmap() gives the frame in grey.
 */
public final class YuvLuminanceSource extends LuminanceSource {

	private final byte[] yuvData;

	public YuvLuminanceSource(byte[] yuvData, int width, int height) {
		super(width, height);
		this.yuvData = yuvData;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y starts at byte y*width, e.g. row 3 of a 640-wide frame starts at byte 1920. The
		// caller's array is reused when it is long enough.
		System.arraycopy(yuvData, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int area = getWidth() * getHeight();
		// A buffer holding exactly the Y plane is returned itself, so changes to the result reach
		// the source.
		if (yuvData.length == area) {
			return yuvData;
		}
		byte[] matrix = new byte[area];
		System.arraycopy(yuvData, 0, matrix, 0, area);
		return matrix;
	}

	public Bitmap renderBitmap() {
		int width = getWidth();
		int height = getHeight();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int grey = yuvData[i] & 0xff;
			// Multiplying by 0x010101 puts the grey byte into red, green and blue, e.g. 0x80 gives
			// 0xFF808080.
			pixels[i] = 0xff000000 | (grey * 0x00010101);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
