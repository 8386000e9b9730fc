/*
 * Lets the user create a group or edit an existing one, then sends the form to the server on a
 * background thread. onCreate picks the mode from the "form" extra: "new" starts an empty form,
 * while any other value fills the fields from the serialized GroupInfo through populateGroupInfo.
 * Tags live in two places: as strings in tags and as TextViews in groupInfoFlow, where an add-tag
 * view is kept as the last child. The submit click validates the form and calls submitUpdate or
 * submitCreate. A new avatar comes back through onActivityResult and is handed to FileUploader
 * with handler. A picked location returns as an &-separated string that is split into
 * locationParts.
 */
package com.lanrovik.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.d.a.b.d_2;
import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.activity.SetLocationActivity;
import com.lanrovik.util.BitmapUtils;
import com.lanrovik.util.FileUploader;
import com.lanrovik.util.ImageUtils;
import com.lanrovik.util.TagParser;
import com.lanrovik.util.UriUtils;
import com.lanrovik.view.FlowLayout;
import com.lanrovik.view.MyScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates a new group or edits an existing group's name, location, avatar, introduction and tags.
 */
public class ChangeGroupInfoActivity extends Activity {

    /**
     * The group being edited. It is set only from the "group" extra in edit mode and stays null
     * when creating; isChanged and submitUpdate both read it.
     */
    private GroupInfo group;

    @Bind(R.id.change_group_rela_top)
    RelativeLayout Rela_top;
    @Bind(R.id.groupinfo_imgbtn_back)
    ImageButton groupinfoImgbtnBack;
    @Bind(R.id.tv_top_title)
    TextView tvTopTitle;
    @Bind(R.id.groupinfo_tv_submit)
    TextView groupinfoTvSubmit;
    @Bind(R.id.groupinfo_img_avthor)
    ImageView groupinfoImgAvthor;
    @Bind(R.id.change_group_et_name)
    EditText changeGroupEtName;
    @Bind(R.id.change_group_tv_location)
    TextView changeGroupTvLocation;
    @Bind(R.id.change_group_et_location)
    EditText changeGroupEtLocation;
    @Bind(R.id.change_group_btn_location)
    Button changeGroupBtnLocation;
    @Bind(R.id.change_group_et_introduce)
    EditText changeGroupEtIntroduce;
    @Bind(R.id.group_info_flow)
    FlowLayout groupInfoFlow;
    @Bind(R.id.change_group_et_tag)
    EditText changeGroupEtTag;
    @Bind(R.id.change_group_btn_addtag)
    Button changeGroupBtnAddtag;
    @Bind(R.id.change_group_scroll)
    MyScrollView scrollView;
    @Bind(R.id.chang_rgoup_rootview)
    RelativeLayout rootview;

    View topBar;
    ProgressDialog progressDialog;

    private boolean saving = false;
    ArrayList<String> tags = new ArrayList<String>();  // 群标签的集合
    /**
     * Comma-separated tag string. In edit mode it starts as the group's stored tags and is rebuilt
     * from tags only when an edit is submitted; isChanged compares it with group.getTags().
     */
    private StringBuilder tagText = new StringBuilder();
    private boolean isNewGroup = false;
    /**
     * avatarPath starts as the group's stored path. submitUpdate sends it only while avatarChanged
     * is true, so an unchanged avatar is left out of the update.
     */
    String avatarPath;
    boolean avatarChanged = false; // whether the avatar is changed

    /**
     * Filled by splitting the location picker's result on "&". Index 0 is sent as longitude, index
     * 1 as latitude, and index 2 is the place text shown in the location field. All three stay
     * null until a location is picked.
     */
    private String[] locationParts = new String[3]; // 位置相关信息
    private double longitude, latitude,accuracy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_group_info);
        ButterKnife.bind(this);

        topBar = findViewById(R.id.id_top_bar);
        scrollView.setScrollViewListener(new ScrollViewListener2(this));

        // One dialog serves both submit paths; only its message differs, and it is set just before
        // show.
        progressDialog = new ProgressDialog(this);

