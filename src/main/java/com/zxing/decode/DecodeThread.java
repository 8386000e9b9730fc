package com.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.b.a.a_2;
import com.b.a.e_2;
import com.b.a.q;
import com.zxing.activity.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

	public static final String BARCODE_BITMAP = "barcode_bitmap";

	private final CaptureActivity activity;

	private final Hashtable<e_2, Object> hints;

	private Handler handler;

	private final CountDownLatch decodeLatch;

	DecodeThread(CaptureActivity activity,
			Vector<a_2> decodeFormats,
			String characterSet,
			q resultPointCallback) {

		this.activity = activity;
		decodeLatch = new CountDownLatch(1);

		hints = new Hashtable<e_2, Object>(3);

		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<a_2>();
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}
		hints.put(e_2.c, decodeFormats);

		if (characterSet != null) {
			hints.put(e_2.e, characterSet);
		}

		hints.put(e_2.h, resultPointCallback);
	}

	Handler getHandler() {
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
		decodeLatch.countDown();
		Looper.loop();
	}

}
