/*
 * Runs a book-entry screen with two forms: a short one (page 1) and a full one (page 2). Only one
 * form is visible at a time, and nearly every step checks which one it is. Leaving a title field,
 * or an ISBN field, starts a background search. When results come back, the user can pick one to
 * fill the visible form. Submitting either posts the typed fields as a new entry or, for a picked
 * result, adds that book to the current user's shelf. Network threads and the cover-photo flow
 * report back through one main-thread handler, which updates the form and hides the undo button.
 */
package com.zxing.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.book.adapter.BookGridAdapter;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DateUtil;
import com.lanrovik.util.DatePicker;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.ImagePicker;
import com.lanrovik.util.KeyboardUtil;
import com.lanrovik.util.MyGridView;
import com.lanrovik.util.PhotoPopupHelper;
import com.lanrovik.util.PopupHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below and is shared by the UI callbacks, the background threads
 * and the result dialog; the two pages keep separate copies of title, ISBN, author, cover, contact
 * and remarks, while the page-2-only fields are single copies.
 */
public class BookUploadActivity extends BaseActivity {

	@BindView(R.id.booupload_activity_tv_title)
	TextView TvTitle;
	@BindView(R.id.booupload_activity_imgbtn_revoke)
	ImageButton btnRevoke;
	@BindView(R.id.booupload_activity_edit_bookname)
	EditText EditBookname;
	@BindView(R.id.booupload_activity_edit_author)
	EditText EditAuthor;
	@BindView(R.id.booupload_activity_edit_isbn)
	EditText EditIsbn;
	@BindView(R.id.booupload_activity_edit_cantact)
	EditText EditCantact;
	@BindView(R.id.booupload_activity_edit_remark)
	EditText EditRemark;
	@BindView(R.id.booupload_activity_img_book)
	ImageView ImgBook;
	@BindView(R.id.booupload_activity_rela_choice)
	RelativeLayout RelaChoice;
	@BindView(R.id.booupload_activity_imgbtn_complete)
	ImageButton btnComplete;
	@BindView(R.id.booupload_activity_page1)
	RelativeLayout boouploadActivityPage1;
	@BindView(R.id.booupload_activity_rela_view)
	View viewShow;
	@BindView(R.id.booupload_activity_page2)
	RelativeLayout boouploadActivityPage2;
	@BindView(R.id.booupload_activity_liner_remark)
	LinearLayout LinerRemark;

	/**
	 * 第二页控件
	 */

	@BindView(R.id.booupload_activity_edit_title2)
	EditText boouploadActivityEditTitle2;
	@BindView(R.id.booupload_activity_edit_alttitie2)
	EditText boouploadActivityEditAlttitie2;
	@BindView(R.id.booupload_activity_edit_isbn2)
	EditText boouploadActivityEditIsbn2;
	@BindView(R.id.booupload_activity_edit_author2)
	EditText boouploadActivityEditAuthor2;
	@BindView(R.id.booupload_activity_edit_transleter2)
	EditText boouploadActivityEditTransleter2;
	@BindView(R.id.booupload_activity_edit_pages2)
	EditText boouploadActivityEditPages2;
	@BindView(R.id.booupload_activity_edit_type2)
	EditText boouploadActivityEditType2;
	@BindView(R.id.booupload_activity_edit_introduce2)
	EditText boouploadActivityEditIntroduce2;
	@BindView(R.id.booupload_activity_edit_head2)
	EditText boouploadActivityEditHead2;
	@BindView(R.id.booupload_activity_edit_cantact2)
	EditText boouploadActivityEditCantact2;
	@BindView(R.id.booupload_activity_edit_remark2)
	EditText boouploadActivityEditRemark2;
	@BindView(R.id.booupload_activity_img_book2)
	ImageView boouploadActivityImgBook2;
	@BindView(R.id.booupload_activity_edit_publish2)
	EditText boouploadActivityEditPublish2;

	@BindView(R.id.booupload_activity_check1_type2)
	CheckBox boouploadActivityCheck1Type2;
	@BindView(R.id.booupload_activity_check2_type2)
	CheckBox boouploadActivityCheck2Type2;
	@BindView(R.id.booupload_activity_check3_type2)
	CheckBox boouploadActivityCheck3Type2;
	@BindView(R.id.booupload_activity_liner_introduce2)
	LinearLayout boouploadActivityLinerIntroduce2;
	@BindView(R.id.booupload_activity_liner_head2)
	LinearLayout boouploadActivityLinerHead2;
	@BindView(R.id.booupload_activity_liner_remark2)
	LinearLayout boouploadActivityLinerRemark2;
	
	@BindView(R.id.booupload_activity_tv_hint)
	TextView boouploadActivityTvHint;
	
	@BindView(R.id.booupload_activity_tv_hint2)
	TextView boouploadActivitytvHint2;
	@BindView(R.id.booupload_activity_tv_head2)
	TextView boouploadActivityTvHead2;
	@BindView(R.id.booupload_activity_edit_pubtime2)
	EditText boouploadActivityEditPubTime2;
	
	/**
	 * Replaced with a new list on each successful search; ResultDialog builds its grid and
	 * resolves clicked positions from whatever list is here when it runs.
	 */
	ArrayList<Book> searchResults = new ArrayList<Book>();
	private ResultDialog resultDialog;
	private BookGridAdapter resultAdapter;

