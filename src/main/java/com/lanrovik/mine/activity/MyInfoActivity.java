/*
 * Shows a user's profile and, when that profile belongs to the signed-in user, lets them edit it
 * and save it to the server. onCreate starts a background fetch of the profile detail, and the
 * result comes back through the shared handler as MSG_LOAD_DETAIL; bindUserInfo then fills the
 * views and decides between edit mode and read-only mode. Edits enable the save button through the
 * text watcher and the dialog listeners. The avatar is picked or taken, cropped, uploaded, and its
 * returned URL is held until submitUserInfo sends it with the other fields. Every network reply,
 * whether load, avatar upload or save, is dispatched by the same handler, which first dismisses
 * any progress dialog.
 */
package com.lanrovik.mine.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.AppStorage;
import com.lanrovik.util.BitmapScaler;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.ImageDetailLauncher;
import com.lanrovik.util.ImagePicker;
import com.lanrovik.util.KeyboardUtil;
import com.lanrovik.util.PhotoPopupHelper;
import com.lanrovik.util.LanrovikApi;
import com.lanrovik.util.SharedPreferencesUtil;
import com.lanrovik.util.TagViews;
import com.lanrovik.view.layout.FlowLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity
{
    /**
     * Message code for the profile-detail reply posted by loadUserInfo's worker thread.
     */
    public static final int MSG_LOAD_DETAIL = 0x66;
    
    /**
     * Result code set for the caller whenever a field was changed or saved, so it can refresh.
     */
    public static final int RESULT_CHANGED = 0x67;
    
    protected static final String TAG = "MyInfoActivity";
    
    /**
     * Request codes for child activities: 0x68 = 104, 0x69 = 105 and 0x6f = 111 stay clear of the
     * photo codes 1, 2, 11 and 12 used in onActivityResult.
     */
    public static final int REQUEST_LOCATION = 0x68;
    
    public static final int REQUEST_PREFERENCE = 0x69;
    
    /**
     * Save outcome codes; the handler treats MSG_SAVE_SUCCESS as carrying the server's JSON reply
     * string in msg.obj.
     */
    public static final int MSG_SAVE_SUCCESS = 0x6d;
    
    public static final int MSG_SAVE_FAILED = 0x6e;
    
    public static final int REQUEST_PHONE = 0x6f;
    
    TextView titleView;
    
    TextView saveButton;
    
    View topBar;
    
    FlowLayout preferenceFlow;
    
    TextView preferenceText;
    
    View preferenceLayout;
    
    View locationLayout;
    
    View avatarLayout;
    
    View sexLayout;
    
    View phoneLayout;
    
    View nicknameLayout;
    
    View signLayout;
    
    View bookroomLayout;
    
    View placeholderView;
    
    View firstArrow;
    
    View secondArrow;
    
    ImageView avatarView;
    
    TextView phoneText;
    
    EditText nicknameEdit, signEdit, bookroomEdit;
    
    TextView sexText;
    
    TextView locationText;
    
    /**
     * Profile id taken from the "uid" intent extra; it forms part of the detail request URL.
     */
    String userId;
    
    /**
     * Null until the MSG_LOAD_DETAIL reply is parsed; its fields are the baseline that
     * hasUnsavedChanges compares the views against.
     */
    User user;
    
    private Bitmap avatarBitmap;
    
    /**
     * Remote avatar URL, first from the upload reply and then overwritten from the save reply's
     * userPojo.
     */
    private String avatarUrl;
    
    /**
     * Stays false until bindUserInfo finds the loaded id equals the current user's uid; while
     * false, back simply finishes and the edit-only clicks are ignored.
     */
    private boolean isOwnProfile = false;
    
    private boolean saveRequested = false;
    
    /**
     * Set once an avatar upload reply is parsed; it counts as an unsaved change and gates sending
     * avatarPath in submitUserInfo.
     */
    private boolean avatarUploaded = false;
    
    /**
     * Attached only after bindUserInfo has filled the fields, so the initial setText calls do not
     * enable the save button; any later edit does.
     */
    TextWatcher textWatcher = new TextWatcher()
    {
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            saveButton.setEnabled(true);
            saveButton.setTextColor(getResources().getColor(R.color.white));
        }
    };
    
    /**
     * One listener for the save button and every row; which action runs depends on the clicked
     * view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.top_save:
                    try
                    {
                        // With nothing edited and no new avatar, the screen closes without a
                        // network call. Any exception here, including when user is still null
                        // before loading finishes, is caught and only printed.
                        saveRequested = true;
                        if (!hasUnsavedChanges() && !avatarUploaded)
                        {
                            finish();
                            break;
                        }
                        // The progress dialog is dismissed by the handler when the save reply
                        // arrives, whatever its outcome.
                        submitUserInfo(nicknameEdit.getText().toString(), signEdit.getText().toString(), bookroomEdit
                            .getText().toString(), sexText.getText().toString(), handler);
                        progressDialog = new ProgressDialog(MyInfoActivity.this);
                        progressDialog.setMessage("保存中，请稍后...");
                        progressDialog.show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case R.id.id_myinfo_avatar:
                    // The owner gets the photo source popup, while other viewers open the current
                    // avatar image full-size; before loading completes neither path runs.
                    if (isOwnProfile)
                    {
                        PhotoPopupHelper.showPopup(MyInfoActivity.this, topBar);
                    }
                    else if (user != null)
                    {
                        ImageDetailLauncher.showImageUrl(MyInfoActivity.this, user.getAvatar(), avatarView);
                    }
                    
                    break;
                
                case R.id.id_myinfo_nickname:
                    nicknameEdit.performClick();
                    break;
                case R.id.id_myinfo_sign:
                    signEdit.performClick();
                    break;
                case R.id.id_myinfo_bookroom_name:
                    bookroomEdit.setSelected(true);
                    break;
                case R.id.id_myinfo_sex:
                    showGenderDialog();
                    break;
                case R.id.id_myinfo_phone:
                case R.id.tv_myinfo_phone:
                    // The phone screen gets the usernameId stored in the "userInfo" preferences,
                    // and its result is read back from the same preferences in onActivityResult.
                    Intent intent = new Intent(MyInfoActivity.this, LanrovikNumberActivity.class);
                    SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
                    intent.putExtra("usernameId", settings.getString("usernameId", ""));
                    startActivityForResult(intent, REQUEST_PHONE);
                    break;
                case R.id.layout_preference:
                    if (!isOwnProfile)
                    {
                        break;
                    }
                    intent = new Intent();
                    intent.setClass(MyInfoActivity.this, PreferenceActivity.class);
                    // The preference tags are carried in the user's province field, so that value
                    // is passed as the current selection.
                    intent.putExtra("currentValue", user.getProvince());
                    startActivityForResult(intent, REQUEST_PREFERENCE);
                    break;
                case R.id.layout_location:
                    if (user == null)
                    {
                        break;
                    }
                    intent = new Intent(MyInfoActivity.this, SetLocationActivity.class);
                    intent.putExtra("changeType", "userInfo");
                    intent.putExtra("uid", "" + user.getId());
                    // Coordinates and address are sent only when a latitude was loaded; 0 is taken
                    // to mean no saved location, so the picker starts empty.
                    if (user.getLatitude() != 0)
                    {
                        intent.putExtra("latitude", user.getLatitude());
                        intent.putExtra("longitude", user.getLongitude());
                        intent.putExtra("address", user.getCity());
                    }
                    startActivityForResult(intent, REQUEST_LOCATION);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Created as a field on the UI thread, so worker threads and upload callbacks can post here
     * and have views touched on the main thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // Every reply ends whatever wait dialog is showing, so each case below runs with the
            // dialog already gone.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            switch (msg.what)
            {
                // 手机号未注册
                case 17:
                    AppLogger.debug("MyInfoActivityhandle", "MSG_LOGIN_UNREGISTER+" + (String)msg.obj);
                    Toast.makeText(MyInfoActivity.this, "该手机号未注册", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SAVE_FAILED:
                    Toast.makeText(MyInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SAVE_SUCCESS:
                    MyApplication.instance.getCurrentUser().infoChanged = true;
                    Toast.makeText(MyInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    String result = (String)msg.obj;
                    // The raw reply is stored before parsing, so it is kept even if the userPojo
                    // lookup below throws; setResult and finish still run in that case.
                    SharedPreferencesUtil.saveUserChanged(result);
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject userObject = jsonObject.getJSONObject("userPojo");
                        avatarUrl = userObject.optString("avatar");
                        MyApplication.instance.getCurrentUser().avatar = avatarUrl;
                        // The cached current user takes its nickname from the edit box rather than
                        // from the reply.
                        MyApplication.instance.getCurrentUser().nickname = nicknameEdit.getText().toString();
                        
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    setResult(RESULT_CHANGED);
                    finish();
                    break;
                // 头像上传成功
                case 16:
                    String imageJson = (String)msg.obj;
                    try
                    {
                        // A finished upload alone makes the screen savable, even if no text field
                        // changed.
                        saveButton.setEnabled(true);
                        saveButton.setTextColor(getResources().getColor(R.color.white));
                        JSONObject jsonObject = new JSONObject(imageJson);
                        // The new URL is the first element of the reply's "result" array; if
                        // parsing fails avatarUploaded stays false and the upload is ignored on
                        // save.
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        avatarUrl = jsonArray.getString(0);
                        AppLogger.verbose("avatarLink", avatarUrl);
                        avatarUploaded = true;
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                // 头像上传失败
                case 15:
                    Toast.makeText(MyInfoActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_LOAD_DETAIL:
                    String str = (String)msg.obj;
                    JSONObject jsonObject = null;
                    try
                    {
                        // Any parse failure, including a null or empty reply, leaves jsonObject
                        // null and shows the toast instead of binding.
                        jsonObject = new JSONObject(str);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (jsonObject == null)
                    {
                        Toast.makeText(MyInfoActivity.this, "未获取到用户信息", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Each view reads from a fixed User field: usernameId goes through setJob to
                    // the phone row, gender through setPhone, nickbook through setBirthday, and
                    // leaning through setProvince. bindUserInfo and hasUnsavedChanges depend on
                    // this same mapping.
                    user = new User();
                    user.setId(jsonObject.optInt("id"));
                    user.setNickname(jsonObject.optString("nickname"));
                    user.setAvatar(jsonObject.optString("avatar"));
                    user.setCity(jsonObject.optString("description"));
                    user.setSign(jsonObject.optString("sign"));
                    user.setJob(jsonObject.optString("usernameId"));
                    user.setPhone(jsonObject.optString("gender"));
                    user.setBirthday(jsonObject.optString("nickbook"));
                    user.setUserStatus(jsonObject.optInt("amountBean"));
                    // optDouble yields NaN when a key is absent, so a missing latitude is not 0
                    // and the location click will still send coordinates.
                    user.setLatitude(jsonObject.optDouble("latitude"));
                    user.setLongitude(jsonObject.optDouble("longitude"));
                    user.setProvince(jsonObject.optString("leaning"));
                    bindUserInfo();
                    break;
                default:
                    break;
            }
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        userId = getIntent().getStringExtra("uid");
        // The fetch runs on a worker thread and its reply is queued to the handler, so it is
        // handled only after onCreate returns and initViews has assigned every view it binds.
        loadUserInfo();
        initViews();
        ((ImageButton)findViewById(R.id.id_top_back)).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Only the owner's screen can hold edits, so other profiles close at once; the
                // owner is asked to save only when hasUnsavedChanges reports a difference.
                if (!isOwnProfile)
                {
                    finish();
                }
                else
                {
                    if (!hasUnsavedChanges())
                    {
                        finish();
                        return;
                    }
                    AlertDialog exitDialog = new AlertDialog.Builder(MyInfoActivity.this).create();
                    exitDialog.setTitle("提示");
                    exitDialog.setMessage("你修改了个人信息，是否保存？");
                    exitDialog.setButton("保存", exitDialogListener);
                    exitDialog.setButton2("退出", exitDialogListener);
                    exitDialog.show();
                }
            }
        });
        
    }
    
    public void loadUserInfo()
    {
        // The path embeds userId, while the body carries the viewer's own uid and token from the
        // application's current user.
        final String url = "http://203.0.113.10/book-api/v1/v3/user/" + userId + "/detail";
        
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", MyApplication.instance.getCurrentUser().uid);
        params.put("token", MyApplication.instance.getCurrentUser().token);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs off the UI thread because it is a blocking HTTP call; whatever string it
                // returns is passed on unchanged for the handler to parse.
                String resultJson = HttpUtil.post(params, url);
                Message msg = new Message();
                msg.what = MSG_LOAD_DETAIL;
                msg.obj = resultJson;
                handler.sendMessage(msg);
            }
        }).start();
    }
    
    private void initViews()
    {
        // The top bar view is passed to the base class's setLayoutParams before the other views
        // are looked up.
        setLayoutParams(findViewById(R.id.view_top_my));
        
        saveButton = (TextView)findViewById(R.id.top_save);
        saveButton.setOnClickListener(clickListener);
        
        avatarLayout = findViewById(R.id.id_myinfo_avatar);
        nicknameLayout = findViewById(R.id.id_myinfo_nickname);
        signLayout = findViewById(R.id.id_myinfo_sign);
        bookroomLayout = findViewById(R.id.id_myinfo_bookroom_name);
        sexLayout = findViewById(R.id.id_myinfo_sex);
        phoneLayout = findViewById(R.id.id_myinfo_phone);
        topBar = findViewById(R.id.id_top_bar);
        titleView = (TextView)findViewById(R.id.tv_top_title);
        
        avatarView = (ImageView)findViewById(R.id.iv_myinfo_avatar);
        phoneText = (TextView)findViewById(R.id.tv_myinfo_phone);
        nicknameEdit = (EditText)findViewById(R.id.tv_myinfo_nickname);
        // This places the cursor at the end of whatever text the layout starts with; bindUserInfo
        // later replaces that text.
        nicknameEdit.setSelection(nicknameEdit.getText().length());
        
        signEdit = (EditText)findViewById(R.id.tv_myinfo_sign);
        bookroomEdit = (EditText)findViewById(R.id.tv_myinfo_bookroom_name);
        sexText = (TextView)findViewById(R.id.tv_myinfo_sex);
        locationText = (TextView)findViewById(R.id.tv_location);
        
        
        preferenceFlow = (FlowLayout)findViewById(R.id.aboutme_flow_prence);
        preferenceText = (TextView)findViewById(R.id.tv_prence);
        preferenceLayout = findViewById(R.id.layout_preference);
        preferenceLayout.setOnClickListener(clickListener);
        locationLayout=findViewById(R.id.layout_location);
        locationLayout.setOnClickListener(clickListener);
        
        phoneText.setOnClickListener(clickListener);
        
        avatarLayout.setOnClickListener(clickListener);
        sexLayout.setOnClickListener(clickListener);
        phoneLayout.setOnClickListener(clickListener);
        
        firstArrow = findViewById(R.id.arrow6);
        secondArrow = findViewById(R.id.arrow7);
        
    }
    
    void addTextWatchers()
    {
        nicknameEdit.addTextChangedListener(textWatcher);
        signEdit.addTextChangedListener(textWatcher);
        bookroomEdit.addTextChangedListener(textWatcher);
    }
    
    public void bindUserInfo()
    {
        nicknameEdit.setText(user.getNickname());
        signEdit.setText(user.getSign());
        bookroomEdit.setText(user.getBirthday());
        phoneText.setText(user.getJob());
        locationText.setText(user.getCity());
        TagViews.fillTags(this, preferenceFlow, user.getProvince());
        // Any server value other than "FEMALE", including an empty string, shows as 男. The
        // converted label is written back into the user so it can be compared directly with
        // sexText.
        if (user.getPhone().equals("FEMALE"))
        {
            user.setPhone("女");
        }
        else
        {
            user.setPhone("男");
        }
        sexText.setText(user.getPhone());
        
        // Glide is skipped once the activity is finishing, since the reply may arrive after the
        // screen is closing.
        if (user.getAvatar() != null && !isFinishing())
        {
            Glide.with(this).load(user.getAvatar()).bitmapTransform(new CircleTransform(this)).placeholder(R.drawable.ic_photo)
                .into(avatarView);
        }
        // Watchers go on after the setText calls above, so loading never marks the form dirty.
        addTextWatchers();
        
        // Ownership is decided by string comparison: an id of 42 becomes "42" and must equal the
        // stored uid string exactly.
        if (("" + user.getId()).equals(MyApplication.instance.getCurrentUser().uid))
        {
            setEditable(true);
            isOwnProfile = true;
        }
        else
        {
            // Read-only mode hides the save button and row arrows and blocks keyboard input in the
            // three text fields; the avatar row stays clickable so the image can be opened.
            titleView.setText("详细资料");
            setEditable(false);
            saveButton.setVisibility(View.GONE);
            setArrowVisibility(View.GONE);
            KeyboardUtil.disableInput(signEdit);
            KeyboardUtil.disableInput(bookroomEdit);
            KeyboardUtil.disableInput(nicknameEdit);
        }
        if (TextUtils.isEmpty("" + user.getId()))
        {
            finish();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    /**
     * 保存当前的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Toggles every editable row and field together; the avatar, location and preference rows are
     * left out and guarded by their own click checks.
     */
    private void setEditable(boolean b)
    {
        phoneLayout.setEnabled(b);
        nicknameLayout.setEnabled(b);
        signLayout.setEnabled(b);
        bookroomLayout.setEnabled(b);
        sexLayout.setEnabled(b);
        phoneText.setEnabled(b);
        nicknameEdit.setEnabled(b);
        signEdit.setEnabled(b);
        bookroomEdit.setEnabled(b);
        sexText.setEnabled(b);
    }
    
    Bitmap scaledBitmap = null;
    
    File avatarFile = null;
    
    Uri imageUri = null;
    
    ProgressDialog progressDialog;
    
    /**
     * 1、2 : 照相 11、12 : 相册
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        AppLogger.debug("requestCode,resultCode", requestCode + "," + resultCode);
        switch (requestCode)
        {
            case 1:
                if (resultCode != RESULT_OK)
                {
                    break;
                }
                // API 19 and below use the system crop intent; newer versions go through
                // ImagePicker's crop, falling back to a direct upload when no crop activity
                // exists.
                if (Build.VERSION.SDK_INT <= 19)
                {
                    
                    // The file object is built from the current photo name before that name is
                    // replaced below, so it points at the just-taken photo.
                    avatarFile =
                        new File(AppStorage.getImageDir(this), PhotoPopupHelper.photoFileName);
                    // 剪切图片
                    Intent intent1 = new Intent();
                    intent1.setAction("com.android.camera.action.CROP");
                    intent1.setDataAndType(
                        Uri.fromFile(new File(AppStorage.getImageDir(this), PhotoPopupHelper.photoFileName)),
                        "image/*");
                    intent1.putExtra("crop", "true");
                    // A 1:1 aspect with 1024 by 1024 output asks for a square avatar, written to
                    // the file given as EXTRA_OUTPUT rather than returned in the intent.
                    intent1.putExtra("aspectX", 1); // 1:1的缩放比例
                    intent1.putExtra("aspectY", 1);
                    intent1.putExtra("outputX", 1024);
                    intent1.putExtra("outputY", 1024);
                    intent1.putExtra("scaleUpIfNeeded", true);
                    intent1.putExtra("return-data", false);
                    
                    // A fresh timestamp name is stored so the next capture does not reuse this
                    // file name.
                    PhotoPopupHelper.photoFileName = System.currentTimeMillis() + ".jpg";
                    try
                    {
                        avatarFile.createNewFile();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));
                    startActivityForResult(intent1, 2);
                }
                else
                {
                    imageUri =
                        Uri.fromFile(new File(AppStorage.getImageDir(this),
                            PhotoPopupHelper.photoFileName));
                    
                    try
                    {
                        
                        ImagePicker.getInstance().startCrop(MyInfoActivity.this, imageUri);
                        
                    }
                    catch (ActivityNotFoundException activityNotFoundException)
                    {
                        uploadAvatarFromUri();
                    }
                }
                
                break;
            case 2:
                // Crop results are processed only when the intent is non-null; the cropped image
                // is then read from avatar.jpg in the image directory.
                if (data != null)
                {
                    
                    progressDialog = new ProgressDialog(MyInfoActivity.this);
                    progressDialog.setMessage("保存图片中...");
                    progressDialog.show();
                    
                    avatarFile = new File(AppStorage.getImageDir(this) + "/avatar.jpg");
                    Bitmap avatarBitmap = BitmapFactory.decodeFile(avatarFile.toString());
                    if (avatarBitmap == null)
                    {
                        progressDialog.dismiss();
                        Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The bitmap is scaled with a limit of 1000 for the preview, while the
                        // file on disk is what gets uploaded.
                        scaledBitmap = BitmapScaler.scale(avatarBitmap, 1000);
                        avatarView.setImageBitmap(scaledBitmap);
                        try
                        {
                            // The upload reply comes back to the handler, which dismisses the
                            // dialog shown above.
                            HttpUtil.uploadImage(avatarFile.toString(), handler);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                }
                
                break;
            case 11:
                try
                {
                    // The gallery image is turned into a file path and sent to crop; any failure
                    // on the way, such as a path that cannot be resolved, falls back to uploading
                    // the picked image uncropped.
                    imageUri = ImagePicker.getUri(data);
                    if (imageUri != null)
                    {
                        AppLogger.debug("tag", "uri=" + imageUri);
                        String imagePath = ImagePicker.getInstance().getPath(this, imageUri);
                        Uri imageUri2 = Uri.fromFile(new File(imagePath));
                        ImagePicker.getInstance().startCrop(MyInfoActivity.this, imageUri2);
                    }
                }
                catch (Exception e)
                {
                    uploadAvatarFromUri();
                }
                break;
            case 12:
                // This path uploads the picked image directly with no crop step.
                imageUri = ImagePicker.getUri(data);
                if (imageUri != null)
                {
                    uploadAvatarFromUri();
                }
                else
                {
                    Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
                }
                
                break;
            case REQUEST_LOCATION:
                // The location screen reports success with result code 1, not RESULT_OK; an empty
                // address leaves the view and user unchanged.
                if (resultCode == 1)
                {
                    try
                    {
                        String address = data.getStringExtra("address");
                        if(!TextUtils.isEmpty(address))
                        {
                            AppLogger.verbose("address", address);
                            locationText.setText(address);
                            setResult(RESULT_CHANGED);
                            user.setCity(address);
                        }
                        
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                }
                break;
            case REQUEST_PREFERENCE:
            {
                // Cancelling keeps the current tags; any other result code is expected to carry an
                // intent, which is read without a null check.
                if (resultCode == RESULT_CANCELED)
                {
                    
                }
                else
                {
                    String tag = data.getStringExtra("changedPreference");
                    if (tag != null)
                    {
                        AppLogger.debug("result", tag);
                        preferenceText.setVisibility(View.GONE);
                        TagViews.fillTags(this, preferenceFlow, tag);
                        // The new tags are stored in the province field so later preference clicks
                        // pass them as the current value.
                        user.setProvince(tag);
                        setResult(RESULT_CHANGED);
                    }
                    else
                    {
                        preferenceText.setVisibility(View.VISIBLE);
                    }
                    
                }
                
            }
                break;
            case REQUEST_PHONE:
                if (resultCode == RESULT_OK)
                {
                    SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
                    AppLogger.debug("loadData", settings.getString("usernameId", ""));
                    // Save is enabled only when the stored number differs from the one shown,
                    // though the result is flagged as changed either way.
                    if (!phoneText.getText().equals(settings.getString("usernameId", "")))
                    {
                        saveButton.setEnabled(true);
                        saveButton.setTextColor(getResources().getColor(R.color.white));
                    }
                    phoneText.setText(settings.getString("usernameId", ""));
                    setResult(RESULT_CHANGED);
                }
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Needs imageUri to be set first; it decodes that URI, shows a scaled preview, writes the
     * source bitmap as JPEG at quality 50 to avatar.jpg and uploads it only if compress reports
     * success.
     */
    private void uploadAvatarFromUri()
    {
        progressDialog = new ProgressDialog(MyInfoActivity.this);
        progressDialog.setMessage("保存图片中...");
        progressDialog.show();
        Bitmap sourceBitmap = null;
        try
        {
            sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On a decode failure the dialog is closed here, because no upload will follow to have
            // the handler close it.
            progressDialog.dismiss();
            Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
        }
        if (sourceBitmap != null)
        {
            scaledBitmap = BitmapScaler.scale(sourceBitmap, 1000);
            avatarView.setImageBitmap(scaledBitmap);
            avatarFile = new File(AppStorage.getImageDir(this) + "/avatar.jpg");
            try
            {
                FileOutputStream out = new FileOutputStream(avatarFile);
                boolean saved = sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.close();
                if (saved)
                {
                    try
                    {
                        HttpUtil.uploadImage(avatarFile.toString(), handler);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Empty nickname, sign or nickbook values are left out of the request, while gender is always
     * sent: 男 becomes "MALE" and any other label becomes "FEMALE". The reply goes to the given
     * handler as a save success or failure message.
     */
    public void submitUserInfo(String nickname, String sign, String nickbook, String gender, Handler handler)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(nickname))
        {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(sign))
        {
            params.put("userSign", sign);
        }
        if (gender.equals("男"))
            params.put("gender", "MALE");
        else
        {
            params.put("gender", "FEMALE");
        }
        if (!TextUtils.isEmpty(nickbook))
        {
            params.put("nickbook", nickbook);
        }
        // avatarPath is sent only after a parsed upload reply, so a picked but not-yet-uploaded
        // image is not included.
        if (avatarUploaded && !TextUtils.isEmpty(avatarUrl))
        {
            params.put("avatarPath", avatarUrl);
        }
        AppLogger.debug("httpChangeUserInfo", params.toString());
        LanrovikApi.updateUserInfo(params, handler);
        
    }
    
    /**
     * Compares each view with the loaded user, so it needs user to be non-null. Gender compares
     * labels because bindUserInfo stored 男 or 女 back into the user; a new avatar always counts as
     * a change.
     */
    boolean hasUnsavedChanges()
    {
        if (!user.getNickname().equals(nicknameEdit.getText().toString()))
            return true;
        AppLogger.debug("!!!!!!", "!!!!!!!");
        if (!user.getSign().equals(signEdit.getText().toString()))
            return true;
        AppLogger.debug("!!!!!!", "!!!!!!!");
        if (!user.getBirthday().equals(bookroomEdit.getText().toString()))
            return true;
        AppLogger.debug("!!!!!!", "!!!!!!!");
        if (!user.getPhone().equals(sexText.getText().toString()))
            return true;
        if (avatarUploaded)
            return true;
        return false;
    }
    
    DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener()
    {
        
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
                // Saving from the exit prompt shows no progress dialog; the screen closes only
                // when the handler receives the save success message.
                case DialogInterface.BUTTON_POSITIVE:
                    try
                    {
                        saveRequested = true;
                        submitUserInfo(nicknameEdit.getText().toString(), signEdit.getText().toString(), bookroomEdit
                            .getText().toString(), sexText.getText().toString(), handler);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                
                case DialogInterface.BUTTON_NEGATIVE:
                    // Leaving discards the edits without contacting the server.
                    finish();
                    break;
                default:
                    break;
            }
        }
        
    };
    
    @Override
    // 监听返回键
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            
            // Mirrors the top back button: others' profiles close at once, and an unchanged own
            // profile first closes any open photo popup.
            if (!isOwnProfile)
            {
                finish();
                return true;
            }
            if (!hasUnsavedChanges())
            {
                if (PhotoPopupHelper.popupWindow != null && PhotoPopupHelper.popupWindow.isShowing())
                    PhotoPopupHelper.popupWindow.dismiss();
                finish();
                return true;
            }
            else
            {
                AlertDialog exitDialog = new AlertDialog.Builder(MyInfoActivity.this).create();
                exitDialog.setTitle("提示");
                exitDialog.setMessage("你修改了个人信息，是否保存？");
                exitDialog.setButton("保存", exitDialogListener);
                exitDialog.setButton2("退出", exitDialogListener);
                exitDialog.show();
            }
            
        }
        // Keys other than back are not consumed here.
        return false;
    }
    
    void showGenderDialog()
    {
        AlertDialog genderDialog = new AlertDialog.Builder(MyInfoActivity.this).create();
        genderDialog.setTitle("选择性别");
        // The positive button maps to 男 and the negative to 女, which genderDialogListener relies
        // on.
        genderDialog.setButton("男", genderDialogListener);
        genderDialog.setButton2("女", genderDialogListener);
        genderDialog.show();
    }
    
    DialogInterface.OnClickListener genderDialogListener = new DialogInterface.OnClickListener()
    {
        
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    sexText.setText("男");
                    break;
                
                case DialogInterface.BUTTON_NEGATIVE:
                    sexText.setText("女");
                    break;
                
            }
            // Re-checking means choosing the gender already shown does not enable save on its own.
            if (hasUnsavedChanges())
            {
                saveButton.setEnabled(true);
                saveButton.setTextColor(getResources().getColor(R.color.white));
            }
        }
    };
    
    /**
     * Both row arrows are hidden together for other users' profiles to show those rows cannot be
     * opened.
     */
    void setArrowVisibility(int visibility)
    {
        firstArrow.setVisibility(visibility);
        secondArrow.setVisibility(visibility);
    }
}
