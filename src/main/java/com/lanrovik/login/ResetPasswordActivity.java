/*
 * Runs the password-reset screen for the phone number passed in the launching Intent. The user
 * types a verification code and a new password twice, and the next button checks them, encrypts
 * the password with DesCryptoHelper.encrypt and submits it through HttpUtil.forgetPassword. A
 * ResendTimer countdown keeps the resend button locked for 60 seconds after opening and after each
 * resend, and each resend calls AccountApi.sendRegisterCodeV2. Both network calls report back
 * through messageHandler, whose message codes choose a toast; on success it opens LoginActivity.
 */
package com.lanrovik.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.DesCryptoHelper;
import com.lanrovik.util.AccountApi;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.AppLogger;

public class ResetPasswordActivity extends BaseActivity {

	/**
	 * Set only inside the next button's click, just before the forgetPassword call.
	 */
	private String authCode;
	private EditText authCodeInput;
	private String password;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private EditText extraInput;
	private ResendTimer resendTimer;
	private Button resendButton;
	private Button nextButton;
	private String phoneNum;
	private TextView confirmText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		setLayoutParams(findViewById(R.id.view_top_my));

		// If the Intent lacks this extra, phoneNum is null: the confirm text then shows "null" and
		// both network calls receive null.
		phoneNum = getIntent().getStringExtra("phoneNum");
		confirmText = (TextView) findViewById(R.id.tv_resetpassword_confirm);
		passwordInput = (EditText) findViewById(R.id.et_resetpassword_password);
		confirmPasswordInput = (EditText) findViewById(R.id.et_resetpassword_password1);
		authCodeInput = (EditText) findViewById(R.id.et_resetpassword_authcode);

		resendButton = (Button) findViewById(R.id.btn_resetpassword_resend);

		// These views pair with the code, password and confirm fields in that order; each focus
		// listener below colors its view edit_put while its field has focus and edit_hint
		// otherwise.
		final View view1 = findViewById(R.id.activity_resetpassword_view1);
		final View view2 = findViewById(R.id.activity_resetpassword_view2);
		final View view3 = findViewById(R.id.activity_resetpassword_view3);

