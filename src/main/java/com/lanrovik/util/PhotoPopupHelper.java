/*
 * Shows a full-screen popup, placed under a parent view, that offers to take a photo, pick one
 * from the gallery, or cancel. It gets the image into a file the caller's Activity receives
 * through onActivityResult. Taking a photo needs the camera permission and starts the camera with
 * request code 1. Picking needs the storage permission and, up to KitKat, starts the system picker
 * with crop extras under request code 2; newer systems hand off to ImagePicker. Without the
 * permission, the code asks for it under REQUEST_CAMERA_PERMISSION or REQUEST_STORAGE_PERMISSION.
 * The window, the buttons and the chosen file name live in static fields shared by every call, and
 * the context must be an Activity because it is cast to one throughout.
 */
package com.lanrovik.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lanrovik.R;
import com.lanrovik.friend.activity.ChangeGroupInfoActivity;
import com.lanrovik.mine.activity.MyInfoActivity;
import com.lanrovik.mine.activity.SetNameFirstActivity;

import java.io.File;
import java.io.IOException;

public class PhotoPopupHelper {

    /**
     * Replaced on each showPopup call; the click listeners read this static field when clicked, so
     * they dismiss whichever window was created last.
     */
    public static PopupWindow popupWindow;
    /**
     * Set by each take or pick click: "avatar.jpg" for MyInfoActivity and SetNameFirstActivity,
     * otherwise the current millis plus ".jpg", e.g. "1234567890123.jpg".
     */
    public static String photoFileName;
    public static Button takePhotoButton, pickPhotoButton;
    /**
     * Permission request codes, kept apart from the activity request codes 1 (camera) and 2 (crop
     * picker) used below.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 11;
    public static final int REQUEST_STORAGE_PERMISSION = 12;

    public static void showPopup(final Context context, View parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_photo, null);
        // MATCH_PARENT in both directions makes the popup cover the screen rather than wrap its
        // buttons.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 设置popupWindow外部可点击
        popupWindow.setOutsideTouchable(true);

        takePhotoButton = (Button) popupView.findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) popupView.findViewById(R.id.btn_pick_photo);
        Button cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);

        //点击拍照后实现

        takePhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PermissionUtils.checkPermission(context, Manifest.permission.CAMERA)) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File out;
                    // Avatar screens reuse one fixed file in AppStorage's directory, so a new
                    // avatar overwrites the previous one; other screens get a fresh file in the
                    // external storage root.
                    if ((context instanceof MyInfoActivity ||
                            context instanceof SetNameFirstActivity)) {
                        photoFileName = "avatar.jpg";
                        out = new File(AppStorage.getDirectory(context) + "/" + photoFileName);
                    } else {
                        photoFileName = System.currentTimeMillis() + ".jpg";
                        out = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                                + photoFileName);
                    }
                    // A failed createNewFile is only logged; the camera is still started with the
                    // same output Uri.
                    try {
                        out.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                    ((Activity) context).startActivityForResult(cameraIntent, 1);

                    // The popup closes only when the camera was launched; after a permission
                    // request it stays open so the user can tap again once access is granted.
                    popupWindow.dismiss();
                } else {
                    PermissionUtils.requestPermission((Activity) context, Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION);
                }
            }
        });

        // 点击从相册选择后实现
        pickPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Crop extras for the picker; the 1:1 aspect is added only for the profile
                        // and group-info screens, so other screens crop freely.
                        intent.putExtra("crop", "true");
                        if (context instanceof MyInfoActivity || context instanceof ChangeGroupInfoActivity ||
                                context instanceof SetNameFirstActivity) {
                            intent.putExtra("aspectX", 1);
                            intent.putExtra("aspectY", 1);
                        }
                        intent.putExtra("scale", true);
                        intent.putExtra("scaleUpIfNeeded", true);
                        // With return-data false the cropped image is not sent back in the result
                        // Intent but written to the EXTRA_OUTPUT file below.
                        intent.putExtra("return-data", false);
                        File out;
                        if (context instanceof MyInfoActivity || context instanceof SetNameFirstActivity) {
                            photoFileName = "avatar.jpg";
                            out = new File(AppStorage.getDirectory(context) + "/" + photoFileName);
                        } else {
                            photoFileName = System.currentTimeMillis() + ".jpg";
                            out = new File(Environment.getExternalStorageDirectory().getPath() + "/" + photoFileName);
                        }
                        try {
                            out.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                        ((Activity) context).startActivityForResult(intent, 2);
                    } else {
                        // On systems newer than KitKat the crop extras are skipped and picking is
                        // left entirely to ImagePicker, with no file name set here.
                        ImagePicker.getInstance().pickImage((Activity) context);
                    }
                    // Reached by both picker branches, so the popup closes whether the crop picker
                    // or ImagePicker was used.
                    popupWindow.dismiss();
                } else {
                    PermissionUtils.requestPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE_PERMISSION);
                }
            }
        });

        // 点击取消按钮后实现
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(parent);
        }
    }
}