	private static final String BASE_URL = "http://203.0.113.10/book-api/v1/";
	private static final int MSG_NONE = 0;
	private static final int MSG_CANCEL = -1;
	private static final int MSG_SEARCH_OK = 1;
	private static final int MSG_UPLOAD_PAGE = 2;
	private static final int MSG_ADD_OK = 3;
	private static final int MSG_ADD_FAIL = 4;
	private static final int MSG_ADD_USER_OK = 5;
	private static final int MSG_ADD_USER_FAIL = 6;
	/**
	 * Two-slot convention used by the ISBN and title arrays: slot 0 holds the text when the field
	 * gains focus, slot 1 holds it when focus is lost, and slot 1 is also what searches and
	 * submissions send.
	 */
	private String[] isbnPage1 = new String[2];
	private String[] isbnPage2Array = new String[2];
	private String coverUrlPage1 = "";
	private String coverUrlPage2 = "";
	private String altTitle = "";
	private String summary = "";
	private String publisher = "";
	private String pubTime = "";
	private String binding = "";
	private String translator = "";
	private String pages = "";
	private String directory = "";
	private String imageUrl = "";
	private String remarksPage1 = "";
	private String remarksPage2 = "";
	private String contactPage1 = "";
	private String contactPage2 = "";
	/**
	 * Title history per page, using the same slot 0 / slot 1 convention as the ISBN arrays.
	 */
	private String[] titlePage1 = new String[2];
	private String[] titlePage2 = new String[2];
	/**
	 * Set when a search result is picked and cleared when the user switches pages; when non-empty,
	 * submitBook adds this book to the user's shelf instead of posting a new entry.
	 */
	private String selectedBookId = "";
	private String authorPage1;
	private String authorPage2;
	/**
	 * Searches always request page 1 with up to 99 results, so only one request is made per
	 * search.
	 */
	private int pageIndex = 1;
	private int pageSize = 99;
	/**
	 * Lets the first non-empty title on each page trigger a search even if it equals the text the
	 * field held on focus.
	 */
	private boolean firstEditPage1 = true;
	private boolean firstEditPage2 = true;
	private RelativeLayout topBar;
	/**
	 * Shared by the cover-photo steps and handler case 16, which deletes this file once the cover
	 * URL has been read.
	 */
	File imageFile = null;
	/**
	 * Kept so the undo button can redraw the cover the user had before a search result replaced
	 * it.
	 */
	Bitmap coverBitmapPage1 = null;
	Bitmap coverBitmapPage2 = null;
	Uri imageUri = null;
	/**
	 * 出版日期默认值
	 */
	private String minPubDate = "1900年1月1日";
	/**
	 * Overwritten in initPage2Listeners with the current date in 年/月/日 form; clearPage2 resets the
	 * publish-date field to it.
	 */
	private String defaultPubDate = "2016年1月1日";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before ButterKnife.bind, or the @BindView lookups have
		// nothing to find.
		setContentView(R.layout.activity_book_upload);
		setLayoutParams(findViewById(R.id.view_top_my));
		ButterKnife.bind(this);
		// The screen opens on the short form; the popup in activityBookUploadOnclick switches
		// pages.
		boouploadActivityPage1.setVisibility(View.VISIBLE);
		boouploadActivityPage2.setVisibility(View.GONE);

		topBar = (RelativeLayout) findViewById(R.id.top_bar);

		initPage1Listeners();

