/*
 * Shows a one-to-one chat with a single contact. The contact's IM id, uid, nickname and avatar
 * come from the launching intent. onCreate loads the EMConversation for that IM id, marks it read
 * and binds ChatMessageAdapter, which reads its rows straight from that conversation. While the
 * screen is resumed, ChatMessageReceiver takes the chat library's new-message broadcast, consumes
 * messages from this contact, adds them to the conversation and posts what 4 to refreshHandler.
 * Clicks, pull-to-refresh and handler messages go to ChatClickListener, ChatRefreshListener and
 * ChatHandler, each built with this activity.
 */
package com.lanrovik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.FriendUserActivity;
import com.lanrovik.util.TimeUtils;

import java.util.Date;

import org.json.JSONObject;

public class ChatActivity extends BaseActivity
{
	// Message codes
	protected static final int MSG_CODE_1 = 1;
	protected static final int MSG_CODE_2 = 2;
	protected static final int MSG_CODE_3 = 3;
	/**
	 * Value 4 is the what code the receiver posts to refreshHandler after it adds an incoming
	 * message.
	 */
	protected static final int MSG_REFRESH = 4;
	protected static final int MSG_CODE_5 = 5;
	static String TAG = "ChatActivity";

	/**
	 * myAvatar is set from MyApplication.school, the same value the adapter passes for sent rows;
	 * friendAvatar comes from the avatarTo extra.
	 */
	String friendAvatar, myAvatar;
	String friendUid;
	String nickname;
	/**
	 * Serves both as the conversation key and as the sender id the receiver matches; onCreate
	 * overwrites the empty start value, with null if the extra is absent.
	 */
	String friendImId = "";
	protected String contactName;

	TextView titleView;
	ImageButton backButton;
	ImageButton profileButton;
	EditText inputEdit;
	Button sendButton;
	Button extraButton;
	ListView messageList;
	SwipeRefreshLayout refreshLayout;
	EMConversation conversation;
	ChatMessageAdapter messageAdapter;
	Cursor cursor;
	ChatMessageReceiver messageReceiver;
	IntentFilter receiverFilter;
	SharedPreferences preferences;

