/*
 * Shows a paged friend ranking list, with the caller's rank text above it. onCreate binds the
 * views and calls init, which wires the pull list to this activity, installs the adapter and sends
 * the first page request. Each request runs RankRequestTask on a new thread with uid, token and
 * the current page fields, and results come back through FriendRankCallback on the handler.
 * onRefresh restarts at page 1, while onLoadMore advances pageIndex until the adapter holds
 * totalCount entries.
 */
package com.lanrovik.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.friend.FriendInfo;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FriendRankActivity extends AppCompatActivity implements PullMyListView.XListViewListener {
    @Bind(R.id.id_top_back)
    ImageButton idTopBack;
    @Bind(R.id.activity_friendrank_tv_rank1)
    TextView TvRank1;
    @Bind(R.id.activity_friendrank_listview)
    PullMyListView listview;

    ArrayList<FriendInfo> friendList;

    FriendRankAdapter adapter;

    int totalCount = 0;
    private int pageIndex = 1;
    private int pageSize = 10;

    boolean canRefresh = true;

    private static final int STATE_IDLE = 1;
    private static final int STATE_LOADING = 2;
    /**
     * Created when the activity is constructed, so it uses the main thread's looper and lets the
     * request thread hand results back to the UI thread.
     */
    Handler handler = new Handler(new FriendRankCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_rank);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        adapter = new FriendRankAdapter(this);
        listview.setAdapter(adapter);
        friendList = new ArrayList<>();
        // The "rank" extra is the text MyLibraryActivity copies from its rank view; without it the
        // header is left blank.
        if (getIntent().hasExtra("rank")) {
            TvRank1.setText(getIntent().getStringExtra("rank"));
        } else {
            TvRank1.setText("");
        }
        loadRank();
        findViewById(R.id.id_top_back).setOnClickListener(new BackClickListener(this));
        listview.setOnItemClickListener(new ItemClickListener(this));
    }

    private void loadRank() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", MyApplication.uid);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("token", MyApplication.token);
        Thread thread = new Thread(new RankRequestTask(this, params));
        thread.start();
    }

    @Override
    public void onRefresh() {
        // canRefresh is cleared so that repeated pull gestures do not start overlapping first-page
        // requests; this method never sets it back to true.
        if(canRefresh) {
            canRefresh = false;
            friendList = new ArrayList<>();
            pageIndex = 1;
            loadRank();
        }
    }

    @Override
    public void onLoadMore() {
        // only request the next page while not all entries are loaded
        if (adapter != null) {
            // For example, with totalCount 25 and 20 rows shown after pages 1 and 2, pageIndex
            // becomes 3 and the last 5 rows are requested.
            if (adapter.getCount() < this.totalCount) {
                pageIndex++;
                loadRank();
            }
        }
    }

}
