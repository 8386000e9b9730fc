/*
 * Shows the friends that match a search string passed in the "search" extra, fetched from the
 * server page by page. onCreate wires the list and requests page 1, and ServerApi replies through
 * handler. The handler appends results, shows a toast when nothing matches or an error arrives,
 * and enables pull-to-load only while fewer rows are shown than the server's total. onLoadMore
 * requests the next page, and a tap on a row opens FriendUserActivity; when that screen closes
 * with closeRequestCode, this screen closes too.
 */
package com.lanrovik.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.api.ServerApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.adapter.ContactAdapter;
import com.lanrovik.friend.bean.FriendExtra;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;

public class SearchFriendResultActivity extends BaseActivity implements PullMyListView.PullLoadListener {

    @BindView(R.id.list_recommend)
    PullMyListView list;

    @BindView(R.id.id_top_back)
    ImageButton idTopBack;

    /**
     * Backing list shared with the adapter; handler appends each page here, so rows accumulate
     * across pages.
     */
    ArrayList<FriendExtra> results = new ArrayList<FriendExtra>();
    ContactAdapter adapter;
    /**
     * Page number sent with each request; it starts at 1, rises in onLoadMore and falls back after
     * an error reply.
     */
    private int page = 1;
    private int totalCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_result);
        ButterKnife.bind(this);
        setLayoutParams(findViewById(R.id.view_top_my));
        idTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter = new ContactAdapter(this, R.layout.add_friend_item, results);
        list.setAdapter(adapter);
        // Both pull gestures start off; loading more is enabled only once handler learns the total
        // count.
        list.setPullLoadEnable(false);
        list.setPullRefreshEnable(false);
        list.setXListViewListener(this);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is one higher than the results index, so a tap at position 1
                // opens results.get(0).
                FriendExtra friendExtra = results.get(position - 1);
                Intent intent = new Intent(SearchFriendResultActivity.this, FriendUserActivity.class);
                intent.putExtra("uid", friendExtra.uid);
                intent.putExtra("form", "link");
                // loadMessage doubles as the request code; onActivityResult checks only the result
                // code.
                startActivityForResult(intent, loadMessage);
            }
        });

        adapter.notifyDataSetChanged();
        ServerApi.searchCobberByUsername(getIntent().getStringExtra("search"),page, handler);
    }

    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A reply without an object is ignored and reported as handled.
            if (msg.obj == null) return true;
            switch (msg.what) {
                case loadMessage:
                    results.addAll((ArrayList<FriendExtra>) msg.obj);
                    totalCount = msg.arg1;
                    if (totalCount == 0) {
                        Toast.makeText(SearchFriendResultActivity.this, "没有搜索到好友~", Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // For example, 10 rows shown of a total of 25 turns pull-to-load on; once 25
                    // are shown it turns off.
                    if (adapter.getCount() < totalCount) {
                        list.setPullLoadEnable(true);
                    } else {
                        list.setPullLoadEnable(false);
                    }
                    break;

                case 16:
                    // Message 16 carries an error text. Stepping page back lets the next pull
                    // retry the same page, and page never drops below 1.
                    if (page > 1) page--;
                    Toast.makeText(SearchFriendResultActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // No request is made once all totalCount rows are shown.
        if (adapter.getCount() < totalCount) {
            page++;
            ServerApi.searchCobberByUsername(getIntent().getStringExtra("search"),page, handler);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the opened friend screen returns closeRequestCode, this screen hands 205 back to
        // its own caller and closes.
        if(resultCode == closeRequestCode){
            setResult(205); // 返回前一页面
            finish();
        }
    }

    public static final int loadMessage = 6;
    public static final int closeRequestCode = 122;
}
