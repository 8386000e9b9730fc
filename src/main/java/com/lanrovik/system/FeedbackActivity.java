/*
 * Lets the user send feedback text and contact details to the server, or write an email instead.
 * Clicks go through clickListener: commit checks the text, appends the app version and passes
 * resultHandler to ServerApi.sendFeedback. The result arrives in resultHandler as
 * MSG_FEEDBACK_SUCCESS or MSG_FEEDBACK_FAIL.
 */
package com.lanrovik.system;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.api.ServerApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppInfoUtil;

/**
 * 用户反馈界面
 * 
 *
 */
public class FeedbackActivity extends BaseActivity {

	EditText feedbackEdit;// 反馈内容
	EditText contactEdit;// 联系方式
	TextView commitView;
	ImageButton backButton;
	TextView emailView;
	String hintText;
	public static final int MSG_FEEDBACK_SUCCESS = 11;
	public static final int MSG_FEEDBACK_FAIL = 12;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.id_top_back:
				finish();
				break;
			case R.id.btn_commit:
				// Only a completely empty field is rejected; text of spaces alone still passes.
				// Otherwise the version is appended, so text "slow" with version name 2.1 and code
				// 21 is sent as "slow{安卓V2.1,21}".
				if (feedbackEdit.getText().toString().equals("")) {
					Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
				} else
					ServerApi.sendFeedback(
							feedbackEdit.getText().toString() + "{安卓V" + AppInfoUtil.getVersionName(FeedbackActivity.this) + "," + AppInfoUtil.getVersionCode(FeedbackActivity.this) + "}",
							contactEdit.getText().toString(), resultHandler);
				break;
			case R.id.activity_feedback_tv_email:
				Intent intent = new Intent(Intent.ACTION_SEND); 
				intent.setType("plain/text");
				// The address shown in emailView becomes the recipient, and the chooser lets the
				// user pick a mail app.
				String[] to={emailView.getText().toString()};
				intent.putExtra(Intent.EXTRA_EMAIL,to ); 
				intent.putExtra(Intent.EXTRA_SUBJECT, "书乡问题反馈"); 
				intent.putExtra(Intent.EXTRA_TEXT, "请告诉我们你的建议"); 
				startActivity(Intent.createChooser(intent, "Email")); //启动dialog框来让用户自己选择邮箱
				break;
			}

		}
	};
	/**
	 * Success closes the screen; failure only shows a toast and keeps the typed text so the user
	 * can retry. Other what codes are ignored.
	 */
	Handler resultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_FEEDBACK_SUCCESS:
				Toast.makeText(FeedbackActivity.this, "感谢您的反馈，我们会尽快给您答复", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case MSG_FEEDBACK_FAIL:
				Toast.makeText(FeedbackActivity.this, "服务器异常，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setLayoutParams(findViewById(R.id.view_top_my));
		feedbackEdit = (EditText) findViewById(R.id.et_feedback);
		contactEdit = (EditText) findViewById(R.id.et_contact_way);
		commitView = (TextView) findViewById(R.id.btn_commit);
		emailView=(TextView)findViewById(R.id.activity_feedback_tv_email);
		commitView.setOnClickListener(clickListener);
		backButton = (ImageButton) findViewById(R.id.id_top_back);
		backButton.setOnClickListener(clickListener);
		emailView.setOnClickListener(clickListener);
		// The hint is set in code and replaces any hint given in the layout.
		hintText = "任何建议我们都会认真回复。抱歉我们做的不够好，感谢你的陪伴，我们将不断改进...";
		feedbackEdit.setHint(hintText);
	}

}
