/*
 * Lets the user pick gallery images and hands their file paths back to the caller. onCreate starts
 * the picker once. onActivityResult collects URIs from the returned clip data or single data URI,
 * resolves each through ImagePicker, and always finishes afterwards.
 */
package com.lanrovik.chatType.pic.imageloader;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.ImagePicker;

import java.util.ArrayList;

/**
 * Picks pictures from the device's gallery (several when the extra chat is 1) and returns
 * resultCode 8 with picList, the ArrayList of their file paths.
 */
public class SelectPicActivity extends BaseActivity {
    public static final int RESULT_PICTURES = 8;
    private static final int REQUEST_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the bundle is non-null and the picker is already open, so launching it
        // again would ask for a second result.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            // A missing "chat" extra defaults to 0, which means a single pick.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("chat", 0) == 1);
            startActivityForResult(pick, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            // Single picks usually come back in getData rather than ClipData. Checking that only
            // when the clip gave nothing avoids adding the same image twice.
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<String> picList = new ArrayList<String>();
        for (Uri uri : uris) {
            String path = ImagePicker.getInstance().getPath(this, uri);
            // URIs that ImagePicker cannot map to a path are dropped.
            if (path != null) {
                picList.add(path);
            }
        }
        // If the user cancelled or no path resolved, no result is set, so the caller receives the
        // default RESULT_CANCELED.
        if (!picList.isEmpty()) {
            setResult(RESULT_PICTURES, new Intent().putStringArrayListExtra("picList", picList));
        }
        finish();
    }
}
