/*
 * Collects an avatar, a nickname and a gender, and sends them to the server. Avatar images come
 * back through onActivityResult from the camera (code 1), a crop (code 2), the picker (code 11) or
 * a returned Uri (code 12). These paths converge on avatar.jpg in the image directory, which is
 * then passed to UploadUtils.uploadAvatar. The Next button requires avatarFile to be set and the
 * name to be non-empty before updateUserInfo sends the fields through UserInfoUtils. Both requests
 * report back through the shared handler, which dismisses the shared progressDialog.
 */
package com.lanrovik.mine;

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
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.util.BitmapUtils;
import com.lanrovik.util.PathUtils;
import com.lanrovik.util.PopupUtils;
import com.lanrovik.util.UploadUtils;
import com.lanrovik.util.UriUtils;
import com.lanrovik.util.UserInfoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户第一次登陆时
 * 设置姓名，性别，头像的界面
 */
public class SetNameFristActivity extends AppCompatActivity {
    @Bind(R.id.activity_setname_tv_next)
    TextView activitySetnameTvNext;
    @Bind(R.id.activity_setname_top)
    RelativeLayout activitySetnameTop;
    @Bind(R.id.activity_setname_liner_girl)
    LinearLayout activitySetnamegirl;
    @Bind(R.id.activity_setname_liner_boy)
    LinearLayout activitySetnameboy;
    @Bind(R.id.activity_setname_img_avatar)
    ImageView activitySetnameImgAvatar;
    @Bind(R.id.activity_setname_gender2)
    ImageView activitySetnameGender2;
    @Bind(R.id.activity_setname_et_name)
    EditText activitySetnameEtName;
    @Bind(R.id.activity_setname_view_line)
    View activitySetnameline;
    /**
     * Read from the text box only when Next is pressed after an avatar has been chosen.
     */
    String name;

    /**
     * Created anew by each avatar save. Handler codes 0 and 1 dismiss it without a null check, so
     * they rely on a save having created it first.
     */
    ProgressDialog progressDialog;

