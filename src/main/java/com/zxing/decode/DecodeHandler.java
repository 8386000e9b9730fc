/*
 * Runs on the decode thread's looper, taking preview frames, rotating each a quarter turn
 * clockwise and trying to read a barcode with a MultiFormatReader set up from the given hints. A
 * frame that decodes sends decode_succeeded with the result and a rendered bitmap to the capture
 * activity's handler; one that does not sends decode_failed.
 */
package com.zxing.decode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.lanrovik.R;
import com.lanrovik.util.AppLogger;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;
import com.zxing.camera.YuvLuminanceSource;

import java.util.Hashtable;

final class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final CaptureActivity activity;

	private final MultiFormatReader reader;

	DecodeHandler(CaptureActivity activity,Hashtable<DecodeHintType, Object> hints) {
		reader = new MultiFormatReader();
		reader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			// arg1 and arg2 carry the width and height of the frame bytes in obj.
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.quit:
			// Stopping this thread's looper ends Looper.loop in DecodeThread.run, so the thread
			// finishes.
			Looper.myLooper().quit();
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {

		long start = System.currentTimeMillis();

		Result rawResult = null;

		// 将data顺时针旋转90度
		byte[] rotatedData = new byte[data.length];
		// Pixel (x, y) moves to row x, column height-1-y of the rotated frame; for width 4 and
		// height 2, pixel (0,0) lands at index 0*2+2-0-1 = 1. Only the first width*height bytes
		// are read, and any later bytes of the new array stay zero.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		int tmp = width; // swap width and height for the rotated frame
		width = height;
		height = tmp;
		data = rotatedData;

		YuvLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);

		com.google.zxing.BinaryBitmap bitmap = new com.google.zxing.BinaryBitmap(
				new HybridBinarizer(source));
		try {
			rawResult = reader.decodeWithState(bitmap);
		} catch (com.google.zxing.ReaderException re) {
			// continue
		} finally {
			// Reset runs whether or not decoding succeeded, so this frame's state does not carry
			// into the next.
			reader.reset();
		}

		if (rawResult != null) {
			long end = System.currentTimeMillis();
			AppLogger.debug(TAG,
					"Found barcode (" + (end - start) + " ms):\n"
							+ rawResult.toString());
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable(DecodeThread.BARCODE_BITMAP, source.renderBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message message = Message
					.obtain(activity.getHandler(), R.id.decode_failed);
			message.sendToTarget();
		}
	}

}
