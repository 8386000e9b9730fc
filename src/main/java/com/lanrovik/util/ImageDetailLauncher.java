/*
 * Opens SpaceImageDetailActivity for a full-size view of an image, passing the source ImageView's
 * screen position and size so the detail screen can start from where the thumbnail sits. The image
 * can be passed as PNG bytes, as a URL or path, or as a file path saved in the background. For
 * chat images it is a local file, downloaded first if missing. Every launch uses
 * startActivityForResult with REQUEST_CODE_DETAIL and no transition, and casts the context to
 * Activity, so callers must pass an Activity.
 */
package com.lanrovik.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.ImageMessageBody;
import com.lanrovik.common.SpaceImageDetailActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageDetailLauncher {
	/**
	 * Request code the calling activity should match in onActivityResult.
	 */
	public static final int REQUEST_CODE_DETAIL=3;
	/**
	 * Handler what codes that showImageMessage uses to move download progress and failure onto the
	 * main thread.
	 */
	private static final int MSG_PROGRESS=1,MSG_DOWNLOAD_FAILED=2;
	public static void showBitmap(final Context context, Bitmap bitmap, ImageView view) {
		if(bitmap!=null&&!bitmap.isRecycled()){
			Intent intent = new Intent(context, SpaceImageDetailActivity.class);
			int[] location = new int[2];
			// getLocationOnScreen fills location with x, then y, in screen coordinates.
			view.getLocationOnScreen(location);
			intent.putExtra("locationX", location[0]);
			intent.putExtra("locationY", location[1]);
			intent.putExtra("width", view.getWidth());
			intent.putExtra("height", view.getHeight());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole bitmap travels in the intent as PNG bytes; PNG is lossless, so the quality
			// value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			intent.putExtra("bitmap", baos.toByteArray());
			((Activity)context).startActivityForResult(intent, REQUEST_CODE_DETAIL);

			((Activity)context).overridePendingTransition(0, 0);
		}else{
			Toast.makeText(context, "bitmap==null", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * 显示网络图片或者本地图片路径
	 */
	public static void showImageUrl(final Context context, String url, ImageView view) {
		AppLogger.d("LookBigPic", url);
		Intent intent = new Intent(context, SpaceImageDetailActivity.class);
		intent.putExtra("url", url);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.putExtra("width", view.getWidth());
		intent.putExtra("height", view.getHeight());
		((Activity)context).startActivityForResult(intent, REQUEST_CODE_DETAIL);

		((Activity)context).overridePendingTransition(0, 0);
	}

	/**
	 * 显示本地bitmap，并异步保存，将file传给图片详细页面
	 */
	public static void showSavedBitmap(final Context context, Bitmap bitmap, ImageView view) {
		if(bitmap!=null&&!bitmap.isRecycled()){
			final Intent intent = new Intent(context, SpaceImageDetailActivity.class);
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			intent.putExtra("locationX", location[0]);
			intent.putExtra("locationY", location[1]);
			intent.putExtra("width", view.getWidth());
			intent.putExtra("height", view.getHeight());

			SaveImageTask saveImageTask=new SaveImageTask();
			saveImageTask.execute(bitmap);
			saveImageTask.setCallback(new SaveImageTask.SaveCallback() {
				@Override
				public void onResult(String path) {
					// The detail screen is started only when the save task reports the saved path,
					// which is passed as the file extra.
					intent.putExtra("file", path);
					((Activity)context).startActivityForResult(intent, REQUEST_CODE_DETAIL);

					((Activity)context).overridePendingTransition(0, 0);
				}
			});

		}else{
			Toast.makeText(context, "bitmap==null", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 显示聊天图片
	 */
	public static void showImageMessage(final Context context,ImageMessageBody imgBody,final ImageView view){
		// Lookup order: a copy already under the image directory by remote file name, then the
		// message's own local file, then a download to the first of these paths.
		String secret=imgBody.getSecret();
		String remoteFilePath=imgBody.getRemoteUrl();
		final String localFilePath=ChatMessageHelper.getImageAbsolutePath(remoteFilePath);
		if(new File(localFilePath).exists()){
			showImageUrl(context, localFilePath, view);
		}else if(new File(imgBody.getLocalUrl()).exists()){
			showImageUrl(context, imgBody.getLocalUrl(), view);
		}else{
			final ProgressDialog progressDialog=new ProgressDialog(context);
			progressDialog.setMessage("请稍后...");
			progressDialog.show();
			Map<String, String> maps = new HashMap<String, String>();
			if (remoteFilePath != null) {
					// 设置消息body中的secret
					if (!TextUtils.isEmpty(secret)) {
						// The body's secret is sent as the share-secret header when present.
						maps.put("share-secret", secret);
					}
					// Created on the calling thread, so progress and failure from the download
					// callbacks update the dialog on that thread's looper.
					final Handler handler=new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							switch (msg.what){
								case MSG_PROGRESS:
									if(progressDialog!=null&&progressDialog.isShowing()){
										progressDialog.setMessage("已下载:"+msg.arg1+"%");
									}
									break;
								case MSG_DOWNLOAD_FAILED:
									if(progressDialog!=null&&progressDialog.isShowing()){
										progressDialog.dismiss();
										Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
									}
									break;
							}

							return false;
						}
					});
					EMCallBack callback=new EMCallBack() {

						@Override
						public void onSuccess() {
							AppLogger.e("onSuccess", "onSuccess");
							((Activity)context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(progressDialog.isShowing()){
										progressDialog.dismiss();
									}

									// The file now sits at localFilePath, so the detail screen
									// opens it as a local path.
									showImageUrl(context, localFilePath, view);
								}
							});

						}

						@Override
						public void onError(int i, String s) {
							// A partial file is deleted so the exists check above does not treat
							// it as a finished copy next time.
							File file = new File(localFilePath);
							if (file.exists() && file.isFile()) {
								file.delete();
							}
							//下载失败
							Message msg=new Message();
							msg.what=MSG_DOWNLOAD_FAILED;
							handler.sendMessage(msg);
						}

						@Override
						public void onProgress(int i, String s) {
							AppLogger.e("onProgress", i + "$$" + s);
							Message msg=new Message();
							msg.what=MSG_PROGRESS;
							// arg1 carries the progress value, shown as a percentage.
							msg.arg1=i;
							handler.sendMessage(msg);
						}
					};
					EMChatManager.getInstance().downloadFile(remoteFilePath, localFilePath, maps, callback);

			}

		}

	}


}
