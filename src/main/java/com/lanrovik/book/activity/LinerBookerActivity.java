/*
 * Lists nearby users who own a given book, loaded in pages of ten through
 * BookApi.getNearbyBookUsers. The Book comes from the "book" extra; onCreate requests page 1, and
 * the pull list asks for more through onRefresh and onLoadMore. Every reply reaches
 * responseHandler as a JSON string under message code 9. The handler parses it into User objects,
 * replaces or appends them in both users and the adapter, and sets requestIdle so the next request
 * may start. Tapping a row opens that user's profile.
 */
package com.lanrovik.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanrovik.R;
import com.lanrovik.api.BookApi;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.book.adapter.BookBorrowerAdapter;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.TitleBar;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看附近那些人有这本书
 */

public class LinerBookerActivity extends BaseActivity implements PullMyListView.PullLoadListener {
    String deposit;
    private PullMyListView listView;
    private BookBorrowerAdapter adapter;
    private Book book;
    /**
     * Mirrors the adapter's rows in the same order; the click listener indexes into it.
     */
    private ArrayList<User> users = new ArrayList<>();
    /**
     * Starts at 1 and goes up by one for each load-more; refresh resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total count reported by the server; it is compared with the adapter's count to decide
     * whether more pages exist.
     */
    private int totalCount = 0;
    /**
     * Starts false because onCreate's request is already in flight. It is set true after every
     * reply, including empty pages and parse errors, and set false when a request goes out, so
     * refresh and load-more never send overlapping requests.
     */
    private boolean requestIdle = false;
    private ImageButton backButton;
    private String latitude;
    private String longitude;
    /***
     * 处理者
     */
    private Handler responseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only code 9 is handled; any other code returns false untouched.
            switch (msg.what) {
                case 9:
                    try {
                        JSONObject objDatas = new JSONObject((String) msg.obj);
                        // optInt gives 0 when "totalCount" is absent, while getJSONArray throws if
                        // "domains" is missing, which lands in the catch below.
                        totalCount = objDatas.optInt("totalCount");
                        JSONArray jArray = objDatas.getJSONArray("domains");
                        int length = jArray.length();
                        // An empty page shows a toast and stops the pull indicator; the lists keep
                        // whatever they already held.
                        if (length == 0) {
                            Toast.makeText(LinerBookerActivity.this, "真遗憾,附近暂时没人有这本书", Toast.LENGTH_SHORT).show();
                            listView.stopPull();
                            requestIdle = true;
                            return true;
                        } else {
                            ArrayList<User> list = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = jArray.getJSONObject(i);
                                User user = new User();
                                user.setId(jsonObject.optInt("uid"));
                                user.setNickname(jsonObject.optString("nickname"));
                                user.setUsernameId(jsonObject.optString("usernameId"));
                                user.setAvatar(jsonObject.optString("avatar"));
                                user.setLatitude(jsonObject.optDouble("latitude"));
                                user.setLongitude(jsonObject.optDouble("longitude"));
                                user.setSign(jsonObject.optString("sign"));
                                user.setBookCount(jsonObject.optInt("bookCount"));
                                user.setLeaning(jsonObject.optString("leaning"));
                                user.setDescription(jsonObject.optString("description"));
                                user.setBookStatus(jsonObject.optString("bookStatus"));
                                list.add(user);
                            }
                            //移除之前添加的
                            if (pageIndex == 1) {
                                users.clear();
                                adapter.clearUsers();
                                listView.stopRefresh();
                            } else {
                                listView.stopLoadMore();
                            }
                            users.addAll(list);
                            adapter.addUsers(list);

                            // Example: with totalCount 23, pages of 10, 10 and 3 bring the adapter
                            // to 23, and load-more is turned off; after page 1 it holds 10 and
                            // stays on.
                            if (adapter.getCount() == totalCount) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            requestIdle = true;
                        }
                    } catch (JSONException e) {

                        // requestIdle is reset even on a parse error, so a later pull can retry.
                        requestIdle = true;
                        e.printStackTrace();
                    }
                    break;

            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liner_booker);
        new TitleBar(this, "附近有这本书的人", true);
        listView = (PullMyListView) findViewById(R.id.pull_refresh_list);
        listView.setXListViewListener(LinerBookerActivity.this);
        // Load-more starts disabled and is enabled only once a reply shows that rows remain.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is one more than the index into users, so position 1 opens
                // users.get(0).
                User user = users.get(position - 1);
                Intent intent = new Intent(LinerBookerActivity.this, FriendUserActivity.class);
                intent.putExtra("uid", "" + (user.getId()));
                startActivity(intent);
            }
        });
        // Without a book, the activity finishes before any request is sent.
        book = getIntent().getParcelableExtra("book");
        if (book == null) {
            finish();
            return;
        }
        deposit=getIntent().getStringExtra("deposit");

        adapter = new BookBorrowerAdapter(LinerBookerActivity.this, book);
        listView.setAdapter(adapter);

        if(String.valueOf(MyApplication.instance.getCurrentUser().district).contains("")){
            latitude= "";
            longitude="";
        }else {
            latitude = String.valueOf(MyApplication.instance.getCurrentUser().district);
            longitude = String.valueOf(MyApplication.instance.getCurrentUser().address);
        }
        // The first page goes out while requestIdle is still false, so a refresh pulled before
        // this reply arrives is ignored.
        BookApi.getNearbyBookUsers(MyApplication.instance.getCurrentUser().id, book.getBookId(), pageIndex, pageSize,latitude,longitude,  responseHandler);
    }

    @Override
    public void onRefresh() {
        // A refresh runs only when idle, and it resets to page 1 so that the reply path clears the
        // old rows.
        if (requestIdle) {
            requestIdle = false;
            pageIndex = 1;
            BookApi.getNearbyBookUsers(MyApplication.instance.getCurrentUser().id, book.getBookId(), pageIndex, pageSize, latitude,longitude,responseHandler);
        }
    }

    @Override
    public void onLoadMore() {
        // Once the adapter holds totalCount rows, the footer is only stopped; otherwise the next
        // page is requested if no request is pending.
        if (adapter.getCount() < totalCount) {
            if (requestIdle) {
                requestIdle = false;
                pageIndex += 1;
                BookApi.getNearbyBookUsers(MyApplication.instance.getCurrentUser().id, book.getBookId(), pageIndex, pageSize, latitude,longitude, responseHandler);
            }
        } else {
            listView.stopLoadMore();
        }
    }
}