	/**
	 * Field initializers run when the activity is constructed, so this handler and clickListener
	 * exist before onCreate wires them to views.
	 */
	android.os.Handler refreshHandler = new ChatHandler(this);
	View.OnClickListener clickListener = new ChatClickListener(this);
	EMMessage.Type messageType;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_change_info);
		 
		 myAvatar = MyApplication.school;

		
		 // friendUid is what the profile listener sends for rows received from the contact.
		 friendUid = getIntent().getStringExtra("friendUid");
		 // A missing nickname extra falls back to a fixed title string.
		 if (getIntent().getStringExtra("nickname") != null) {
			 nickname =  getIntent().getStringExtra("nickname");
		 } else {
			 nickname = "聊天";
		 }
		 friendAvatar = getIntent().getStringExtra("avatarTo");
		 friendImId = getIntent().getStringExtra("friendImId");

		 // The conversation must be loaded before initViews, because the adapter created there
		 // reads its size and rows from this field.
		 conversation = EMChatManager.getInstance().getConversation(friendImId);
		 // Opening the screen counts every stored message with this contact as read.
		 conversation.markAllMessagesAsRead();

		 initViews();

		 messageReceiver = new ChatMessageReceiver();
		 // Priority 3 ranks this receiver below GroupChatActivity's at 4, so when both are
		 // registered that one sees an ordered broadcast first.
		 receiverFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		 receiverFilter.setPriority(3);
		 EMChat.getInstance().setAppInited();
    }

   
    @Override
    protected void onResume() {
    	
    	// Registration in onResume and removal in onPause stay paired, so the receiver is only
    	// active while the screen is in front; unregistering an unregistered receiver would throw.
    	registerReceiver(messageReceiver, receiverFilter);
    	super.onResume();
    }

    @Override
    protected void onPause() {
    	unregisterReceiver(messageReceiver);
    	super.onPause();
    }
     
    /**
     * The back, profile and send buttons all share the one clickListener.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.src_in);
        backButton.setOnClickListener(clickListener);

        titleView = (TextView) findViewById(R.id.borrow_details_liner_tophone);
        titleView.setText(nickname);

        profileButton = (ImageButton) findViewById(R.id.tv_to_phonenumber);
        profileButton.setOnClickListener(clickListener);

        inputEdit = (EditText) findViewById(R.id.tv_fromwhom);
        sendButton = (Button) findViewById(R.id.iv_from_avatar);
        sendButton.setOnClickListener(clickListener);

        messageList = (ListView)findViewById(R.id.tv_from_address);
        messageAdapter = new ChatMessageAdapter();
        messageList.setAdapter(messageAdapter);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.tv_from_nickname);
        refreshLayout.setOnRefreshListener(new ChatRefreshListener(this));

    }

     
     
    @Override
    protected void onDestroy() {
    	Log.d(TAG, "onDestroy");
    	
    	super.onDestroy();
    }
    
    /**
     * Keeps no copy of the messages; each call indexes conversation.getAllMessages() as it is at
     * that moment.
     */
    class ChatMessageAdapter extends BaseAdapter {
    	/**
    	 * These view fields are reassigned on every getView call, so they only ever point at the
    	 * most recent row's views.
    	 */
    	ImageView avatarView;
    	TextView errorView;
    	ProgressBar progressBar;
    	
    	private ChatMessageAdapter() {}
    	
    	@Override
    	public Object getItem(int paramInt) {
    		return getMessage2(paramInt);
    	}
    	
    	@Override
    	public int getCount() {
    		return conversation.getAllMessages().size();
    	}

    	public EMMessage getMessage2(int position) {
    		return conversation.getAllMessages().get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	
    	@Override
    	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    		// Only a TXT body yields text; IMAGE and LOCATION bodies are cast but leave txtBody
    		// null, as does any other type, which later shows a fixed unsupported-type text.
    		EMMessage message = conversation.getAllMessages().get(paramInt);
    		TextMessageBody txtBody = null;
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
    		
    		// A new row is inflated on every call and the passed-in view is replaced, so received
    		// and sent rows, which use different layouts, never share a recycled view.
    		if (message.direct == EMMessage.Direct.RECEIVE) {
    			paramView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_group_member, null);
    		} else {
    			paramView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_phone_contact, null);
    		}

    		errorView = (TextView)paramView.findViewById(R.id.tv_connect_errormsg);
    		progressBar = (ProgressBar)paramView.findViewById(R.id.com_item_rela);
    		TextView localTextView = (TextView)paramView.findViewById(R.id.card_borrrow_out_tv_agree);
    		avatarView = (ImageView)paramView.findViewById(R.id.card_borrrow_out_tv_refuse);
    		
    		
    		// The sender's avatar URL is the avatar of the userFromPojo JSON attribute, defaulting
    		// to ""; any exception, such as a missing attribute, is printed and the avatar stays
    		// as inflated.
    		if (message.direct == EMMessage.Direct.RECEIVE) {
    			try {
    				JSONObject userFromPojo = message.getJSONObjectAttribute("userFromPojo");
    				String url = userFromPojo.optString("avatar", "");
    				com.d.a.b.d_2.a().a(url, avatarView, MyApplication.photoOptions);
    			}
    			catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		else {
    			try {
    				// Sent rows pass MyApplication.school, not the message, with the view and
    				// photoOptions.
    				com.d.a.b.d_2.a().a(MyApplication.school, avatarView, MyApplication.photoOptions);
    			}
    			catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		
    		// The first row always shows its time; a later row hides it when TimeUtils.isSameTime
    		// matches it to the previous row, so rows 0 and 1 judged the same show one header,
    		// above row 0.
    		if (paramInt == 0) {
    			localTextView.setText(TimeUtils.formatTime(new Date(message.getMsgTime())));
    			localTextView.setVisibility(View.VISIBLE);
    		}
    		else {
    			EMMessage previous = getMessage2(paramInt - 1);
                if (previous != null && TimeUtils.isSameTime(message.getMsgTime(), previous.getMsgTime())) {
                	localTextView.setVisibility(View.GONE);
                } else {
                	localTextView.setText(TimeUtils.formatTime(new Date(message.getMsgTime())));
                	localTextView.setVisibility(View.VISIBLE);
                }
            } 
    		// The progress bar is only changed for sent rows; received rows keep the layout's
    		// default visibility.
    		if (message.direct == EMMessage.Direct.SEND) {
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
    		// The listener captures only the direction, which decides whose profile opens.
    		avatarView.setOnClickListener(new ChatProfileClickListener(message.direct));
    		return paramView;
    	}
     
    	/**
    	 * Opens FriendUserActivity with a uid extra: friendUid for received rows,
    	 * MyApplication.uid for the user's own rows.
    	 */
    	class ChatProfileClickListener implements View.OnClickListener {
    		
    		private EMMessage.Direct direct;
    		
    		public ChatProfileClickListener(EMMessage.Direct direct) {
    			this.direct = direct;
    		}
    		@Override
    		public void onClick(View paramView) {
    			Intent intent = new Intent(ChatActivity.this, FriendUserActivity.class);
    			if (direct == EMMessage.Direct.RECEIVE) {
    				intent.putExtra("uid", friendUid);
    			}
    			else {
    				intent.putExtra("uid", MyApplication.uid);
    			}
    			ChatActivity.this.startActivity(intent);
    		}
    	}
    }
    /**
     * Registered only between onResume and onPause, with the filter built in onCreate.
     */
    private class ChatMessageReceiver extends BroadcastReceiver {
    	 @Override
    	 public void onReceive(Context context, Intent intent) {
    		 Log.d("receive chat message", TAG);
    		 String from = intent.getStringExtra("from");
    		 String msgId = intent.getStringExtra("msgid");

    		 // The message is looked up by its msgid extra and the conversation by the sender id
    		 // in the from extra.
    		 EMMessage message = EMChatManager.getInstance().getMessage(msgId);
    		 EMConversation conversation = EMChatManager.getInstance().getConversation(from);
    		 // Only non-group messages whose sender equals friendImId are handled; anything else
    		 // passes on unchanged to receivers of lower priority.
    		 if (message.getChatType() != EMMessage.ChatType.GroupChat) {
    			 if (from.equals(friendImId)) {	// 如果是发他的
    				 // Aborting the ordered broadcast keeps lower-priority receivers from also
    				 // handling this message.
    				 abortBroadcast();
    				 String msgTo = null;
    				 if (message.getChatType() == EMMessage.ChatType.GroupChat) {
    					 msgTo = message.getTo();
    				 }
    				 // The message is added to the conversation keyed by its sender, which at this
    				 // point equals friendImId.
    				 conversation.addMessage(message);
    				 //刷新bottom Item 未读数
    				 conversation.markAllMessagesAsRead();
    				 android.os.Message msg = new android.os.Message();
    				 // 4 is the MSG_REFRESH value, handing the list update to refreshHandler.
    				 msg.what = 4;
    				 refreshHandler.sendMessage(msg);
    				 Log.d("sendMessage", "msg.receive");
    			 }
    		 }
    	 }

    }
}
