package com.zxing.camera;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;

import com.zxing.view.ViewfinderView;

import java.io.IOException;

/**
 * Stand-in for the phone camera behind the scan screen (a device, not rebuilt): it drives no
 * android.hardware.Camera. What the camera sees is handed in with onPreviewFrame (the Y plane of a
 * landscape preview frame); while the preview runs, each frame request of the decoder gets the next
 * frame once, with its width and height, as a camera's one-shot preview callback does.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private boolean open;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;
	private byte[] frame;
	private int frameWidth;
	private int frameHeight;

	public static void init(Application context, ViewfinderView viewfinderView) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public static CameraManager from(Activity activity) {
		if (cameraManager == null) {
			init(activity.getApplication(), null);
		}
		return cameraManager;
	}

	/** The stand-in draws no preview, so it needs no view. */
	public void setView(View view) {
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		open = true;
	}

	public synchronized void closeDriver() {
		stopPreview();
		open = false;
	}

	public synchronized void startPreview() {
		previewing = open;
	}

	public synchronized void stopPreview() {
		previewing = false;
		previewHandler = null;
	}

	/** Asks for one preview frame: it goes to handler as message (obj = data, arg1 = width, arg2 = height). */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (previewing) {
			previewHandler = handler;
			previewMessage = message;
			deliver();
		}
	}

	/** What the camera sees: a frame of width x height luminance bytes (the Y plane). */
	public synchronized void onPreviewFrame(byte[] data, int width, int height) {
		frame = data;
		frameWidth = width;
		frameHeight = height;
		deliver();
	}

	private void deliver() {
		if (previewHandler != null && frame != null) {
			previewHandler.obtainMessage(previewMessage, frameWidth, frameHeight, frame).sendToTarget();
			previewHandler = null;
			frame = null;
		}
	}

	public YuvLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new YuvLuminanceSource(data, width, height);
	}
}
