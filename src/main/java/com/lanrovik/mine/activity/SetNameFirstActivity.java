/*
 * Handles first-time profile setup: a nickname, a gender and an optional avatar. A picked image
 * goes through a crop step, is saved as avatar.jpg in app storage, and is uploaded with
 * HttpUtil.uploadFile. The upload reply (code 16) stores the returned link in avatarUrl. The next
 * button sends the nickname, gender and, if set, avatarUrl through LanrovikApi.updateUserInfo. One
 * resultHandler receives both the upload and the profile replies, and it always dismisses the
 * shared progressDialog first. An avatar is included in the profile only if its upload reply
 * arrived before the next button was pressed.
 */
package com.lanrovik.mine.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.AppStorage;
import com.lanrovik.util.BitmapScaler;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.ImagePicker;
import com.lanrovik.util.PhotoPopupHelper;
import com.lanrovik.util.SharedPreferencesUtil;
import com.lanrovik.util.LanrovikApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetNameFirstActivity extends BaseActivity {
    /**
     * ButterKnife.bind in onCreate fills these fields through SetNameFirstActivity_ViewBinding, so
     * they stay package-visible and non-final.
     */
    @BindView(R.id.activity_setname_tv_next)
    TextView activitySetnameTvNext;
    @BindView(R.id.activity_setname_top)
    RelativeLayout activitySetnameTop;
    @BindView(R.id.activity_setname_img_avatar)
    ImageView activitySetnameImgAvatar;
    @BindView(R.id.activity_setname_gender2)
    ImageView activitySetnameGender2;
    @BindView(R.id.activity_setname_et_name)
    EditText activitySetnameEtName;
    @BindView(R.id.activity_setname_view_line)
    View activitySetnameline;
    @BindView(R.id.activity_setname_liner_boy)
    LinearLayout activitySetnameboy;
    @BindView(R.id.activity_setname_liner_girl)
    LinearLayout activitySetnamegirl;
    ProgressDialog progressDialog;
    /**
     * Null until a code 16 or code 109 reply sets it. Null or empty means updateUserInfo sends no
     * avatarPath.
     */
    private String avatarUrl;
    File avatarFile = null;
    Bitmap avatarBitmap = null;
    Uri avatarUri = null;
    /**
     * Holds "女" or "男". It starts as "女", so a user who never taps a gender option is sent as
     * FEMALE.
     */
    private String gender = "女";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_name_frist);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        setLayoutParams(findViewById(R.id.view_top_my));
        // Starts with the boy option unhighlighted, matching the default gender.
        activitySetnameboy.setBackground(null);
        activitySetnameTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is only checked for emptiness here. Gender and avatar are always
                // optional.
                if (TextUtils.isEmpty(activitySetnameEtName.getText().toString())) {
                    Toast.makeText(SetNameFirstActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.setMessage("保存中，请稍后...");
                    progressDialog.show();
                    updateUserInfo(activitySetnameEtName.getText().toString(), avatarUrl, gender, resultHandler);
                }

            }
        });
        activitySetnameEtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activitySetnameline.setBackgroundColor(getResources().getColor(R.color.edit_put));
                } else {
                    activitySetnameline.setBackgroundColor(getResources().getColor(R.color.edit_hint));
                }
            }
        });

    }

    /**
     * Builds the request map: "男" becomes MALE and every other value becomes FEMALE. avatarPath is
     * added only when avatarUrl is non-empty. Any exception from the call is printed and not
     * rethrown.
     */
    public void updateUserInfo(String name, String avatarUrl, String gender, Handler resultHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (gender.equals("男")) {
            map.put("gender", "MALE");
        } else {
            map.put("gender", "FEMALE");
        }
        map.put("nickname", name);
        if (!TextUtils.isEmpty(avatarUrl)) {
            map.put("avatarPath", avatarUrl);
        }
        AppLogger.debug("httpChangeUserInfo", map.toString());
        try {
            LanrovikApi.updateUserInfo(map, resultHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The avatar tap opens the photo popup anchored at the top bar. Each gender option clears the
     * other option's background, highlights itself and sets gender.
     */
    public void SetNameOnclick(View v) {
        switch (v.getId()) {
            case R.id.activity_setname_img_avatar:
                PhotoPopupHelper.showPopup(this, activitySetnameTop);
                break;
            case R.id.activity_setname_liner_girl:
                activitySetnameboy.setBackground(null);
                activitySetnamegirl.setBackground(getResources().getDrawable(R.drawable.juxing_left));
                gender = "女";
                break;
            case R.id.activity_setname_liner_boy:
                activitySetnamegirl.setBackground(null);
                activitySetnameboy.setBackground(getResources().getDrawable(R.drawable.juxing_right));
                gender = "男";
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is one step in the avatar flow. 1 and 11 start a crop, 2 and 12
        // receive the cropped image, and both paths end in an upload to resultHandler.
        switch (requestCode) {
            case 1: {
                if (resultCode != RESULT_OK) {
                    break;
                }
                // On API 19 and below, the system crop intent is used, with avatar.jpg as both its
                // input and its output file.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    String imagePath = AppStorage.getStorageDir(this);
                    avatarFile = new File(imagePath + "/avatar.jpg");
                    try {
                        // createNewFile makes sure the crop target exists. An IOException is
                        // printed and the crop is still launched.
                        avatarFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent();
                    intent.setAction("com.android.camera.action.CROP");
                    intent.setDataAndType(Uri.fromFile(avatarFile), "image/*");
                    intent.putExtra("crop", "true");

                    // The 1:1 aspect ratio and 1024×1024 output request a square image.
                    // return-data false makes the crop write to EXTRA_OUTPUT instead of returning
                    // a bitmap.
                    intent.putExtra("aspectX", 1); // 裁剪框比例
                    intent.putExtra("aspectY", 1);

                    intent.putExtra("outputX", 1024);
                    intent.putExtra("outputY", 1024);
                    intent.putExtra("scaleUpIfNeeded", true);
                    intent.putExtra("return-data", false);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));

                    // Request code 2 sends the crop result to the case 2 branch below.
                    startActivityForResult(intent, 2);
                } else {
                    // avatarUri is set first so the fallback below reads the same avatar.jpg path.
                    avatarUri = Uri.fromFile(new File(AppStorage.getStorageDir(this) + "/avatar.jpg"));
                    try {
                        ImagePicker.getInstance().startCrop(this, avatarUri);
                    } catch (ActivityNotFoundException anf) {
                        // Thrown when no activity handles the crop. The image at avatarUri is then
                        // loaded and uploaded without cropping.
                        loadAvatarFromUri();
                    }
                }
            }
            break;
            case 2: {
                // Both a success result and a non-null intent are needed. The image itself is read
                // from avatar.jpg, not from data.
                if (resultCode == RESULT_OK && data != null) {
                    progressDialog.setMessage("保存图片中...");
                    progressDialog.show();
                    String imagePath = AppStorage.getStorageDir(this);
                    avatarFile = new File(imagePath + "/avatar.jpg");

                    Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.toString());
                    // decodeFile returns null when avatar.jpg is missing or can't be decoded. The
                    // flow stops there with the save-failed toast.
                    if (bitmap == null) {
                        progressDialog.dismiss();
                        Toast.makeText(SetNameFirstActivity.this, "保存图片失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the scaled copy is shown in the view. The upload sends the file on
                    // disk.
                    avatarBitmap = BitmapScaler.scale(bitmap, 1000);

                    activitySetnameImgAvatar.setImageBitmap(avatarBitmap);
                    try {
                        // The reply is handled by resultHandler, where codes 15 and 16 are the
                        // avatar cases.
                        HttpUtil.uploadFile(avatarFile.toString(), resultHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 11: {
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    avatarUri = ImagePicker.getResultUri(data);
                    if (avatarUri != null) {
                        AppLogger.debug("tag","uri="+avatarUri);
                        // If getPathFromUri returns null, new File(null) throws a
                        // NullPointerException. The catch below absorbs it, and no crop starts.
                        String path = ImagePicker.getInstance().getPathFromUri(this,avatarUri);
                        ImagePicker.getInstance().startCrop(this, Uri.fromFile(new File(path)));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
            case 12: {
                // resultCode isn't checked here. The outcome depends only on whether a URI comes
                // back.
                avatarUri = ImagePicker.getResultUri(data);
                if (avatarUri != null) {
                    loadAvatarFromUri();
                }else {
                    Toast.makeText(this,"保存图片失败",Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Loads the image at avatarUri and shows a scaled copy. It then re-encodes the full bitmap to
     * avatar.jpg at JPEG quality 100. The upload only starts when compress returns true. If the
     * bitmap cannot be loaded or saved, the dialog is dismissed with the save-failed toast.
     */
    private void loadAvatarFromUri(){

        progressDialog.setMessage("保存图片中...");
        progressDialog.show();
        Bitmap bitmap = null;
        try {
            // Any failure to open or decode the URI is printed and leaves bitmap null, which leads
            // to the failure toast at the end.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                    avatarUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            avatarBitmap = BitmapScaler.scale(bitmap, 1000);

            activitySetnameImgAvatar.setImageBitmap(avatarBitmap);
            //文件保存
            avatarFile = new File(AppStorage.getStorageDir(this) + "/avatar.jpg");
            try {
                FileOutputStream fos = new FileOutputStream(avatarFile);
                // The original bitmap, not the scaled copy, is compressed. The stream is closed
                // before the upload reads the file.
                boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                if (saved) {
                    try {
                        HttpUtil.uploadFile(avatarFile.toString(), resultHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning here leaves the dialog showing until resultHandler dismisses it on
                    // the upload reply.
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when the bitmap is null, when compress returns false, or after an IOException.
        progressDialog.dismiss();
        Toast.makeText(SetNameFirstActivity.this, "保存图片失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存个人信息的回调
     */
    private Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message dismisses the dialog, including codes this switch doesn't handle.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                // Code 110 still closes the screen. The toast points the user to the personal
                // profile page to retry.
                case 110:
                    Toast.makeText(SetNameFirstActivity.this, "提交失败,你可以在个人资料中修改", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 109:
                    //更改成功
                    MyApplication.instance.getCurrentUser().profileUpdated=true;
                    Toast.makeText(SetNameFirstActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    String resultStr = (String) msg.obj;
                    AppLogger.debug("resultStr", resultStr);
                    // The raw response is stored before parsing, so it is saved even when
                    // "userPojo" is missing.
                    SharedPreferencesUtil.saveUserChanged(resultStr);
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // getJSONObject throws if "userPojo" is absent, which skips the avatar
                        // update and continues the flow. optString yields "" when "avatar" is
                        // missing.
                        JSONObject jsonObjectUser = jsonObject.getJSONObject("userPojo");
                        avatarUrl = jsonObjectUser.optString("avatar");
                        MyApplication.instance.getCurrentUser().avatar = avatarUrl;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPreferencesUtil.setSetName(true);

                    MyApplication.instance.getCurrentUser().cachedText = "";
                    // Setup moves on to SetLocationActivity with changeType "nickname" and the
                    // user's uid. finish() removes this screen from the back stack.
                    Intent intent = new Intent(SetNameFirstActivity.this, SetLocationActivity.class);
                    intent.putExtra("changeType", "nickname");
                    intent.putExtra("uid", MyApplication.instance.getCurrentUser().uid);
                    startActivity(intent);
                    finish();
                    break;
                case 15:
                    //头像设置失败
                    Toast.makeText(SetNameFirstActivity.this, "设置头像失败", Toast.LENGTH_SHORT).show();
                    break;
                case 16:
                    //头像设置成功
                    String resultStr1 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr1);
                        JSONArray resultJson = jsonObject.getJSONArray("result");
                        // optString(0) returns "" for an empty "result" array. updateUserInfo then
                        // sends no avatarPath.
                        avatarUrl = resultJson.optString(0);
                        AppLogger.verbose("avatarLink", avatarUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too. For a plain Handler
            // that method does nothing.
            return false;
        }
    });
}
