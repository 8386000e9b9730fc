/*
 * Shows the user profile passed in the intent as a FriendInfo, and makes it editable when its id
 * matches the logged-in uid. onCreate binds the passed user at once, then asks FriendRequestSender
 * for fresh data; uploadHandler rebinds when that arrives and also receives avatar upload results.
 * Edits come from the text fields watched by textWatcher, a sex dialog, and child activities
 * started for a result, each of which enables the save button. Avatar images are cropped, saved as
 * avatar.jpg under the app storage path, shown compressed, and uploaded with FileUploader. Back is
 * intercepted to ask about unsaved changes through isChanged.
 */
package com.lanrovik.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.api.FriendRequestSender;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.FriendInfo;
import com.lanrovik.util.EditTextUtils;
import com.lanrovik.util.FileUploader;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.ImageUtils;
import com.lanrovik.util.BitmapUtils2;
import com.lanrovik.util.StorageUtils;
import com.lanrovik.util.TagParser;
import com.lanrovik.util.UriUtils;
import com.lanrovik.view.FlowLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInfoActivity extends BaseActivity {

	protected static final String TAG = "MyInfoActivity";
	/**
	 * These request codes select branches in onActivityResult, alongside the literal codes 1, 2,
	 * 6, 11 and 12 handled there.
	 */
	public static final int REQUEST_CHANGE_PREFERENCE = 105;
	public static final int REQUEST_CODE_109 = 109;
	public static final int REQUEST_CODE_110 = 110;
	public static final int REQUEST_USERNAME = 111;

	View topBar, avatarContainer, nicknameContainer, signContainer,
			bookroomContainer, favoriteContainer, sexContainer,
			phoneContainer, locationContainer;
	View arrow5View, arrow6View, arrow7View;
	ImageView arrow8View, avatarView;
	TextView titleView, phoneView, favoriteView, addressView, sexView,
			saveView;
	EditText nicknameEdit, signEdit, bookroomEdit;
	FlowLayout tagLayout;

	FriendInfo user;
	String avatarPath;
	Bitmap bitmap;
	/**
	 * avatarChanged turns true only once an upload returns a non-empty path. isSelf decides
	 * whether back asks about unsaved changes.
	 */
	boolean avatarChanged = false, isSelf = false;

	private boolean locationChanged = false;
	/**
	 * Holds longitude, latitude and description, in that order, from the location result. It
	 * starts as three nulls, so updateUserInfo leaves out location until a place is picked.
	 */
	private String[] mapInfoParts = new String[3];

	/**
	 * 用户信息是否已修改
	 */
	boolean dirty = false;

	/**
	 * Any text change in the watched fields enables save and gives it the text_first colour.
	 * Because setText also fires watchers, they are attached only at the end of bindUserInfo, so
	 * filling the fields does not count as an edit.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			saveView.setEnabled(true);
			saveView.setTextColor(getResources().getColor(R.color.text_first));

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		initViews();

		// The intent must carry a "user" extra; every later step dereferences it.
		user = (FriendInfo) getIntent().getSerializableExtra("user");

		bindUserInfo();

		// Integer.parseInt throws NumberFormatException if MyApplication.uid is not a decimal
		// number.
		if (user.getUserId() == Integer.parseInt(MyApplication.uid)) {
			setEditable(true);
			isSelf = true;

		} else {
			titleView.setText("详细资料");
			setEditable(false);
			saveView.setVisibility(View.GONE);
			setArrowsVisibility(View.GONE);
			EditTextUtils.disableEditing(signEdit);
			EditTextUtils.disableEditing(bookroomEdit);
			EditTextUtils.disableEditing(nicknameEdit);

		}

		// Concatenating onto "" never gives an empty string, so this always requests fresh info
		// and always wires the back button.
		if (TextUtils.isEmpty("" + user.getUserId())) {
		} else {
			// The reply arrives on uploadHandler as MSG_GET_FRIEND_OK, which replaces user and
			// rebinds the views.
			FriendRequestSender.requestUserInfo(uploadHandler, "" + user.getUserId());
			((ImageButton) findViewById(R.id.id_top_back))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sends the top-bar back press through onKeyDown so the
							// unsaved-changes prompt applies; the null event is fine because
							// onKeyDown never reads it.
							onKeyDown(KeyEvent.KEYCODE_BACK, null);
						}
					});
		}

	}

	private void initViews() {

		saveView = (TextView) findViewById(R.id.top_save);
		saveView.setOnClickListener(clickListener);
		avatarContainer = findViewById(R.id.id_myinfo_avatar);
		nicknameContainer = findViewById(R.id.id_myinfo_nickname);
		signContainer = findViewById(R.id.id_myinfo_sign);

		bookroomContainer = findViewById(R.id.id_myinfo_bookroom_name);
		favoriteContainer = findViewById(R.id.id_myinfo_favorite);
		sexContainer = findViewById(R.id.id_myinfo_sex);
		phoneContainer = findViewById(R.id.id_myinfo_phone);
		locationContainer = findViewById(R.id.view_location);

		topBar = findViewById(R.id.id_top_bar);

		titleView = (TextView) findViewById(R.id.tv_top_title);
		avatarView = (ImageView) findViewById(R.id.iv_myinfo_avatar);
		phoneView = (TextView) findViewById(R.id.tv_myinfo_phone);
		nicknameEdit = (EditText) findViewById(R.id.tv_myinfo_nickname);
		nicknameEdit.setSelection(nicknameEdit.getText().length());
		signEdit = (EditText) findViewById(R.id.tv_myinfo_sign);
		bookroomEdit = (EditText) findViewById(R.id.tv_myinfo_bookroom_name);
		favoriteView = (TextView) findViewById(R.id.tv_myinfo_favorite);
		addressView = (TextView) findViewById(R.id.tv_myinfo_address);
		sexView = (TextView) findViewById(R.id.tv_myinfo_sex);

		tagLayout = (FlowLayout) findViewById(R.id.activity_myinfo_flow);

		phoneView.setOnClickListener(clickListener);
		avatarContainer.setOnClickListener(clickListener);
		favoriteContainer.setOnClickListener(clickListener);
		sexContainer.setOnClickListener(clickListener);
		phoneContainer.setOnClickListener(clickListener);
		locationContainer.setOnClickListener(clickListener);
		tagLayout.setOnClickListener(clickListener);

		arrow5View = findViewById(R.id.arrow5);
		arrow6View = findViewById(R.id.arrow6);
		arrow7View = findViewById(R.id.arrow7);
		arrow8View = (ImageView) findViewById(R.id.arrow8);
	}

	void addTextWatchers() {
		nicknameEdit.addTextChangedListener(textWatcher);
		signEdit.addTextChangedListener(textWatcher);
		bookroomEdit.addTextChangedListener(textWatcher);
	}

	/**
	 * Copies user into the views, shows the avatar and the tags, then attaches the watchers. A
	 * second call must be preceded by clearing the tags and removing the watchers, as
	 * uploadHandler does; otherwise tags repeat and each field gets a second watcher.
	 */
	public void bindUserInfo() {
		nicknameEdit.setText(user.getNickname());
		signEdit.setText(user.getUserSign());
		bookroomEdit.setText(user.getBookroomName());
		addressView.setText(user.getAddress());
		phoneView.setText(user.getPhone());
		favoriteView.setText(user.getFavorite());

		// Rewrites the user's gender to its display label: "FEMALE" becomes 女 and any other value
		// 男. isChanged relies on this when it compares with sexView. A null gender throws
		// NullPointerException here.
		if (user.getGender().equals("FEMALE"))
			user.setGender("女");
		else
			user.setGender("男");
		sexView.setText(user.getGender());

		// The image loads asynchronously with the app-wide photoOptions; the listener's start
		// callback does nothing.
		ImageLoader.getInstance().displayImage(user.getAvatarUrl(),
				avatarView, MyApplication.photoOptions,new SimpleImageLoadingListener() {
					public void onLoadingStarted(String imageUri, View view) {
				
					}
				});
		showTags(user.getFavorite());

		addTextWatchers();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 设置各项内容是否可以修改。
	 * */
	private void setEditable(boolean editable) {
		this.phoneContainer.setEnabled(editable);
		nicknameContainer.setEnabled(editable);
		signContainer.setEnabled(editable);
		bookroomContainer.setEnabled(editable);
		favoriteContainer.setEnabled(editable);
		sexContainer.setEnabled(editable);

		phoneView.setEnabled(editable);
		nicknameEdit.setEnabled(editable);
		signEdit.setEnabled(editable);
		bookroomEdit.setEnabled(editable);
		favoriteView.setEnabled(editable);

		addressView.setEnabled(editable);
		sexView.setEnabled(editable);
		tagLayout.setEnabled(editable);
	}

	/**
	 * Dispatches on the clicked view's id; the save and phone-container cases only break.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent;
			switch (v.getId()) {
			case R.id.top_save:

				break;
			case R.id.tv_myinfo_phone:
				intent = new Intent(MyInfoActivity.this, ChangeUserInfo.class);

				// Code 2 is passed to ChangeUserInfo. Its result is read back from
				// SharedPreferences under REQUEST_USERNAME, not from the returned intent.
				intent.putExtra("code", 2);
				startActivityForResult(intent, REQUEST_USERNAME);
				break;
			case R.id.id_myinfo_avatar:

				ImageUtils.showPopupWindow(MyInfoActivity.this);
				break;

			case R.id.id_myinfo_sex:
				showSexDialog();
				break;

			case R.id.view_location:

				intent = new Intent(MyInfoActivity.this,
						SelectLocationActivity.class);
				intent.putExtra("latitude", user.getLatitude());
				intent.putExtra("longitude", user.getLongitude());
				// Request 6 matches the case 6 branch in onActivityResult, which reads the
				// "mapinfo" extra.
				int request = 6;
				startActivityForResult(intent, request);

				break;
			case R.id.activity_myinfo_flow:
				intent = new Intent(MyInfoActivity.this,
						PreferenceActivity.class);

				intent.putExtra("changedPreference", favoriteView.getText()
						.toString());
				intent.putExtra("changedPreference", favoriteView.getText()
						.toString());
				// The current favorites text goes out under "changedPreference", and the edited
				// list comes back under the same key.
				startActivityForResult(intent, REQUEST_CHANGE_PREFERENCE);

				break;
			case R.id.id_myinfo_phone:
				break;
			case R.id.id_myinfo_favorite:
				intent = new Intent(MyInfoActivity.this,
						PreferenceActivity.class);

				intent.putExtra("changedPreference", favoriteView.getText()
						.toString());
				startActivityForResult(intent, REQUEST_CHANGE_PREFERENCE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 创建一个不可点击的标签视图
	 */
	TextView createTagView(String tagString) {
		// Tags are built in code: white single-line text ellipsized at the end, 20 px side
		// padding, 25 dp height converted by FlowLayout.dpToPx, and disabled.
		TextView tagView = new TextView(this);
		tagView.setTextColor(Color.WHITE);
		tagView.setBackgroundResource(R.drawable.selector_tag);
		tagView.setGravity(Gravity.CENTER);
		tagView.setPadding(20, 0, 20, 0);
		tagView.setSingleLine(true);
		tagView.setEllipsize(TextUtils.TruncateAt.END);
		tagView.setHeight(FlowLayout.dpToPx(this, 25));
		tagView.setText(tagString);
		tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tagView.setEnabled(false);
		return tagView;
	}

	/**
	 * Appends one tag view per parsed tag without clearing the old ones, so callers that rebind
	 * clear tagLayout first. A null or empty string removes every tag.
	 */
	public void showTags(String tagString) {
		if (!TextUtils.isEmpty(tagString)) {
			List<String> list = TagParser.parseTags(tagString);
			for (int i = 0; i < list.size(); i++) {
				TextView tagView = createTagView(list.get(i));
				tagLayout.addView(tagView, new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} else {
			tagLayout.removeAllViews();
		}
	}

	/**
	 * 处理ActivityForResult的返回信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("requestCode,resultCode", requestCode + "," + resultCode);
		switch (requestCode) {
		// Request 1 runs only on RESULT_OK. On KitKat and older it launches the system crop action
		// on avatar.jpg and comes back as request 2. Newer versions crop through UriUtils, and if
		// no crop activity exists they fall back to handleImageUri.
		case 1:
			if (resultCode != RESULT_OK) {
				break;
			}

			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				avatarFile = new File(StorageUtils.getStoragePath(this)
						+ "/avatar.jpg");
				try {
					// createNewFile returns false when the file already exists; an IOException is
					// only logged and the crop is still launched.
					avatarFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent();
				intent.setAction("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(avatarFile), "image/*");

				// crop为true是设置在开启的intent中设置显示的view可以剪裁
				intent.putExtra("crop", "true");

				// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);

				// outputX outputY 是裁剪图片宽高
				intent.putExtra("outputX", 1024);
				intent.putExtra("outputY", 1024);
				intent.putExtra("scaleUpIfNeeded", true);
				intent.putExtra("return-data", false);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(avatarFile));

				startActivityForResult(intent, 2);
			} else {
				imageUri = Uri.fromFile(new File(StorageUtils.getStoragePath(this)
						+ "/avatar.jpg"));
				try {
					UriUtils.getInstance().cropImage(this, imageUri);
				} catch (ActivityNotFoundException e) {
					handleImageUri();
				}
			}

			break;
		// The crop wrote avatar.jpg, so it is decoded from disk rather than from data, and
		// resultCode is not checked. The progress dialog opened here is dismissed by uploadHandler
		// on MSG_GET_AVATAR_OK, or here when decoding or upload start fails.
		case 2:
			if (data != null) {
				progressDialog = new ProgressDialog(MyInfoActivity.this);
				progressDialog.setMessage("保存图片中...");
				progressDialog.show();

				avatarFile = new File(StorageUtils.getStoragePath(this)
						+ "/avatar.jpg");
				Bitmap bitmap = BitmapFactory
						.decodeFile(avatarFile.toString());

				if (bitmap == null) {
					progressDialog.dismiss();
					Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();

					return;
				}

				// The compressed copy is only for display; the upload sends the file on disk.
				avatarBitmap = BitmapUtils2.compressBitmap(bitmap, 1000);
				avatarView.setImageBitmap(avatarBitmap);
				try {
					FileUploader.uploadFile(avatarFile.toString(), uploadHandler);
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
					Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case 6:
		
			// The location screen signals success with result code 1 rather than RESULT_OK.
			if (resultCode == 1) {

				try {
					String result = data.getExtras().getString("mapinfo");
					Log.v("mapinforesult1", result);
					// For example, "113.3&23.1&Main St" splits into {"113.3", "23.1", "Main St"},
					// and updateUserInfo sends these as longitude, latitude and description. With
					// fewer than three parts, the log line throws, and the catch shows the failure
					// toast.
					mapInfoParts = result.split("&");
					Log.v("mapinforesult2", mapInfoParts[0] + mapInfoParts[1]
							+ mapInfoParts[2]);
					// The address and save button change only when a description is present.
					if (!TextUtils.isEmpty(mapInfoParts[2])) {
						locationChanged = true;
						addressView.setText(mapInfoParts[2]);

						saveView.setEnabled(true);
						saveView.setTextColor(getResources().getColor(
								R.color.text_first));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "位置信息设置失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		// Request 11 resolves the picked image's URI to a file path and crops that file; any
		// exception is only logged.
		case 11:
			try {
				imageUri = UriUtils.getUri(data);

				if (imageUri != null) {
					Log.d("tag", "uri=" + imageUri);
					String imgPath = UriUtils.getInstance().getPath(
							MyInfoActivity.this, imageUri);
					Uri newUri = Uri.fromFile(new File(imgPath));
					UriUtils.getInstance().cropImage(this, newUri);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Request 12 is a crop result; its URI is read straight into a bitmap by handleImageUri.
		case 12:
			imageUri = UriUtils.getUri(data);

			if (imageUri != null)
				handleImageUri();
			else
				Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
			break;
		case REQUEST_CHANGE_PREFERENCE:

			// Any result other than RESULT_CANCELED is taken as an answer. A null
			// "changedPreference" only makes favoriteView visible again, and save is enabled in
			// both cases.
			if (resultCode != RESULT_CANCELED) {
				String result = data.getStringExtra("changedPreference");
				Log.d("result", "" + result);
				if (result != null) {
					// The tags are cleared before showTags because it only appends.
					tagLayout.removeAllViews();
					favoriteView.setVisibility(View.GONE);
					showTags(result);
					favoriteView.setText(result);
				} else {
					favoriteView.setVisibility(View.VISIBLE);
				}

				saveView.setEnabled(true);
				saveView.setTextColor(getResources().getColor(
						R.color.text_first));
			}
			break;
		case REQUEST_USERNAME:
		
			if (resultCode == Activity.RESULT_OK) {
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);

				// ChangeUserInfo leaves the new value in the "userInfo" preferences under
				// "usernameId"; a missing key reads as "".
				String loadData = sp.getString("usernameId", "");
				Log.d("loadData", loadData);
				// Save is enabled only when the stored value differs from the text on screen; the
				// view is updated either way.
				if(!phoneView .getText().equals(loadData))
				{	saveView.setEnabled(true);
				saveView.setTextColor(getResources().getColor(
						R.color.text_first));}
				phoneView.setText(loadData);

			}

			break;
		default:
			break;
		}

	}

	/**
	 * Created on the main thread and shared by FileUploader and FriendRequestSender, so both
	 * deliver results here; the what codes tell them apart.
	 */
	Handler uploadHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case FriendRequestSender.MSG_GET_AVATAR_OK:

				// msg.obj must be non-null for MSG_GET_AVATAR_OK, since it is converted with
				// toString.
				Log.d("msg.obj,msg.obj", msg.obj.toString());
				if (!TextUtils.isEmpty(msg.obj.toString())) {

					avatarPath = msg.obj.toString();

					avatarChanged = true;
				}

				// Assumes case 2 or handleImageUri already created progressDialog before starting
				// the upload.
				progressDialog.dismiss();

				saveView.setEnabled(true);
				saveView.setTextColor(getResources().getColor(
						R.color.text_first));

				break;
			case FriendRequestSender.MSG_GET_FRIEND_OK:
				// The watchers are removed before bindUserInfo re-adds them, so each field keeps
				// one watcher. Filling the fields with the fresh data then does not enable save.
				user = (FriendInfo) msg.obj;
				tagLayout.removeAllViews();
				nicknameEdit.removeTextChangedListener(textWatcher);
				signEdit.removeTextChangedListener(textWatcher);
				bookroomEdit.removeTextChangedListener(textWatcher);
				bindUserInfo();
				break;
			case FriendRequestSender.MSG_GET_FRIEND_FAIL:
				break;
			default:
				break;
			}
		}
	};

	Uri imageUri;
	/**
	 * avatarFile, avatarBitmap and imageUri are set across the crop steps in onActivityResult and
	 * read again in handleImageUri.
	 */
	File avatarFile = null;
	Bitmap avatarBitmap = null;

	/**
	 * Reads the bitmap behind imageUri and shows a compressed copy. It then writes the full bitmap
	 * as a quality-100 JPEG to avatar.jpg and uploads that file only if compress reports success.
	 * When reading fails, the dialog is dismissed and a toast is shown.
	 */
	private void handleImageUri() {
		progressDialog = new ProgressDialog(MyInfoActivity.this);
		progressDialog.setMessage("保存图片中...");
		progressDialog.show();

		// 把剪切过的图片设置到头像上
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
					imageUri);
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
			Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
		}
		if (bitmap != null) {
			avatarBitmap = BitmapUtils2.compressBitmap(bitmap, 1000);
			avatarView.setImageBitmap(avatarBitmap);
			avatarFile = new File(StorageUtils.getStoragePath(this)
					+ "/avatar.jpg");
			try {
				FileOutputStream out = new FileOutputStream(avatarFile);
				boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				// The stream is closed before the upload so the JPEG is complete on disk when
				// FileUploader reads it.
				out.close();
				if (saved) {
					try {
						FileUploader.uploadFile(avatarFile.toString(), uploadHandler);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	ProgressDialog progressDialog;

	/**
	 * Builds the request map for HttpUtil.changeUserInfo. Optional fields go in only when
	 * non-empty, while nickname is always sent. The school argument is sent under the key
	 * "nickbook". A null sex throws NullPointerException.
	 */
	public void updateUserInfo(String username, String userSign,
			String school, String leaning, String sex, Handler handler)
			throws Exception {
		Map<String, Object> param = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(leaning)) {
			param.put("leaning", leaning);
		}

		param.put("nickname", username);

		if (!TextUtils.isEmpty(userSign)) {
			param.put("userSign", userSign);
		}

		// Maps the display label back to the server value: "男" becomes MALE, and anything else
		// FEMALE.
		if (sex.equals("男"))
			param.put("gender", "MALE");
		else
			param.put("gender", "FEMALE");

		if (!TextUtils.isEmpty(school)) {
			param.put("nickbook", school);
		}
		// The avatar path is sent only after an upload reported a non-empty path.
		if (avatarChanged && !TextUtils.isEmpty(avatarPath))
			param.put("avatarPath", avatarPath);

		// Each location entry is sent only once a location result has filled that slot of
		// mapInfoParts.
		if (mapInfoParts[1] != null) {
			param.put("latitude", mapInfoParts[1]);
		}
		if (mapInfoParts[0] != null) {
			param.put("longitude", mapInfoParts[0]);
		}
		if (mapInfoParts[2] != null) {
			param.put("description", mapInfoParts[2]);
		}
		Log.d("httpChangeUserInfo", param.toString());
		HttpUtil.changeUserInfo(param, handler);
	}

	/**
	 * 判断用户的个人信息有没有更改
	 * */
	boolean isChanged() {
		// Starts at true and drops to false only when every comparison below matches. For example,
		// after only editing the nickname, the first equals fails and the method returns true. The
		// gender check matches an untouched screen because bindUserInfo stored the same display
		// label in user that it put in sexView. A null stored field throws NullPointerException.
		boolean changed = true;
		if (user.getNickname().equals(nicknameEdit.getText().toString())) {
			Log.d("!!!!!!", "!!!!!!!");
			if (user.getUserSign().equals(signEdit.getText().toString())) {
				Log.d("!!!!!!", "!!!!!!!");
				if (user.getBookroomName().equals(bookroomEdit.getText().toString())) {
					Log.d("!!!!!!", "!!!!!!!");
					if (user.getFavorite().equals(favoriteView.getText().toString())) {
						Log.d("!!!!!!", "!!!!!!!");
						if (user.getGender().equals(sexView.getText().toString())) {
							Log.d("!!!!!!", "!!!!!!!");
							if ((!locationChanged) && (!avatarChanged)) {
								changed = dirty ? false : false;
							}
						}
					}
				}
			}
		}
		return changed;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// For other users, back just closes the screen. For the owner, an unchanged profile closes
		// after dismissing the shared avatar popup, which is a static field of ImageUtils; a
		// changed one shows the save-or-exit prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isSelf) {
				finish();
				return true;
			} else {
				if (!isChanged()) {
					if (ImageUtils.popupWindow != null
							&& ImageUtils.popupWindow.isShowing()) {
						ImageUtils.popupWindow.dismiss();
					}

					finish();
					return true;
				} else {
					AlertDialog dialog = new AlertDialog.Builder(this)
							.create();
					dialog.setTitle("提示");
					dialog.setMessage("你修改了个人信息，是否保存？");
					// setButton and setButton2 register BUTTON_POSITIVE and BUTTON_NEGATIVE, which
					// exitDialogListener switches on.
					dialog.setButton("保存", exitDialogListener);
					dialog.setButton2("退出", exitDialogListener);
					dialog.show();
				}
			}
		}
		return false;
	}

	/**
	 * Save only dismisses the prompt and leaves the screen open; exit dismisses it and finishes
	 * the activity.
	 */
	DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:
				dialog.dismiss();
				break;

			case Dialog.BUTTON_NEGATIVE:
				dialog.dismiss();
				finish();
				break;
			}
		}
	};

	void showSexDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("选择性别");
		dialog.setButton("男", sexDialogListener);
		dialog.setButton2("女", sexDialogListener);
		dialog.show();
	}

	/**
	 * The positive button sets 男 and the negative sets 女; either one enables save before the
	 * dialog closes.
	 */
	DialogInterface.OnClickListener sexDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case Dialog.BUTTON_POSITIVE:
				sexView.setText("男");

				saveView.setEnabled(true);
				saveView.setTextColor(getResources().getColor(
						R.color.text_first));
				break;

			case Dialog.BUTTON_NEGATIVE:
				sexView.setText("女");

				saveView.setEnabled(true);
				saveView.setTextColor(getResources().getColor(
						R.color.text_first));
				break;
			}
			dialog.dismiss();
		}
	};

	/**
	 * Only arrows 5 to 7 change; arrow8View keeps its visibility.
	 */
	void setArrowsVisibility(int visibility) {
		arrow5View.setVisibility(visibility);
		arrow6View.setVisibility(visibility);
		arrow7View.setVisibility(visibility);
	}
}
