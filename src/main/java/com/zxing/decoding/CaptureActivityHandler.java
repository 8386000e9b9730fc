/*
 * Runs a three-state loop between the main thread and a DecodeThread. The constructor starts that
 * thread and the camera preview. restartPreviewAndDecode requests one frame for the decode
 * thread's handler, and its outcome arrives here as decode_succeeded or decode_failed. A failure
 * requests the next frame at once, while a success pauses the loop until restartPreviewAndDecode
 * is called again. quitSynchronously stops the camera and waits for the decode thread to end.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.lanrovik.R;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;
import com.zxing.decode.DecodeThread;

import java.util.Vector;

/**
 * Runs the scan screen's loop on the main thread: asks the camera for a preview frame, lets the decode
 * thread read it, and hands a found code to CaptureActivity.handleDecode or asks for the next frame.
 */
public final class CaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
			}
		});
		decodeThread.start();
		// Set to SUCCESS first so that the restartPreviewAndDecode call below passes its guard and
		// asks for the first frame.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case R.id.decode_succeeded:
				state = State.SUCCESS;
				Bitmap barcode = message.getData().getParcelable(DecodeThread.BARCODE_BITMAP);
				activity.handleDecode((Result) message.obj, barcode);
				break;
			case R.id.decode_failed:
				state = State.PREVIEW;
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
				break;
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		// Drops results posted before the decode thread quit, so none of them reaches the activity
		// after shutdown.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	public void restartPreviewAndDecode() {
		// Acts only from SUCCESS: in PREVIEW a frame is already requested, and after DONE the
		// preview is stopped.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			activity.drawViewfinder();
		}
	}
}
