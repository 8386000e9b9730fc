/*
 * Shows a group chat. The group's IM id, id, name and avatar come from intent extras, and the
 * EMConversation keyed by the IM id backs GroupMessageAdapter's rows. Missing or empty extras only
 * produce toasts and log lines, and the screen still opens with whatever values were given. While
 * resumed, GroupMessageReceiver takes the library's new-message broadcast at priority 4, keeps
 * messages for this group, adds them to the conversation and posts what 4 to refreshHandler. Each
 * row takes the sender's nickname and avatar from the message's userPojo attribute, and tapping
 * the avatar opens that user's profile.
 */
package com.lanrovik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.FriendUserActivity;
import com.lanrovik.util.TimeUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatActivity extends BaseActivity
{
	// Message codes
	protected static final int MSG_CODE_1 = 1;
	protected static final int MSG_CODE_2 = 2;
	protected static final int MSG_CODE_3 = 3;
	protected static final int MSG_REFRESH = 4;
	static String TAG = "GroupChatActivity";
	static int requestCode;

	String groupId, groupImId, groupName, groupAvatar;
	EMMessage.Type messageType;

	TextView titleView;
	ImageButton backButton;
	ImageButton profileButton;
	EditText inputEdit;
	Button sendButton;
	ListView messageList;
	SwipeRefreshLayout refreshLayout;
	EMConversation conversation;
	/**
	 * Declared as BaseAdapter, so GroupMessageAdapter's getMessage3 is reachable only inside the
	 * adapter.
	 */
	BaseAdapter messageAdapter;
	GroupMessageReceiver messageReceiver;
	IntentFilter receiverFilter;

	/**
	 * Built at construction with this activity, so it is ready before the receiver can post to it.
	 */
	android.os.Handler refreshHandler = new GroupChatHandler(this);
	View.OnClickListener clickListener = new GroupChatClickListener(this);



	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_friend_request);

		Intent intent = getIntent();
		// Each missing extra only shows a toast; onCreate continues and the field ends up null.
		if (!intent.hasExtra("groupImId")) {
			Toast.makeText(this, "没有groupImId", Toast.LENGTH_LONG).show();
		}
		if (!intent.hasExtra("groupId")) {
			Toast.makeText(this, "没有groupId", Toast.LENGTH_LONG).show();
		}
		if (!intent.hasExtra("groupName")) {
			Toast.makeText(this, "没有groupName", Toast.LENGTH_LONG).show();
		}
		if (!intent.hasExtra("groupAvatar")) {
			Toast.makeText(this, "没有groupAvatar", Toast.LENGTH_LONG).show();
		}
		// An empty or absent IM id is only logged, yet it still becomes the conversation key
		// below.
		if (TextUtils.isEmpty(intent.getStringExtra("groupImId"))) {
			Log.e("group", "groupImId is empty");
		}
		groupImId = intent.getStringExtra("groupImId");

		if (TextUtils.isEmpty(intent.getStringExtra("groupId"))) {
			Log.e("group", "groupId is empty");
		}
		groupId = intent.getStringExtra("groupId");
		
		groupName = intent.getStringExtra("groupName");
		groupAvatar = intent.getStringExtra("groupAvatar");
		// Loaded before initViews because the adapter created there reads this conversation for
		// its rows.
		conversation = EMChatManager.getInstance().getConversation(groupImId);
		conversation.markAllMessagesAsRead();
		initViews();

		messageReceiver = new GroupMessageReceiver();
		receiverFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 4 ranks this receiver above ChatActivity's at 3, so group messages can be
		// consumed here before that screen sees them.
		receiverFilter.setPriority(4);
		
		EMChat.getInstance().setAppInited();
	}
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.src_in);
		backButton.setOnClickListener(clickListener);

		titleView = (TextView) findViewById(R.id.borrow_details_liner_tophone);
		titleView.setText(groupName);
		// A null or empty group name replaces the title just set with a fixed fallback text.
		if (TextUtils.isEmpty(groupName)) {
			titleView.setText("群名被偷了");
		}

		profileButton = (ImageButton) findViewById(R.id.tv_to_phonenumber);
		profileButton.setOnClickListener(clickListener);

		inputEdit = (EditText) findViewById(R.id.tv_fromwhom);
		sendButton = (Button) findViewById(R.id.iv_from_avatar);
		sendButton.setOnClickListener(clickListener);

        messageList = (ListView)findViewById(R.id.tv_from_address);
        messageAdapter = new GroupMessageAdapter();
		
        messageList.setAdapter(messageAdapter);

		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.tv_from_nickname);
		refreshLayout.setOnRefreshListener(new GroupChatRefreshListener(this));
	}

	@Override
	protected void onResume() {
		// Registered in onResume and removed in onPause, so it only listens while the screen is in
		// front and the two calls stay balanced.
		registerReceiver(messageReceiver, receiverFilter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(messageReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");

		super.onDestroy();
	}

	private class GroupMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("receive chat message", TAG);
			// 抽出消息
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// 根据gid判断
			String msgTo = null;
			// For a group message getTo gives the group's id; for any other message the sender id
			// is compared instead.
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				msgTo = message.getTo();
			} else {
				msgTo = message.getFrom();
			}
			// Messages for another target are left alone and reach lower-priority receivers.
			if (msgTo.equals(groupImId)) {
				// Stops the ordered broadcast so lower-priority receivers do not also get this
				// message.
				abortBroadcast();
				
				Log.d("message", message.toString());
				JSONObject group;
				try {
					 group = message.getJSONObjectAttribute("groupPojo");
					 JSONObject user = message.getJSONObjectAttribute("userPojo");
				}
				catch (EaseMobException e) {
					e.printStackTrace();
				}

				// 显示
				EMConversation conversation = EMChatManager.getInstance().getConversation(msgTo);
				// The conversation is looked up by msgTo, which equals groupImId here, the same
				// key onCreate used.
				conversation.addMessage(message);
				conversation.markAllMessagesAsRead();
				android.os.Message msg = new android.os.Message();
				// 4 is the MSG_REFRESH value, handing the list update to refreshHandler.
				msg.what = 4;
				refreshHandler.sendMessage(msg);
				Log.d("sendMessage", "msg.receive");
			}
		}
	}
	/**
	 * Keeps no copy of the messages; every call indexes conversation.getAllMessages() as it
	 * stands, and the view fields below are overwritten for each row.
	 */
	private class GroupMessageAdapter extends BaseAdapter {
		TextView nicknameView;
		TextView timeView, errorView;
		int userId;
		ImageView avatarView;
		ProgressBar progressBar;
		
		@Override
		public Object getItem(int paramInt) {
			return getMessage3(paramInt);
		}
		
		@Override
		public int getCount() {
			return conversation.getAllMessages().size();
		}

		public EMMessage getMessage3(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
			// 抽出消息，取出bodyMesssage
			EMMessage message = conversation.getAllMessages().get(paramInt);
			TextMessageBody txtBody = null;
			// Only a TXT body yields text; IMAGE, LOCATION and any other type leave txtBody null
			// and show a fixed unsupported-type text below.
			if (message.getType() == EMMessage.Type.IMAGE) {
				ImageMessageBody localImageMessageBody = (ImageMessageBody)message.getBody();

				txtBody = null;
			}
			else if (message.getType() == EMMessage.Type.TXT) {
				txtBody = (TextMessageBody)message.getBody();
			}
			else if (message.getType() == EMMessage.Type.LOCATION) {
				LocationMessageBody localLocationMessageBody = (LocationMessageBody)message.getBody();
				txtBody = null;
			}
			
			// A new row is inflated each call, with the layout picked by direction; progressBar is
			// looked up only for sent rows, and only the sent branch below uses it.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				paramView = LayoutInflater.from(GroupChatActivity.this).inflate(R.layout.fragmentcommunity, null);
			} else {
				paramView = LayoutInflater.from(GroupChatActivity.this).inflate(R.layout.friend_rank_item, null);

				progressBar = (ProgressBar)paramView.findViewById(R.id.com_item_rela);
			}

			// 组件
			errorView = (TextView)paramView.findViewById(R.id.tv_connect_errormsg);
			nicknameView = (TextView)paramView.findViewById(R.id.searchbook_liner_gvlib);
			timeView = (TextView)paramView.findViewById(R.id.card_borrrow_out_tv_agree);
			avatarView = (ImageView)paramView.findViewById(R.id.card_borrrow_out_tv_refuse);
			
			// 时间显示
			if (paramInt == 0) {
				timeView.setText(TimeUtils.formatTime(new Date(message.getMsgTime())));
				timeView.setVisibility(View.VISIBLE);
			}
			else {
				// The first row always shows its time; a later row hides it when
				// TimeUtils.isSameTime matches it to the previous row, so two rows judged the same
				// show one header above the first.
				EMMessage previous = getMessage3(paramInt - 1);
                if (previous != null && TimeUtils.isSameTime(message.getMsgTime(), previous.getMsgTime())) {
                	timeView.setVisibility(View.GONE);
                } else {
                	timeView.setText(TimeUtils.formatTime(new Date(message.getMsgTime())));
                	timeView.setVisibility(View.VISIBLE);
                }
            } 
			
			// Shown while INPROGRESS and hidden on SUCCESS or FAIL.
			if (message.direct == EMMessage.Direct.SEND) {
				// progressBar here is the one just found in this sent row's layout.
				switch (message.status) {
            	case SUCCESS: // 发送成功
            		progressBar.setVisibility(View.GONE);
            		break;
            	case FAIL: // 发送失败
            		progressBar.setVisibility(View.GONE);
            		break;
            	case INPROGRESS: // 发送中 
            		progressBar.setVisibility(View.VISIBLE);
            		break;
            	default:
                	break;
            	}
			}
			
			// A null txtBody covers every non-text type from the branch above.
			if (txtBody == null) {
				errorView.setText("不支持的消息类型，请更新客服端版本");
			}
			else {
				errorView.setText(txtBody.getMessage());
			}

			// userId is reset per row so one row's sender never leaks into the next; if userPojo
			// is missing it stays 0.
			userId = 0;
			try {
				JSONObject userPojo = message.getJSONObjectAttribute("userPojo");
				Log.v("DataAdapter", userPojo.toString());
				// optInt yields 0 for a missing uid; with userPojo {"uid":7} and no nickname,
				// userId becomes 7, getString then throws, and the nickname and avatar are left
				// unset.
				userId = userPojo.optInt("uid");
				nicknameView.setText(userPojo.getString("nickname"));
				com.d.a.b.d_2.a().a(userPojo.getString("avatar"), avatarView, MyApplication.photoOptions);
			}
			catch (EaseMobException e) {
				e.printStackTrace();
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The listener captures the value of userId now, not the shared field, so later rows
			// do not change it.
			avatarView.setOnClickListener(new GroupProfileClickListener(userId));
			return paramView;
		}
		
		class GroupProfileClickListener implements View.OnClickListener {
			private int userId = 0;
			
			public GroupProfileClickListener(int userId) {
				this.userId = userId;
			}

			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(GroupChatActivity.this, FriendUserActivity.class);
				Log.v("MyAdapterListener", "" + userId);
				// The uid is sent as a string, e.g. "0" when the row had no usable userPojo.
				intent.putExtra("uid", "" + userId);

				GroupChatActivity.this.startActivity(intent);
			}
		}
	}
}
