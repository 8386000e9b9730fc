/*
 * Lists a group's book records in a pull-to-refresh list, ten at a time. initViews sends the first
 * request when a group id is present. The handler either replaces the list (page 1) or appends to
 * it, then turns pull-up loading on only while rows remain. The refresh and load-more callbacks
 * share a flag with the handler so that only one request is pending at a time.
 */
package com.lanrovik.book.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.Book;
import com.lanrovik.book.adapter.BookGroup;
import com.lanrovik.common.BaseActivity;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;

public class BookCornerRecordActivity extends BaseActivity implements PullMyListView.PullLoadListener {
    @BindView(R.id.id_top_back) ImageButton idTopBack;
    @BindView(R.id.bookcorner_record_listview) PullMyListView listview;
    private ArrayList<Book> books;
    private BookGroup adapter;
    private String groupId = "";
    private int page = 1;
    private int pageSize = 10;
    /**
     * Total record count taken from arg1 of each successful reply.
     */
    private int total = 0;
    /**
     * Set false when a request is sent and true again when message 31 or 24 arrives.
     */
    private boolean canLoad = true;//判断能否请求接口，防止重复加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_corner_record);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setLayoutParams(findViewById(R.id.view_top_my));
        idTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        groupId = getIntent().getStringExtra("groupId");
        // With an empty group id nothing is loaded and the adapter is never created.
        if (!TextUtils.isEmpty(groupId)) {
            books = new ArrayList<>();
            adapter = new BookGroup(this);
            listview.setAdapter(adapter);
            // Pull-up loading starts off and is switched on only after a reply shows that more
            // records exist.
            listview.setPullLoadEnable(false);//先屏蔽上拉加载
            listview.setPullRefreshEnable(true);
            listview.setXListViewListener(this);
            BookApi.getGroupUserBookDetail(groupId, page, pageSize, handler);
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 31:
                    total = msg.arg1;
                    canLoad = true;

                    ArrayList<Book> bookList = (ArrayList<Book>)msg.obj;
                    // Page 1 replaces the contents, which also covers pull-to-refresh; later pages
                    // are appended.
                    if (page == 1) {
                        adapter.setBooks(bookList);
                        listview.stopRefresh();
                    } else {
                        adapter.addBooks(bookList);
                        listview.stopLoadMore();
                    }

                    // For example, with a total of 25: after page 1 the count is 10 and loading is
                    // enabled; after page 3 the count is 25 and it is disabled.
                    if (adapter.getCount() < total) {
                        listview.setPullLoadEnable(true);
                    }else {
                        listview.setPullLoadEnable(false);
                    }
                    break;

                case 24:
                    canLoad = true;
                    if (page == 1) {
                        listview.stopRefresh();
                    } else {
                        // A failed load-more steps the page back, so the next pull asks for the
                        // same page again.
                        page = page - 1;
                        listview.stopLoadMore();
                    }
                    Toast.makeText(BookCornerRecordActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void onRefresh() {
        // Ignored while a request is pending, so repeated pulls do not send duplicate requests.
        if (canLoad) {
            canLoad = false;
            page = 1;
            BookApi.getGroupUserBookDetail(groupId, page, pageSize, handler);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            canLoad = false;
            // The page is advanced before the request and rolled back by the handler if the reply
            // is an error.
            page = page + 1;
            BookApi.getGroupUserBookDetail(groupId, page, pageSize, handler);
        }
    }
}
