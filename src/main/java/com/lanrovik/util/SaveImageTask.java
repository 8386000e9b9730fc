/*
 * Saves a Bitmap, passed as the first execute argument, as a JPEG in the Download folder of
 * external storage, off the UI thread. The file is named from the current time through DateUtil.
 * The callback then gets the result on the UI thread. The result is the saved file's path, or the
 * failure text if anything throws. setCallback must be called before execute, because notifyResult
 * calls the callback without a null check.
 */
package com.lanrovik.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class SaveImageTask extends AsyncTask {

	private Bitmap bitmap;
	public SaveCallback callback;

	@Override
	protected Object doInBackground(Object[] args) {
		// Only args[0] is used; any further arguments are ignored, and a non-Bitmap argument
		// throws ClassCastException here.
		Bitmap[] bitmaps = {(Bitmap) args[0]};
		return saveBitmap(bitmaps);
	}

	@Override
	protected void onPostExecute(Object obj) {
		String result = (String) obj;
		notifyResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String saveBitmap(Bitmap... data) {

		String result = "保存失败";
		FileOutputStream fos = null;
		try {
			String path = Environment.getExternalStorageDirectory().toString();
			File fileDir = new File(path + "/" + "Download");
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			File file = new File(fileDir.getAbsolutePath(),
					DateUtil.formatDateTime(new Date().getTime()) + ".jpg");
			fos = new FileOutputStream(file);
			bitmap = data[0];
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			// The bitmap is first encoded losslessly to PNG in memory and decoded back with
			// BitmapRecycler.options; that decoded copy, not the input, is what gets written as
			// JPEG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteOut);
			ByteArrayInputStream ins = new ByteArrayInputStream(byteOut.toByteArray());
			Bitmap bitmap = BitmapFactory.decodeStream(ins,null, BitmapRecycler.options);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			result = "已保存图片至" + fileDir.getAbsolutePath() + "目录";
			// On success the returned value is the saved file's full path.
			result = file.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the close above as well; closing a FileOutputStream a second time has no
			// effect, and on failure this is the only close.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	protected void notifyResult(String result) {
		callback.onResult(result);
	}

	public void setCallback(SaveCallback callback) {
		this.callback = callback;
	}

	public interface SaveCallback {
		void onResult(String string);
	}

}
