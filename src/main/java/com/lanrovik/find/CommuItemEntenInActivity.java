/*
 * Shows one community topic with a header, a comment list and a like list, and lets the user like
 * the topic, comment on it or reply to comments. initViews inflates a single header into both
 * lists, wires the listeners, then picks a path from the "from" extra: a topic passed in the
 * intent is drawn at once by initData, while a bare topic id is sent to BookStatusApi.getTopic.
 * Every BookStatusApi call here is given the shared handler, so server answers come back through
 * TopicHandlerCallback. The flags replyingToComment, replyingToReply and commentingOnTopic decide
 * whether the send button posts a topic comment or a reply.
 */
package com.lanrovik.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.api.BookStatusApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.FriendUserActivity;
import com.lanrovik.util.BitmapDecoder;
import com.lanrovik.util.BitmapUtils;
import com.lanrovik.util.KeyboardUtils;
import com.lanrovik.util.ListViewUtils;
import com.lanrovik.util.TimeConverter;
import com.lanrovik.util.TimeUtils;
import com.lanrovik.view.ProgressDialog2;

import java.util.ArrayList;
import java.util.Date;

public class CommuItemEntenInActivity extends BaseActivity {
	private static final String TOPIC_REPLY_URL = "http://203.0.113.1/book-api/v1/topicReply";
	private static final String TOPIC_COMMENT_URL = "http://203.0.113.1/book-api/v1/topicComment";
	private static final String PRAISE_URL = "http://203.0.113.1/book-api/v1/praise";
	private static final String TOPIC_DETAIL_URL = "http://203.0.113.1/book-api/v1/topic/datail";
	/**
	 * Static final, so the uid in this path is read once, when the class is initialized, and does
	 * not follow later changes to MyApplication.uid.
	 */
	private static final String TOPIC_DELETE_URL = "http://203.0.113.1/book-api/v1/topic/"
			+ MyApplication.uid + "/delete";
	EditText commentEdit;
	TalkAdapter talkAdapter;
	FindItem topic;
	CommuSender sender;
	TalkItem talkItem;
	private Button sendButton;
	private ImageView portraitView, moreView, zanIcon, talkIcon,
			talkTabIndicator, zanTabIndicator;
	private ImageButton backButton;
	private TextView nicknameText, timeText, contentText, bookTitleText,
			talkTabText, zanTabText, pagesText, zanText, talkText, subjectText,
			titleText;
	private LinearLayout talkLayout, bookLinkLayout, contentLayout;
	private ListView talkListView;
	private RelativeLayout itemLayout;
	private ImageView sexView;
	ImageView contentImage;
	FrameLayout moreFrame;
	ListView zanListView;
	ArrayList<TalkItem> talkItems, cachedItems;
	/**
	 * Starts as the signed-in uid and is replaced by a "uid" intent extra when one is present; it
	 * is the user passed to getTopic.
	 */
	String userId = MyApplication.uid;
	/**
	 * replyTargetId and commentIndex are the target and index handed to sendReply when either
	 * reply flag is set.
	 */
	int replyIndex = -1, replyTargetId, commentIndex, selectedIndex;
	private int zanCount, talkCount;
	String userName = MyApplication.phone, commentText, pendingText;
	private String source;
	/**
	 * A reply flag wins over commentingOnTopic; all three go back to topic-comment mode after each
	 * send.
	 */
	boolean replyingToComment = false, replyingToReply = false,
			commentingOnTopic = true, zanned = false;
	int topicId = -1;
	private int pages = -1;
	ProgressDialog2 progressDialog;
	/**
	 * Cleared on every like click; while it is false a click leaves the count and icon unchanged
	 * and only shows a wait toast.
	 */
	boolean canZan = true;
	/**
	 * position and itemId come from the "talk" or "content" extras and are handed back unchanged
	 * by returnResult.
	 */
	String position = "";
	private String itemId = "";
	/**
	 * Every BookStatusApi request in this class reports to this handler, which wraps the activity
	 * in TopicHandlerCallback.
	 */
	public Handler handler = new Handler(new TopicHandlerCallback(this));

