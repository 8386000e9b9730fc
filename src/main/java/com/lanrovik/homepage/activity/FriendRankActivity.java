/*
 * Shows a paged ranking of users with pull-to-refresh and pull-up to load more. onCreate,
 * onRefresh and onLoadMore call BookApi.getRanking with the current page and the handler. The
 * handler appends each page to users, hands the list to the adapter, and turns load-more on or off
 * by comparing the adapter count with totalCount. Tapping a row opens MyLibraryActivity for that
 * user.
 */
package com.lanrovik.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.api.BookApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.bean.User;
import com.lanrovik.homepage.adapter.FriendRankAdapter;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;

public class FriendRankActivity extends BaseActivity implements PullMyListView.PullLoadListener {
    public static final int MSG_RANK_LOADED = 1;
    public static final int MSG_RANK_FAILED = 2;
    @BindView(R.id.id_top_back)
    ImageButton idTopBack;
    @BindView(R.id.activity_friendrank_tv_rank1)
    TextView TvRank1;
    @BindView(R.id.activity_friendrank_listview)
    PullMyListView listview;
    private FriendRankAdapter adapter;  // 装载其他用户的adapter
    private ArrayList<User> users;

    private int totalCount = 0;

    private int page = 1;   // 从第一页开始
    private int pageSize = 10;  // 一页有10条数据

    private boolean canRefresh = true; // 初始能够加载数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_rank);
        // Must follow setContentView so the bound views exist.
        ButterKnife.bind(this);

        setLayoutParams(findViewById(R.id.view_top_my));

        listview.setPullLoadEnable(false);  // 初始不允许上拉加载
        listview.setXListViewListener(this);

        adapter = new FriendRankAdapter(this);
        listview.setAdapter(adapter);
        users = new ArrayList<>();

        // The rank text is optional; without the extra, the label is cleared.
        if(getIntent().hasExtra("rank")){
            TvRank1.setText(getIntent().getStringExtra("rank"));
        }else{
            TvRank1.setText("");
        }
        BookApi.getRanking(page, pageSize, handler);

        findViewById(R.id.id_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendRankActivity.this.finish();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FriendRankActivity.this,MyLibraryActivity.class);
                // The user index is the position minus one, so position 1 maps to users[0]. The id
                // is sent as text.
                intent.putExtra("uid",""+users.get(position-1).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
       // canRefresh is false while a refresh is in flight, so repeated pulls don't start another. Any
       // handled message sets it back.
       if(canRefresh){
           canRefresh = false;
           // A fresh list lets the handler's addAll start over. The adapter keeps showing old rows
           // until the reply calls setUsers.
           users = new ArrayList<>();
           page = 1;
           BookApi.getRanking(page, pageSize, handler);
       }
    }

    @Override
    public void onLoadMore() {
        // For example, with a total of 25 and 20 rows shown, page goes to 3 and ten more rows are
        // requested.
        if(adapter != null && adapter.getCount() < totalCount){
            page++;
            BookApi.getRanking(page, pageSize, handler);
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RANK_LOADED:
                    // The total is taken only from page 1's arg1, so a refresh updates it.
                    if (page == 1) totalCount = msg.arg1;
                    // msg.obj must be an ArrayList of User, or this cast fails.
                    users.addAll((ArrayList<User>) msg.obj);
                    adapter.setUsers(users);
                    // This is an exact match. With 25 in total and pages of 10, 10 and 5, the
                    // third reply makes the count 25 and disables load-more.
                    if (adapter.getCount() == totalCount){
                        listview.setPullLoadEnable(false);
                    } else {
                        listview.setPullLoadEnable(true);
                    }
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    break;
                case 0: // BookApi.getRanking sends what 0 when the page has no rows
                case MSG_RANK_FAILED:
                    // Step back so the next pull up asks for the same page again.
                    if (page > 1) page--;
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    break;
            }
            // Runs for every message, including unknown codes, so any reply re-opens refreshing.
            canRefresh = true;
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
