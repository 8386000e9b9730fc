/*
 * Shows a user's notes in a pull-to-refresh list chosen by the topicuid extra, with paging driven
 * by the list's refresh and load-more callbacks. Comparing that user with MyApplication.uid picks
 * the title, whether the message button shows and the NoteAdapter mode. Fetches run on new threads
 * through task objects that get this activity, and messageHandler, built around the activity,
 * handles the messages it receives. canRefresh blocks overlapping refreshes; nothing in this class
 * sets it back to true.
 */
package com.lanrovik.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.book.BookItem;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.FindItem;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommuniUserActivity extends BaseActivity implements PullMyListView.XListViewListener {


    private static final int REQUEST_CODE_111 = 111;
    private static final int REQUEST_CODE_112 = 112;
    private static final int REQUEST_CODE_113 = 113;
    private String topicId;
    public String topicUid;
    int pageIndex = 1;
    private int pageSize = 10;
    @Bind(R.id.activity_find_self_back)
    ImageButton activityFindSelfBack;
    @Bind(R.id.activity_find_tv_title)
    TextView activityFindTvTitle;
    int loadedNoteCount = 0;
    /**
     * Pages are 1-based: refresh resets this to 1 and load more adds 1.
     */
    int notePageIndex = 1;
    int notePageSize = 10;
    @Bind(R.id.pull_refresh_list_note)
    PullMyListView listView_note;
    @Bind(R.id.pull_refresh_list_share)
    PullMyListView listView_share;
    /**
     * Upper bound for load more; it stays 0 in this class, so more pages load only once it is
     * raised elsewhere.
     */
    int totalNoteCount = 0;
    private int sharePageIndex = 0;
    private boolean isSelf = false;
    private boolean firstLoad = true;
    private int shareCount = 0;
    boolean canRefresh = true;
    int totalShareCount;
    UserDataHelper dataHelper;
    ArrayList<FindItem> noteList;
    ArrayList<BookItem> shareList;
    FindItem currentNote;
    String currentUid;
    FindItem currentNoteItem;
    /**
     * Built while the activity is constructed on the main thread, so messages sent from the task
     * threads are handled there.
     */
    Handler messageHandler = new Handler(new CommuniHandler(this));
    private ImageButton msgButton;
    private TextView titleView;
    private View showView;

    NoteAdapter noteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_main_self);
        ButterKnife.bind(this);
        msgButton = (ImageButton) findViewById(R.id.activity_find_main_self_imgbtn_msg);
        titleView = (TextView) findViewById(R.id.activity_find_tv_title);
        showView = findViewById(R.id.viewshow);
        activityFindSelfBack.setOnClickListener(new CommuniBackClickListener(this));
        topicUid = getIntent().getStringExtra("topicuid");
        // Without a topicuid extra setup stops here: no adapter, no loading, and only the back
        // button works.
        if (TextUtils.isEmpty(topicUid)) {
            return;
        }
        // A different uid means someone else's page: title set to that case and the message button
        // hidden.
        if (!topicUid.equals(MyApplication.uid)) {
            isSelf = false;
            activityFindTvTitle.setText("ta的笔记");
            msgButton.setVisibility(View.GONE);

        } else {
            isSelf = true;
        }
        shareList = new ArrayList<>();
        // Pull-up paging starts off.
        listView_note.setPullLoadEnable(false);
        listView_note.setXListViewListener(this);
        if (isSelf) {
            noteAdapter = new NoteAdapter(this, true);
        } else {
            noteAdapter = new NoteAdapter(this, false);
        }
        listView_share.setVisibility(View.GONE);
        listView_note.setVisibility(View.VISIBLE);
        listView_note.setAdapter(noteAdapter);
        loadNotes();
        msgButton.setOnClickListener(new CommuniMsgClickListener(this));
    }

    @Override
    public void onRefresh() {
        // A second pull is ignored until the flag is set back to true.
        if (canRefresh) {
            canRefresh = false;
            notePageIndex = 1;
            shareList = new ArrayList<BookItem>();
            loadNotes();
        }
    }

    @Override
    public void onLoadMore() {
        Log.v("adapterNote", noteAdapter.getCount() + "&&&" + totalNoteCount);
        // Example: 10 notes shown of 25 loads page 2, then page 3; at 25 of 25 nothing happens.
        if (noteAdapter.getCount() < totalNoteCount) {
            notePageIndex++;
            loadNotes();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadNotes() {
        // Each call starts a new thread, and the task gets the whole activity, so set the page
        // fields before calling.
        new Thread(new NoteListTask(CommuniUserActivity.this)).start();
    }

    /**
     * Sends uid, token and topicId through ShareDetailTask on a new thread.
     */
    public void loadTopicDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", MyApplication.uid);
        params.put("token", MyApplication.token);
        params.put("topicId", topicId);
        Log.v("HttpItemTopic", params.toString());
        new Thread(new ShareDetailTask(this, params)).start();
    }

    private void loadNoteList() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", MyApplication.uid);
        params.put("topicUid", topicUid);
        params.put("token", MyApplication.token);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 10);
        new Thread(new NoteListFetchTask(CommuniUserActivity.this, params)).start();
    }
}