// opened for creating a new group or for editing an existing one
        if (getIntent().getStringExtra("form").equals("new")) {
            tvTopTitle.setText("创建新群");
            saving = true;
            isNewGroup = true;
            groupInfoFlow.addView(createAddTagView(), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            group = (GroupInfo) getIntent().getSerializableExtra("group");
            // Without a group there is nothing to edit, so the screen closes; the return keeps
            // populateGroupInfo from running with a null group.
            if (group == null) {
                finish();
                return;
            }

            populateGroupInfo();
        }
    }

    /**
     * Determine if there are any modifications.
     *
     * @return true or false representing existence of changes
     */
    public boolean isChanged() {
        // Returns false only when all of these hold: the name, introduction and location fields
        // equal the stored values, tagText equals the stored tags, avatarPath equals the stored
        // path, and avatarChanged is still false. Any single difference gives true.
        if (changeGroupEtName.getText().toString().equals(group.getName())
                && changeGroupEtIntroduce.getText().toString().equals(group.getDescription())
                && changeGroupEtLocation.getText().toString().equals(group.getLocation())
                ) {
            Log.v("sb.to", tagText.toString() + "$" + group.getTags());
            if (tagText.toString().equals(group.getTags()) && avatarPath.equals(group.getAvatarPath()) && !avatarChanged){
                return false;
            }
        }
        return true;
    }

    /**
     * populate existing group information into views
     */
    private void populateGroupInfo() {
        // Stored tags are one comma-separated string. For "read,travel" the split adds "read" and
        // "travel" to tags, while an empty string splits to a single "" and adds nothing.
        if (group.getTags() != null) {
            String[] grouptags = group.getTags().split(",");
            if(!grouptags[0].equals("")) {
                for (int i = 0; i < grouptags.length ; i++) {
                    tags.add(grouptags[i]);
                }
            }
        }
        // tagText starts as a copy of the stored string so that isChanged can compare the two
        // until a submit rebuilds it.
        tagText.append(group.getTags());

        avatarPath = group.getAvatarPath();
        d_2.a().a(group.getAvatarPath(), groupinfoImgAvthor, new ImageLoadListener(this));

        changeGroupEtName.setText(group.getName());
        changeGroupEtLocation.setText(group.getLocation());
        changeGroupEtIntroduce.setText(group.getDescription());
        // The tag views are built from TagParser.parseTags, not from the split above. The add-tag
        // view is added after them so that it stays the last child, which the add-tag click relies
        // on when it removes that child.
        List<String> grouptags = TagParser.parseTags(group.getTags());
        for (int i = 0; i < grouptags.size(); i++) {
            groupInfoFlow.addView(createTagView(grouptags.get(i)), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        groupInfoFlow.addView(createAddTagView(), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Views of the tag list
     */
    private View.OnClickListener tagClickListener = new TagClickListener(this);

    /**
     * Builds one single-line tag view, 25dp high, with white 14sp text that ends in an ellipsis
     * when too long. Every tag view shares the one tagClickListener instance.
     */
    TextView createTagView(String str) {
        TextView addtagtv = new TextView(this);
        addtagtv.setTextColor(0xFFFFFFFF);
        addtagtv.setBackgroundResource(R.drawable.selector_tag);
        addtagtv.setGravity(Gravity.CENTER);
        addtagtv.setPadding(20, 0, 20, 0);

        // Long tags stay on one line and end with an ellipsis.
        addtagtv.setSingleLine(true);
        addtagtv.setEllipsize(TextUtils.TruncateAt.END);
        addtagtv.setHeight(FlowLayout.dpToPx(this, 25));
        addtagtv.setText(str);
        addtagtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addtagtv.setOnClickListener(tagClickListener);
        return addtagtv;
    }

    /**
     * A fixed 50x25dp view with the add-tag background, no text and no click listener. It marks
     * the end of the tags in the flow layout.
     */
    TextView createAddTagView() {
        TextView addtagtv = new TextView(this);
        addtagtv.setBackgroundResource(R.drawable.group_addtag_tv);
        addtagtv.setHeight(FlowLayout.dpToPx(this, 25));
        addtagtv.setWidth(FlowLayout.dpToPx(this, 50));
        return addtagtv;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Dispatches on the clicked view's id; ids not listed in the switch do nothing.
     */
    public void groupinfoOnclick(View v) {
        switch (v.getId()) {
            case R.id.groupinfo_img_avthor: //修改图像
                ImageUtils.pickImage(this, topBar);
                break;
            case R.id.change_group_btn_location: // 修改位置信息的响应事件
                Intent intent = new Intent(this, SetLocationActivity.class);
                intent.putExtra("changeType", "group");// 标记从修改群资料界面进入到SetLocationActivity的
                intent.putExtra("location", changeGroupEtLocation.getText().toString());
                // Request code 5 is handled in onActivityResult case 5, which expects the result
                // string under "mapinfo".
                startActivityForResult(intent, 5);
                break;
            case R.id.change_group_btn_addtag: // Add a new tag
                // Checks run in order: empty text, more than 8 characters, then room in the flow.
                // The flow holds the tag views plus the add-tag view, so fewer than 6 children
                // means at most 4 tags. With 4 tags there are 5 children: the add-tag view is
                // removed, the fifth tag is appended and the add-tag view is put back, giving 6,
                // after which further adds are refused.
                if (TextUtils.isEmpty(changeGroupEtTag.getText().toString())) {
                    Toast.makeText(ChangeGroupInfoActivity.this, "不能添加空标签", Toast.LENGTH_SHORT).show();
                } else if (changeGroupEtTag.length() > 8) {
                    Toast.makeText(ChangeGroupInfoActivity.this, "群标签最多只能8个字", Toast.LENGTH_SHORT).show();
                } else if (groupInfoFlow.getChildCount() < 6) { // 最多只能有5个标签, 加号tv也占一个位置
                    if (groupInfoFlow.getChildCount() > 0) {
                        // Removing the last child takes out the add-tag view, so the new tag lands
                        // before it and the re-added view ends up last again.
                        groupInfoFlow.removeViewAt(groupInfoFlow.getChildCount() - 1);
                    }
                    String str = changeGroupEtTag.getText().toString();
                    groupInfoFlow.addView(createTagView(str), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tags.add(str);
                    Log.v("strlist", str + "$" + tags.toString());
                    groupInfoFlow.addView(createAddTagView(), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    changeGroupEtTag.setText("");
                } else { // 提示最多只能添加5个标签
                    Toast.makeText(ChangeGroupInfoActivity.this, "最多只能添加5个标签哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.groupinfo_imgbtn_back: // Return to btn
                finish();
                break;
            case R.id.groupinfo_tv_submit: //submit changes
                // Validation runs in order: the name must not be empty, the introduction must not
                // be empty, then the name may have at most 16 characters. Location and tags are
                // optional here.
                if (TextUtils.isEmpty(changeGroupEtName.getText().toString())) {
                    Toast.makeText(ChangeGroupInfoActivity.this, "群名称不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(changeGroupEtIntroduce.getText().toString())) {
                    Toast.makeText(ChangeGroupInfoActivity.this, "群介绍不能为空", Toast.LENGTH_SHORT).show();
                } else if (changeGroupEtName.length() > 16) { // 群名称长度限制
                    Toast.makeText(ChangeGroupInfoActivity.this, "群名称最多只能16个字哦", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isNewGroup) {
                        progressDialog.setMessage("更新群信息中，请稍后...");
                        saving = true;
                        // Rebuilds the comma string from tags without a trailing comma; for
                        // example ["read", "travel"] gives "read,travel". The update therefore
                        // sends the current tags, not the stored ones.
                        tagText = new StringBuilder();  // 清空群标签信息，添加新标签
                            for (int i = 0; i < tags.size(); i++) {
                                if(i == tags.size() - 1){
                                    tagText.append(tags.get(i));
                                }else {
                                    tagText.append(tags.get(i) + ",");
                                }
                            }
                        submitUpdate();
                    } else {
                        progressDialog.setMessage("正在创建新群，请稍后...");
                        submitCreate();
                    }
                    // The dialog is shown after the worker thread has been started; nothing in
                    // this method dismisses it.
                    progressDialog.show();
                }

        }
    }

    /**
     * A dialog pops up asking user to confirm exit
     */
    public void showExitDialog() {
        // The positive button closes the screen and drops unsaved edits; the negative button only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("书乡提示");
        builder.setMessage("你还没保存修改，是否退出?");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.create().show();
    }

    /**
     * Send update request
     */
    private void submitUpdate() {
        // MyApplication.uid appears in the URL and is also sent as the uid parameter, along with
        // the group id and MyApplication.token.
        String url = "http://203.0.113.10/book-api/v1/group/" + MyApplication.uid + "/update";

        Map<String, String> params = new HashMap<String, String>();

        params.put("uid", MyApplication.uid);
        params.put("groupId", group.getGroupId());
        params.put("name", changeGroupEtName.getText().toString());
        // Optional fields are sent only when present: the avatar only when avatarChanged is true,
        // location only when the field is non-empty, notice only when the group has one, and
        // coordinates only after a location pick.
        if(avatarChanged)
            params.put("avatarPath",avatarPath);
        params.put("description", changeGroupEtIntroduce.getText().toString());
        if (!changeGroupEtLocation.getText().toString().equals(""))
            params.put("location", changeGroupEtLocation.getText().toString());
        if (group.getNotice() != null)
            params.put("notice", group.getNotice());
        if (locationParts[1] != null)
            params.put("latitude", locationParts[1]); // 以下是存储位置信息
        if(locationParts[0] != null)
            params.put("longitude", locationParts[0]);
        if(tagText.toString() != null)
            params.put("tag", tagText.toString());
        params.put("token", MyApplication.token);

        // The request runs on a new plain Thread; UpdateGroupTask receives this activity, the
        // parameter map and the URL.
        new Thread(new UpdateGroupTask(this, params, url)).start();
    }

    /**
     * Send create request
     */
    private void submitCreate() {
// save group info
        Map<String, String> params = new HashMap<String, String>();

        params.put("uid", MyApplication.uid);
        params.put("name", changeGroupEtName.getText().toString());
        if (avatarPath != null)
            params.put("avatarPath", avatarPath);
        params.put("description", changeGroupEtIntroduce.getText().toString());
        // Unlike the update, create always sends location, even when it is empty, and falls back
        // to "0.0" for latitude and longitude when no location was picked.
        params.put("location", changeGroupEtLocation.getText().toString());
        if (locationParts[1] != null)
            params.put("latitude", locationParts[1]); // 以下是存储位置信息
        else
            params.put("latitude", "0.0");
        if(locationParts[0] != null)
            params.put("longitude", locationParts[0]);
        else
            params.put("longitude", "0.0");
        if(tagText != null)
            params.put("tag", TextUtils.join(",", tags));
        params.put("token", MyApplication.token);

        new Thread(new CreateGroupTask(this, params)).start();
    }

    //===========Image selection related functions=============

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        Log.d("requestCode,resultCode", requestCode + "," + resultCode);
        switch (requestCode) {
            case 1: //From the camera to the original image
                if (resultCode != RESULT_OK) {
                    break;
                }
                // On API 19 and below the camera photo is cropped through the
                // com.android.camera.action.CROP intent; newer versions go through
                // UriUtils.startCrop instead.
                if (Build.VERSION.SDK_INT <= 19) {
                    Intent intent = new Intent();
                    intent.setAction("com.android.camera.action.CROP");
                    // The crop input is read from the current ImageUtils.imageFileName before that
                    // name is replaced below. Swapping these steps would make the crop read its
                    // own new, empty output file.
                    intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ImageUtils.imageFileName)), "image/*");

                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 1024);
                    intent.putExtra("outputY", 1024);
                    intent.putExtra("scaleUpIfNeeded", true);// Scale up if needed
                    intent.putExtra("return-data", false);

                    // A fresh millisecond-timestamp name becomes the crop output and stays in
                    // ImageUtils.imageFileName, where case 2 reads it back.
                    ImageUtils.imageFileName = System.currentTimeMillis() + ".jpg";
                    File file = new File(Environment.getExternalStorageDirectory(), ImageUtils.imageFileName);
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(intent, 2);// handled in case 2

                } else {
                    // If no activity can handle the crop request, the uncropped camera image at
                    // imageUri is used as the avatar.
                    imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ImageUtils.imageFileName));
                    try {
                        UriUtils.getInstance().startCrop(this, imageUri);
                    } catch (ActivityNotFoundException e) {
                        // Could not find activity to handle kitkat crop image intent. Just set the result as the original image
                        saveAndShowAvatar();
                    }
                }
                break;

            case 2: //After cropping

                if (result != null) {

                    imageFile = new File(
                            Environment.getExternalStorageDirectory().getPath()
                                    + "/" + ImageUtils.imageFileName);

                    try {
                        FileUploader.upload(imageFile.toString(), handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    d_2.a().a(
                            "file://"
                                    + Environment.getExternalStorageDirectory()
                                    .getPath() + "/"
                                    + ImageUtils.imageFileName,
                            groupinfoImgAvthor);// 为了快速显示出上传的头像

                    Bitmap photo = BitmapFactory.decodeFile(imageFile.toString());
                    if (photo != null) {
                        BitmapUtils.applyBackground(photo, this, Rela_top);
                    }
                }
                break;

            case 5: // 选择位置的事件响应
                if(resultCode == 1){
                    // mapinfo is split on "&"; for example "116.4&39.9&Park" gives longitude
                    // "116.4", latitude "39.9" and place text "Park". Only resultCode 1 is treated
                    // as a pick.
                    String mapinfo = result.getExtras().getString("mapinfo");
                    Log.v("mapinfo",mapinfo);
                    locationParts = mapinfo.split("&");
                    Log.v("mapinfo",locationParts[0] + locationParts[1] + locationParts[2]);
                    changeGroupEtLocation.setText(locationParts[2]);
                }
                break;
            case 11: // Kitkat image selection, similar to case 1, KitKat original image
                try {
                    // Any failure while resolving or cropping the picked image falls back to
                    // saveAndShowAvatar, using whatever imageUri holds at that point.
                    imageUri = UriUtils.getUriFromIntent(result);
                    if (imageUri != null) {
                        // Resolve the image path
                        Log.d("tag", "uri=" + imageUri);
                        String absPath = UriUtils.getInstance().resolvePath(this, imageUri);
                        // Crop the picked image
                        UriUtils.getInstance().startCrop(this, Uri.fromFile(new File(absPath)));
                    }
                } catch (Exception e) {
                    saveAndShowAvatar();
                }

                break;
            case 12: // KitKat crop result

                // A null URI from the crop result means there is nothing to save, so only a toast
                // is shown.
                imageUri = UriUtils.getUriFromIntent(result);
                if (imageUri != null) {
                    saveAndShowAvatar();
                } else {
                    Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Reads the bitmap at imageUri, uses it as the top area's background, and writes it as a
     * quality-100 JPEG to 19.jpg on external storage. Only if compress reports success is that
     * file passed to d_2.a().a and uploaded with handler. An IOException while reading or writing
     * is logged and skips the remaining steps.
     */
    private void saveAndShowAvatar(){
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                    imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            BitmapUtils.applyBackground(
                    bitmap, this, Rela_top);
            imageFile = new File(Environment
                    .getExternalStorageDirectory().getPath() + "/19.jpg");

            try {
                FileOutputStream fos = new FileOutputStream(imageFile);
                boolean saved;
                try {
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG,
                            100, fos);
                } finally {
                    fos.close();
                }
                if (saved) {
                    try {
                        d_2.a().a("file://" + imageFile.toString(), groupinfoImgAvthor);// 为了快速显示出上传的头像
                        // Upload the cropped picture
                        FileUploader
                                .upload(imageFile.toString(), handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shared between onActivityResult and saveAndShowAvatar: imageUri holds the latest picked or
     * cropped image, and imageFile holds the file most recently written or uploaded.
     */
    File imageFile = null;
    Uri imageUri = null;

    /**
     * handler is passed to every FileUploader.upload call in this class. It is created during the
     * activity's construction on the main thread, so MessageCallback runs on that thread's looper.
     */
    Handler handler = new Handler(new MessageCallback(this));

}
