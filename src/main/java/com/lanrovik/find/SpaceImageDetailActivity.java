/*
 * Full-screen viewer for the bitmap stored in the static AvatarLoader.largeBitmap. It animates in
 * from the rectangle given by the intent extras locationX, locationY, width and height, each
 * defaulting to 0. It finishes at once when no bitmap is available. onDestroy clears the static
 * reference, so every launch needs a freshly stored bitmap. The nested SaveImageTask writes a
 * bitmap to a Download folder off the main thread and reports the outcome in a toast.
 */
package com.lanrovik.find;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AvatarLoader;
import com.lanrovik.view.SmoothImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class SpaceImageDetailActivity extends BaseActivity {
	private String imageName;
	private int locationX, locationY, imageWidth, imageHeight;

	public SmoothImageView imageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static field is read once here, and the later checks test this local copy.
		Bitmap bitmap = null;
		if (AvatarLoader.largeBitmap != null) {
			bitmap = AvatarLoader.largeBitmap;
		} else {
			Toast.makeText(this, "未获取到大图资源", Toast.LENGTH_SHORT).show();
		}

		locationX = getIntent().getIntExtra("locationX", 0);
		locationY = getIntent().getIntExtra("locationY", 0);

		imageWidth = getIntent().getIntExtra("width", 0);
		imageHeight = getIntent().getIntExtra("height", 0);

		imageView = new SmoothImageView(this);
		// The starting rectangle has to be set before transformIn so the entry animation begins
		// from those bounds.
		imageView.setOriginalInfo(imageWidth, imageHeight, locationX, locationY);
		imageView.transformIn();
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			// Result code 3 is returned to the caller only when an image was actually shown.
			setResult(3);
		} else
			finish();

		imageView.setOnClickListener(new ImageClickListener(this));
		imageView.setOnLongClickListener(new ImageLongClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// The transform listener is attached just before the outgoing transform starts.
		imageView.setOnTransformListener(new ImageTransformListener(this));
		imageView.transformOut();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			// Passing zero for both animations suppresses the system exit transition while
			// finishing, so the view's own transform is the only visible animation.
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the static reference makes a later launch without a new bitmap go down the
		// finish branch in onCreate.
		if (AvatarLoader.largeBitmap != null && !AvatarLoader.largeBitmap.isRecycled()) {
			AvatarLoader.largeBitmap = null;
		}
	}

	class SaveImageTask extends AsyncTask<Bitmap, Integer, String> {

		@Override
		protected String doInBackground(Bitmap... params) {
			return saveBitmap(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showSaveResult(result);
		}

		/**
		 * The result starts as the failure text and is replaced only after compress, flush and
		 * close all succeed, so any exception keeps the failure text. Only the first bitmap is
		 * written, as JPEG at quality 100, and the file is named with the current time in
		 * milliseconds plus .jpg.
		 */
		protected String saveBitmap(Bitmap... parms) {
			String saveResult = "保存失败";
			try {
				String externalRoot = Environment
						.getExternalStorageDirectory().toString();
				File folder = new File(externalRoot + "/Download");
				if (!folder.exists()) {
					folder.mkdirs();
				}
				File savedFile = new File(folder.getAbsolutePath(),
						new Date().getTime() + ".jpg");
				FileOutputStream fos = new FileOutputStream(savedFile);
				try {
					parms[0].compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					// Closing in finally releases the stream even when compress or flush throws.
					fos.close();
				}

				saveResult = "已保存图片至" + folder.getAbsolutePath() + "目录";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return saveResult;
		}

		/**
		 * 显示保存结果
		 */
		protected void showSaveResult(String result) {
			// As onPostExecute, this runs on the main thread, which is why it can show a toast and
			// touch imageView here.
			Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
					.show();
			// 关闭DrawingCache
			imageView.setDrawingCacheEnabled(false);
		}
	}
}