		initPage2Listeners();

	}

	private void initPage2Listeners() {
		// Takes the text before the first space and splits it on hyphens, so it assumes
		// DateUtil.formatDateTime starts with a year-month-day part; the three pieces are joined
		// with 年, 月 and 日.
		defaultPubDate = DateUtil.formatDateTime(System.currentTimeMillis());
		String pubDate[] = defaultPubDate.split(" ")[0].split("-");
		defaultPubDate = pubDate[0] + "年" + pubDate[1] + "月" + pubDate[2] + "日";
		boouploadActivityEditPubTime2.setText(defaultPubDate);
		boouploadActivityEditPubTime2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on defaultPubDate rather than on the field's current text.
				new DatePicker(BookUploadActivity.this, defaultPubDate).show(boouploadActivityEditPubTime2);

			}
		});
		boouploadActivityEditTitle2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The title field is disabled while a picked result fills the page, so focus
				// changes then must not start a new search.
				if (!boouploadActivityEditTitle2.isEnabled()) {
					return;
				}
				if (!hasFocus) {
					titlePage2[1] = boouploadActivityEditTitle2.getText().toString();
					// Example: focus enters on "" and leaves on "Dune"; since firstEditPage2 is
					// true, a search starts and the flag drops. Next time, focus on "Dune" and
					// leaving on "Dune" starts nothing, because the text did not change.
					if (firstEditPage2 && !TextUtils.isEmpty(titlePage2[1])) {
						firstEditPage2 = false;
						searchBook(2);
					} else if (!TextUtils.isEmpty(titlePage2[1]) && !titlePage2[1].equals(titlePage2[0])) {
						searchBook(2);
					}
				} else {
					titlePage2[0] = boouploadActivityEditTitle2.getText().toString();
				}
			}
		});
		boouploadActivityEditType2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focusing the free-text binding field selects the third checkbox and clears
					// the other two, matching the custom-binding click handler.
					boouploadActivityCheck3Type2.setChecked(true);
					boouploadActivityCheck1Type2.setChecked(false);
					boouploadActivityCheck2Type2.setChecked(false);
				}
			}
		});
		boouploadActivityEditIsbn2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					isbnPage2Array[1] = boouploadActivityEditIsbn2.getText().toString();
					// Searches only for a full 13-character ISBN that changed while the field had
					// focus; for example, a 10-character ISBN or an unchanged value sends nothing.
					if (isbnPage2Array[1].length() == 13 && !isbnPage2Array[1].equals(isbnPage2Array[0])) {
						searchBook(2);
					}
				} else {
					isbnPage2Array[0] = boouploadActivityEditIsbn2.getText().toString();
				}
			}
		});
	}

	private void initPage1Listeners() {
		EditRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The remark box is a LinearLayout wrapping the EditText, so its background is
					// swapped to show focus.
					LinerRemark.setBackground(getResources().getDrawable(R.drawable.edittext_true));
				} else {
					LinerRemark.setBackground(getResources().getDrawable(R.drawable.edittext_false));
				}
			}
		});
		EditBookname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same rule as the page-2 title: while a picked result is shown, focus changes are
				// ignored.
				if (!EditBookname.isEnabled()) {
					return;
				}
				if (!hasFocus) {
					titlePage1[1] = EditBookname.getText().toString();
					// Same first-edit and changed-text rules as the page-2 title listener, using
					// the page-1 flag and arrays.
					if (firstEditPage1 && !TextUtils.isEmpty(titlePage1[1])) {
						firstEditPage1 = false;
						searchBook(1);
					} else if (!TextUtils.isEmpty(titlePage1[1]) && !titlePage1[1].equals(titlePage1[0])) {
						searchBook(1);
					}
				} else {
					titlePage1[0] = EditBookname.getText().toString();
				}
			}
		});
		EditIsbn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					isbnPage1[1] = EditIsbn.getText().toString();
					// Same 13-character, changed-value rule as the page-2 ISBN listener.
					if (isbnPage1[1].length() == 13 && !isbnPage1[1].equals(isbnPage1[0])) {
						searchBook(1);
					}
				} else {
					isbnPage1[0] = EditIsbn.getText().toString();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		AppLogger.debug("requestCode,resultCode", requestCode + "," + resultCode);
		// Request code 1 is the camera shot and 2 the legacy crop result; 11 carries a picked
		// image URI in data, and 12 a result URI that is saved directly.
		switch (requestCode) {
		case 1:// 使用相机拍照时返回
			if (resultCode != RESULT_OK) {
				break;
			}
			// On SDK 19 and below, the shot is cropped with the system crop action. Newer versions
			// go through ImagePicker.
			if ((Build.VERSION.SDK_INT <= 19)) {
				Intent intent = new Intent();
				String IMAGE_UNSPECIFIED = "image/*";
				intent.setAction("com.android.camera.action.CROP");
				// The input URI is built from photoFileName before it is reassigned below, so the
				// crop reads the camera's file and writes to a new one.
				intent.setDataAndType(
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PhotoPopupHelper.photoFileName)),
						IMAGE_UNSPECIFIED);
				intent.putExtra("crop", "true");
				intent.putExtra("outputX", 1024);
				intent.putExtra("outputY", 1024);
				intent.putExtra("scaleUpIfNeeded", true);// 去黑边
				intent.putExtra("return-data", false);

				// The crop output gets a fresh timestamped name, and case 2 later rebuilds the
				// path from this same static field, so the two must stay in step.
				PhotoPopupHelper.photoFileName = System.currentTimeMillis() + ".jpg";
				File f = new File(Environment.getExternalStorageDirectory(), PhotoPopupHelper.photoFileName);
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				// The crop result comes back as request code 2.
				startActivityForResult(intent, 2);// 剪切完
				break;
			} else {
				try {
					imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PhotoPopupHelper.photoFileName));
					// The crop result from ImagePicker is not handled in this case; the break
					// skips the fallback.
					ImagePicker.getInstance().cropImage(this, imageUri);
					break;

				} catch (ActivityNotFoundException e) {
					// With no crop activity available, the uncropped shot is loaded from imageUri,
					// compressed and uploaded as is.
					saveCapturedImage();
				}
			}
			break;
		case 11:
			try {
				// Any failure while resolving or cropping the picked image falls back to saving it
				// uncropped through saveCapturedImage.
				imageUri = ImagePicker.getResultUri(data);
				if (imageUri != null) {
					AppLogger.debug("tag", "uri=" + imageUri);
					String path = ImagePicker.getInstance().getPath(this, imageUri);
					// Resolves the content URI to a file path and crops a file URI for it.
					ImagePicker.getInstance().cropImage(this, Uri.fromFile(new File(path)));
				}
			} catch (Exception e) {
				saveCapturedImage();
			}
			break;

		case 12:
			// A non-null result URI is compressed and uploaded; a null one only shows a
			// save-failed toast.
			imageUri = ImagePicker.getResultUri(data);
			if (imageUri != null) {
				saveCapturedImage();
			} else {
				Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
			}
			break;

		case 2:
			// A null data intent (for example, a cancelled crop) leaves the cover untouched.
			if (data != null) {
				try {
					// Rebuilt from the name set in case 1, so this points at the crop output file.
					imageFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + PhotoPopupHelper.photoFileName);// 得到路径

					// The cover goes to whichever page is visible; the decoded bitmap is kept for
					// undo, while Glide draws the file.
					if (boouploadActivityPage1.getVisibility() == View.VISIBLE) {
						coverBitmapPage1 = BitmapFactory.decodeFile(imageFile.toString());
						Glide.with(this).load("file://" + imageFile.toString()).placeholder(R.drawable.book).into(ImgBook);

					} else {
						coverBitmapPage2 = BitmapFactory.decodeFile(imageFile.toString());
						Glide.with(this).load("file://" + imageFile.toString()).placeholder(R.drawable.book).into(boouploadActivityImgBook2);
					}

					// The handler passed here is the one whose case 16 reads a cover upload result
					// and stores the URL for the visible page.
					HttpUtil.uploadImage(imageFile.toString(), handler);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the bitmap from imageUri, shows it on the visible page, writes it as JPEG into a fixed
	 * file and uploads that file; I/O errors are only printed, so a failure leaves the cover URL
	 * unchanged.
	 */
	public void saveCapturedImage() {
		FileOutputStream stream = null;
		try {
			// Every fallback save reuses this one fixed file name, so each save overwrites the
			// last.
			imageFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "19" + ".jpg");
			stream = new FileOutputStream(imageFile);
			
			if (boouploadActivityPage1.getVisibility() == View.VISIBLE) {

				coverBitmapPage1 = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
				ImgBook.setImageBitmap(coverBitmapPage1);
				// JPEG quality 50 trades image detail for a smaller upload; the upload starts only
				// if compress reports success.
				if (coverBitmapPage1.compress(Bitmap.CompressFormat.JPEG, 50, stream)) {
					try {

						HttpUtil.uploadImage(imageFile.toString(), handler);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				coverBitmapPage2 = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
				boouploadActivityImgBook2.setImageBitmap(coverBitmapPage2);
				if (coverBitmapPage2.compress(Bitmap.CompressFormat.JPEG, 50, stream)) {
					try {
						HttpUtil.uploadImage(imageFile.toString(), handler);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally so the file handle is released even when reading or
			// compressing throws.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 添加书到书房
	 */
	private void addUserBook(final String isbn) {

		// Network work runs on a new thread, and the outcome reaches the UI only through handler
		// messages; a null response sends no message, so the form stays as it is.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<>();
				map.put("uid", MyApplication.instance.getCurrentUser().uid);
				map.put("token", MyApplication.instance.getCurrentUser().token);
				map.put("ISBN", isbn);
				// 日志中不输出 token
				Map<String, Object> logMap = new HashMap<>(map);
				logMap.remove("token");
				AppLogger.debug("HttpAddUserBook", BASE_URL + "bookUser$" + logMap.toString());

				String response = HttpUtil.post(map, BASE_URL + "bookUser");
				if (response != null) {
					AppLogger.debug("addUserBook", response.toString());
					Message message = new Message();
					try {
						JSONObject jsonObject = new JSONObject(response);
						int count = jsonObject.optInt("count");
						// A positive count means the book was added. The shared user object is
						// then flagged so other screens know the shelf changed.
						if (count > 0) {
							message.what = MSG_ADD_USER_OK;
							MyApplication.instance.getCurrentUser().bookRoomChanged = true;
						} else {
							message.what = MSG_ADD_USER_FAIL;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not valid JSON is reported as MSG_ADD_FAIL, which
						// re-enables the page without clearing it.
						message.what = MSG_ADD_FAIL;
					}
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 查找书
	 */
	public void searchBook(final int type) {
		// Posts the visible page's title, plus the ISBN when one is set, with the paging fields
		// and token. The reply goes to the handler, which opens the result dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				// The title is always sent, even when empty; the ISBN only when non-empty.
				if (type == 1) {
					if (!TextUtils.isEmpty(isbnPage1[1])) {
						map.put("ISBN", isbnPage1[1]);
					}
					map.put("title", titlePage1[1]);
				} else {
					if (!TextUtils.isEmpty(isbnPage2Array[1])) {
						map.put("ISBN", isbnPage2Array[1]);
					}
					map.put("title", titlePage2[1]);
				}

				map.put("pageIndex", pageIndex);
				map.put("pageSize", pageSize);
				map.put("token", MyApplication.instance.getCurrentUser().token);

				String response = HttpUtil.search(map, BASE_URL + "bookEnter/search");
				if (response != null) {
					// 日志中不输出 token
					Map<String, Object> logMap = new HashMap<String, Object>(map);
					logMap.remove("token");
					AppLogger.verbose("HttpSearchBook", logMap.toString() + "###" + response);
					// A new Message starts with what = 0 (MSG_NONE), so an empty "domains" array
					// or unparsable JSON reaches the handler as a no-op that only hides the undo
					// button.
					Message message = new Message();

					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = jsonObject.getJSONArray("domains");
						if (jsonArray.length() != 0) {
							message.what = MSG_SEARCH_OK;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The raw reply text travels in obj so the handler can parse it again on the
					// main thread.
					message.obj = response;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 补充填写信息
	 */
	public void addBook(final int type) {
		// Posts a new entry built from the field values submitBook copied for the given page: type
		// 1 sends the short set, type 2 adds the full-form fields. Any other type sends only uid
		// and token.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				if (type == 1) {
					map.put("title", titlePage1[1]);
					map.put("ISBN", isbnPage1[1]);
					map.put("author", authorPage1);
					map.put("image", coverUrlPage1);
					map.put("remarks", remarksPage1);
					map.put("contactWay", contactPage1);
				} else if (type == 2) {
					map.put("title", titlePage2[1]);
					map.put("ISBN", isbnPage2Array[1]);
					map.put("author", authorPage2);
					map.put("image", coverUrlPage2);
					map.put("summary", summary);
					map.put("publisher", publisher);
					// An empty publish date is left out, so DateUtil.parseToDate is never called
					// on "".
					if (!TextUtils.isEmpty(pubTime)) {
						map.put("pubTime", DateUtil.parseToDate(pubTime));
					}
					map.put("binding", binding);
					map.put("pages", pages);
					map.put("directory", directory);
					map.put("imageUrl", imageUrl);
					map.put("translator", translator);
					map.put("remarks", remarksPage2);
					map.put("contactWay", contactPage2);
				}
				map.put("uid", MyApplication.instance.getCurrentUser().uid);
				map.put("token", MyApplication.instance.getCurrentUser().token);

				String response = HttpUtil.post(map, BASE_URL + "bookEnter");
				if (response != null) {
					// 日志中不输出 token
					Map<String, Object> logMap = new HashMap<String, Object>(map);
					logMap.remove("token");
					AppLogger.verbose("HttpAddBook", logMap.toString() + "###" + response);
					Message message = new Message();

					try {
						JSONObject jsonObject = new JSONObject(response);
						// Only the string "true" in "result" counts as success; a missing key
						// gives "", which is treated as failure.
						if (jsonObject.optString("result").equals("true")) {
							message.what = MSG_ADD_OK;
						} else {
							message.what = MSG_ADD_FAIL;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						message.what = MSG_ADD_FAIL;
					}

					message.obj = response;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Confirmed submit: a disabled title field means a search result is showing, otherwise the
	 * typed fields are validated and posted.
	 */
	private void submitBook() {
		if (boouploadActivityPage1.getVisibility() == View.VISIBLE) {
			if (!EditBookname.isEnabled()) {
				// A picked result's id is sent to the user's shelf instead of creating a new
				// entry.
				if (!TextUtils.isEmpty(selectedBookId)) {
					addUserBook(selectedBookId);
				} else {
					// Disabled with no picked id: the page is simply re-enabled and a success
					// toast shown, with no network call.
					setPage1Enabled(true);
					Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				titlePage1[1] = EditBookname.getText().toString();
				// An empty title blocks submission with a toast; no other field is required.
				if (TextUtils.isEmpty(titlePage1[1])) {
					Toast.makeText(this, "书名不能为空", Toast.LENGTH_SHORT).show();
				} else {
					authorPage1 = EditAuthor.getText().toString();
					isbnPage1[1] = EditIsbn.getText().toString();
					contactPage1 = EditCantact.getText().toString();
					remarksPage1 = EditRemark.getText().toString();
					addBook(1);
				}
			}
		} else {
			if (!boouploadActivityEditTitle2.isEnabled()) {
				if (!TextUtils.isEmpty(selectedBookId)) {
					addUserBook(selectedBookId);
				} else {
					setPage2Enabled(true);
					Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				titlePage2[1] = boouploadActivityEditTitle2.getText().toString();
				if (TextUtils.isEmpty(titlePage2[1])) {
					Toast.makeText(this, "书名不能为空", Toast.LENGTH_SHORT).show();
				} else {
					authorPage2 = boouploadActivityEditAuthor2.getText().toString();
					isbnPage2Array[1] = boouploadActivityEditIsbn2.getText().toString();
					altTitle = boouploadActivityEditAlttitie2.getText().toString();
					translator = boouploadActivityEditTransleter2.getText().toString();
					pages = boouploadActivityEditPages2.getText().toString();
					publisher = boouploadActivityEditPublish2.getText().toString();
					pubTime = boouploadActivityEditPubTime2.getText().toString();
					AppLogger.verbose("pubtime", pubTime);
					// Binding comes from the first checked box's label, in order; if neither of
					// the first two is checked, the free-text field is used, even when the third
					// box is also unchecked.
					if (boouploadActivityCheck1Type2.isChecked()) {
						binding = boouploadActivityCheck1Type2.getText().toString();
					} else if (boouploadActivityCheck2Type2.isChecked()) {
						binding = boouploadActivityCheck2Type2.getText().toString();
					} else {
						binding = boouploadActivityEditType2.getText().toString();
					}

					summary = boouploadActivityEditIntroduce2.getText().toString();
					directory = boouploadActivityEditHead2.getText().toString();
					contactPage2 = boouploadActivityEditCantact2.getText().toString();
					remarksPage2 = boouploadActivityEditRemark2.getText().toString();
					addBook(2);
				}
			}

		}

	}

	/**
	 * Created during activity construction, so its callback runs on the main thread, where the
	 * widgets may be touched safely; every message, handled or not, ends by hiding the undo
	 * button.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			JSONArray array = null;
			JSONObject jsonObject = null;
			switch (msg.what) {
			case MSG_SEARCH_OK:
				try {
					jsonObject = new JSONObject(msg.obj + "");
					array = jsonObject.getJSONArray("domains");
					// A fresh list replaces the old one before the dialog is built, so the grid
					// shows only this search's books.
					searchResults = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						Book book = new Book();
						jsonObject = array.getJSONObject(i);
						// bookId uses getString, so one result missing it throws and stops the
						// whole list; the dialog then does not open.
						book.setBookId(jsonObject.getString("bookId"));
						book.setTitle(jsonObject.optString("title"));
						book.setAuthor(jsonObject.optString("author"));
						book.setCoverUrl(jsonObject.optString("image"));
						// Book setters are used as slots: isbn goes into the id, translator into
						// binding, publisher into subtitle, binding into publishDate, summary into
						// thumbnail, directory into notes and pubTimeStr into summary.
						// ResultDialog reads them back through the same slots.
						book.setId(jsonObject.optString("isbn"));
						book.setBinding(jsonObject.optString("translator"));
						book.setSubtitle(jsonObject.optString("publisher"));
						book.setPublishDate(jsonObject.optString("binding"));
						book.setThumbnail(jsonObject.optString("summary"));
						book.setNotes(jsonObject.optString("directory"));
						book.setSummary(jsonObject.optString("pubTimeStr"));
						searchResults.add(book);
					}
					// A new dialog is made for each successful search.
					resultDialog = new ResultDialog(BookUploadActivity.this, R.style.Dialog);
					resultDialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			// After a new entry is accepted, the visible page is unlocked and emptied for the next
			// book.
			case MSG_ADD_OK:
				Toast.makeText(BookUploadActivity.this, "上传成功，我们会尽快添加此书信息", Toast.LENGTH_LONG).show();
				if (boouploadActivityPage1.getVisibility() == View.VISIBLE) {
					setPage1Enabled(true);
					clearPage1();
				} else {
					setPage2Enabled(true);
					clearPage2();
				}
				break;
			// On failure, the page is unlocked but keeps its text so the user can try again.
			case MSG_ADD_FAIL:
				Toast.makeText(BookUploadActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				if (boouploadActivityPage1.getVisibility() == View.VISIBLE) {
					setPage1Enabled(true);
				} else {
					setPage2Enabled(true);
				}
				break;
			// Shelf add succeeded: unlock and clear the visible page.
			case MSG_ADD_USER_OK:
				Toast.makeText(BookUploadActivity.this, "上传成功，已自动将该书添加至您的书房", Toast.LENGTH_LONG).show();
				if (boouploadActivityPage1.getVisibility() == View.VISIBLE) {
					setPage1Enabled(true);
					clearPage1();
				} else {
					setPage2Enabled(true);
					clearPage2();
				}
				break;
			// A shelf add that returned a count of zero still shows a plain success toast and
			// clears the page.
			case MSG_ADD_USER_FAIL:
				Toast.makeText(BookUploadActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				if (boouploadActivityPage1.getVisibility() == View.VISIBLE) {
					setPage1Enabled(true);
					clearPage1();
				} else {
					setPage2Enabled(true);
					clearPage2();
				}
				break;
			// Takes element 0 of the "result" array as the cover URL for the visible page; addBook
			// later sends it as "image".
			case 16:// 封面图片上传结果
				try {
					AppLogger.verbose("imagepath", msg.obj + "");
					jsonObject = new JSONObject(String.valueOf(msg.obj));
					array = jsonObject.getJSONArray("result");

					if (boouploadActivityPage1.getVisibility() == View.VISIBLE) {
						coverUrlPage1 = array.getString(0);
					} else {
						coverUrlPage2 = array.getString(0);
					}

					// The local image file is removed once its URL is recorded; a JSON error skips
					// this, and the file stays.
					if (imageFile.exists()) {
						imageFile.delete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			btnRevoke.setVisibility(View.GONE);
			// Returning false lets Handler also run its own handleMessage after this callback.
			return false;
		}
	});

	/**
	 * Dispatches screen clicks by view id.
	 */
	public void activityBookUploadOnclick(View V) {
		switch (V.getId()) {
		case R.id.booupload_activity_img_back:
			finish();
			break;

		case R.id.booupload_activity_rela_choice:
			ArrayList<String> items = new ArrayList<String>();
			items.add("精简版");
			items.add("专业版");

			// Index 0 shows the short form and index 1 the full form.
			PopupHelper.popupStyle = 1;
			PopupHelper.showPopupMenu(this, viewShow, items, new PopupHelper.ItemSelectCallback() {
				@Override
				public void onItemSelected(int index) {
					// Switching pages drops any picked result, so a later submit on the other page
					// cannot add the wrong book to the shelf.
					selectedBookId = "";
					if (index == 0) {
						boouploadActivityPage1.setVisibility(View.VISIBLE);
						boouploadActivityPage2.setVisibility(View.GONE);
					} else {
						boouploadActivityPage1.setVisibility(View.GONE);
						boouploadActivityPage2.setVisibility(View.VISIBLE);

					}

				}
			});
			break;
		case R.id.booupload_activity_imgbtn_complete:
			// Submission runs only after the user confirms in this dialog.
			final AlertDialog.Builder builder = new AlertDialog.Builder(BookUploadActivity.this);
			builder.setTitle("书乡提示");
			builder.setMessage("确定提交该书信息?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					submitBook();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					builder.create().dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.booupload_activity_imgbtn_revoke:
			// Undo for a picked result: unlocks the visible page and writes back the values saved
			// just before the result overwrote them.
			btnRevoke.setVisibility(View.INVISIBLE);
			if (boouploadActivityPage1.getVisibility() == View.VISIBLE) {
				setPage1Enabled(true);
				EditBookname.setText(titlePage1[1]);
				EditAuthor.setText(authorPage1);
				EditIsbn.setText(isbnPage1[1]);
				if (coverBitmapPage1 != null) {
					ImgBook.setImageBitmap(coverBitmapPage1);
				}
			} else {
				setPage2Enabled(true);
				boouploadActivityEditTitle2.setText(titlePage2[1]);
				boouploadActivityEditAuthor2.setText(authorPage2);
				boouploadActivityEditIsbn2.setText(isbnPage2Array[1]);
				if (coverBitmapPage2 != null) {
					boouploadActivityImgBook2.setImageBitmap(coverBitmapPage2);
				}
				boouploadActivityEditAlttitie2.setText(altTitle);
				boouploadActivityEditTransleter2.setText(translator);
				boouploadActivityEditPages2.setText(pages);
				boouploadActivityEditPublish2.setText(publisher);
				boouploadActivityEditPubTime2.setText(pubTime);
				// The saved binding re-checks the matching box by its label; any other value
				// checks the third box and goes into the free-text field. Other boxes are not
				// unchecked here.
				if (binding.equals("平装")) {
					boouploadActivityCheck1Type2.setChecked(true);
				} else if (binding.equals("精装")) {
					boouploadActivityCheck2Type2.setChecked(true);
				} else {
					boouploadActivityCheck3Type2.setChecked(true);
					boouploadActivityEditType2.setText(binding);
				}
				boouploadActivityEditIntroduce2.setText(summary);
				boouploadActivityEditHead2.setText(directory);
			}
			break;
		case R.id.booupload_activity_img_book:
		case R.id.booupload_activity_img_book2:
			// The same photo popup serves both covers; the result is routed by which page is
			// visible.
			PhotoPopupHelper.showPopup(this, topBar);
			break;
		case R.id.booupload_activity_liner_remark:
			KeyboardUtil.showKeyboard(EditRemark);
			break;
		case R.id.booupload_activity_check1_type2:
			// The three binding boxes act as a radio group: checking one unchecks the other two.
			// Only the custom option opens the keyboard.
			boouploadActivityCheck1Type2.setChecked(true);
			boouploadActivityCheck2Type2.setChecked(false);
			boouploadActivityCheck3Type2.setChecked(false);
			KeyboardUtil.hideKeyboard(boouploadActivityEditType2);
			break;
		case R.id.booupload_activity_check2_type2:
			boouploadActivityCheck2Type2.setChecked(true);
			boouploadActivityCheck1Type2.setChecked(false);
			boouploadActivityCheck3Type2.setChecked(false);
			KeyboardUtil.hideKeyboard(boouploadActivityEditType2);
			break;
		case R.id.booupload_activity_check3_type2:
			boouploadActivityCheck3Type2.setChecked(true);
			boouploadActivityCheck1Type2.setChecked(false);
			boouploadActivityCheck2Type2.setChecked(false);
			KeyboardUtil.showKeyboard(boouploadActivityEditType2);
			break;
		case R.id.booupload_activity_liner_introduce2:
			KeyboardUtil.showKeyboard(boouploadActivityEditIntroduce2);
			break;
		case R.id.booupload_activity_liner_head2:
			KeyboardUtil.showKeyboard(boouploadActivityEditHead2);
			break;
		case R.id.booupload_activity_liner_remark2:
			KeyboardUtil.showKeyboard(boouploadActivityEditRemark2);
			break;

		default:
			break;
		}
	}

	/**
	 * Full-width popup that shows searchResults in a single row and fills the visible page from
	 * the tapped book.
	 */
	private class ResultDialog extends Dialog {
		private Context context;
		private MyGridView resultGrid;

		public ResultDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bookresult_dialog);
			getWindow().getAttributes();
			Window window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// The dialog spans the full screen width, and its height wraps its content.
			wl.width = width * 1;

			window.setAttributes(wl);
			window.setGravity(Gravity.CENTER);
			// Tapping outside closes the dialog without picking, so the page stays as typed.
			setCanceledOnTouchOutside(true);// true：点击外部可关闭
			setupGridView();
		}

		private void setupGridView() {
			resultGrid = (MyGridView) findViewById(R.id.bookresult_dialog_gridview);

			DisplayMetrics dm = new DisplayMetrics();
			BookUploadActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;

			// The grid is one row: each result gets 105 dp of width and the column count equals
			// the result count. Example: 3 results at density 2.0 give 3 × 210 = 630 px.
			int len = (int) (searchResults.size() * (105 * density));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(len, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.bottomMargin = (int) (15 * density);
			resultGrid.setLayoutParams(lp);

			resultGrid.setNumColumns(searchResults.size());

			resultAdapter = new BookGridAdapter(this.context, searchResults);
			AppLogger.verbose("SearchResultDialog", searchResults.size() + "");
			resultGrid.setAdapter(resultAdapter);

			resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Shows the undo button; any later handler message hides it again.
					btnRevoke.setVisibility(View.VISIBLE);
					Book seachbook = searchResults.get(position);
					// The id slot holds the isbn from the search reply, and addUserBook sends it
					// under "ISBN".
					selectedBookId = seachbook.getId();
					if (boouploadActivityPage1.getVisibility() == View.VISIBLE) {
						// Locking the page marks it as filled from a result, which submitBook and
						// the focus listeners check.
						setPage1Enabled(false);
						// The typed values are saved before being overwritten, so undo can restore
						// them.
						titlePage1[1] = EditBookname.getText().toString();
						authorPage1 = EditAuthor.getText().toString();
						isbnPage1[1] = EditIsbn.getText().toString();

						EditBookname.setText(seachbook.getTitle());
						EditAuthor.setText(seachbook.getAuthor());
						EditIsbn.setText(seachbook.getId());
						coverUrlPage1 = seachbook.getCoverUrl();
						Glide.with(context).load(seachbook.getCoverUrl()).placeholder(R.drawable.book).
								into(ImgBook);
					} else {
						setPage2Enabled(false);
						// Page 2 saves every field that undo writes back before any of them is
						// replaced.
						titlePage2[1] = boouploadActivityEditTitle2.getText().toString();
						authorPage2 = boouploadActivityEditAuthor2.getText().toString();
						isbnPage2Array[1] = boouploadActivityEditIsbn2.getText().toString();
						altTitle = boouploadActivityEditAlttitie2.getText().toString();
						translator = boouploadActivityEditTransleter2.getText().toString();
						pages = boouploadActivityEditPages2.getText().toString();
						publisher = boouploadActivityEditPublish2.getText().toString();
						pubTime = boouploadActivityEditPubTime2.getText().toString();
						if (boouploadActivityCheck1Type2.isChecked()) {
							binding = boouploadActivityCheck1Type2.getText().toString();
						} else if (boouploadActivityCheck2Type2.isChecked()) {
							binding = boouploadActivityCheck2Type2.getText().toString();
						} else {
							binding = boouploadActivityEditType2.getText().toString();
						}
						summary = boouploadActivityEditIntroduce2.getText().toString();
						directory = boouploadActivityEditHead2.getText().toString();

						boouploadActivityEditTitle2.setText(seachbook.getTitle());
						boouploadActivityEditAuthor2.setText(seachbook.getAuthor());
						boouploadActivityEditIsbn2.setText(seachbook.getId());
						// Values are read from the Book slots chosen in the handler's mapping; the
						// trailing comments name the form field each one fills.
						boouploadActivityEditAlttitie2.setText(seachbook.getPublisher());// 副标题
						boouploadActivityEditTransleter2.setText(seachbook.getBinding());// 译者
						boouploadActivityEditPages2.setText(seachbook.getTotalPages());// 页数
						boouploadActivityEditPublish2.setText(seachbook.getSubtitle());// 出版社

						boouploadActivityEditPubTime2.setText(seachbook.getSummary());// 出版日期
						// The publishDate slot holds the binding text; a value other than the two
						// checkbox labels selects the custom option.
						if (seachbook.getPublishDate().equals("平装")) {
							boouploadActivityCheck1Type2.setChecked(true);
							boouploadActivityCheck2Type2.setChecked(false);
							boouploadActivityCheck3Type2.setChecked(false);
						} else if (seachbook.getPublishDate().equals("精装")) {
							boouploadActivityCheck2Type2.setChecked(true);
							boouploadActivityCheck1Type2.setChecked(false);
							boouploadActivityCheck3Type2.setChecked(false);
						} else {
							boouploadActivityCheck3Type2.setChecked(true);
							boouploadActivityCheck2Type2.setChecked(false);
							boouploadActivityCheck1Type2.setChecked(false);
						}
						boouploadActivityEditIntroduce2.setText(seachbook.getThumbnail());
						boouploadActivityEditHead2.setText(seachbook.getNotes());
						coverUrlPage2 = seachbook.getCoverUrl();
						Glide.with(context).load(seachbook.getCoverUrl()).placeholder(R.drawable.book)
								.into(boouploadActivityImgBook2);
					}
					// Tells the user to submit or undo the fill; the dialog then closes.
					Toast.makeText(context, "你现在可以选择“提交信息”或“撤销填充”", Toast.LENGTH_LONG).show();
					dismiss();
				}
			});
		}
	}

	/**
	 * Locks or unlocks every input on the short form, including the cover image and the remark
	 * wrapper, so a picked result cannot be edited.
	 */
	public void setPage1Enabled(boolean flag) {
		EditBookname.setEnabled(flag);
		EditAuthor.setEnabled(flag);
		EditIsbn.setEnabled(flag);
		EditCantact.setEnabled(flag);
		EditRemark.setEnabled(flag);
		ImgBook.setEnabled(flag);
		LinerRemark.setEnabled(flag);
	}

	/**
	 * Locks or unlocks every input on the full form; the title field's enabled state is what
	 * submitBook and the focus listeners check.
	 */
	public void setPage2Enabled(boolean flag) {
		boouploadActivityEditTitle2.setEnabled(flag);// 书名
		boouploadActivityEditAlttitie2.setEnabled(flag);// 副标题
		boouploadActivityEditIsbn2.setEnabled(flag);// ISBN
		boouploadActivityEditAuthor2.setEnabled(flag);// 作者
		boouploadActivityEditTransleter2.setEnabled(flag);// 译者
		boouploadActivityEditPages2.setEnabled(flag);// 页数
		boouploadActivityEditType2.setEnabled(flag);// 装帧
		boouploadActivityEditIntroduce2.setEnabled(flag);// 内容简介
		boouploadActivityEditHead2.setEnabled(flag);// 目录
		boouploadActivityEditCantact2.setEnabled(flag);// 联系
		boouploadActivityEditRemark2.setEnabled(flag);// 其他
		boouploadActivityLinerIntroduce2.setEnabled(flag);
		boouploadActivityLinerHead2.setEnabled(flag);
		boouploadActivityLinerRemark2.setEnabled(flag);
		boouploadActivityEditPublish2.setEnabled(flag);
		boouploadActivityCheck1Type2.setEnabled(flag);
		boouploadActivityCheck2Type2.setEnabled(flag);
		boouploadActivityCheck3Type2.setEnabled(flag);
		boouploadActivityImgBook2.setEnabled(flag);
		boouploadActivityEditPubTime2.setEnabled(flag);
	}

	/**
	 * Empties the short form and puts back the add-book placeholder image; the stored title, ISBN
	 * and cover fields are left as they are.
	 */
	public void clearPage1() {
		EditBookname.setText("");
		EditAuthor.setText("");
		EditIsbn.setText("");
		EditCantact.setText("");
		EditRemark.setText("");
		ImgBook.setImageResource(R.drawable.ic_add_books);
	}

	/**
	 * Empties the full form, unchecks all binding boxes and resets the publish date to today's
	 * default rather than to blank.
	 */
	public void clearPage2() {
		boouploadActivityEditTitle2.setText("");// 书名
		boouploadActivityEditAlttitie2.setText("");// 副标题
		boouploadActivityEditIsbn2.setText("");// ISBN
		boouploadActivityEditAuthor2.setText("");// 作者
		boouploadActivityEditTransleter2.setText("");// 译者
		boouploadActivityEditPages2.setText("");// 页数
		boouploadActivityEditType2.setText("");// 装帧
		boouploadActivityEditIntroduce2.setText("");// 内容简介
		boouploadActivityEditHead2.setText("");// 目录
		boouploadActivityEditCantact2.setText("");// 联系
		boouploadActivityEditRemark2.setText("");// 其他
		boouploadActivityEditPublish2.setText("");// 出版社
		boouploadActivityCheck1Type2.setChecked(false);
		boouploadActivityCheck2Type2.setChecked(false);
		boouploadActivityCheck3Type2.setChecked(false);
		boouploadActivityEditPubTime2.setText(defaultPubDate);
		boouploadActivityImgBook2.setImageResource(R.drawable.ic_add_books);
	}

}
