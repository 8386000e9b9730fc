/*
 * Lets the user create a group or edit an existing one, covering its name, introduction, location,
 * up to five tags and an avatar. onCreate picks the mode from the "form" extra and, when editing,
 * fills the views from the Group parcel; groupinfoOnclick checks the input before anything is
 * submitted. Submits and avatar uploads run on worker threads and report back through one Handler,
 * whose message codes decide the toast, the activity result and whether the screen closes. Avatar
 * images pass through onActivityResult (camera, crop or picker) into saveAndUploadAvatar or a
 * direct upload, and the returned link is kept in avatarLink for the next submit.
 */
package com.lanrovik.friend.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.bean.Group;
import com.lanrovik.mine.activity.SetLocationActivity;
import com.lanrovik.util.AppInfoUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.BitmapCache;
import com.lanrovik.util.BitmapRecycler;
import com.lanrovik.util.BlurUtils;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.ImagePicker;
import com.lanrovik.util.InputValidator;
import com.lanrovik.util.PhotoPopupHelper;
import com.lanrovik.view.layout.FlowLayout;
import com.lanrovik.view.view.MyScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改群信息界面
 */
public class ChangeGroupInfoActivity extends BaseActivity {
    @BindView(R.id.chang_rgoup_rootview)
    RelativeLayout rootview;
    @BindView(R.id.groupinfo_img_avthor)
    ImageView groupinfoImgAvthor;
    @BindView(R.id.change_group_et_name)
    EditText changeGroupEtName;
    @BindView(R.id.change_group_et_introduce)
    EditText changeGroupEtIntroduce;
    @BindView(R.id.change_group_et_location)
    EditText changeGroupEtLocation;
    @BindView(R.id.group_info_flow)
    FlowLayout groupInfoFlow;
    @BindView(R.id.change_group_et_tag)
    EditText changeGroupEtTag;
    @BindView(R.id.change_group_rela_top)
    RelativeLayout Rela_top;
    @BindView(R.id.groupinfo_imgbtn_back)
    ImageButton groupinfoImgbtnBack;
    @BindView(R.id.groupinfo_tv_submit)
    TextView groupinfoTvSubmit;
    @BindView(R.id.change_group_scroll)
    MyScrollView scrollView;
    @BindView(R.id.top_bar2)
    RelativeLayout rela_topbar2;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;
    @BindView(R.id.change_group_tv_location)
    TextView changeGroupTvLocation;
    @BindView(R.id.change_group_btn_location)
    Button changeGroupBtnLocation;
    @BindView(R.id.change_group_btn_addtag)
    Button changeGroupBtnAddtag;
    /**
     * Status-bar header found in onCreate; it also serves as the anchor for the photo popup opened
     * from the avatar.
     */
    private View topBar;
    /**
     * Group being edited, read from the "group" extra; it stays null in create mode, and only the
     * edit path (loadGroupInfo, submitUpdate) reads it.
     */
    private Group group;
    private boolean infoChanged = false;
    private double reservedDouble1;
    private double reservedDouble2;
    private double reservedDouble3;
    /**
     * Tag strings in display order; duplicates are allowed, and both submit paths join the list
     * with commas.
     */
    private ArrayList<String> tagList = new ArrayList<>();
    /**
     * In edit mode it starts as the group's stored tag string and is rebuilt from tagList just
     * before submitUpdate.
     */
    private StringBuilder tagText = new StringBuilder();
    private boolean isNewGroup = false;
    /**
     * Set only after an upload reply has been parsed; submitUpdate sends avatarPath only when this
     * is true, so an unchanged avatar is not sent again.
     */
    private boolean avatarUploaded = false;
    /**
     * When editing it starts as the group's current avatar URL; submitNewGroup sends it whenever
     * it is non-null, which in create mode means after an upload.
     */
    private String avatarLink;
    /**
     * Filled by splitting the location screen's "mapinfo" on '&'. Index 0 is sent as longitude,
     * index 1 as latitude and index 2 is shown as text; until a place is picked all three are
     * null, and the submit paths then skip or zero the coordinates.
     */
    private String[] locationParts = new String[3];
    //点击标签响应
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only tag chips carry this listener, so the cast holds. The chip leaves the flow and
            // List.remove drops the first equal string, so with tags "a","a" one click leaves a
            // single "a" in tagList.
            String tag = ((TextView) v).getText().toString();
            groupInfoFlow.removeView(v);
            if (tagList.contains(tag)) {
                tagList.remove(tag);
            }
        }
    };
    /**
     * Created in onCreate, shown once a submit thread has started, and dismissed by handler codes
     * 0 to 4; code 16 leaves it untouched.
     */
    private ProgressDialog progressDialog;
    //提交结果及头像上传结果响应
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes 0 and 1 come from submitUpdate, codes 2 to 4 come from submitNewGroup, and
            // code 16 is read as an avatar upload reply.
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    Toast.makeText(ChangeGroupInfoActivity.this, "修改群信息失败", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    break;
                case 1:
                    // The later setResult(205) replaces this value, so the caller receives 205
                    // after both a successful edit and a successful create.
                    setResult(206);
                    progressDialog.dismiss();
                    // Marks the application-wide group data as changed so other screens know to
                    // reload it.
                    MyApplication.instance.markGroupsChanged(true);
                    Toast.makeText(ChangeGroupInfoActivity.this, "修改群信息成功", Toast.LENGTH_SHORT).show();
                    setResult(205);
                    finish();
                    break;
                case 2:
                    progressDialog.dismiss();
                    MyApplication.instance.markGroupsChanged(true);
                    Toast.makeText(ChangeGroupInfoActivity.this, "创建群成功", Toast.LENGTH_SHORT).show();
                    setResult(205);
                    finish();
                    break;
                case 3:
                    progressDialog.dismiss();
                    Toast.makeText(ChangeGroupInfoActivity.this, "创建群失败", Toast.LENGTH_SHORT).show();
                    break;
                // submitNewGroup picks this code when the reply contains "IM.0011".
                case 4:
                    progressDialog.dismiss();
                    Toast.makeText(ChangeGroupInfoActivity.this, "每人最多只能创建5个群哦", Toast.LENGTH_LONG).show();
                    break;
                case 16:
                    // Only replies containing "result" are parsed. The first entry of the JSON
                    // "result" array becomes avatarLink, so {"result":["x.jpg"]} gives "x.jpg". A
                    // parse error leaves avatarLink and avatarUploaded as they were.
                    String result = (String) msg.obj;
                    if (result.contains("result")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            avatarLink = jsonArray.getString(0);
                            avatarUploaded = true;
                            // Once the link is known, the local copy is deleted. avatarFile is
                            // assigned before each upload call in this class, so it is set
                            // whenever those uploads reply.
                            if (avatarFile.exists()) {
                                avatarFile.delete();
                            }
                            AppLogger.verbose("avatarLink", avatarLink);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    /**
     * Local image handed to the upload: either the cropped camera file or the fixed 19.jpg written
     * by saveAndUploadAvatar.
     */
    File avatarFile = null;
    /**
     * Picked or cropped image that saveAndUploadAvatar decodes.
     */
    Uri avatarUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_group_info);
        ButterKnife.bind(this);
        topBar = findViewById(R.id.id_top_bar);
        applyStatusBarLayout(this, topBar, rela_topbar2);
        // From KitKat on, the header gets the status bar height on top of 200dp, so the blurred
        // avatar background also covers the area behind the status bar.
        if (AppInfoUtil.IS_KITKAT_OR_HIGHER) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    FlowLayout.dp2px(this, 200) + DeviceUtil.STATUS_BAR_HEIGHT);      //此处更改背景头像自身的高度
            Rela_top.setLayoutParams(layoutParams);
        }
        scrollView.setScrollViewListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The second bar fades in over the first 200 pixels of scroll. y/2 is integer
                // division, so y=150 gives 75/100 = 0.75; from y=201 on, the alpha last set stays.
                if (y <= 200) {
                    float alpha = y / 2 / 100.0F;
                    AppLogger.verbose("onScrollChanged", "" + alpha);
                    rela_topbar2.setAlpha(alpha);
                }
            }
        });
        progressDialog = new ProgressDialog(this);
        String form = getIntent().getStringExtra("form");
        // "new" selects create mode; the flow then holds only the add-tag marker.
        if (form.equals("new")) {
            tvTopTitle.setText("创建新群");
            infoChanged = true;
            isNewGroup = true;
            groupInfoFlow.addView(createAddTagView(), new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
        } else {
            group = getIntent().getParcelableExtra("group");
            // With no group there is nothing to edit, so the screen closes and returns before
            // loadGroupInfo would read a null group.
            if (group == null) {
                finish();
                return;
            }
            loadGroupInfo();
        }
    }

    /**
     * Copies the group into the form: tags into tagList and chips, the avatar into the image and
     * blurred header, and name, location and introduction into the fields. The add-tag marker is
     * appended last so it stays at the end of the flow.
     */
    private void loadGroupInfo() {
        if (group.getTag() != null) {      //标签
            String[] strlist = group.getTag().split(",");
            // Splitting an empty string yields one empty element, so this check keeps an empty tag
            // string from adding "" to tagList.
            if (!strlist[0].equals("")) {
                for (int i = 0; i < strlist.length; i++) {      //将群当前具有的标签存入list
                    tagList.add(strlist[i]);
                }
            }
        }
        tagText.append(group.getTag());
        avatarLink = group.getAvatarUrl();
        // Glide loads the avatar asynchronously; once the bitmap arrives, the image view is
        // captured and blurred into the header background.
        Glide.with(this).load(group.getAvatarUrl()).asBitmap().placeholder(R.drawable.ic_photo).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    groupinfoImgAvthor.setImageBitmap(resource);
                    Bitmap blured = BitmapCache.captureView(groupinfoImgAvthor);
                    BlurUtils.blurBackground(blured, ChangeGroupInfoActivity.this, Rela_top);
                }
            }
        });
        changeGroupEtName.setText(group.getGroupName());
        changeGroupEtLocation.setText(group.getLocation());
        changeGroupEtIntroduce.setText(group.getIntro());
        // The chips are built from InputValidator.splitCommaList, while tagList above comes from
        // String.split.
        List<String> strlist = InputValidator.splitCommaList(group.getTag());
        for (int i = 0; i < strlist.size(); i++) {       //显示当前群的标签
            groupInfoFlow.addView(createTagView(strlist.get(i)), new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
        }
        groupInfoFlow.addView(createAddTagView(), new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds a white, single-line tag chip 25dp high, cut off with an ellipsis at the end;
     * clicking it removes it through tagClickListener.
     */
    TextView createTagView(String str) {                        //创建标签的方法
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.selector_tag);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(20, 0, 20, 0);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setHeight(FlowLayout.dp2px(this, 25));
        textView.setText(str);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setOnClickListener(tagClickListener);
        return textView;
    }

    /**
     * Builds the 50x25dp add-tag marker. It has no listener, is kept as the last child of the flow
     * and counts toward the flow's child count.
     */
    TextView createAddTagView() {
        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.group_addtag_tv);
        textView.setHeight(FlowLayout.dp2px(this, 25));
        textView.setWidth(FlowLayout.dp2px(this, 50));
        return textView;
    }

    /**
     * Single click handler for the avatar, location, add-tag, back and submit views, dispatching
     * on the view id.
     */
    public void groupinfoOnclick(View v) {
        switch (v.getId()) {
            case R.id.groupinfo_img_avthor:             //更换头像
                PhotoPopupHelper.showPopup(this, topBar);
                break;
            case R.id.change_group_btn_location:        //更换地址
                Intent intent = new Intent(ChangeGroupInfoActivity.this, SetLocationActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("location", changeGroupEtLocation.getText().toString());
                // Request code 5 comes back to onActivityResult, which reads the chosen place only
                // when the result code is 1.
                startActivityForResult(intent, 5);
                break;
            case R.id.change_group_btn_addtag:              //添加标签
                if (TextUtils.isEmpty(changeGroupEtTag.getText().toString())) {
                    Toast.makeText(ChangeGroupInfoActivity.this, "不能添加空标签", Toast.LENGTH_SHORT).show();
                } else if (changeGroupEtTag.length() > 8) {
                    Toast.makeText(ChangeGroupInfoActivity.this, "群标签最多只能8个字", Toast.LENGTH_SHORT).show();
                } else if (groupInfoFlow.getChildCount() < 6) {
                    if (groupInfoFlow.getChildCount() > 0) {
                        // The marker is removed and added again after the new chip so that it
                        // stays last.
                        groupInfoFlow.removeViewAt(groupInfoFlow.getChildCount() - 1);
                    }
                    String str = changeGroupEtTag.getText().toString();
                    groupInfoFlow.addView(createTagView(str), new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
                    tagList.add(str);
                    AppLogger.verbose("strlist", str + "$" + tagList.toString());
                    groupInfoFlow.addView(createAddTagView(), new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
                    changeGroupEtTag.setText("");
                } else {
                    Toast.makeText(ChangeGroupInfoActivity.this, "最多只能添加5个标签哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.groupinfo_imgbtn_back:
                finish();
                break;
            case R.id.groupinfo_tv_submit:
                // The name and the introduction must both be non-empty, and the name at most 16
                // characters, before any request is sent.
                if (TextUtils.isEmpty(changeGroupEtName.getText().toString())) {    //提交
                    Toast.makeText(ChangeGroupInfoActivity.this, "群名称不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(changeGroupEtIntroduce.getText().toString())) {
                    Toast.makeText(ChangeGroupInfoActivity.this, "群介绍不能为空", Toast.LENGTH_SHORT).show();
                } else if (changeGroupEtName.length() > 16) {
                    Toast.makeText(ChangeGroupInfoActivity.this, "群名称最多只能16个字哦", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isNewGroup) {
                        progressDialog.setMessage("更新群信息中，请稍后...");
                        infoChanged = true;
                        // Rebuilds the comma list from tagList: ["a","b"] gives "a,b", and an
                        // empty list gives "", which submitUpdate then leaves out.
                        tagText = new StringBuilder();
                        for (int i = 0; i < tagList.size(); i++) {
                            if (i == tagList.size() - 1) {
                                tagText.append(tagList.get(i));
                            } else {
                                tagText.append(tagList.get(i) + ",");
                            }
                        }
                        submitUpdate();
                    } else {
                        progressDialog.setMessage("正在创建新群，请稍后...");
                        submitNewGroup();
                    }
                    // The dialog is shown after the thread has started; the handler dismisses it.
                    progressDialog.show();
                }
                break;
        }
    }

    /**
     * 提交修改信息请求
     */
    private void submitUpdate() {
        // Posts the edited fields for the current user and group on a new thread. Optional fields
        // go out only when present: avatarPath after an upload, location when non-empty, notice
        // when the group has one, coordinates once a place was picked, and tag when non-empty.
        final String myuserurl = "http://203.0.113.10/book-api/v1/group/" + MyApplication.instance.getCurrentUser().uid + "/update";
        final Map<String, String> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        params.put("groupId", group.getGroupId());
        params.put("name", changeGroupEtName.getText().toString());
        if (avatarUploaded) {
            params.put("avatarPath", avatarLink);
        }
        params.put("description", changeGroupEtIntroduce.getText().toString());
        if (!changeGroupEtLocation.getText().toString().equals("")) {
            params.put("location", changeGroupEtLocation.getText().toString());
        }
        if (group.getNotice()!=null) {
            params.put("notice", group.getNotice());
        }
        // Coordinates come from locationParts, so they are sent only after the location screen has
        // returned a place.
        if (locationParts[1] != null) {
            params.put("latitude", locationParts[1]);
        }
        if (locationParts[0] != null) {
            params.put("longitude", locationParts[0]);
        }
        if (!TextUtils.isEmpty(tagText.toString())) {
            params.put("tag", tagText.toString());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.post(params, myuserurl);
                if (result != null) {
                    Message msg = new Message();
                    AppLogger.verbose("HttpSubmit", result);
                    // Any reply containing "true" counts as success (code 1); any other reply, or
                    // a null reply, gives code 0.
                    if (result.contains("true")) {
                        msg.what = 1;
                    } else {
                        msg.what = 0;
                    }
                    AppLogger.verbose("HttpSubmit", result);
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 提交新建群请求
     */
    private void submitNewGroup() {
        // Posts a new group on a worker thread. Unlike the update, location is always sent, and
        // missing coordinates default to "0.0".
        final Map<String, String> params = new HashMap<>();
        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("name", changeGroupEtName.getText().toString());
        if (avatarLink != null) {
            params.put("avatarPath", avatarLink);
        }
        params.put("description", changeGroupEtIntroduce.getText().toString());
        params.put("location", changeGroupEtLocation.getText().toString());
        if (locationParts[1] != null) {
            params.put("latitude", locationParts[1]);
        } else {
            params.put("latitude", "0.0");
        }
        if (locationParts[0] != null) {
            params.put("longitude", locationParts[0]);
        } else {
            params.put("longitude", "0.0");
        }
        // tagText is assigned when the field is declared and only ever replaced with a new
        // builder, so the joined tagList is always sent; an empty list sends "".
        if (tagText != null) {
            params.put("tag", TextUtils.join(",", tagList));
        }
        params.put("token", MyApplication.instance.getCurrentUser().token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpUtil.post(params, "http://203.0.113.10/book-api/v1/group");
                if (result != null) {
                    Message msg = new Message();
                    AppLogger.verbose("HttpNewGroup", result);
                    // Checked in order: "true" gives 2 (created), otherwise "IM.0011" gives 4
                    // (limit toast), otherwise 3; a null reply also gives 3.
                    if (result.contains("true")) {
                        msg.what = 2;
                    } else if (result.contains("IM.0011")) {
                        msg.what = 4;
                    } else {
                        msg.what = 3;
                    }
                    AppLogger.verbose("HttpSubmit", result);
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("requestCode,resultCode", requestCode + "," + resultCode);
        // Requests 1 and 2 handle the camera-and-crop path, 11 and 12 the ImagePicker path, and 5
        // the location screen.
        switch (requestCode) {
            case 1:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // On API 19 and lower the system crop action is started directly; later versions
                // go through ImagePicker.cropImage.
                if (Build.VERSION.SDK_INT <= 19) {
                        /*此部分为截图界面的正常显示*/
                    Intent intent = new Intent();
                    intent.setAction("com.android.camera.action.CROP");     //action是截图
                    // The crop source uses the camera file name before it is replaced below, so
                    // the crop reads the photo and writes its output to a new timestamp-named
                    // file.
                    intent.setDataAndType(                                   //设置数据源
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PhotoPopupHelper.photoFileName)),  //获取拍照后生成的图片
                            "image/*");                                   //可以截图的参数
                    intent.putExtra("crop", "true");                         //设置可裁剪
                    intent.putExtra("aspectX", 1);                           //裁、剪宽高比例
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 1024);                 //输出图片的宽高均为1024
                    intent.putExtra("outputY", 1024);
                    intent.putExtra("scaleUpIfNeeded", true);                //去掉黑边
                    intent.putExtra("return-data", false);                   //可选，是否需要返回数据
                    // Reassigning the shared file name is what lets request 2 find the cropped
                    // image under PhotoPopupHelper.photoFileName.
                    PhotoPopupHelper.photoFileName = System.currentTimeMillis() + ".jpg";
                    File file = new File(Environment.getExternalStorageDirectory(), PhotoPopupHelper.photoFileName);
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // With return-data false, the cropped image arrives only in this output file.
                    intent.putExtra("output", Uri.fromFile(file));

                    startActivityForResult(intent, 2);                   //根据设定开启相应的activity
                    break;
                } else {
                    //高于4.4时交给裁剪工具处理，无法裁剪则直接保存上传
                    avatarUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PhotoPopupHelper.photoFileName));
                    try {
                        ImagePicker.getInstance().cropImage(this, avatarUri);
                    } catch (ActivityNotFoundException e) {
                        saveAndUploadAvatar();
                    }
                }
                break;
            case 2:
                // Only a non-null data intent leads to the upload; resultCode is not checked on
                // this path.
                if (data != null) {
                    avatarFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" +
                            PhotoPopupHelper.photoFileName);
                    try {
                        // The reply arrives at handler; the file is shown and blurred whether or
                        // not the upload call threw.
                        HttpUtil.uploadImage(avatarFile.toString(), handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bitmap resultBitmap = BitmapRecycler.loadBitmap(avatarFile.toString());
                    if (resultBitmap != null) {
                        groupinfoImgAvthor.setImageBitmap(resultBitmap);
                        Bitmap blurred = BitmapCache.captureView(groupinfoImgAvthor);
                        BlurUtils.blurBackground(blurred, ChangeGroupInfoActivity.this, Rela_top);
                    }
                }
                break;
            //从地址设置界面获取地址
            case 5:
                // Result code 1 means a place was chosen; "mapinfo" must split into at least three
                // '&'-separated parts, e.g. "lng&lat&name", for the log line and setText below.
                if (resultCode == 1) {
                    String mapinfo = data.getStringExtra("mapinfo");
                    AppLogger.verbose("mapinfo", mapinfo);
                    locationParts = mapinfo.split("&");
                    AppLogger.verbose("mapinfo", locationParts[0] + locationParts[1] + locationParts[2]);
                    changeGroupEtLocation.setText(locationParts[2]);
                }
                break;
            case 12:
                // Request 12 uploads the saved image directly, while request 11 crops it first.
                avatarUri = ImagePicker.saveOutput(data);
                if (avatarUri != null) {
                    saveAndUploadAvatar();
                } else {
                    Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11:
                try {
                    avatarUri = ImagePicker.saveOutput(data);
                    if (avatarUri != null) {
                        AppLogger.debug("tag", "uri=" + avatarUri);
                        String output = ImagePicker.getInstance().getPath(this, avatarUri);
                        // The crop target is the file path resolved from the saved URI; any
                        // exception along the way falls back to uploading avatarUri uncropped.
                        ImagePicker.getInstance().cropImage(this, Uri.fromFile(new File(output)));
                    }
                } catch (Exception e) {
                    saveAndUploadAvatar();
                }
                break;
        }
    }

    /**
     * Decodes avatarUri, shows it with the blurred header, writes it as a quality-100 JPEG into
     * 19.jpg on external storage, and uploads that file only if compression succeeded. A decode
     * failure leaves the avatar unchanged and skips the upload.
     */
    private void saveAndUploadAvatar() {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), avatarUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            groupinfoImgAvthor.setImageBitmap(bitmap);
            Bitmap blurred = BitmapCache.captureView(groupinfoImgAvthor);
            BlurUtils.blurBackground(blurred, ChangeGroupInfoActivity.this, Rela_top);
            // Because the name is fixed, each new avatar overwrites the previous local copy.
            avatarFile = new File(Environment.getExternalStorageDirectory().getPath() + "/19.jpg");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(avatarFile);
                boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                if (isSuccess) {
                    try {
                        HttpUtil.uploadImage(avatarFile.toString(), handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream whether opening, compressing or uploading
                // failed.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Logs whether the first permission in the request was granted.
        AppLogger.debug("onRequestPermissionsResult",
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "true" : "false");
        // Each case only reports the outcome with a toast; nothing is retried after a grant.
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "权限获取失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 12:
                //权限请求后返回结果
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                } else {
                    //权限请求失败
                    Toast.makeText(this, "权限获取失败，无法获取相册图片", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
