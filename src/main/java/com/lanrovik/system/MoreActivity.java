/*
 * Settings screen that opens the feedback, help, about and library screens, checks for app updates
 * and logs the user out. Every item shares clickListener. The update check hands updateHandler to
 * LanrovikApi.checkUpdate, and the handler turns the returned JSON into an UpdateDialog or a
 * toast, keeping the last download link in downloadUrl.
 */
package com.lanrovik.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.lanrovik.R;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.activity.HelpActivity;
import com.lanrovik.mine.AboutActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.homepage.activity.MyLibraryActivity;
import com.lanrovik.login.EnterActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.LanrovikApi;
import com.lanrovik.util.SharedPreferencesUtil;
import com.lanrovik.view.dialog.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity {
	TextView inviteView;
	TextView feedbackView;
	TextView helpView;
	View checkUpdateView;
	TextView aboutView;
	Button logoutButton;
	/**
	 * Starts empty and is overwritten only when a reply's JSON parses; the dialog always receives
	 * this field, not the local url.
	 */
	String downloadUrl = "";

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(android.view.View v) {
			switch (v.getId()) {
			case R.id.tv_feedback:
				Intent intent = new Intent(MoreActivity.this, FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_help:
				Intent helpIntent = new Intent(MoreActivity.this, HelpActivity.class);
				startActivity(helpIntent);
				break;
			case R.id.view_check_update:
				// updateHandler was created with the activity on the main thread, so the reply
				// from checkUpdate is handled there.
				LanrovikApi.checkUpdate(updateHandler);
				break;
			case R.id.tv_about:
				startActivity(new Intent(MoreActivity.this, AboutActivity.class));
				break;
			case R.id.tv_invite:
				startActivity(new Intent(MoreActivity.this, MyLibraryActivity.class));
				break;
			// Logout order: clear the logged-in flag, delete every stored book, and log out of
			// chat. Then close the activity MyApplication reports as current, open EnterActivity,
			// and close this screen as well.
			case R.id.btn_logout:
				SharedPreferencesUtil.setLogined(false);
				BookInfoDatabase.deleteAllBooks(BookInfoDatabase.getDatabase());
				EMChatManager.getInstance().logout();// 退出
				((Activity) MyApplication.instance.getCurrentContext()).finish();
				Toast.makeText(getApplicationContext(), "已退出登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(MoreActivity.this, EnterActivity.class));
				finish();
				break;

			}

		};

	};

	/**
	 * The what codes come from LanrovikApi.checkUpdate. Codes -1 and -2 differ only in the last
	 * UpdateDialog flag, and -3 means the app is already up to date.
	 */
	protected Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JSONObject json2;
			String url = "";
			String version = "";
			String update = "";
			AppLogger.debug("handle Msg", "message");
			// Codes other than -1, -2 and -3 fall through the switch and show nothing.
			switch (msg.what) {
			case -1:
				try {
					// getString throws when releaseLog or downloadUrl is missing, which skips the
					// downloadUrl update; the dialog is still shown with the earlier link and
					// whatever fields were read. optString returns an empty version instead of
					// throwing.
					json2 = (JSONObject) msg.obj;
					update = json2.getString("releaseLog");
					url = json2.getString("downloadUrl");
					version = json2.optString("latestVersion");
					downloadUrl = url;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UpdateDialog dialog1 = new UpdateDialog(MoreActivity.this, downloadUrl, version, update, true);
				dialog1.showUpdate();
				break;
			case -2:
				try {
					json2 = (JSONObject) msg.obj;
					update = json2.getString("releaseLog");
					url = json2.getString("downloadUrl");
					version = json2.optString("latestVersion");
					downloadUrl = url;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UpdateDialog dialog2 = new UpdateDialog(MoreActivity.this, downloadUrl, version, update, false);
				dialog2.showUpdate();
				break;
			case -3:
				Toast.makeText(MoreActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initViews();

		// 点击返回
		((ImageButton) findViewById(R.id.id_top_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Called once from onCreate after setContentView, since findViewById needs the inflated
	 * layout; all six views share clickListener.
	 */
	private void initViews() {
		setLayoutParams(findViewById(R.id.view_top_my));

		inviteView = (TextView) findViewById(R.id.tv_invite);
		feedbackView = (TextView) findViewById(R.id.tv_feedback);
		helpView = (TextView) findViewById(R.id.tv_help);
		checkUpdateView = findViewById(R.id.view_check_update);
		aboutView = (TextView) findViewById(R.id.tv_about);
		logoutButton = (Button) findViewById(R.id.btn_logout);

		inviteView.setOnClickListener(clickListener);
		feedbackView.setOnClickListener(clickListener);
		helpView.setOnClickListener(clickListener);
		checkUpdateView.setOnClickListener(clickListener);
		aboutView.setOnClickListener(clickListener);
		logoutButton.setOnClickListener(clickListener);
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's home item closes the screen, like the top back button does.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
