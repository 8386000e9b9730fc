/*
 * Lets the user change their account number (the "usernameId" value) once. The value passed in the
 * intent is prefilled into the field, and the finish button checks it before sending it through
 * ServerApi.changeUsernameId. The server's reply arrives on messageHandler as one of three codes.
 * On success, the value that was sent is stored in the "userInfo" preferences and the screen
 * closes with RESULT_OK. The other two codes only show a toast and keep the screen open.
 */
package com.lanrovik.mine.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.api.ServerApi;
import com.lanrovik.common.BaseActivity;

public class LanrovikNumberActivity extends BaseActivity {
	/**
	 * These are the msg.what values that messageHandler acts on. Any other code reaching the
	 * handler is ignored.
	 */
	public static final int MSG_MODIFY_SUCCESS_CODE = 12;//更改成功
	public static final int MSG_ALREADY_MODIFIED_CODE = 13;//更改过，不能再更改
	public static final int MSG_REGISTERED_CODE = 14;// 已经被注册
	public static final String EXTRA_CHANGE_USERNAME_ID = "changeUsernameId";
	EditText usernameInput;
	/**
	 * Set only on a success reply, to the value captured in pendingUsername.
	 */
	protected String savedUsername;
	private View editLine;
	private String pendingUsername;
	/**
	 * Overwritten in onCreate by the "usernameId" extra, which is null if the caller didn't pass
	 * one.
	 */
	String originalUsername = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_info);
		setLayoutParams(findViewById(R.id.view_top_my));
		originalUsername = getIntent().getStringExtra("usernameId");
		((ImageButton) findViewById(R.id.id_top_back)).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.btn_finish)).setOnClickListener(clickListener);
		((ImageButton) findViewById(R.id.btn_edit_delete)).setOnClickListener(clickListener);
		usernameInput = ((EditText) findViewById(R.id.edittext));
		usernameInput.setText(originalUsername);
		editLine = findViewById(R.id.activity_change_info_editline);
		// The underline is drawn in the text_first colour while the field has focus and in
		// text_third otherwise.
		usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					editLine.setBackgroundColor(getResources().getColor(R.color.text_first));
				} else {
					editLine.setBackgroundColor(getResources().getColor(R.color.text_third));
				}
			}
		});
		usernameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The toast fires only when the length becomes exactly 20, for example on typing
				// the 20th character. It does not fire at 19 or 21.
				if (s.length()==20) {
					Toast.makeText(LanrovikNumberActivity.this,"书乡号最多只能20位哦",Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_top_back:
				LanrovikNumberActivity.this.finish();
				break;
			case R.id.btn_finish:
				// The checks run in order: empty, unchanged (close without a request), then too
				// short. Only a value that passes all three is sent.
				if (usernameInput.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "书乡号不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if (usernameInput.getText().toString().equals(originalUsername)){
					finish();
					break;
				}
				// For example, "abc12" (5 characters) is rejected, while "abc123" (6 characters)
				// goes on to the request.
				if (usernameInput.getText().toString().length()<6){
					Toast.makeText(getApplicationContext(), "书乡号不能小于6位", Toast.LENGTH_SHORT).show();
					break;
				}
				// Captured before the request so the success branch stores exactly what was sent.
				pendingUsername = usernameInput.getText().toString();
				ServerApi.changeUsernameId(pendingUsername,
						messageHandler);
				break;
			case R.id.btn_edit_delete:
				usernameInput.setText("");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A Handler built with no arguments uses the looper of the creating thread, here the
	 * activity's main thread. Toasts, preference writes and finish therefore run on the UI thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ALREADY_MODIFIED_CODE:
				Toast.makeText(LanrovikNumberActivity.this,
						"已修改过书乡号，不能再修改", Toast.LENGTH_SHORT).show();
				break;
			case MSG_REGISTERED_CODE:
				Toast.makeText(LanrovikNumberActivity.this, "此书乡号已被注册",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_MODIFY_SUCCESS_CODE:
				// Saves the value that was sent, even if the field was edited while the request
				// was pending.
				savedUsername = pendingUsername;
				// commit() writes synchronously before the toast and finish, so the new value is
				// on disk when the caller resumes.
				SharedPreferences.Editor sp = getSharedPreferences("userInfo", MODE_PRIVATE)
						.edit();
				sp.putString("usernameId", savedUsername);
				sp.commit();
				Toast.makeText(LanrovikNumberActivity.this, "书乡号修改成功",
						Toast.LENGTH_SHORT).show();
				// The result is set before finish so the launching activity receives RESULT_OK.
				setResult(RESULT_OK);
				LanrovikNumberActivity.this.finish();
				break;
			}
		}
	};

}
