/*
 * Runs a settings screen whose rows all go through one shared click listener; only the feedback
 * row and the update row act. Tapping the update row calls checkUpdate. It reads the installed
 * version code, puts it in a parameter map, and posts a message from a new thread to the
 * activity's Handler, so the handling runs on the main thread. For MSG_SUCCESS the handler parses
 * a JSON reply. Depending on its errorcode, it shows an AlertDialog through showUpdateDialog or
 * shows a toast. DialogUpdata is a separate themed dialog whose views ButterKnife binds.
 */
package com.lanrovik.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MoreActivity extends BaseActivity {

	TextView tvInvite;
	TextView tvFeedback;
	TextView tvHelp;
	View viewCheckUpdate;
	TextView tvAbout;
	TextView tvTest;
	Button btnLogout;

	/**
	 * These message codes are shared between the worker thread in checkUpdate and handler; only
	 * MSG_SUCCESS has a branch that does work.
	 */
	protected static final int MSG_SUCCESS = 0;
	protected static final int MSG_FAILURE = 1;
	protected static final int MSG_ERROR = 2;

	String versionText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		// initViews must run after setContentView, because findViewById only searches the inflated
		// layout; before it, every lookup returns null and the setOnClickListener calls throw.
		initViews();
		((ImageButton) findViewById(R.id.id_top_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	private void initViews() {
		tvInvite = (TextView) findViewById(R.id.tv_invite);
		tvFeedback = (TextView) findViewById(R.id.tv_feedback);
		tvHelp = (TextView) findViewById(R.id.tv_help);
		viewCheckUpdate = findViewById(R.id.view_check_update);
		tvAbout = (TextView) findViewById(R.id.tv_about);
		tvTest = (TextView) findViewById(R.id.tv_test);
		btnLogout = (Button) findViewById(R.id.btn_logout);

		tvInvite.setOnClickListener(clickListener);
		tvFeedback.setOnClickListener(clickListener);
		tvHelp.setOnClickListener(clickListener);
		viewCheckUpdate.setOnClickListener(clickListener);
		tvAbout.setOnClickListener(clickListener);
		tvTest.setOnClickListener(clickListener);
		btnLogout.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves every row and dispatches on the clicked view's id; a case that only
	 * breaks leaves that row with no action.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_invite:

				break;
			case R.id.tv_feedback:
				Intent intent = new Intent(MoreActivity.this,
						FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_help:

				break;
			case R.id.view_check_update:
				// Passes the activity's own handler, so the reply is delivered on the main thread,
				// where dialogs and toasts may be shown.
				checkUpdate(handler);
				break;
			case R.id.tv_about:
				break;
			case R.id.tv_test:
				break;
			case R.id.btn_logout:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 完成标题栏左上角点击返回键
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// android.R.id.home is the action bar's up button; after finish() the call still falls
		// through to the superclass.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Created while the activity is constructed, so its messages are handled on the main thread.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg != null) {
				switch (msg.what) {
				case MSG_SUCCESS:
					try {
						// msg.obj is expected to hold the JSON reply as a String.
						String versionInfo = (String) msg.obj;
						JSONObject versionObject = new JSONObject(versionInfo);
						// getString throws JSONException when the key is absent; the outer catch
						// logs it and shows the server-error toast.
						String errorCode = versionObject.getString("errorcode");
						try {
							// "10000" opens the update dialog with the description text, "10001"
							// shows a toast, and any other code leads to no visible response.
							if (errorCode.equals("10000")) {
								String description = versionObject
										.getString("description");
								// The description goes in as the first argument and the code as
								// the second; showUpdateDialog displays only the first.
								showUpdateDialog(description, errorCode);
							} else if (errorCode.equals("10001")) {
								Toast.makeText(MoreActivity.this, "已经是最新版本!",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// Rethrows a JSONException, such as a missing description, to the
							// outer catch so it gets the same toast; any other exception is only
							// logged.
							throw e;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(MoreActivity.this, "服务器异常!",
								Toast.LENGTH_LONG).show();
					}
					break;
				case MSG_FAILURE:
					break;
				case MSG_ERROR:
					break;
				default:
					break;
				}
			}

		}
	};

	// 检测版本更新
	protected void checkUpdate(final Handler handler) {
		// getVersionCode can throw NameNotFoundException; a failure here only skips the log line.
		try {
			Log.d("version", "" + getVersionCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		final Map<String, Object> param = new HashMap<String, Object>();
		try {
			// If the version can't be read, the map stays empty and the thread is still started.
			param.put("buildNumber", getVersionCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The worker only touches the final map and the handler; sendMessage queues the message
		// for the main thread. It sends MSG_FAILURE with the map, and handleMessage takes no
		// action on that code.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Message.obtain takes a message from the global pool instead of allocating a new
				// one.
				Message msg = Message.obtain();
				msg.what = MSG_FAILURE;
				msg.obj = param;
				handler.sendMessage(msg);

			}

		}).start();

	}

	/**
	 * build version
	 * 
	 * @throws Exception
	 */
	private int getVersionCode() throws Exception {

		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Flag 0 asks for no optional data, which is enough for versionCode; a
		// NameNotFoundException from getPackageInfo leaves through the throws clause to the
		// caller.
		return packInfo.versionCode;
	}

	/**
	 * Both buttons share this listener, told apart by the which argument; positive only shows a
	 * toast, and negative adds nothing to the dialog's own dismissal.
	 */
	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			switch (i) {
			case Dialog.BUTTON_POSITIVE:
				Toast.makeText(MoreActivity.this, "开始加载", Toast.LENGTH_SHORT)
						.show();
				break;
			case Dialog.BUTTON_NEGATIVE:
				break;
			}
		}
	};

	/**
	 * Builds a plain AlertDialog rather than a DialogUpdata; only the first argument reaches the
	 * dialog, as its message.
	 */
	void showUpdateDialog(final String title, final String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本更新");
		builder.setMessage(title);
		builder.setPositiveButton("更新", dialogClickListener);
		builder.setNegativeButton("取消", dialogClickListener);
		builder.create().show();
	}

	public class DialogUpdata extends Dialog {
		private Context context;
		@Bind(R.id.dialog_updata_tv_title)
		TextView dialogUpdataTvTitle;
		@Bind(R.id.dialog_updata_tv_content)
		TextView dialogUpdataTvContent;
		@Bind(R.id.dialog_updata_btn_cancle)
		Button dialogUpdataBtnCancle;
		@Bind(R.id.dialog_updata_btn_updata)
		Button dialogUpdataBtnUpdata;
		String downloadUrl;

		public DialogUpdata(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		private String title;
		private String content;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_updata);
			// Binding must follow setContentView, because the binder looks views up in the
			// dialog's content; the setText and listener calls below need the fields filled.
			ButterKnife.bind(this);
			Window window = this.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			DisplayMetrics d = context.getResources().getDisplayMetrics();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// The width is 80% of the screen width, truncated to int; for example, a 1080 px
			// screen gives 864 px. The height wraps the content.
			params.width = (int) (d.widthPixels * 0.8);
			window.setAttributes(params);
			window.setGravity(Gravity.CENTER);
			setCanceledOnTouchOutside(true);
			// setTitle stores into content and setContent stores into title, so a value passed to
			// setTitle ends up in the title view, and one passed to setContent in the content
			// view. Both must be set before the dialog is first shown, since onCreate reads them
			// once.
			dialogUpdataTvTitle.setText(content);
			dialogUpdataTvContent.setText(title);
			dialogUpdataBtnCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss() closes the dialog; setCanceledOnTouchOutside above also closes it
					// on a touch outside the window.
					dismiss();
				}
			});
			dialogUpdataBtnUpdata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		/**
		 * downloadUrl is only stored and returned here; nothing in this class reads it.
		 */
		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public String getContent() {
			return title;
		}

		public void setContent(String content) {
			this.title = content;
		}

		public String getTitle() {
			return content;
		}

		public void setTitle(String title) {
			this.content = title;
		}

	}
}
