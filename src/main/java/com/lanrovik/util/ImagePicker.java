package com.lanrovik.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picks a picture from the gallery (result request 11) and crops it with the system crop screen
 * (result request 12). The screens read either result back through getResultUri.
 */
public class ImagePicker {

    private static final int REQUEST_PICK = 11;
    private static final int REQUEST_CROP = 12;

    private static final ImagePicker instance = new ImagePicker();
    /** Where the last crop writes its picture. */
    private static Uri cropOutput;

    public static ImagePicker getInstance() {
        return instance;
    }

    public void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Opens the crop screen on the picture; throws ActivityNotFoundException where the device has
     * none, and the screens then use the picture uncropped.
     */
    public void startCrop(Activity activity, Uri source) {
        File out = new File(AppStorage.getDirectory(activity), "crop_" + System.currentTimeMillis() + ".jpg");
        cropOutput = Uri.fromFile(out);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutput);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public void cropImage(Activity activity, Uri source) {
        startCrop(activity, source);
    }

    /**
     * The picture a pick or crop result stands for: the picked picture, or the crop's output file
     * when the crop screen returns no address. Null when the screen was left without a result.
     */
    public static Uri getResultUri(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getData() != null ? data.getData() : cropOutput;
    }

    public static Uri getUri(Intent data) {
        return getResultUri(data);
    }

    public static Uri saveOutput(Intent data) {
        return getResultUri(data);
    }

    /**
     * The file path behind a picture address: a file address as it is, a gallery entry through
     * the media store.
     */
    public String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }
}
