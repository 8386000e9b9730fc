/*
 * Lists the messages of the adminTopic chat conversation, newest first, in a list that loads more
 * when pulled. onCreate marks the conversation read, resets the main tab badge and copies up to 20
 * messages, from the end of the in-memory list backwards, into a TopicMessageAdapter. onLoadMore
 * pulls the remaining older messages from the database and copies up to 10 more. The two methods
 * share loadedCount and lastIndex; lastIndex is always the next in-memory index to copy, counting
 * down.
 */
package com.lanrovik.find.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.adapter.TopicMessageAdapter;
import com.lanrovik.util.ActivityStack;
import com.lanrovik.util.AppLogger;
import com.uploadandrefresh.PullMyListView;

import org.json.JSONObject;

public class MessageCommuActivity extends BaseActivity implements PullMyListView.PullLoadListener {

    @BindView(R.id.activity_messagecommu_img_back)
    ImageButton activityMessagecommuImgBack;
    @BindView(R.id.activity_messagecommu_lv)
    PullMyListView listView;

    private int loadedCount = 0;
    private TopicMessageAdapter messageAdapter;
    private EMConversation conversation;
    private JSONObject pendingJson;
    private int lastIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // With a finishLast extra, the activity last on the app's ActivityStack is finished before
        // this screen is set up.
        if (getIntent().hasExtra("finishLast")) {
            ActivityStack.getInstance().finishLastActivity();
        }
        ButterKnife.bind(this);
        setLayoutParams(findViewById(R.id.view_top_my));

        conversation = EMChatManager.getInstance().getConversation("adminTopic");
        conversation.markAllMessagesAsRead();

 		// The current context is cast to the main tab screen. The badge update passes 0 for the
 		// first count and -1 for the other three.
 		if (MyApplication.instance.getCurrentContext() != null) {
 			((MainTabActivity) MyApplication.instance.getCurrentContext()).updateMessageBadge(0, -1, -1, -1);
 		}


        activityMessagecommuImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        messageAdapter = new TopicMessageAdapter(MessageCommuActivity.this);
        listView.setAdapter(messageAdapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);

        AppLogger.verbose("MessageCommuActivity", conversation.getAllMsgCount() + "&"
                + conversation.getMsgCount());
        // Example: with 25 messages in memory, lastIndex starts at 24 and the loop copies indices
        // 24 down to 5. It stops with loadedCount at 20 and lastIndex at 4. With fewer than 20
        // messages it stops when lastIndex drops below 0.
        lastIndex = conversation.getMsgCount() - 1;
        while(loadedCount < 20 && lastIndex >= 0) {
            AppLogger.verbose("MessageCommuActivity", loadedCount + "%" + lastIndex);
            messageAdapter.addMessage(conversation.getMessage(lastIndex--));
            loadedCount ++;
        }
        // Loading is switched off at once when every message, including those still in the
        // database, already fits in the first 20.
        if (messageAdapter.getCount() == conversation.getAllMsgCount()) {
        	listView.setPullLoadEnable(false);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This check runs only when the last row is visible. If the adapter holds as many
				// messages as the conversation counts in total, pull-load is turned off and a
				// toast is shown; otherwise pull-load is turned back on.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (messageAdapter.getCount() == conversation.getAllMsgCount()) {
						listView.setPullLoadEnable(false);
		                Toast.makeText(MessageCommuActivity.this, "已加载所有数据", Toast.LENGTH_SHORT).show();
					} else {
			            listView.setPullLoadEnable(true);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
        	
        });

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // preCount is the number of messages that exist in the database but are not yet in memory.
        // All of them are requested in one call, starting before the oldest in-memory message at
        // index 0.
        int preCount = conversation.getAllMsgCount() - conversation.getMsgCount();
        AppLogger.verbose("MessageCommuActivity", "" + preCount);
        String queryId = conversation.getMessage(0).getMsgId();
        conversation.loadMoreMsgFromDB(queryId, preCount);
        // lastIndex is shifted by preCount because the loaded messages are counted as inserted
        // ahead of index 0. Example: lastIndex 4 with preCount 30 becomes 34 and still points at
        // the same uncopied message.
        lastIndex += preCount;
        AppLogger.verbose("MessageCommuActivity", "" + lastIndex);
        AppLogger.verbose("onLoadMore", messageAdapter.getCount() + "$" + conversation.getAllMsgCount());
        // Each load-more call copies at most 10 further messages, and fewer once lastIndex passes
        // 0.
        loadedCount = 0;
        while(loadedCount < 10 && lastIndex >= 0) {
        	messageAdapter.addMessage(conversation.getMessage(lastIndex--));
            loadedCount ++;
        }
        // stopLoadMore ends the list's loading state; it runs even when no message was added.
        listView.stopLoadMore();
    }

}