    /**
     * Next treats a non-null value as the sign that an avatar was chosen.
     */
    File avatarFile = null;     //头像文件
    Bitmap avatarBitmap = null;         //头像图片数据
    Uri imageUri = null;        //照相的文件
    /**
     * Starts as 女, so a user who never taps a gender option is sent as FEMALE; SetNameOnclick
     * switches it between 女 and 男.
     */
    String gender = "女";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_name_frist);

        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        // Clears the boy option's highlight so the starting screen agrees with the default gender
        // 女.
        activitySetnameboy.setBackground(null);
        activitySetnameTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar is checked before the name, so a user missing both sees only the
                // avatar prompt.
                if (avatarFile == null) {
                    Toast.makeText(SetNameFristActivity.this, "请选择头像", Toast.LENGTH_SHORT).show();
                } else {
                    name = activitySetnameEtName.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(SetNameFristActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
                    }else {
                        // avatarPath is null here, so the info request carries no avatar; the
                        // image goes up separately through UploadUtils.uploadAvatar.
                        updateUserInfo(name, null, gender, handler);        //上传信息
                    }
                }
            }

        });

        //当输入框获取焦点时中间分割线颜色改变
        activitySetnameEtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //获取焦点
                if (b) {
                    activitySetnameline.setBackgroundColor(SetNameFristActivity.this.getResources().getColor(R.color.colorPrimary));
                } else {
                    activitySetnameline.setBackgroundColor(SetNameFristActivity.this.getResources().getColor(R.color.c_6));
                }
            }
        });


    }

    /**
     * 更新用户昵称
     *
     * @param name 用户名
     */
    public void updateUserInfo(String name,String avatarPath, String sex, Handler handler) {
        Map<String, Object> parameters;
        parameters = new HashMap<String, Object>();
        // Any value other than 男, 女 included, is sent as FEMALE; a null sex would throw because
        // equals is called on it.
        if (sex.equals("男")) {
            parameters.put("gender", "MALE");
        } else {
            parameters.put("gender", "FEMALE");
        }
        parameters.put("nickname", name);
        // A null or empty path leaves the avatarPath key out of the request.
        if (!TextUtils.isEmpty(avatarPath)) {
            parameters.put("avatarPath", avatarPath);
        }
        Log.d("httpChangeUserInfo", parameters.toString());
        // An exception thrown here is only printed and posts nothing to the handler.
        try {
            UserInfoUtils.changeUserInfo(parameters, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tapping a gender option clears the other option's background and draws its own, so only one
     * looks selected and gender matches it.
     */
    public void SetNameOnclick(View view) {
        switch (view.getId()) {
            //点击头像显示更换头像dialog
            case R.id.activity_setname_img_avatar:
                // The avatar popup is anchored on the top bar view.
                PopupUtils.showAvatarPopup(SetNameFristActivity.this, activitySetnameTop);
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
        // Cancelled or failed results are dropped for every request code before the switch.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1://启动系统相机，并处理照相返回
                // On API 19 and below, the camera photo goes to the platform crop intent, which
                // writes a 1024 by 1024 square back over avatar.jpg and returns as code 2. Newer
                // versions crop through UriUtils.startCrop instead.
                if (Build.VERSION.SDK_INT <= 19) {
                    //照相返回的文件处理
                    avatarFile = new File(PathUtils.getImageDir(this) + "/avatar.jpg");
                    try {
                        // createNewFile returns false without error when the file already exists,
                        // so this only ensures it is there.
                        avatarFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //再切照片
                    //截取照片
                    Intent intent = new Intent();
                    intent.setAction("com.android.camera.action.CROP");
                    intent.setDataAndType(Uri.fromFile(avatarFile), "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 1024);
                    intent.putExtra("outputY", 1024);
                    intent.putExtra("scaleUpIfNeeded", true);
                    // With return-data false and EXTRA_OUTPUT set, the crop writes to the file
                    // instead of putting a bitmap in the Intent, which is why case 2 reads the
                    // file.
                    intent.putExtra("return-data", false);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));
                    startActivityForResult(intent, 2);
                } else {
                    imageUri = Uri.fromFile(new File(PathUtils.getImageDir(this) + "/avatar.jpg"));
                    try {
                        UriUtils.getInstance().startCrop(this, imageUri);
                    } catch (ActivityNotFoundException e) {
                        saveAvatar();
                    }
                }
                break;
            case 2:     //照片裁减
                // A null Intent ends the flow with no dialog or message.
                if (data == null) {
                    return;
                }
                progressDialog = new ProgressDialog(SetNameFristActivity.this);
                progressDialog.setMessage("保存图片中...");
                progressDialog.show();

                //获取保存文件
                avatarFile = new File(PathUtils.getImageDir(this) + "/avatar.jpg");
                //动态加载图片
                Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.toString());
                if (bitmap == null) {
                    progressDialog.dismiss();
                    Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                //进行图片处理
                avatarBitmap = BitmapUtils.compress(bitmap, 1000);
                activitySetnameImgAvatar.setImageBitmap(avatarBitmap);

                try {
                    UploadUtils.uploadAvatar(avatarFile.toString(), handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11://启动系统选择器挑选照片，并处理相片的截取操作
                // Any failure in reading the picked Uri, copying it or starting the crop is
                // printed, and the result is then ignored without a message.
                try {
                    //选择照片返回
                    imageUri = UriUtils.getUri(data);

                    if (imageUri != null) {
                        Log.d("tag", "uri=" + imageUri);
                        //临时保存文件
                        String path = UriUtils.getInstance().saveToTempFile(this, imageUri);

                        //再切照片
                        UriUtils.getInstance().startCrop(this, Uri.fromFile(new File(path)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                // The returned Uri is saved and uploaded the same way as the camera fallback, with
                // no further crop.
                imageUri = UriUtils.getUri(data);
                if (imageUri != null) {
                    saveAvatar();
                } else {
                    Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 读取头像，保存到本地并上传到服务器
     */
    private void saveAvatar() {
        // Each failure branch below dismisses this dialog; on success it stays up until the
        // handler dismisses it.
        progressDialog = new ProgressDialog(SetNameFristActivity.this);
        progressDialog.setMessage("保存图片中...");
        progressDialog.show();
        Bitmap bitmap = null;
        try {
            // Any exception while loading is swallowed and leaves bitmap null, which leads to the
            // failure branch.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            avatarBitmap = BitmapUtils.compress(bitmap, 1000);
            activitySetnameImgAvatar.setImageBitmap(avatarBitmap);


            //保存图片到本地
            avatarFile = new File(PathUtils.getImageDir(this) + "/avatar.jpg");
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(avatarFile);
                // The bitmap as loaded, not the copy from BitmapUtils.compress, is written at JPEG
                // quality 100.
                boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                // The stream is closed before the upload, so the file is fully written by the time
                // its path is handed over.
                os.close();
                if (saved) {
                    try {
                        UploadUtils.uploadAvatar(avatarFile.toString(), handler);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
            }


        } else {
            progressDialog.dismiss();
            Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Message codes: 0 and 3 show the avatar and info failure toasts, 1 only dismisses the dialog
     * and 2 (the info saved) also closes the screen.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    Toast.makeText(SetNameFristActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    progressDialog.dismiss();
                    break;
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The dialog is dismissed before finish, so no dialog stays attached to the
                    // closing screen.
                    finish();
                    break;
                case 3:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(SetNameFristActivity.this, "信息修改失败", Toast.LENGTH_SHORT).show();
                    break;

            }
            return false;
        }
    });
}
