/*
 * Shows the messages of the "adminTopic" conversation, newest first, in a pull list whose only
 * gesture is load-more. onCreate marks the conversation read, clears the badge on the parent
 * MainTabActivity and adds up to 20 messages, walking down from the newest one in memory.
 * onLoadMore pulls older messages from the database when memory holds fewer than the total, then
 * adds up to 10 more. nextIndex, the index of the next message to show, is shared by both.
 */
package com.lanrovik.find;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lanrovik.R;
import com.lanrovik.activity.MainTabActivity;
import com.lanrovik.common.BaseActivity;
import com.uploadandrefresh.PullMyListView;

import org.json.JSONObject;

public class MessageCommuActivity extends BaseActivity implements
		PullMyListView.IXListViewListener {
	/**
	 * Static; when set it must be a MainTabActivity, since it is cast before refreshBadges is
	 * called.
	 */
	public static Context parentContext;
	@Bind(R.id.activity_messagecommu_img_back)
	ImageButton activityMessagecommuImgBack;
	/* 消息记录View */
	@Bind(R.id.activity_messagecommu_lv)
	PullMyListView listView;

	private JSONObject jsonData;
	EMConversation conversation;
	MessageAdapter messageAdapter;
	private int loadedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		ButterKnife.bind(this);
		conversation = EMChatManager.getInstance().getConversation("adminTopic");
		conversation.markAllMessagesAsRead();
		if (parentContext != null) {
			((MainTabActivity) parentContext).refreshBadges(0, -1, -1, -1);
		}

		activityMessagecommuImgBack
				.setOnClickListener(new BackClickListener(this));

		messageAdapter = new MessageAdapter(this);
		listView.setAdapter(messageAdapter);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);
		Log.v("MessageCommuActivity", conversation.getAllMsgCount() + "&"
				+ conversation.getMsgCount());

		// Counts down from the newest message held in memory.
		nextIndex = conversation.getMsgCount() - 1;
		while (loadedCount < 20 && nextIndex >= 0) {
			Log.v("MessageCommuActivity", loadedCount + "%" + nextIndex);
			messageAdapter.addMessage(conversation.getMessage(nextIndex--));

			loadedCount++;
		}

		// Load-more is turned off once every stored message has been shown.
		if (messageAdapter.getCount() == conversation.getAllMsgCount()) {
			listView.setPullLoadEnable(false);
		}

		listView.setOnScrollListener(new MessageScrollListener(this));
	}

	@Override
	public void onRefresh() {
	}

	private int nextIndex = 0;

	@Override
	public void onLoadMore() {

		// Stored messages not yet in memory: with 50 stored and 20 in memory, the first page
		// leaves nextIndex at -1, this loads 30 older ones, moves nextIndex to 29 and shows
		// indexes 29 down to 20.
		int maxIndex = conversation.getAllMsgCount()
				- conversation.getMsgCount();
		Log.v("MessageCommuActivity", maxIndex + "");
		if (maxIndex > 0) {
			String foreId = conversation.getMessage(0).getMsgId();
			conversation.loadMoreMsgFromDB(foreId, maxIndex);
			// Adding maxIndex keeps nextIndex on the same message, given the loaded ones take the
			// first maxIndex slots.
			nextIndex += maxIndex;
		}

		Log.v("MessageCommuActivity", nextIndex + "");
		Log.v("onLoadMore",
				messageAdapter.getCount() + "$" + conversation.getAllMsgCount());
		loadedCount = 0;
		while (loadedCount < 10 && nextIndex >= 0) {
			messageAdapter.addMessage(conversation.getMessage(nextIndex--));

			loadedCount++;
		}
		if (messageAdapter.getCount() == conversation.getAllMsgCount()) {
			listView.setPullLoadEnable(false);
		}
		// Called on every path to end the load-more state.
		listView.stopLoadMore();
	}

}
