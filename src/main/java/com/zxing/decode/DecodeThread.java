/*
 * Starts a looper thread that owns a DecodeHandler, building the decode hints once in the
 * constructor. Callers obtain the handler through getHandler, which blocks until run has created
 * it.
 */
package com.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.zxing.activity.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {

	public static final String BARCODE_BITMAP = "barcode_bitmap";

	private final CaptureActivity activity;

	private final Hashtable<DecodeHintType, Object> hints;

	private Handler handler;

	private final CountDownLatch decodeLatch;

	public DecodeThread(CaptureActivity activity,
			Vector<BarcodeFormat> decodeFormats,
			String characterSet,
			ResultPointCallback resultPointCallback) {

		this.activity = activity;
		decodeLatch = new CountDownLatch(1);

		hints = new Hashtable<DecodeHintType, Object>(3);

		// With no formats given, one-dimensional, QR and Data Matrix formats are all allowed.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}

		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	/**
	 * Waits on the latch released in run; if the wait is interrupted it returns the current
	 * handler value, which may still be null.
	 */
	public Handler getHandler() {
		try {
			decodeLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		// Counting down after the handler exists and before loop blocks releases every waiting
		// getHandler call.
		decodeLatch.countDown();
		Looper.loop();
	}

}
