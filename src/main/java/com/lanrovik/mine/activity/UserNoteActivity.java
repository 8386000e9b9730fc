/*
 * Shows a paged list of one user's book-reading progress entries, fetched for the uid passed in
 * the "topicuid" extra. onCreate sets up the list and adapter and starts the first load.
 * Pull-to-refresh and load-more both go through loadNotes. loadNotes requests one page on a
 * background thread, appends the parsed Book objects to the shared books list and posts a message
 * to handler. On the main thread, handler gives books to the adapter, turns load-more on or off by
 * comparing the adapter size with totalCount, and stops the list's indicators.
 */
package com.lanrovik.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.activity.MessageCommuActivity;
import com.lanrovik.find.bean.Community;
import com.lanrovik.mine.adapter.UserNoteAdapter;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.HttpUtil;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNoteActivity extends BaseActivity implements PullMyListView.PullLoadListener{

    /**
     * What-codes set by loadNotes on its Message and read by the switch in handler.
     */
    private static final int MSG_LOADED = 111;
    private static final int MSG_UNUSED = 112;
    private static final int MSG_NO_MORE = 113;
    private static final int MSG_ERROR = 114;

    @BindView(R.id.activity_find_self_back)
    ImageButton activityFindSelfBack;
    @BindView(R.id.activity_find_tv_title)
    TextView activityFindTvTitle;

    private ImageButton msgButton;
    private TextView titleView;

    private View divider;

    @BindView(R.id.pull_refresh_list_note)  PullMyListView listView_note;
    private UserNoteAdapter adapter;

    private ArrayList<Community> communities;
    private ArrayList<Book> books;

    /**
     * 1-based page number sent with each request: reset to 1 on refresh and incremented on
     * load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Overwritten from every successful response; optInt gives 0 when the key is absent.
     */
    private int totalCount = 0;  //从服务器中获取到的数据总数
    private int unusedCount = 0;

    /**
     * True only when the target uid equals the current user's uid; UserNoteAdapter turns it into
     * the "form" extra it sends on row clicks.
     */
    private boolean isSelf = false;

    //加载是否完成
    boolean canRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_main_self);
        ButterKnife.bind(this);

        setLayoutParams(findViewById(R.id.view_top_my));
        msgButton = (ImageButton) findViewById(R.id.activity_find_main_self_imgbtn_msg);
        titleView = (TextView) findViewById(R.id.activity_find_tv_title);
        divider = findViewById(R.id.viewshow);
        activityFindSelfBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        targetUid = getIntent().getStringExtra("topicuid");
        // When the extra is missing or empty, no adapter, listener or load is set up, so the list
        // stays without data.
        if(!TextUtils.isEmpty(targetUid)){
            if (!targetUid.equals(MyApplication.instance.getCurrentUser().uid)) {
                isSelf = false;
                activityFindTvTitle.setText("ta的笔记");
                msgButton.setVisibility(View.GONE);
            } else {
                isSelf = true;
            }

            books = new ArrayList<>();
            // Load-more starts off; handler enables it after the first response only if fewer
            // items are shown than totalCount.
            listView_note.setPullLoadEnable(false);
            listView_note.setXListViewListener(this);
            adapter = new UserNoteAdapter(this, isSelf);
            listView_note.setVisibility(View.VISIBLE);
            listView_note.setAdapter(adapter);

            loadNotes();

            msgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserNoteActivity.this, MessageCommuActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // canRefresh is cleared here and set back by handler once a response arrives, so repeated
        // pull gestures start only one request until then.
        if (canRefresh) {
            canRefresh = false;
            pageIndex = 1;
            // A new list is used so the first page is not appended to old entries; the adapter
            // keeps showing the old list until handler calls setBooks.
            books = new ArrayList<>();
            loadNotes();
        }
    }

    @Override
    public void onLoadMore() {
        AppLogger.verbose("adapterNote", adapter.getCount() + "&&&" + totalCount);
        // Example: with pageSize 10, 20 items shown and totalCount 25, page 3 is requested; with
        // 25 shown nothing is loaded.
        if (adapter.getCount() < totalCount) {
            pageIndex++;
            loadNotes();
        }
    }

    /**
     * Built with no Looper argument, so the handler uses the looper of the thread that constructs
     * the activity, and this callback runs on the main thread where views may be changed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADED:
                    // Passes the same list instance that loadNotes appends to, then the adapter
                    // redraws.
                    adapter.setBooks(books);
                    break;
                // Sent when a page returns an empty domains array.
                case MSG_NO_MORE:
                    adapter.setBooks(books);
                    listView_note.setPullLoadEnable(false);
                    Toast.makeText(UserNoteActivity.this, "暂无更多笔记", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ERROR:
                    Toast.makeText(UserNoteActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            AppLogger.verbose("adapterNote", adapter.getCount() + "&&&" + totalCount);
            // Runs after every message, including an unmatched one. Example: 10 shown with
            // totalCount 10 disables load-more; 10 shown with 25 enables it.
            if (adapter.getCount() >= totalCount){
                listView_note.setPullLoadEnable(false);
            }else {
                listView_note.setPullLoadEnable(true);
            }
            listView_note.stopRefresh();
            listView_note.stopLoadMore();
            //刷新后才能再刷新
            canRefresh = true;
            // Returning false lets Handler also call its own handleMessage, which does nothing by
            // default.
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public String targetUid;

    /**
     * Reads pageIndex, targetUid and books when the thread runs, not when it is started.
     */
    public void loadNotes(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, Object> param = new HashMap<>();
                param.put("uid", targetUid);
                param.put("pageIndex", pageIndex);
                param.put("pageSize", pageSize);
                param.put("token", MyApplication.instance.getCurrentUser().token);
                String url = "http://203.0.113.10/book-api/v1//v2/bookProgress/" + targetUid;
                // A null result leaves msg.what at 0, which matches no case; handler still stops
                // the indicators and resets canRefresh.
                String result = HttpUtil.request(param, url);

                Message msg = new Message();
                if(result != null){
                    // 日志中不输出token
                    Map<String, Object> logParam = new HashMap<>(param);
                    logParam.remove("token");
                    AppLogger.verbose("HttpNote",logParam.toString() + "&"+ result );
                    try {
                        JSONObject data = new JSONObject(result);
                        totalCount = data.optInt("totalCount");
                        // getJSONArray throws JSONException when "domains" is missing or not an
                        // array, which leads to MSG_ERROR.
                        JSONArray domains = data.getJSONArray("domains");
                        if (domains.length() > 0) {
                            for (int i = 0; i < domains.length(); i++) {
                                JSONObject object = domains.getJSONObject(i);
                                Book book = new Book();
                                book.setTitle(object.optString("title"));
                                book.setBookId(object.optString("bookId"));
                                book.setCoverUrl(object.optString("image"));
                                // Page values are kept as strings; UserNoteAdapter parses them to
                                // compute the progress percentage.
                                book.setCurrentPage(object.optString("pages"));
                                book.setTotalPages(object.optString("totalPages"));
                                // The "count" value goes into the sort order, which
                                // UserNoteAdapter displays as the note count.
                                book.setSortOrder(object.optInt("count"));
                                book.setAddTime(object.optString("updateTime"));
                                // The owner is the target uid; the adapter's click intents pass it
                                // on as "uid".
                                book.setOwnerId(targetUid);
                                books.add(book);
                            }
                            msg.what = MSG_LOADED;
                        } else {
                            msg.what = MSG_NO_MORE;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msg.what = MSG_ERROR;
                    }
                }
                // Called from the worker thread; the message is queued on the handler's looper and
                // handled there.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