	/**
	 * Passed with the content image URL whenever no usable bitmap came in the intent.
	 */
	com.d.a.b.f.a_2 imageLoadListener = new ContentImageLoadingListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commuitementenin);
		initViews();

	}

	/**
	 * Click handler for the back button, the send button and the author's portrait and nickname,
	 * chosen by view id.
	 */
	public void EnterInCommuOnclick(View v) {
		switch (v.getId()) {
		case R.id.activity_enterincommu_img_back:
			CommuItemEntenInActivity.this.finish();
			break;

		// 评论
		case R.id.enterin_activity_btn_send:
			commentText = commentEdit.getText().toString();

			// An empty box and a box of only whitespace get different toasts; only text with a
			// non-space character is sent.
			if (TextUtils.isEmpty(commentText)) {
				Toast.makeText(CommuItemEntenInActivity.this, "你还什么都没说呢",
						Toast.LENGTH_SHORT).show();
			} else if (commentText.trim().equals("")) {
				Toast.makeText(CommuItemEntenInActivity.this, "不能只输入空格哦",
						Toast.LENGTH_SHORT).show();
			} else {
				// The filtered text, not the typed text, is what either request carries.
				commentText = MyApplication.userSession.filter(commentText, 1, "*");

				// Either reply flag sends a reply to replyTargetId at commentIndex; otherwise a
				// comment is sent only while commentingOnTopic is set, and with all three flags
				// false nothing is posted though the box is still cleared.
				if (replyingToComment || replyingToReply) {
					BookStatusApi.sendReply(MyApplication.uid, replyTargetId,
							commentIndex, commentText, handler);
				} else {
					if (commentingOnTopic) {
						BookStatusApi.sendComment(MyApplication.uid, commentText,
								topic.getTopicId(), handler);
					}
				}
				// Clearing and resetting happen right after the request call returns, not after
				// the server answers, so the next send defaults to a topic comment.
				commentEdit.setText("");
				commentEdit.setHint("添加评论");
				replyingToComment = false;
				replyingToReply = false;
				commentingOnTopic = true;
				KeyboardUtils.hideKeyboard(commentEdit);
			}
			break;

		case R.id.commu_item_img_portrait:
		case R.id.commu_item_tv_nickname:
			// The profile page is skipped when the activity was opened with a "MaTab" extra.
			if (!getIntent().hasExtra("MaTab")) {
				Intent in = new Intent(this, FriendUserActivity.class);
				in.putExtra("uid", topic.getUserId() + "");
				in.putExtra("form", "link");
				startActivity(in);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the content bitmap and the image view's drawable when the activity is
		// destroyed.
		BitmapUtils.recycleBitmap(contentBitmap);
		BitmapUtils.recycleImageView(contentImage);
		Log.v("ComOnDestory", "onDestroy");
	}

	/**
	 * LoadingRunnable runs on a new plain thread, off the UI thread, so any view change it causes
	 * has to be posted back, for example through handler.
	 */
	public void startLoading() {
		Thread thread = new Thread(new LoadingRunnable(this));
		thread.start();
	}

	/**
	 * Sets result code 198 with the position and id this topic was opened with; it does not finish
	 * the activity.
	 */
	public void returnResult() {

		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("id", itemId);
		setResult(198, intent);

	}

	Bitmap contentBitmap;

	public void commuheadviewOnclick(View v) {
		switch (v.getId()) {
		// The like is toggled on screen before the request: with zanCount 5 and not yet liked, a
		// click shows 6, sets zanned and sends praise with true; a later click made while canZan
		// is true shows 5 and sends false.
		case R.id.commu_item_linerzan:
			if (canZan) {
				if (!zanned) {
					zanText.setText("" + (++zanCount));
					zanIcon.setImageResource(R.drawable.ic_zambia_2);
					zanText.setTextColor(getResources().getColor(R.color.zan));
					Toast.makeText(CommuItemEntenInActivity.this, "已赞",
							Toast.LENGTH_SHORT).show();
					zanned = true;
				} else {
					zanText.setText("" + (--zanCount));
					zanIcon.setImageResource(R.drawable.ic_zambia_1);
					zanText.setTextColor(getResources().getColor(
							R.color.text_time));
					Toast.makeText(CommuItemEntenInActivity.this, "取消赞",
							Toast.LENGTH_SHORT).show();
					zanned = false;
				}

			} else {
				Toast.makeText(this, "休息一会再试吧", Toast.LENGTH_SHORT).show();
			}
			// Cleared after every like click, whether or not the click changed the like.
			canZan = false;

			BookStatusApi.praise(MyApplication.uid, zanned, topic.getTopicId(), handler);
			break;

		// Puts the send button back into topic-comment mode and opens the keyboard.
		case R.id.commu_item_linertalk1:
			commentEdit.setHint("添加评论");
			commentingOnTopic = true;
			replyingToComment = false;
			replyingToReply = false;
			showKeyboard();
			break;

		// The two tabs only swap which list is visible; both carry the same header, so the header
		// shows on either tab.
		case R.id.liner_talk:
			talkListView.setVisibility(View.VISIBLE);
			talkTabIndicator.setVisibility(View.VISIBLE);
			zanTabIndicator.setVisibility(View.GONE);
			talkTabText
					.setTextColor(getResources().getColor(R.color.text_first));
			zanTabText.setTextColor(getResources()
					.getColor(R.color.text_time));
			zanListView.setVisibility(View.GONE);
			break;

		case R.id.liner_zan:
			talkListView.setVisibility(View.GONE);
			zanListView.setVisibility(View.VISIBLE);
			talkTabIndicator.setVisibility(View.GONE);
			zanTabIndicator.setVisibility(View.VISIBLE);
			talkTabText
					.setTextColor(getResources().getColor(R.color.text_time));
			zanTabText.setTextColor(getResources()
					.getColor(R.color.text_first));
			break;
		}
	}

	/**
	 * Binds header and activity views, wires listeners, then loads the topic according to the
	 * "from" extra.
	 */
	private void initViews() {
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.enterin_commu_listview_headview, null);
		nicknameText = (TextView) headerView
				.findViewById(R.id.commu_item_tv_nickname);
		subjectText = (TextView) headerView
				.findViewById(R.id.commu_item_tv_link);
		pagesText = (TextView) headerView
				.findViewById(R.id.commu_item_tv_content_link2);
		timeText = (TextView) headerView.findViewById(R.id.commu_item_tv_time);
		contentText = (TextView) headerView
				.findViewById(R.id.commu_item_tv_content);
		bookTitleText = (TextView) headerView
				.findViewById(R.id.commu_item_tv_content_link);
		zanText = (TextView) headerView.findViewById(R.id.commu_item_tv_zan);
		talkText = (TextView) headerView.findViewById(R.id.commu_item_tv_talk);
		portraitView = (ImageView) headerView
				.findViewById(R.id.commu_item_img_portrait);
		contentImage = (ImageView) headerView
				.findViewById(R.id.commu_item_img_content);
		moreView = (ImageView) headerView.findViewById(R.id.commu_item_img_more);
		zanIcon = (ImageView) headerView.findViewById(R.id.commu_item_img_zan);
		talkIcon = (ImageView) headerView
				.findViewById(R.id.commu_item_img_talk);
		talkTabText = (TextView) headerView
				.findViewById(R.id.activity_enterincommu_tv_alltalk);
		zanTabText = (TextView) headerView
				.findViewById(R.id.activity_enterincommu_tv_zan);
		talkTabIndicator = (ImageView) headerView
				.findViewById(R.id.activity_enterincommu_img_move);
		zanTabIndicator = (ImageView) headerView
				.findViewById(R.id.activity_enterincommu_img_move2);
		moreFrame = (FrameLayout) headerView
				.findViewById(R.id.commu_item_more_frame2);
		bookLinkLayout = (LinearLayout) headerView
				.findViewById(R.id.commuenter_item_liner_link);
		itemLayout = (RelativeLayout) headerView.findViewById(R.id.com_item_rela);
		// Long-pressing the topic row or its content offers a report entry.
		itemLayout.setOnLongClickListener(new ReportLongClickListener());
		contentLayout = (LinearLayout) headerView
				.findViewById(R.id.commu_item_liner_content);
		contentLayout.setOnLongClickListener(new ReportLongClickListener());
		sexView = (ImageView) headerView.findViewById(R.id.img_sex);

		bookTitleText.setOnClickListener(new BookTitleClickListener(this));

		pagesText.setOnClickListener(new PagesClickListener(this));

		moreFrame.setOnClickListener(new MoreClickListener(this));

		contentImage.setOnClickListener(new ContentImageClickListener(this));

		talkListView = (ListView) findViewById(R.id.activity_enterincommu_listview);
		sendButton = (Button) findViewById(R.id.enterin_activity_btn_send);
		commentEdit = (EditText) findViewById(R.id.enterin_activity_edit_addtalk);
		backButton = (ImageButton) findViewById(R.id.activity_enterincommu_img_back);
		talkLayout = (LinearLayout) findViewById(R.id.activity_enterin_liner_talk);

		zanListView = (ListView) findViewById(R.id.activity_enterincommu_listview_zan);
		titleText = (TextView) findViewById(R.id.activity_enterincommu_tv_titile);

		// One header instance is added to both lists; only one of the lists is visible at a time.
		talkListView.addHeaderView(headerView);
		zanListView.addHeaderView(headerView);

		headerView.findViewById(R.id.enterin_header_liner).setOnTouchListener(
				new HeaderTouchListener(this));
		findViewById(R.id.activity_enterincommu_liner).setOnClickListener(
				new BackgroundClickListener(this));

		zanListView.setOnItemClickListener(new ZanItemClickListener(this));

		talkListView.setOnItemClickListener(new TalkItemClickListener(this));

		talkListView.setOnItemLongClickListener(new TalkItemLongClickListener(this));

		commentEdit.setOnFocusChangeListener(new CommentFocusChangeListener(this));

		commentEdit.setOnClickListener(new CommentClickListener(this));

		talkItems = new ArrayList<TalkItem>();
		// "talk" and "content" carry a serialized FindItem under "Data"; "progress" and "message"
		// carry only ids, and the topic is then fetched.
		source = getIntent().getStringExtra("from");
		if (getIntent().hasExtra("uid"))
			userId = getIntent().getStringExtra("uid");
		if (source.equals("talk")) {
			if (getIntent().hasExtra("note")) {

			}

			position = getIntent().getStringExtra("position");
			itemId = getIntent().getStringExtra("id");
			// In "talk" mode the comment box takes focus at once so the user can start typing.
			commentEdit.setFocusable(true);
			commentEdit.setFocusableInTouchMode(true);
			commentEdit.requestFocus();
			commentEdit.requestFocusFromTouch();
			topic = (FindItem) getIntent().getSerializableExtra("Data");
			initData();
		} else if (source.equals("content")) {
			position = getIntent().getStringExtra("position");
			itemId = getIntent().getStringExtra("id");
			topic = (FindItem) getIntent().getSerializableExtra("Data");
			initData();
		} else if (source.equals("progress")) {
			String data1 = getIntent().getStringExtra("topicid");
			String data2 = getIntent().getStringExtra("pages");
			// topicid and pages arrive as strings and must hold decimal integers; Integer.valueOf
			// throws NumberFormatException otherwise.
			topicId = Integer.valueOf(data1);
			pages = Integer.valueOf(data2);
			BookStatusApi.getTopic(topicId, userId, handler);
		} else if (source.equals("message")) {
			// This path reads the key "topicId", unlike the "topicid" key of the progress path.
			topicId = Integer.valueOf(getIntent().getStringExtra("topicId"));
			BookStatusApi.getTopic(topicId, userId, handler);
		}
	}

	/**
	 * Fills the header from topic and starts the background load. BookStatusApi.cachedTopic, when
	 * set, replaces the intent's topic and is cleared so it is used only once; a topic still null
	 * here shows a toast and finishes the activity.
	 */
	final void initData() {
		if(BookStatusApi.cachedTopic!=null){
			Log.v("initData", "initData");
			topic = BookStatusApi.cachedTopic;
			BookStatusApi.cachedTopic = null;
		}
		if (topic == null) {
			Toast.makeText(this, "主题不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// A new adapter is made on each call, and the topic's comments are added to it further
		// down.
		talkAdapter = new TalkAdapter(this);
		talkListView.setAdapter(talkAdapter);
		if (topic.getTalkItems() != null) {
			talkItems = topic.getTalkItems();
		}
		if (topic.getSex() != null) {
			if (topic.getSex().equals("MALE")) {
				sexView.setVisibility(View.GONE);
			}
		}
		subjectText.setText(topic.getLink());

		// The more menu shows only when the author id equals the signed-in uid parsed as an int.
		if (topic.getUserId() == Integer.valueOf(MyApplication.uid).intValue()) {
			moreView.setVisibility(View.VISIBLE);
			moreFrame.setVisibility(View.VISIBLE);
		} else {
			moreFrame.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
		}

		nicknameText.setText(topic.getNickname());
		timeText.setText(TimeUtils.formatTime(new Date(TimeConverter
				.toMillis(topic.getTime()))));
		if (!TextUtils.isEmpty(topic.getContent())) {
			contentText.setText(topic.getContent());
		} else {
			contentText.setVisibility(View.GONE);
		}
		// An empty book title hides the whole book link; otherwise the title is wrapped in 《》 and
		// the page count gets a 页 suffix.
		if (topic.getBookTitle().equals("")) {
			bookLinkLayout.setVisibility(View.GONE);
		} else {
			bookTitleText.setText("《" + topic.getBookTitle() + "》");
			pagesText.setText(topic.getPages() + "页");
		}
		zanCount = topic.getZanCount();
		talkCount = topic.getTalkCount();
		zanText.setText("" + zanCount);
		talkText.setText("" + talkCount);

		com.d.a.b.d_2.a().a(topic.getPortrait(),
				portraitView, MyApplication.photoOptions);
		// No image URL hides the image; otherwise bytes in the "bitmap" extra are decoded to the
		// view's max height, and the URL with imageLoadListener is used when there are no bytes or
		// decoding returns null.
		if (topic.getImageUrl().equals("")) {
			contentImage.setVisibility(View.GONE);
		} else if (getIntent().getByteArrayExtra("bitmap") != null) {

			Bitmap bitmap = BitmapDecoder.decode(
					getIntent().getByteArrayExtra("bitmap"),
					contentImage.getMaxHeight());
			if (bitmap != null) {
				contentImage.setImageBitmap(bitmap);
			} else {
				com.d.a.b.d_2.a().a(topic.getImageUrl(),
						contentImage, imageLoadListener);
			}
		}

		else {
			com.d.a.b.d_2.a().a(topic.getImageUrl(),
					contentImage, imageLoadListener);
		}
		// A zanFlag of 1 means this user already liked the topic, so the like starts on and the
		// next allowed click cancels it.
		if (topic.getZanFlag() == 1) {
			zanned = true;
			zanIcon.setImageResource(R.drawable.ic_zambia_2);
			zanText.setTextColor(getResources().getColor(R.color.zan));
		}

		if (talkItems != null) {
			talkAdapter.addItems(talkItems);
		}

		// The background load starts only after the header and the topic's comments are on screen.
		startLoading();
	}

	/**
	 * Focusable is restored first because hideKeyboard turns it off, and a non-focusable view
	 * cannot take focus.
	 */
	public void showKeyboard() {
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		commentEdit.requestFocusFromTouch();
		InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.showSoftInput(commentEdit, 0);
	}

	/**
	 * Drops focus and makes the box non-focusable until showKeyboard makes it focusable again.
	 */
	public void hideKeyboard() {
		commentEdit.clearFocus();
		commentEdit.setFocusable(false);
	}

	/**
	 * Comment list adapter whose rows may each hold a nested list of replies. addItems copies the
	 * elements into the adapter's own list, while setItems adopts the caller's list object, so
	 * later changes to that list appear here after the next refresh.
	 */
	public class TalkAdapter extends BaseAdapter {

		Context context;
		private ArrayList<TalkItem> items = new ArrayList<TalkItem>();
		/**
		 * Reassigned on every getView call and only meaningful inside that call.
		 */
		private TalkHolder holder;
		private LayoutInflater inflater;
		private ReplyAdapter replyAdapter;
		private TalkItem clickedItem;

		public TalkAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void addItems(ArrayList<TalkItem> newItems) {
			items.addAll(newItems);
			notifyDataSetChanged();
		}

		public void setItems(ArrayList<TalkItem> newItems) {
			items = newItems;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change when items move.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = null;
			// Rows are inflated once and reused; the holder kept in the tag avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.talk_item, parent, false);
				holder = new TalkHolder();
				holder.replyList = (ListView) convertView
						.findViewById(R.id.talk_item_listview);
				holder.nicknameText = (TextView) convertView
						.findViewById(R.id.talk_item_tv_nickname);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.talk_item_tv_time);
				holder.talkText = (TextView) convertView
						.findViewById(R.id.talk_item_tv_talk);
				holder.replyLayout = (LinearLayout) convertView
						.findViewById(R.id.talk_item_liner);
				holder.portraitView = (ImageView) convertView
						.findViewById(R.id.talk_item_img_portrait);
				convertView.setTag(holder);
			} else {
				holder = (TalkHolder) convertView.getTag();
			}

			TalkItem item = items.get(position);
			holder.nicknameText.setText(item.getNickname());
			com.d.a.b.d_2
					.a().a(item.getPortrait(),
							holder.portraitView, MyApplication.photoOptions);
			holder.talkText.setText(item.getContent());
			Log.v("TalkAdapter", item.getContent());

			// A new listener is set on every bind so a reused row opens the profile for its
			// current position.
			holder.portraitView.setOnClickListener(new PortraitClickListener(position));

			// Rows with replies get a fresh ReplyAdapter and listeners on each bind; rows without
			// replies hide the block, which also covers reused rows that showed one before.
			if (item.getReplies().size() > 0) {
				Log.v("TalkAdapter2", item.getReplies().size() + "");
				Log.v("TalkAdapter", ((ReplyItem) item.getReplies().get(0)).getContent());
				holder.replyLayout.setVisibility(View.VISIBLE);
				replyAdapter = new ReplyAdapter(context, item.getReplies());
				holder.replyList
						.setOnItemClickListener(new ReplyItemClickListener(this, item, position));
				holder.replyList
						.setOnItemLongClickListener(new ReplyItemLongClickListener(this, item));
				holder.replyList.setAdapter(replyAdapter);
				ListViewUtils.setListViewHeight(holder.replyList);
			} else {
				holder.replyLayout.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class TalkHolder {
			private ImageView portraitView;
			private TextView nicknameText, timeText, talkText;
			private ListView replyList;
			private LinearLayout replyLayout;
		}

		/**
		 * Reads the item at the position captured at bind time when clicked; context must be an
		 * Activity for the cast to succeed.
		 */
		class PortraitClickListener implements View.OnClickListener {

			private int position;

			public PortraitClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				clickedItem = items.get(position);
				Intent intent = new Intent(context,
						FriendUserActivity.class);
				intent.putExtra("uid", clickedItem.getUserId() + "");
				intent.putExtra("form", "link");
				((Activity) context).startActivity(intent);
			}

		}

	}

	/**
	 * Builds a one-entry report dialog but shows it only when the topic is not the signed-in
	 * user's; returning false leaves the long click unconsumed.
	 */
	class ReportLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CommuItemEntenInActivity.this);
			builder.setItems(
					new String[] { getResources().getString(
							R.string.topic_report) },
					new ReportDialogClickListener(this));
			if (!String.valueOf(topic.getUserId()).equals(
					MyApplication.uid)) {
				builder.show();
			}
			return false;
		}
	}

}