		authCodeInput
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							view1.setBackgroundColor(getResources().getColor(
									R.color.edit_put));
						} else {
							view1.setBackgroundColor(getResources().getColor(
									R.color.edit_hint));
						}
					}
				});

		passwordInput
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							view2.setBackgroundColor(getResources().getColor(
									R.color.edit_put));
						} else {
							view2.setBackgroundColor(getResources().getColor(
									R.color.edit_hint));
						}
					}
				});

		confirmPasswordInput
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							view3.setBackgroundColor(getResources().getColor(
									R.color.edit_put));
						} else {
							view3.setBackgroundColor(getResources().getColor(
									R.color.edit_hint));
						}
					}
				});

		// Enables next only once the confirm field holds at least 6 characters, e.g. 5 disables it
		// and 6 enables it. This watcher reads nextButton, which is looked up further down in
		// onCreate, so it depends on no text change arriving before onCreate finishes.
		confirmPasswordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() >= 6) {
					nextButton.setEnabled(true);
				} else {
					nextButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// A 60000 ms countdown with 1000 ms ticks starts as soon as the screen opens, so resend
		// stays locked for the first minute.
		resendTimer = new ResendTimer(60000, 1000);
		resendTimer.start();

		resendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppLogger.debug("onClick", "btn_signup_resend");
				// The button is disabled from the first tick until onFinish, so a click only lands
				// after a countdown ends; a fresh timer is then started before the code is
				// requested again.
				resendTimer = new ResendTimer(60000, 1000);
				resendTimer.start();
				AccountApi.sendRegisterCodeV2(phoneNum, messageHandler);
			}
		});

		AppLogger.debug("life", "!!!!!!!!!");
		nextButton = (Button) this.findViewById(R.id.btn_resetpassword_next);

		confirmText = (TextView) findViewById(R.id.tv_resetpassword_confirm);
		confirmText.setText("已发送验证码到" + phoneNum + "\n");
		AppLogger.debug("life", "!!!!!!!!!");

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AppLogger.debug("onClick", "btn_signupconfirm_next");

				// Checks run in a fixed order and stop at the first failure: non-empty password,
				// then matching confirmation, then a 6-character code.
				if (passwordInput.getText().toString() == null
						|| passwordInput.getText().toString().length() == 0) {
					Toast.makeText(ResetPasswordActivity.this, "请输入密码",
							Toast.LENGTH_SHORT).show();
					return;
				} else
					password = passwordInput.getText().toString();

				if (!confirmPasswordInput.getText().toString().equals(password)) {
					Toast.makeText(ResetPasswordActivity.this, "两次输入密码不一致",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// EditText.length() counts characters in the field, so "12345" or "1234567" is
				// rejected with a long toast.
				if (authCodeInput.length() != 6) {
					Toast.makeText(ResetPasswordActivity.this, "验证码长度为6位",
							Toast.LENGTH_LONG).show();
					return;
				}

				try {
					// From here on, password holds the DesCryptoHelper output, and that value is what
					// forgetPassword receives.
					password = DesCryptoHelper.encrypt(password, "CHANGEME");
				} catch (Exception e) {
					// If encrypt throws, the trace is printed and the request still goes out with
					// password unchanged.
					e.printStackTrace();
				}

				authCode = authCodeInput.getText().toString();
				HttpUtil.forgetPassword(phoneNum, authCode, password, messageHandler);
			}
		});
		ImageButton backButton = (ImageButton) findViewById(R.id.id_top_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching resendButton after the activity is gone;
		// resendTimer holds only the most recently started timer.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home (up) item closes the screen, and the item is still passed to the superclass
		// afterwards.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs it; this
	 * field is initialized with the activity, so handleMessage runs on that thread and can show
	 * toasts.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The codes come from the calls that are given this handler, both AccountApi.
			// sendRegisterCodeV2 and HttpUtil.forgetPassword. Any code not listed falls to the generic
			// error toast.
			switch (msg.what) {
			// error
			case 5:
				Toast.makeText(ResetPasswordActivity.this, "未知错误",
						Toast.LENGTH_SHORT).show();
				break;
			// verification code sent
			case 19:
				Toast.makeText(ResetPasswordActivity.this, "验证码发送成功",
						Toast.LENGTH_SHORT).show();
				break;
			// verification code failed to send
			case 20:
				Toast.makeText(ResetPasswordActivity.this, "验证码发送失败",
						Toast.LENGTH_SHORT).show();
				break;
			// password reset succeeded
			case 8:
				AppLogger.debug("http", "密码修改成功");
				// The password extra is read from passwordInput, not from the password field, so
				// LoginActivity gets the typed text rather than the encrypted value.
				Intent intent = new Intent(ResetPasswordActivity.this,
						LoginActivity.class);
				// The phone number and the new password are handed to LoginActivity, which logs in
				// with them. This activity is not finished, so it stays on the back stack.
				intent.putExtra("phone", phoneNum).putExtra("password", passwordInput.getText().toString());
				Toast.makeText(ResetPasswordActivity.this, "密码修改成功",
						Toast.LENGTH_SHORT).show();
				startActivity(intent);
				break;
			// password reset failed
			case 9:
				Toast.makeText(ResetPasswordActivity.this, "密码修改失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				AppLogger.debug("mHandler", "default");
				Toast.makeText(ResetPasswordActivity.this, "未知的错误",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * An inner class, so its callbacks use the activity's resendButton and resources directly.
	 */
	class ResendTimer extends CountDownTimer {

		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button's label, color and clickability after the countdown ends.
			resendButton.setText("重发验证码");
			resendButton.setEnabled(true);
			resendButton.setTextColor(getResources().getColor(
					R.color.text_paragraph));
			resendButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			resendButton.setEnabled(false);
			resendButton.setClickable(false);
			resendButton.setTextColor(getResources().getColor(
					R.color.text_time));
			// Whole seconds are shown by integer division, e.g. 59400 ms left displays 59.
			resendButton.setText(millisUntilFinished / 1000 + "秒后可重发");
		}
	}

}
