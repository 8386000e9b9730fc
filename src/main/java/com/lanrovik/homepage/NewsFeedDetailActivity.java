/*
 * Shows one news-feed topic with its comments and praises, and lets the user comment on the topic
 * or reply to a comment. onCreate shows the feed item from the intent at the top through
 * NewsFeedAdapter and then requests the topic detail. messageHandler parses the reply and fills
 * the footer's comment and praise lists. setReplyTarget chooses between a plain comment and a
 * reply, and sendComment posts accordingly. The static deleteTopic and reportTopic send their
 * requests from a new thread and post the outcome to the caller's Handler.
 */
package com.lanrovik.homepage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.homepage.adapter.NewsFeedAdapter;
import com.lanrovik.util.LogUtil;
import com.lanrovik.util.DisplayUtils;
import com.lanrovik.util.DeviceUtils;
import com.lanrovik.util.ApiClient;
import com.lanrovik.util.KeyboardUtil;
import com.lanrovik.view.dialog.ReportDialog;
import com.lanrovik.view.listview.MyListView;
import com.dortenix.Utils.TitleBar;
import com.dortenix.Utils.ListViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedDetailActivity extends BaseActivity {
	private Context context;
	private static final String TYPE_PROGRESS = "PROGRESS";
	private static final String TYPE_TOPIC = "TOPIC";
	private static final String TYPE_INSERT = "INSERT";
	private static final String TYPE_TOREAD = "TOREAD";
	private static final String TYPE_INREAD = "INREAD";
	private static final String TYPE_TOTHINK = "TOTHINK";
	private static final String TYPE_BOOKCOMMENT = "BOOKCOMMENT";
	private static final String TYPE_ARTICLE = "article";
	private static final String TYPE_ZAN_ARTICLE = "ZanArticle";
	ListView listView;
	NewsFeedAdapter newsFeedAdapter;
	NewZanAdapter zanAdapter;
	NewCommentAdapter commentAdapter;
	EditText commentInput;
	Button sendButton;
	View footerView;
	String topicId;
	/**
	 * replyCommentId, replyUid and replyNickname describe the comment being answered;
	 * setReplyTarget sets them, and sendComment reads them only while replyType is 1.
	 */
	int replyCommentId;
	int replyUid;
	String replyNickname;
	JSONObject topicDetail;
	JSONObject itemJson;
	private static final int MSG_COMMENT_SENT = 11;
	private static final int MSG_DELETE_RESULT = 12;
	private static final int MSG_DETAIL_LOADED = 13;

	/**
	 * The handler is created with the activity on the main thread, so its messages run where views
	 * may be touched. It handles only MSG_COMMENT_SENT and MSG_DETAIL_LOADED.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_COMMENT_SENT:
					// After a send, the input and the reply state go back to a plain comment, and
					// the detail is fetched again so the new comment shows.
					commentInput.setText("");
					replyType = 0;
					commentInput.setHint("评论:");
					loadTopicDetail();
					break;
				case MSG_DETAIL_LOADED:
					try {
						// If the body is not valid JSON, the old topicDetail is kept and the
						// footer is not rebuilt.
						topicDetail = new JSONObject((String) msg.obj);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					showTopicDetail();
					break;
			}
		}
	};
	int replyType = 0;

	/**
	 * Stores the reply target only for a non-zero type; with type 0 the earlier reply fields
	 * remain but are no longer read. Either way the hint shows the mode and the soft keyboard
	 * opens on the input.
	 */
	public void setReplyTarget(int type, int commentId, String nickname, int uid) {
		replyType = type;
		if (replyType == 0) {
			commentInput.setHint("评论:");
		} else {
			replyNickname = nickname;
			replyUid = uid;
			replyCommentId = commentId;
			commentInput.setHint("回复" + replyNickname + ":");
		}
		KeyboardUtil.showSoftInput(commentInput);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsfeed_detail);
		ButterKnife.bind(this);
		context = this;
		new TitleBar(context, "动态详情", true);
		// A missing or malformed itemData extra leaves itemJson null, and the top list then starts
		// empty.
		if (getIntent().hasExtra("itemData")) {
			try {
				itemJson = new JSONObject(getIntent().getStringExtra("itemData"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		topicId = getIntent().getStringExtra("id");
		// initViews must run before loadTopicDetail, because the reply handler uses commentInput
		// and footerView.
		initViews();
		loadTopicDetail();
	}

	private void initViews() {
		View view = this.findViewById(R.id.layout_parent);
		// With a translucent status bar the parent is pulled up by the status bar height so it
		// draws beneath it; the cast assumes layout_parent sits in a FrameLayout.
		if (DeviceUtils.translucentStatusBar) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
			params.setMargins(0, -DisplayUtils.statusBarHeight, 0, 0);
		}
		listView = (ListView) this.findViewById(R.id.lv_newsfeed);
		newsFeedAdapter = new NewsFeedAdapter(context, false);
		if (itemJson != null) {
			JSONArray arr = new JSONArray();
			arr.put(itemJson);
			newsFeedAdapter.setData(arr);
		}
		listView.setAdapter(newsFeedAdapter);
		sendButton = (Button) this.findViewById(R.id.btn_send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		commentInput = (EditText) this.findViewById(R.id.et_comment);
		footerView = this.findViewById(R.id.layout_footer_comment);
	}

	public void sendComment() {
		String url = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", commentInput.getText().toString());
		// Type 0 posts to the topic comment endpoint keyed by topicId. Type 1 posts to the reply
		// endpoint keyed by the stored comment id and the uid of its author.
		if (replyType == 0) {
			params.put("topicId", topicId);
			url = "http://203.0.113.10/book-api/v1/topicComment";
		} else if (replyType == 1) {
			params.put("topicCommentId", replyCommentId);
			params.put("replyUid", replyUid);
			url = "http://203.0.113.10/book-api/v1/topicReply";
		}
		ApiClient.submitAsync(params, url, MSG_COMMENT_SENT, messageHandler);
	}

	private void loadTopicDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topicId", topicId);
		// Completion arrives as MSG_DETAIL_LOADED with the response string in obj, which the
		// handler parses.
		ApiClient.fetchAsync(params, "http://203.0.113.10/book-api/v1/topic/datail", MSG_DETAIL_LOADED, messageHandler);
	}

	/**
	 * The dialog supplies reportEnum and content; typeId, reportTypeEnum, coseContent and handler
	 * come from the caller and pass unchanged to reportTopic.
	 */
	public static void showReportDialog(Context context, final String typeId, final String reportTypeEnum,final String coseContent,final Handler handler) {
		new ReportDialog(context, R.style.Dialog, new ReportDialog.OnReportSelectListener() {
			@Override
			public void onSelect(String reportEnum, String content) {
				reportTopic(typeId, content, reportEnum, reportTypeEnum,coseContent,handler);
			}
		}).show();
	}

	/**
	 * Posts one Message to handler from a new thread. what is MSG_DELETE_RESULT, with the data
	 * string in obj, when the response JSON has a non-null code. Otherwise what is 6. It is -1
	 * when there is no response or the response is not JSON.
	 */
	public static void deleteTopic(final String topicId, final Handler handler, final int messageArg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", MyApplication.accountManager.getAccount().uid);
				params.put("topicId", topicId);
				params.put("token", MyApplication.accountManager.getAccount().token);
				String response = ApiClient.requestSync(params, "http://203.0.113.10/book-api/"
						+ "v1/topic/" + MyApplication.accountManager.getAccount().uid + "/delete");
				Message msg = new Message();
				if (response != null) {
					LogUtil.e("DeleteTopic", response);

					try {
						JSONObject json = new JSONObject(response);
						if (!json.isNull("code")) {
							msg.what = MSG_DELETE_RESULT;
							msg.obj = json.optString("data");
						} else {
							msg.what = 6;
							// A messageArg of 9999 leaves arg1 at its default of 0; any other
							// value is copied, so messageArg 3 gives arg1 3.
							if (messageArg != 9999) {
								msg.arg1 = messageArg;
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = -1;
					}
				} else {
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Empty or null content, reportTypeEnum and coseContent are left out of the request, while
	 * uid, typeId, topicReportEnum and token are always sent.
	 */
	public static void reportTopic(final String typeId, final String content,
								   final String reportEnum, final String reportTypeEnum,final String coseContent,
								   final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", MyApplication.accountManager.getAccount().uid);
				params.put("typeId", typeId);
				if (!TextUtils.isEmpty(content)) {
					params.put("content", content);
				}
				if(!TextUtils.isEmpty(reportTypeEnum)){
					params.put("topicReportTypeEnum", reportTypeEnum);
				}
				if(!TextUtils.isEmpty(coseContent)){
					params.put("coseContent",coseContent);
				}
				params.put("topicReportEnum", reportEnum);
				params.put("token", MyApplication.accountManager.getAccount().token);
				String response = ApiClient.requestSync(params, "http://203.0.113.10/book-api/v1/v2/topicReport");
				Message msg = new Message();
				if (response != null) {
					// the token is left out of the logged parameters
					Map<String, Object> logParams = new HashMap<String, Object>(params);
					logParams.remove("token");
					LogUtil.e("ReportTopic", logParams.toString() + "&" + response);
					// Success is a plain substring test: a response such as {"result":true} gives
					// what 7, a response without "true" gives 8, and no response gives -1.
					if (response.contains("true")) {
						msg.what = 7;
					} else {
						msg.what = 8;
					}

				} else {
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}


	private void showTopicDetail() {
		// Each call binds a new holder to the same footer and replaces both adapters and every
		// listener, so a reload after a send rebuilds the lists from the fresh topicDetail.
		final FootViewHolder holder = new FootViewHolder(footerView);
		commentAdapter = new NewCommentAdapter(this, topicDetail.optJSONArray("topicComments"));
		holder.lvComment.setAdapter(commentAdapter);
		ListViewUtils.adjustHeight(holder.lvComment);
		holder.lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(context, "点击评论", Toast.LENGTH_SHORT).show();
				// The comment is read from topicDetail at click time, so after a reload the
				// position maps into the newest comment array. The tapped comment's id, nickname
				// and uid become the reply target.
				setReplyTarget(1, topicDetail.optJSONArray("topicComments").optJSONObject(position).optInt("id"), topicDetail.optJSONArray("topicComments").optJSONObject(position).optString("nickname"), topicDetail.optJSONArray("topicComments").optJSONObject(position).optInt("uid"));
			}
		});
		zanAdapter = new NewZanAdapter(this, topicDetail.optJSONArray("praisePojos"));
		holder.lvZan.setAdapter(zanAdapter);
		ListViewUtils.adjustHeight(holder.lvZan);
		holder.lvZan.setVisibility(View.GONE);
		// Each tab header swaps the text colours and the triangle markers, showing its own list
		// and hiding the other.
		holder.layoutCommentTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.tvCommentTop.setTextColor(getResources().getColor(R.color.text_first));
				holder.tvZanTop.setTextColor(getResources().getColor(R.color.text_third));
				holder.ivTriangleComment.setVisibility(View.VISIBLE);
				holder.ivTriangleZan.setVisibility(View.GONE);
				holder.lvZan.setVisibility(View.GONE);
				holder.lvComment.setVisibility(View.VISIBLE);
			}
		});
		holder.layoutZanTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.tvCommentTop.setTextColor(getResources().getColor(R.color.text_third));
				holder.tvZanTop.setTextColor(getResources().getColor(R.color.text_first));
				holder.ivTriangleComment.setVisibility(View.GONE);
				holder.ivTriangleZan.setVisibility(View.VISIBLE);
				holder.lvZan.setVisibility(View.VISIBLE);
				holder.lvComment.setVisibility(View.GONE);
			}
		});
	}


	static class FootViewHolder {
		@Bind(R.id.tv_comment_top)
		TextView tvCommentTop;
		@Bind(R.id.layout_comment_top)
		LinearLayout layoutCommentTop;
		@Bind(R.id.tv_zan_top)
		TextView tvZanTop;
		@Bind(R.id.layout_zan_top)
		LinearLayout layoutZanTop;
		@Bind(R.id.iv_triangle_comment)
		ImageView ivTriangleComment;
		@Bind(R.id.iv_triangle_zan)
		ImageView ivTriangleZan;
		@Bind(R.id.lv_comment)
		MyListView lvComment;
		@Bind(R.id.lv_zan)
		MyListView lvZan;

		FootViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
