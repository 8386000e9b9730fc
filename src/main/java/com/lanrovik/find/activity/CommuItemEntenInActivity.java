/*
 * Shows one community topic in detail: a header with the author, time, text, praise and comment
 * counts, and either a book link with an image or a list of books, above two switchable lists of
 * comments and of users who praised it. onCreate builds the views in initViews, where the header
 * layout is picked from the "type" extra, then calls readIntent. readIntent either takes a
 * parceled Community from the intent and calls bindData, or asks TopicApi for the topic, and the
 * handler's case 11 later passes that Community to bindData. User actions such as sending,
 * praising, replying, reporting and deleting go out through TopicApi or a background HTTP request
 * and come back as Messages to the single handler, which updates the shared fields community,
 * praises, zanned and zanCount and the adapters on the main thread. setResultForList records
 * result 206 so the caller can refresh its row.
 */
package com.lanrovik.find.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.api.TopicApi;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.book.activity.BookProgressActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.adapter.BookHeadAdapter;
import com.lanrovik.find.adapter.RepliAdapter;
import com.lanrovik.find.adapter.ZanAdapter;
import com.lanrovik.find.bean.Comments;
import com.lanrovik.find.bean.Community;
import com.lanrovik.find.bean.Replies;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.adapter.PopupListAdapter;
import com.lanrovik.util.AlertDialogUtils;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.ImageDetailLauncher;
import com.lanrovik.util.SensitiveWordFilter;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.DateUtil;
import com.lanrovik.util.AppInfoUtil;
import com.lanrovik.util.ViewUtils;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.TimeFormatUtil;
import com.lanrovik.util.DateFormatter;
import com.lanrovik.util.KeyboardUtil;
import com.lanrovik.view.listview.MyChildListview;

