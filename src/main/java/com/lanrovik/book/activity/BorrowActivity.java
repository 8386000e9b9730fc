/*
 * Shows a borrow-request screen for the book passed in the intent and lets the user pick a day
 * count and write notes. Submitting sends the request through BookApi, with this activity's
 * Handler as the callback. The Handler gets one of the MSG_ codes, closes the progress dialog, and
 * then either re-enables submit or passes the updated book to BorrowSuccseActivity. When that
 * screen returns with request code 100, this one sets result 100, flags the current user for
 * refresh and closes.
 */
package com.lanrovik.book.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.api.BookApi;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.SharedPreferencesUtil;

/**
 * 申请借阅一本书
 */
public class BorrowActivity extends BaseActivity {

	/**
	 * Codes the Handler switches on; each is one more than the previous, so they are the distinct
	 * values 1 to 4.
	 */
	public static final int MSG_SUCCESS = 1;

	public static final int MSG_FAILURE = MSG_SUCCESS + 1;

	public static final int MSG_ERROR = MSG_FAILURE + 1;

	public static final int MSG_TOAST = MSG_ERROR + 1;

	private Book book;

	private ProgressDialog progressDialog;

	ImageView bookImage;
	TextView bookName, feesText, daysText;
	EditText notesEdit;
	ImageButton minusButton, plusButton;
	Button submitButton;
	TextView ownerText;
	/**
	 * Day count sent with the request; it starts at 15 and only the minus and plus clicks change
	 * it, each computed from the shown text (15 shown, plus gives 16).
	 */
	int borrowDays = 15;
	/**
	 * Deposit text from the intent's "deposit" extra, or null if that extra is missing; it is
	 * shown in feesText and passed unchanged to borrowBook.
	 */
	String deposit = "";
	private static final String TAG = "BorrowActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrow_a_book);

		// Without a book there is nothing to show or borrow, so the screen closes before any view
		// is set up.
		book = getIntent().getParcelableExtra("book");
		if (book == null) {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		deposit = getIntent().getStringExtra("deposit");

		bookImage = (ImageView) findViewById(R.id.book_image);
		// The cover loads only when a URL exists; otherwise the layout's own image stays.
		if(book.getCoverUrl() != null){
			AppLogger.verbose("getImageurl", book.getCoverUrl());
			Glide.with(this).load(book.getCoverUrl()).placeholder(R.drawable.book).into(bookImage);
		}
		setLayoutParams(findViewById(R.id.view_top_my));
		bookName = (TextView) findViewById(R.id.tv_book_name);
		bookName.setText(book.getTitle());
		feesText = (TextView) findViewById(R.id.tv_fees);
		feesText.setText(""+deposit+"");
		daysText = (TextView) findViewById(R.id.et_borrow_date);

		notesEdit = (EditText) findViewById(R.id.et_borrow_notes);
		minusButton = (ImageButton) findViewById(R.id.btn_borrow_minus);
		minusButton.setOnClickListener(clickListener);
		plusButton = (ImageButton) findViewById(R.id.btn_borrow_plus);
		plusButton.setOnClickListener(clickListener);
		submitButton = (Button) findViewById(R.id.btn_borrow_submit);
		submitButton.setOnClickListener(clickListener);

		ownerText = (TextView) findViewById(R.id.activity_borrow_bookuser);
		final View borrowEditLine = findViewById(R.id.borrwow_book_edit_line);
		// The owner is read here and again on success, so the parcelled book must carry one.
		ownerText.setText(book.getOwner().getName());
		// The underline under the notes field takes a different color while the field has focus.
		notesEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					borrowEditLine.setBackgroundColor(getResources().getColor(R.color.text_first));					
				}else {
					borrowEditLine.setBackgroundColor(getResources().getColor(R.color.text_time));
				}
			}
		});


		ImageButton backBtn = (ImageButton) findViewById(R.id.id_top_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.btn_borrow_minus:
				// The count is parsed from the text on each click, so at 1 minus does nothing and
				// at 21 plus does nothing, keeping the range 1 to 21.
				if (Integer.parseInt(daysText.getText().toString()) > 1) {
					borrowDays = Integer.parseInt(daysText.getText().toString()) -1;
					daysText.setText(borrowDays+"");
				}
				break;
			case R.id.btn_borrow_plus:
				if (Integer.parseInt(daysText.getText().toString()) < 21) {
					borrowDays = Integer.parseInt(daysText.getText().toString()) + 1;
					daysText.setText(borrowDays+"");
				}
				break;
			case R.id.btn_borrow_submit:
				// 发送请求
				if (SharedPreferencesUtil.getPrefs().getString("nickname", "").equals("") || SharedPreferencesUtil.getPrefs().getString("avatar", "").equals("") || SharedPreferencesUtil.getPrefs().getString("description", "").equals("")) {
					Toast.makeText(BorrowActivity.this, "请先完善个人信息（昵称，头像，地理位置）", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					BookApi.borrowBook(book.getBookId(), book.getOwnerId(), borrowDays, notesEdit.getText().toString(), deposit, handler);
					// The dialog and the disabled button block a second submit until the Handler
					// re-enables it on MSG_ERROR or MSG_FAILURE; if borrowBook throws, neither is
					// set up.
					progressDialog = new ProgressDialog(BorrowActivity.this);
					progressDialog.setMessage("申请中，请稍后...");
					progressDialog.show();
					submitButton.setEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every reply closes the dialog before it is handled.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
				// MSG_TOAST only shows the message and leaves submit disabled.
				case MSG_TOAST:
					Toast.makeText(BorrowActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					break;
				case MSG_ERROR:
					// 失败
					Toast.makeText(BorrowActivity.this, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
					submitButton.setEnabled(true);
					break;
				case MSG_FAILURE:
					// 失败
					Toast.makeText(BorrowActivity.this, "申请发送失败", Toast.LENGTH_SHORT).show();
					submitButton.setEnabled(true);
					break;
				case MSG_SUCCESS:
					Toast.makeText(BorrowActivity.this, "申请发送成功", Toast.LENGTH_SHORT).show();
					setResult(100);
					// arg1 carries the owner status and obj the borrow result text; both are
					// stored on the book before it goes to the success screen.
					book.setOwnerStatus(msg.arg1);
					book.getOwner().setBorrowResult((String) msg.obj);
					Intent intent = new Intent(BorrowActivity.this, BorrowSuccseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("borrowInfo", book);
					intent.putExtras(bundle);

					startActivityForResult(intent, 100);
					break;
				// Unknown codes also leave submit disabled.
				default:
					Toast.makeText(BorrowActivity.this, "请稍后再试吧... ", Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches request code 100 whatever the resultCode, so coming back from the success screen
		// always closes this one too.
		if(requestCode == 100){
			setResult(100);
			MyApplication.instance.getCurrentUser().needRefresh = true;
			finish();
		}
	}
}