import image.transform.shape.circle.CircleTransform;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommuItemEntenInActivity extends BaseActivity {
	private ListView talkListView;//留言列表
	private ListView zanListView;//赞列表
	private CommentAdapter commentAdapter;//留言列表的adapter
	private ZanAdapter praiseAdapter;// 赞列表的adapter
	private LinearLayout talkLayout;
	private ImageButton backButton;
	private Button sendButton;
	private EditText talkInput;
	private MyChildListview bookListView;
	private Community community;
	/**
	 * Read from the current user when the activity object is constructed, so a user must be logged
	 * in before this screen opens; readIntent may replace it with the "uid" extra, and it is sent
	 * as the uid of every detail and praise request.
	 */
	private String currentUid = MyApplication.instance.getCurrentUser().uid;// 当前用户id;
	/**
	 * Set only on the "progress" and "message" routes of readIntent; -1 means the topic came in
	 * the intent instead.
	 */
	private int topicId = -1;//话题id;
	private int pages = -1;//书籍的页数
	/** 是否正在回复评论、回复回复、发表评论*/
	private boolean replyingToComment = false;
	private boolean replyingToReply = false;
	private boolean commenting = true;
	/** 点赞记录*/
	private boolean zanned = false;
	/**
	 * Cleared on every praise tap and set again only when handler case 5 runs, so a second tap
	 * before the server answers is refused.
	 */
	private boolean zanEnabled = true;
	/**
	 * Both strings come from the intent on the "talk" and "content" routes and are handed back
	 * unchanged in the activity result so the caller can find its row.
	 */
	private String position = "";
	private String itemId = "";
	/*评论或回复的Id*/
	private int replyCommentId;
	private int replyUserId;//被回复者的Id

	/**
	 * Replaced in bindData by the topic's own comment list when that list is not null.
	 */
	private ArrayList<Comments> comments;// 评论列表数据集合
	/**
	 * Filled by handler case 10 from loadPraises; the praise list's item n maps to praises.get(n -
	 * 1) because of the shared header.
	 */
	private ArrayList<Comments> praises;// 点赞列表数据集合
	/**
	 * Holds the praise entry built for the current user in handler case 5.
	 */
	private Comments currentComment;// 当前对象
	private String from;

	private View headerView;
	private TextView nicknameView;// 用户名称
	private TextView linkView;// 用户信息
	private TextView timeView;// 发布时间
	private TextView contentView;// 发布内容
	private TextView bookLinkView;// 内容链接
	private TextView zanCountView;// 赞的数量
	private TextView talkCountView;// 留言的数量
	private TextView zanTabView;// 赞字样
	private TextView talkTabView;// 留言字样
	private TextView bookPagesView;//书籍的页数
	private TextView titleView;
	private ImageView portraitView; // 用户头像
	private ImageView zanIconView;// 赞图标
	private ImageView talkIconView;// 留言图标
	private ImageView talkIndicator;
	private ImageView zanIndicator;
	private ImageView sexView;// 性别
	private ImageView contentImageView;//内容图片
	private LinearLayout linkLayout;//书籍信息布局
	private LinearLayout contentLayout;//内容图片所属的布局
	/**
	 * Counts shown in the header; zanCount moves by one on each praise tap and by one back if the
	 * request fails.
	 */
	private int zanCount;
	private int talkCount;
	/**
	 * -1 until initViews reads the "type" extra, default 0; handler case 11 overwrites it with the
	 * fetched topic's type, which bindData's switch then uses.
	 */
	private int type = -1;// 话题的类型标志
	private String replyContent;//回复的内容
	private String replyNickname;//被回复的用户名
	private String myNickname = MyApplication.instance.getCurrentUser().nickname;//当前用户名
	/**
	 * Index into community.getComments() that handler case 3 appends the new reply to.
	 */
	private int replyPosition;//回复适配器中的位置
	private int reportId = -1;//将要被举报的Id

	private  RelativeLayout itemLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commuitementenin);
		// initViews must run first because readIntent and bindData write into the header and input
		// views it looks up.
		initViews();
		readIntent();
	}

	/**
	 * Click handler that switches on the clicked view's id: back, send, and the topic author's
	 * avatar or name.
	 */
	public void EnterInCommuOnclick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.activity_enterincommu_img_back:
			finish();
			break;
		case R.id.enterin_activity_btn_send:
			replyContent =  talkInput.getText().toString();
			// While a fetched topic has not arrived yet, community is null and a send tap does
			// nothing.
			if(community != null){
				// An empty box and a box of spaces get different messages: "   " passes isEmpty
				// but trims to "", so it fails the second check.
				if(TextUtils.isEmpty(replyContent)){
					Toast.makeText(this,"你还什么都没说呢",Toast.LENGTH_SHORT).show();
					return;
				}
				else if(replyContent.trim().equals("")){
					Toast.makeText(this,"不能只输入空格哦",Toast.LENGTH_SHORT).show();
					return;
				}
				// The filtered text is both what gets posted and what handler case 3 later shows
				// as the new reply.
				replyContent = SensitiveWordFilter.getInstance().filter(replyContent,1,"*");

				// A reply target set by a click on a comment or a reply takes priority; otherwise
				// the text is posted as a new comment on the topic.
				if(replyingToComment || replyingToReply){
					//已经点击了回复或留言,则在用户发布内容后,向服务器发送回复或留言的请求,和更新数据源及handler处理返回的结果
					TopicApi.replyToComment(MyApplication.instance.getCurrentUser().uid,replyCommentId,replyUserId,replyContent,handler);
				} else{
					//没有点击回复按钮点击了留言
					if(commenting){
						TopicApi.commentOnTopic(MyApplication.instance.getCurrentUser().uid,replyContent,community.getTopicId(), handler);
					}
				}
				// The box and the mode are reset as soon as the request starts, not when it
				// answers; replyContent, replyNickname, replyUserId and replyPosition keep their
				// values for handler case 3.
				talkInput.setText("");
				talkInput.setHint("添加评论");
				replyingToComment = false;
				replyingToReply = false;
				commenting = true;
				KeyboardUtil.hideSoftInput(talkInput);
			}
			break;
			//点击用户名称或头像进入到该用户详情界面
		case R.id.commu_item_img_portrait1:
		case R.id.commu_item_tv_nickname:
			// With a "MaTab" extra present, tapping the author does not open their profile.
			if(!getIntent().hasExtra("MaTab")){
				intent = new Intent(this, FriendUserActivity.class);
				intent.putExtra("uid",community.getUid()+"");
				intent.putExtra("form","link");
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLogger.verbose("ComOnDestory","onDestroy");
	}

	/**
	 * 加载赞的数据
	 */
	public void loadPraises() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", currentUid);
				params.put("topicId", community.getTopicId());
				params.put("token", MyApplication.instance.getCurrentUser().token);
				String result = HttpUtil.request(params, TOPIC_DETAIL_URL);
				if (result != null) {
					AppLogger.verbose("HttpgetZan", "###" + result);
					ArrayList<Comments> list = new ArrayList<Comments>();
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.getJSONArray("praisePojos");
						for (int i = 0; i < jsonArray.length(); i++) {
							Comments praise = new Comments();
							JSONObject itemObject = jsonArray.getJSONObject(i);
							praise.setId(itemObject.getInt("uid"));
							praise.setUid(itemObject.getInt("uid"));
							praise.setNickname(itemObject.getString("nickname"));
							// optString returns an empty string when "avatar" is missing, so an
							// entry without a picture still gets added.
							praise.setPortrait(itemObject.optString("avatar"));
							list.add(praise);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = 10;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Endpoint that loadPraises posts uid, topicId and token to.
	 */
	private static final String TOPIC_DETAIL_URL = "http://203.0.113.10/book-api/v1/topic/datail";

	/**
	 * Adapter for the comment list; each row shows one comment and, when it has replies, a nested
	 * list of them that can be tapped to reply or long-pressed to report. The holder field is
	 * shared by all getView calls and reassigned on each.
	 */
	public class CommentAdapter extends BaseAdapter {
		private ArrayList<Comments> comments = new ArrayList<Comments>();
		private Context context;
		private ViewHolder holder;
		private LayoutInflater inflater;
		private RepliAdapter replyAdapter;
		private Comments selectedComment;

		public CommentAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * New items go to index 0, so the newest is shown first.
		 */
		public void addComment(Comments comment) {
			comments.add(0, comment);
			notifyDataSetChanged();
		}

		/**
		 * Appends to the adapter's current list; in bindData the adapter is new and empty, so this
		 * copies the topic's comments into it.
		 */
		public void addComments(ArrayList<Comments> comment) {
			comments.addAll(comment);
			notifyDataSetChanged();
		}

		/**
		 * Keeps the given list itself, so after handler cases 3 and 4 the adapter and
		 * community.getComments() are one shared list.
		 */
		public void setComments(ArrayList<Comments> comment) {
			this.comments = comment;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; no stable id is taken from the comment.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView, so every field below must be set on each call
			// or a reused row would show the previous comment's data.
			holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.talk_item, parent, false);
				holder = new ViewHolder();
				holder.replyListView = (ListView) convertView.findViewById(R.id.talk_item_listview);
				holder.nicknameView = (TextView) convertView.findViewById(R.id.talk_item_tv_nickname);
				holder.timeView = (TextView) convertView.findViewById(R.id.talk_item_tv_time);
				holder.talkView = (TextView) convertView.findViewById(R.id.talk_item_tv_talk);
				holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.talk_item_liner);
				holder.portraitView = (ImageView) convertView.findViewById(R.id.talk_item_img_portrait);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Comments comment = comments.get(position);
			holder.nicknameView.setText(comment.getNickname());
			Glide.with(context).load(comment.getPortrait()).placeholder(R.drawable.ic_photo).bitmapTransform(new CircleTransform(context)).into(holder.portraitView);
			holder.talkView.setText(comment.getContent());
			// A missing or empty time clears the text rather than leaving it unset, since a
			// recycled row would otherwise keep another comment's time.
			if(comment.getTime()!= null && !TextUtils.isEmpty(comment.getTime())){
				holder.timeView.setText(TimeFormatUtil.format(DateUtil.parseToDate(comment.getTime())));
			}else{
				holder.timeView.setText("");
			}
			AppLogger.verbose("TalkAdapter", comment.getContent());
			// getReplies() must not be null here; a comment with no replies hides the nested list
			// instead.
			if (comment.getReplies().size() > 0) {
				AppLogger.verbose("TalkAdapter2", comment.getReplies().size() + "");
				AppLogger.verbose("TalkAdapter", comment.getReplies().get(0).getContent());
				holder.replyLayout.setVisibility(View.VISIBLE);
				// A new reply adapter is built on every bind because the row may now hold a
				// different comment.
				replyAdapter = new RepliAdapter(context, comment.getReplies());
				holder.replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,View view, int index, long id) {
						// Replies whose author nickname equals the current user's are refused, so
						// users cannot reply to themselves.
						replyNickname = comment.getReplies().get(index).getNickname();
						if(replyNickname.equals(myNickname)){
							Toast.makeText(context,"不能回复自己",Toast.LENGTH_SHORT).show();
						}else {
							replyingToComment = false;
							commenting = false;
							replyingToReply = true;
							talkInput.setHint("回复" + replyNickname);
							// The comment id comes from the outer row, while the user id comes
							// from the tapped reply, so the reply is posted under the parent
							// comment and addressed to the reply's author.
							replyCommentId = community.getComments().get(position).getCommentId();
							replyUserId = comment.getReplies().get(index).getUid();
							// Recorded so handler case 3 knows which comment's replies to append
							// to.
							replyPosition = position;
							showInput();
						}
					}
				});
				holder.replyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,View v,int position,long id){
						AlertDialog.Builder builder = new AlertDialog.Builder(CommuItemEntenInActivity.this);
						String s = getResources().getString(R.string.topic_report);
						String[] listReport = {s};
						builder.setItems(listReport, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Resetting to -1 first means a failed lookup leaves no earlier
								// report target behind; the dialog opens only when the id read is
								// not -1.
								reportId = -1;
								reportId = comment.getReplies().get(position).getId();
								if(reportId != -1)
									TopicApi.showReportDialog(CommuItemEntenInActivity.this,reportId,"REPLY","",handler);
								dialog.dismiss();
							}
						});
						// The report menu is shown only for replies written by someone else,
						// comparing the uid as a string with the current user's uid.
						if(!String.valueOf(comment.getReplies().get(position).getUid()).equals(MyApplication.instance.getCurrentUser().uid)) {
							builder.show();
						}
						return false;
					}
				});
				holder.replyListView.setAdapter(replyAdapter);
				// Called after setAdapter so the nested list's height can be computed from the
				// rows just bound.
				ViewUtils.setListViewHeightBasedOnChildren(holder.replyListView);
			} else {
				// Needed because a recycled row may still have a visible reply list from an
				// earlier comment.
				holder.replyLayout.setVisibility(View.GONE);
			}
			// A new listener per bind captures this row's position, so a recycled view never opens
			// the profile for its old row.
			holder.portraitView.setOnClickListener(new CommentAvatarClickListener(position));
			return convertView;
		}

		/**
		 * Opens the profile of the comment at the captured position; context is the activity
		 * passed in bindData, so the cast to Activity holds.
		 */
		class CommentAvatarClickListener implements View.OnClickListener {
			private int position;

			public CommentAvatarClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				selectedComment = comments.get(position);
				Intent intent = new Intent(context, FriendUserActivity.class);
				intent.putExtra("uid",selectedComment.getUid()+"");
				intent.putExtra("form","link");
				((Activity)context).startActivity(intent);
			}
		}

		public class ViewHolder {
			private ListView replyListView;
			private LinearLayout replyLayout;
			private TextView nicknameView;
			private TextView timeView;
			private TextView talkView;
			private ImageView portraitView;
		}
	}

	private void initViews() {
		setLayoutParams(findViewById(R.id.view_top_my));
		// On KitKat and later the root is shifted up by the status bar height, so the layout draws
		// under the status bar.
		if(AppInfoUtil.IS_KITKAT_OR_HIGHER){
			FrameLayout.LayoutParams topLayout = (FrameLayout.LayoutParams) findViewById(R.id.commu_enterin_root).getLayoutParams();
			topLayout.setMargins(0,-DeviceUtil.STATUS_BAR_HEIGHT,0,0);
		}
		talkListView = (ListView) findViewById(R.id.activity_enterincommu_listview);
		sendButton = (Button) findViewById(R.id.enterin_activity_btn_send);
		talkInput = (EditText) findViewById(R.id.enterin_activity_edit_addtalk);
		backButton = (ImageButton) findViewById(R.id.activity_enterincommu_img_back);
		talkLayout = (LinearLayout) findViewById(R.id.activity_enterin_liner_talk);
		zanListView = (ListView) findViewById(R.id.activity_enterincommu_listview_zan);
		titleView = (TextView) findViewById(R.id.activity_enterincommu_tv_titile);

		// The type must be known before any data arrives because it decides which header layout is
		// inflated.
		if (type == -1) {
			type = getIntent().getIntExtra("type", 0);
			AppLogger.verbose("type",type + "");
		}
		// Only types 0 and 2 inflate a header, and every lookup after this switch needs
		// headerView, so the type must be one of them. Views that belong to the other type stay
		// null, which bindListeners and bindData check.
		switch (type) {
			case 0:
				headerView = LayoutInflater.from(this).inflate(R.layout.enterin_commu_listview_headview, null);
				bookLinkView = (TextView) headerView.findViewById(R.id.commu_item_tv_content_link);
				bookPagesView = (TextView) headerView.findViewById(R.id.commu_item_tv_content_link2);
				contentImageView = (ImageView) headerView.findViewById(R.id.commu_item_img_content);
				linkLayout = (LinearLayout) headerView.findViewById(R.id.commu_item_liner_link);
				break;
			case 2:
				headerView = LayoutInflater.from(this).inflate(R.layout.enterin_commu_book_headview, null);
				bookListView = (MyChildListview) headerView.findViewById(R.id.commu_book_headview_booklistview);
				break;
		}
		nicknameView = (TextView) headerView.findViewById(R.id.commu_item_tv_nickname);
		linkView = (TextView) headerView.findViewById(R.id.commu_item_tv_link);
		timeView = (TextView) headerView.findViewById(R.id.commu_item_tv_time);
		contentView = (TextView) headerView.findViewById(R.id.commu_item_tv_content);
		zanCountView = (TextView) headerView.findViewById(R.id.commu_item_tv_zan);
		talkCountView = (TextView) headerView.findViewById(R.id.commu_item_tv_talk);
		portraitView = (ImageView) headerView.findViewById(R.id.commu_item_img_portrait);
		zanIconView = (ImageView) headerView.findViewById(R.id.commu_item_img_zan);
		talkIconView = (ImageView) headerView.findViewById(R.id.commu_item_img_talk);
		talkTabView = (TextView) headerView.findViewById(R.id.activity_enterincommu_tv_alltalk);
		zanTabView = (TextView) headerView.findViewById(R.id.activity_enterincommu_tv_zan);
		talkIndicator = (ImageView) headerView.findViewById(R.id.activity_enterincommu_img_move);
		zanIndicator = (ImageView) headerView.findViewById(R.id.activity_enterincommu_img_move2);
        itemLayout = (RelativeLayout) headerView.findViewById(R.id.com_item_rela);
		// Long-pressing either the item area or the content area opens the same delete-or-report
		// menu.
		itemLayout.setOnLongClickListener(new TopicLongClickListener());
		contentLayout = (LinearLayout) headerView.findViewById(R.id.commu_item_liner_content) ;
		contentLayout.setOnLongClickListener(new TopicLongClickListener());
		sexView = (ImageView) headerView.findViewById(R.id.img_sex);
		// Both lists get the header, so position 0 in either list is the header and data rows
		// start at position 1.
		talkListView.addHeaderView(headerView);
		zanListView.addHeaderView(headerView);

		// Runs after all lookups so that the null checks inside it reflect the chosen header type.
		bindListeners();
	}

	/**
	 * Routes on the "from" extra, which must be present because equals is called on it: "talk" and
	 * "content" carry the topic as a parcel and bind it at once, while "progress" and "message"
	 * carry only a topic id and fetch it. Any other value leaves community null and nothing is
	 * bound.
	 */
	private void readIntent() {
		comments = new ArrayList<Comments>();
		from = getIntent().getStringExtra("from");
		if(getIntent().hasExtra("uid")){
			currentUid = getIntent().getStringExtra("uid");
		}
		if (from.equals("talk")) {
			position = getIntent().getStringExtra("position");
			itemId = getIntent().getStringExtra("id");
			// Coming from "talk" also focuses the input, so the user can type a comment straight
			// away.
			talkInput.setFocusable(true);
			talkInput.setFocusableInTouchMode(true);
			talkInput.requestFocus();
			talkInput.requestFocusFromTouch();
			community = getIntent().getParcelableExtra("Data");
			bindData();
		} else if (from.equals("content")) {
			position = getIntent().getStringExtra("position");
			itemId = getIntent().getStringExtra("id");
			community = getIntent().getParcelableExtra("Data");
			bindData();
		} else if(from.equals("progress")) {//从书籍进度跳转过来
			String topicIDString = getIntent().getStringExtra("topicid");
			String pageString = getIntent().getStringExtra("pages");
			// Integer.valueOf throws NumberFormatException if these extras are not numeric
			// strings.
			topicId = Integer.valueOf(topicIDString);
			pages = Integer.valueOf(pageString);
			TopicApi.fetchTopicDetail(topicId,currentUid,handler);
		} else if(from.equals("message")){//从信息页面跳转过来
			topicId = Integer.valueOf(getIntent().getStringExtra("topicId"));
			TopicApi.fetchTopicDetail(topicId,currentUid,handler);
		}
	}

	/**
	 * Wires touch, click and long-press listeners; type-specific views are null for the other
	 * header type and are skipped.
	 */
	private void bindListeners() {
		if (bookLinkView != null) {
			bookLinkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommuItemEntenInActivity.this,BookActivity.class);
					intent.putExtra("bookId",community.getBookId()+"");
					intent.putExtra("uid",community.getBookUid()+"");
					intent.putExtra("from","link");
					startActivity(intent);
				}
			});
		}
		/**
		 * 跳转到书籍统计页面
		 */
		if(bookPagesView != null){
			bookPagesView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(CommuItemEntenInActivity.this, BookProgressActivity.class);
					// The book progress screen opens with "self" when the topic's author is the
					// current user and with "theme" otherwise.
					if((community.getUid() + "").equals(MyApplication.instance.getCurrentUser().uid)){
						intent2.putExtra("form","self");
					}else{
						intent2.putExtra("form","theme");
					}
					intent2.putExtra("title",community.getBookTitle());
					intent2.putExtra("uid",community.getUid() + "" );
					intent2.putExtra("book_id",community.getBookId() + "");
					startActivity(intent2);
				}
			});
		}
		if (contentImageView != null) {
			contentImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageDetailLauncher.showImageUrl(CommuItemEntenInActivity.this,community.getImageUrl(),contentImageView);
				}
			});
		}
		talkListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Releasing a touch on either list hides the keyboard; returning false lets the
				// list still scroll and handle clicks.
				if(event.getAction() == MotionEvent.ACTION_UP){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(talkInput.getWindowToken(),0);
				}
				return false;
			}
		});
		zanListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(talkInput.getWindowToken(),0);
				}
				return false;
			}
		});
		headerView.findViewById(R.id.enterin_header_liner).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the header area never passes it on.
				hideInput();
				return true;
			}
		});
		findViewById(R.id.activity_enterincommu_liner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
			}
		});
		// Position 0 is the shared header and is ignored; tapping position 3 opens the profile of
		// praises.get(2).
		zanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position!=0){
					int uid = praises.get(position-1).getUid();
					Intent intent1 = new Intent(CommuItemEntenInActivity.this, FriendUserActivity.class);
					intent1.putExtra("uid",uid+"");
					intent1.putExtra("form","link");
					startActivity(intent1);
				}
			}
		});
		talkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header; position 1 maps to community.getComments().get(0),
				// which matches the adapter because new comments are inserted at index 0 in both.
				if(position == 0){
					return;
				}else{
					replyNickname = community.getComments().get(position-1).getNickname();
					talkInput.setHint("回复" + replyNickname);
					replyCommentId = community.getComments().get(position-1).getCommentId();
					replyUserId = community.getComments().get(position - 1).getUid();
					replyPosition = position-1;
					replyingToComment = true;
					commenting = false;
					replyingToReply = false;
					showInput();
				}
			}
		});
		if(bookListView != null){
			bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//跳转到书籍详情界面
					Book book = community.getBooks().get(position);
					Intent intent = new Intent(CommuItemEntenInActivity.this, BookActivity.class);
					intent.putExtra("uid",book.getUid());
					intent.putExtra("bookId",book.getBookId());
					startActivity(intent);
				}
			});
		}
		// Long-pressing a comment written by someone else offers to report it; the header and the
		// user's own comments get no menu.
		talkListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view,final int position,long id) {
				if(position!=0){
					AlertDialog.Builder builder = new AlertDialog.Builder(CommuItemEntenInActivity.this);
					String s = getResources().getString(R.string.topic_report);
					String[] listReport = {s};
					builder.setItems(listReport, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							reportId = -1;
							reportId = community.getComments().get(position-1).getCommentId();
							if(reportId != -1)
								TopicApi.showReportDialog(CommuItemEntenInActivity.this,reportId,"COMMENT","",handler);
							dialog.dismiss();
						}
					});
					if(!String.valueOf(community.getComments().get(position-1).getUid()).equals(MyApplication.instance.getCurrentUser().uid)) {
						builder.show();
					}
				}
				return false;
			}
		});
		talkInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					AppLogger.verbose("editfouces","true");
				} else{
					// Losing focus drops any pending reply target and returns to plain comment
					// mode; hideInput's clearFocus also lands here.
					replyingToComment = false;
					commenting = true;
					replyingToReply = false;
					talkInput.setHint("添加评论");
					talkInput.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(talkInput.getWindowToken(),0);
				}
			}
		});
		// Needed because hideInput makes the box non-focusable, so a tap must make it focusable
		// again before typing.
		talkInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInput();
			}
		});
	}

	/**
	 * Built on the main thread when the activity is constructed, so every message is handled there
	 * and may touch views; background requests report back only through it.
	 */
	public Handler handler = new Handler(new Handler.Callback() {//界面处理器

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 11://获取进入主题的数据
					if(msg.obj != null) {
						community = (Community) msg.obj;
						type = community.getType();
						AppLogger.verbose("GET_ITEM_TOPIC",type + "");
						bindData();

					}
					break;
				// A non-null comment is put at the top of the topic's list and the adapter is
				// rebound to that list; a null one triggers a full refetch of the topic instead.
				// The result is refreshed in both cases.
				case 4://获取评论列表
					if (msg.obj != null) {
						Comments comment = (Comments) msg.obj;
						community.getComments().add(0,comment);
						commentAdapter.setComments(community.getComments());
					}else {
						TopicApi.fetchTopicDetail(community.getTopicId(), currentUid, handler);
					}
					setResultForList();
					break;
				// After a delete the activity ends with result 205 and the item's position, unlike
				// the 206 used for updates.
				case 6:
					Toast.makeText(CommuItemEntenInActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("position",position);
					setResult(205,intent);
					finish();
					break;
				case 9:
					Toast.makeText(CommuItemEntenInActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				// A new ZanAdapter is built for each praise list that arrives.
				case 10://获取赞的列表
					praises = (ArrayList<Comments>) msg.obj;
					praiseAdapter = new ZanAdapter(CommuItemEntenInActivity.this, praises);
					zanListView.setAdapter(praiseAdapter);
					break;
				case 5://向服务器发送点赞后返回的信息
					// On success with the praise list loaded, praising adds an entry for the
					// current user and unpraising removes the entry whose getCommentId equals the
					// current uid; if the loop finds none, i ends at praises.size() and the bounds
					// check skips removal.
					if (msg.obj != null && (boolean) msg.obj) {
						if (praiseAdapter == null) {
							// 赞列表尚未加载
						} else if (zanned) {
							currentComment = new Comments();
							currentComment.setId(Integer.valueOf(MyApplication.instance.getCurrentUser().uid));
							currentComment.setUid(Integer.valueOf(MyApplication.instance.getCurrentUser().uid));
							currentComment.setPortrait(MyApplication.instance.getCurrentUser().avatar);
							currentComment.setNickname(MyApplication.instance.getCurrentUser().nickname);
							praiseAdapter.addComment(currentComment);
						} else {
							int i = 0;
							for (; i < praises.size(); i++) {
								if (Integer.valueOf(MyApplication.instance.getCurrentUser().uid) == praises.get(i).getCommentId()) {
									break;
								}
							}
							if (i < praiseAdapter.getCount() && praiseAdapter.getItem(i) != null) {
								praiseAdapter.removeComment(i);
							}
						}
					} else {
						Toast.makeText(CommuItemEntenInActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
						// Undoes the optimistic change from the tap: after a praise moved the
						// count from 4 to 5, zanned flips back to false and the count returns to 4
						// with the grey icon.
						zanned = !zanned;
						zanCount += zanned ? 1 : -1;
						zanCountView.setText("" + zanCount);
						zanIconView.setImageResource(zanned ? R.drawable.ic_zambia_2 : R.drawable.ic_zambia_1);
						zanCountView.setTextColor(getResources().getColor(zanned ? R.color.zan : R.color.text_time));
					}
					// Runs on success and failure alike, so the next praise tap is accepted either
					// way.
					zanEnabled = true;
					setResultForList();
					break;
				case 7://举报主题成功
					Toast.makeText(CommuItemEntenInActivity.this, "举报成功，我们会尽快对此做出处理", Toast.LENGTH_SHORT).show();
					break;
				case 8://举报主题失败
					Toast.makeText(CommuItemEntenInActivity.this, "举报失败,请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				case 3://回复请求成功
					String success = (String)msg.obj;
					// The response text is treated as success when it contains "true"; the reply
					// is then built locally from the values saved at send time rather than read
					// from the server.
					if(success.contains("true")){
						Toast.makeText(CommuItemEntenInActivity.this,"回复成功",Toast.LENGTH_SHORT).show();
						Replies replies = new Replies();
						replies.setContent(replyContent);
						replies.setName(myNickname);
						replies.setToName(replyNickname);
						replies.setUid(Integer.valueOf(MyApplication.instance.getCurrentUser().uid));
						replies.setToUid(replyUserId);
						community.getComments().get(replyPosition).getReplies().add(replies);
						commentAdapter.setComments(community.getComments());
						setResultForList();
					}
					else {
						Toast.makeText(CommuItemEntenInActivity.this,"回复失败",Toast.LENGTH_SHORT).show();
					}
					break;
				case 12:
					Toast.makeText(CommuItemEntenInActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
					break;
			}
			return false;
		}
	});//处理事件

	/**
	 * Marks the caller's row for refresh with result code 206; later calls just overwrite the same
	 * result.
	 */
	public void setResultForList() {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("id", itemId);
		setResult(206, intent);
	}

	/**
	 * Header click handler for the praise button, the comment button and the two list tabs.
	 */
	public void commuheadviewOnclick(View view) {
		switch (view.getId()) {
			case R.id.commu_item_linerzan:// 点赞或取消赞
				// The count, icon and colour change before the server answers; handler case 5
				// confirms or reverses the change. zanEnabled is cleared after every tap,
				// including refused ones.
				if (zanEnabled) {
					if (!zanned) {
						zanCountView.setText("" + (++zanCount));
						zanIconView.setImageResource(R.drawable.ic_zambia_2);
						zanCountView.setTextColor(getResources().getColor(R.color.zan));
						Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
						zanned = true;
					} else {
						zanCountView.setText("" + (--zanCount));
						zanIconView.setImageResource(R.drawable.ic_zambia_1);
						zanCountView.setTextColor(getResources().getColor(R.color.text_time));
						Toast.makeText(this, "取消赞", Toast.LENGTH_SHORT).show();
						zanned = false;
					}
					TopicApi.praiseTopic(community.getTopicId(), zanned, handler, 0);
				} else {
					Toast.makeText(this, "休息一会再试吧", Toast.LENGTH_SHORT).show();
				}
				zanEnabled = false;
				break;
			case R.id.commu_item_linertalk1://发表评论
				talkInput.setHint("添加评论");
				commenting = true;
				replyingToComment = false;
				replyingToReply = false;
				showInput();
				break;
			// The two tab cases are mirror images: one list and its indicator shown, the other
			// hidden, and the active label drawn in the first text colour.
			case R.id.liner_talk:
				talkListView.setVisibility(View.VISIBLE);
				talkIndicator.setVisibility(View.VISIBLE);
				zanIndicator.setVisibility(View.GONE);
				talkTabView.setTextColor(getResources().getColor(R.color.text_first));
				zanTabView.setTextColor(getResources().getColor(R.color.text_time));
				zanListView.setVisibility(View.GONE);

				break;
			case R.id.liner_zan:
				talkListView.setVisibility(View.GONE);
				zanListView.setVisibility(View.VISIBLE);
				talkIndicator.setVisibility(View.GONE);
				zanIndicator.setVisibility(View.VISIBLE);
				talkTabView.setTextColor(getResources().getColor(R.color.text_time));
				zanTabView.setTextColor(getResources().getColor(R.color.text_first));

				break;
		}
	}

	/**
	 * Makes the box focusable again, since hideInput turned that off, then takes focus and asks
	 * the input method to show the keyboard.
	 */
	public void showInput(){
		talkInput.setFocusable(true);
		talkInput.setFocusableInTouchMode(true);
		talkInput.requestFocus();
		talkInput.requestFocusFromTouch();
		InputMethodManager imm = (InputMethodManager)talkInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(talkInput,0);
	}

	/**
	 * clearFocus runs first so the focus listener resets the reply mode and hides the keyboard;
	 * setFocusable(false) then keeps the box from grabbing focus again.
	 */
	public void hideInput(){
		talkInput.clearFocus();
		talkInput.setFocusable(false);
	}

	/**
	 * Fills the header and lists from community; it can run more than once, since handler case 11
	 * calls it, and builds a new comment adapter each time. A null topic shows a message and
	 * closes the screen.
	 */
	private void bindData() {
		AppLogger.verbose("initData","initData");
		if(community == null){
			Toast.makeText(this, "主题不存在",Toast.LENGTH_SHORT).show();
			finish();
		}else{
			commentAdapter = new CommentAdapter(this);
			talkListView.setAdapter(commentAdapter);
			if(community.getComments() != null)
				comments = community.getComments();
			// The sex icon is hidden only for "MALE"; null or any other value leaves it as laid
			// out.
			if(community.getSex()!=null&&community.getSex().equals("MALE"))
				sexView.setVisibility(View.GONE);
			linkView.setText(community.getDistance());
			nicknameView.setText(community.getNickname());
			// The topic time string is parsed to milliseconds, wrapped in a Date, then formatted
			// for display.
			timeView.setText(DateFormatter.format(new Date(DateUtil.parseToMillis(community.getTime()))));
			if(!TextUtils.isEmpty(community.getContent())) {
				contentView.setText(community.getContent());
			}else {
				contentView.setVisibility(View.GONE);
			}
			zanCount = community.getPraiseCount();
			talkCount = community.getCommentCount();
			zanCountView.setText("" + zanCount);
			talkCountView.setText("" + talkCount);
			Glide.with(this).load(community.getAvatar()).placeholder(R.drawable.ic_photo).bitmapTransform(new CircleTransform(this)).into(this.portraitView);
			// Only a praiseState of 1 shows the topic as already praised.
			if(community.getPraiseState() == 1){
				zanned = true;
				zanIconView.setImageResource(R.drawable.ic_zambia_2);
				zanCountView.setTextColor(getResources().getColor(R.color.zan));
			}
			if(comments != null)
				commentAdapter.addComments(comments);
			switch (type) {
				case 0:
					if (bookLinkView != null) {
						// getBookTitle and getImageUrl must not be null here, since equals is
						// called on them; an empty title hides the book link row, and an empty URL
						// hides the image.
						if(community.getBookTitle().equals("")){
							linkLayout.setVisibility(View.GONE);
						}
						else {
							bookLinkView.setText("《"+community.getBookTitle()+"》|  ");
							bookPagesView.setText(community.getPages()+"页");
						}
						if (community.getImageUrl().equals("")) {
							contentImageView.setVisibility(View.GONE);
						} else {
							Glide.with(this).load(community.getImageUrl()).into(contentImageView);
						}
					} else {
						// When the header was built for another type, bindData returns here and
						// loadPraises is not called.
						return;
					}
					break;
				case 2:
					BookHeadAdapter bookHeadAdapter = new BookHeadAdapter(this,community.getBooks());
					if(bookListView!= null) {
						bookListView.setAdapter(bookHeadAdapter);
						ViewUtils.setListViewHeightBasedOnChildren(bookListView);
						// More than three books caps the list at two thirds of the screen height,
						// for example 1280 pixels on a 1920-pixel screen.
						if(community.getBooks().size()>3) {
							bookListView.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DeviceUtil.SCREEN_HEIGHT*2/3));
						}
					}
					break;
			}
			// Praises are loaded last, after community is known to be non-null.
			loadPraises();
		}
	}

	/**
	 * 主题长按响应,弹出删除或举报菜单
	 */
	class TopicLongClickListener implements View.OnLongClickListener{

		/**
		 * The menu has one entry: "删除" (delete) when the current user wrote the topic, otherwise
		 * "举报" (report). The tapped index maps into items to find which was chosen.
		 */
		@Override
		public boolean onLongClick(View v) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(CommuItemEntenInActivity.this);
			final PopupListAdapter popupAdapter = new PopupListAdapter(CommuItemEntenInActivity.this);
			final ArrayList<String> items = new ArrayList<>();
			if(MyApplication.instance.getCurrentUser().uid.equals(community.getUid()+"")) {
				items.add("删除");
			} else {
				items.add("举报");
			}
			popupAdapter.addItemList(items);
			new android.app.AlertDialog.Builder(CommuItemEntenInActivity.this).setAdapter(popupAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String item = items.get(which);
					switch(item) {
						case "删除":
							// Deleting asks for confirmation first; the delete request goes out
							// only from the confirm button.
							AlertDialogUtils.showConfirmDialog(CommuItemEntenInActivity.this,
									"是否删除主题", "删除", "取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											TopicApi.deleteTopicAndNotify(community.getTopicId(), handler);
										}
									}
							);
							break;
						case "举报":
							TopicApi.showReportDialog(CommuItemEntenInActivity.this,community.getTopicId(),"TOPIC","",handler);
							break;
					}
				}
			}).show();

			// Returning false leaves the long press unconsumed.
			return false;
		}
	}
}
