/*
 * Shows a grid of books fetched page by page through BookApi from one source chosen by the
 * launching intent: a group's library, a search, a user's collection, or a user's books in one
 * read state. Every request hands its reply to the shared handler. The handler parses the JSON,
 * appends each entry to books, and calls refreshBooks, which pushes the list into the active
 * adapter and updates the load-more label and the empty hint. The load-more click, the handler and
 * onActivityResult share pageNo and totalCount, and onActivityResult restarts at page 1 when a
 * detail screen returns result code 1.
 */
package com.lanrovik.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.Book;
import com.lanrovik.book.adapter.BookGridAdapter;
import com.lanrovik.book.adapter.ReadingAdapter;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AppLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookGridActivity extends BaseActivity {
    public static final String TAG = "BookGridActivity";
    public static final int REQUEST_CODE = 1;
    private GridView gridView;
    private BookGridAdapter bookAdapter;
    private ReadingAdapter readingAdapter;
    private ArrayList<Book> books;
    private Book currentBook;
    private TextView loadMoreView;
    TextView titleText;
    /**
     * Starts at 1. Load-more raises it before its request, and onActivityResult resets it.
     */
    private int pageNo = 1;
    /**
     * Taken from the last reply's "totalCount" and compared with the adapter count to decide
     * whether more pages remain.
     */
    private int totalCount = 0;
    String userUid;
    /**
     * Stays -1 when the intent has no "readState" extra; values 0 to 3 pick the title, the adapter
     * and the API call.
     */
    int readState = -1;
    private ImageView hintImageView;
    private boolean searching = false;
    String groupId;
    private boolean inGroup = false;
    /**
     * Set only for readState 2 with a uid, so a reload in onActivityResult repeats the same call.
     */
    private boolean collectionMode = false;
    private String searchCondition = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_grid);
        // Must run first, because it reads readState and userUid, which the branches below depend
        // on.
        initViews();
        // The branches are tried in order (group, then search, then read state), and only the
        // first match sends the initial request.
        if (getIntent().hasExtra("group")) {
            titleText.setText("群图书馆");
            groupId = getIntent().getStringExtra("groupId");
            if (TextUtils.isEmpty(groupId)) {
                finish();
            }
            inGroup = true;
            BookApi.getGroupBooks(groupId, "", "" + pageNo, "30", handler);
            return;
        }
        if (getIntent().hasExtra("search")) {
            searching = true;
            searchCondition = getIntent().getStringExtra("condition");
            searchBooks();
            return;
        }
        if (readState == 2) {
            if (!TextUtils.isEmpty(userUid)) {
                collectionMode = true;
                BookApi.getBookUserList(userUid, pageNo, 30, handler);
            }
            return;
        }

        // Without a uid no request goes out, and refreshBooks never runs, so the grid stays empty
        // and no hint is shown.
        if (TextUtils.isEmpty(userUid)) {
            return;
        }

        // The in-reading state asks for 10 books per page, the others for 30.
        if (readState == 0) {
            BookApi.getInReadingBooks(userUid, pageNo, 10, handler);
        } else {
            BookApi.getUserBookList(readState, userUid, pageNo, 30, handler);
        }
    }

    private void initViews() {
        setLayoutParams(findViewById(R.id.view_top_my));
        titleText = (TextView) findViewById(R.id.tv_top_title);
        loadMoreView = (TextView) findViewById(R.id.tv_loading_more);
        hintImageView = (ImageView) findViewById(R.id.activity_book_grid_img_hint);
        gridView = (GridView) findViewById(R.id.gridview_book);
        books = new ArrayList<Book>();
        readState = getIntent().getIntExtra("readState", -1);
        userUid = getIntent().getStringExtra("uid");
        switch (readState) {
            case 0:
                titleText.setText("在读的书");
                break;
            case 1:
                titleText.setText("想读的书");
                break;
            case 2:
                titleText.setText("藏书");
                break;
            case 3:
                titleText.setText("读过的书");
                break;
            default:
                titleText.setText("书架");
                break;
        }

        // readState 0 gets a ReadingAdapter built with the uid; every other value, including -1,
        // gets a BookGridAdapter. The unused adapter field stays null.
        if (readState == 0) {
            readingAdapter = new ReadingAdapter(this, userUid);
            gridView.setAdapter(readingAdapter);
        } else {
            bookAdapter = new BookGridAdapter(this);
            gridView.setAdapter(bookAdapter);
        }

        gridView.setOnItemClickListener(new BookItemClickListener());

        ((ImageButton) findViewById(R.id.id_top_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text serves as an in-flight flag: while it shows the loading text,
                // clicks do nothing, and refreshBooks replaces the text once the reply is handled.
                if (!loadMoreView.getText().toString().equals("加载中……")) {
                    if (bookAdapter.getCount() < totalCount) {
                        loadMoreView.setText("加载中……");
                        // pageNo advances before the call so the request asks for the next page.
                        // For example, with 30 of 45 loaded, a click requests page 2.
                        pageNo = pageNo + 1;
                        if (searching) {
                            searchBooks();
                        } else {
                            // Group mode is recognised here by a non-empty groupId. Search is
                            // checked before it.
                            if (!TextUtils.isEmpty(groupId)) {
                                BookApi.getGroupBooks(groupId, "", "" + pageNo, "30", handler);
                            } else {
                                if (readState == 2) {
                                    BookApi.getBookUserList(userUid, pageNo, 30, handler);
                                } else {
                                    BookApi.getUserBookList(readState, userUid, pageNo, 30, handler);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps readState to a search call: 1 and 3 both use searchWantorReaded with different type
     * strings, and 2 searches the collection. Any other state sends nothing, so no reply arrives.
     */
    public void searchBooks() {
        switch (readState) {
            case 1:
                BookApi.searchWantorReaded(userUid, pageNo, 30, searchCondition, "TOTHINK", handler);
                break;
            case 2:
                BookApi.searchUsers(userUid, pageNo, 30, searchCondition, handler);
                break;
            case 3:
                BookApi.searchWantorReaded(userUid, pageNo, 30, searchCondition, "TOREAD", handler);
                break;
        }
    }


    /**
     * A Handler built with no arguments binds to the looper of the thread constructing the
     * activity, so handleMessage runs on the UI thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                // Codes 0 and 10 are parsed the same way; every other code is ignored.
                case 10:
                    JSONArray arr;
                    try {
                        // no response body: leave the list untouched
                        if (msg.obj == null) {
                            break;
                        }
                        JSONObject object = new JSONObject((String) msg.obj);
                        msg.obj = object;
                        // optInt returns 0 when the key is missing, which hides the load-more
                        // label in refreshBooks.
                        totalCount = object.optInt("totalCount");
                        // getJSONArray throws if "domains" is absent. The catch below swallows
                        // that, and refreshBooks still runs.
                        arr = object.getJSONArray("domains");
                        // Entries are appended, so pages accumulate in books; only
                        // onActivityResult starts a fresh list.
                        for (int i = 0; i < arr.length(); i++) {
                            currentBook = new Book();
                            JSONObject jsonObject = arr.getJSONObject(i);
                            AppLogger.debug("parse book", jsonObject.toString());
                            // optString yields an empty string for a missing key, so these Book
                            // fields are never null when set from here.
                            currentBook.setBookId(jsonObject.optString("bookId"));
                            currentBook.setTitle(jsonObject.optString("title"));
                            // The ISBN is stored with setId, and the click listener reads it back
                            // through getId as the "ISBN" extra.
                            currentBook.setId(jsonObject.optString("isbn"));
                            currentBook.setCoverUrl(jsonObject.optString("image"));
                            currentBook.setOwnerId(jsonObject.optString("bookUid"));
                            currentBook.setAuthor(jsonObject.optString("author"));
                            currentBook.setCurrentPage(jsonObject.optString("progressPages"));
                            currentBook.setTotalPages(jsonObject.optString("pages"));
                            books.add(currentBook);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also runs after a parse failure, showing whatever entries were appended
                    // before it.
                    refreshBooks();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a reload; requestCode is not checked.
        if (resultCode == 1) {
            // A new list replaces the old one and is handed to the adapter at once, so the grid
            // and books stay in step until the reload response arrives.
            books = new ArrayList<Book>();
            if (bookAdapter != null) bookAdapter.setBooks(books);
            if (readingAdapter != null) readingAdapter.setBooks(books);
            pageNo = 1;
            // The mode flags are tried in this order, and only the first match sends a request.
            if (inGroup) {
                BookApi.getGroupBooks(groupId, "", "" + pageNo, "30", handler);
            } else if (collectionMode) {
                BookApi.getBookUserList(userUid, pageNo, 30, handler);
            } else if (searching) {
                searchBooks();
            } else if (readState == 0) {
                BookApi.getInReadingBooks(userUid, pageNo, 10, handler);
            } else {
                BookApi.getUserBookList(readState, userUid, pageNo, 30, handler);
            }
        }
    }

    class BookItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes books directly, which relies on the adapter showing the same
            // list in the same order.
            String bookIsbn = books.get(position).getId();
            String bookId = books.get(position).getBookId();
            String uid = books.get(position).getOwnerId();
            Intent intent = new Intent();
            intent.setClass(BookGridActivity.this, BookActivity.class);
            intent.putExtra("bookUid", uid);
            intent.putExtra("ISBN", bookIsbn);
            intent.putExtra("bookId", bookId);
            // The result is handled in onActivityResult.
            startActivityForResult(intent, REQUEST_CODE);
        }
    }


    /**
     * For any readState other than 0, it updates bookAdapter together with the load-more label and
     * the first-page hint. For state 0, it updates readingAdapter and the hint only.
     */
    public void refreshBooks() {
        if (readState != 0) {
            if (bookAdapter != null) {
                bookAdapter.setBooks(books);
                // With totalCount 45 and 30 loaded, the label shows the count and stays visible;
                // once page 2 brings the count to 45, it is hidden.
                if (bookAdapter.getCount() < totalCount) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.setText("已加载" + bookAdapter.getCount() + "本,点击加载更多");
                } else {
                    loadMoreView.setVisibility(View.GONE);
                }
                // The empty hint is decided only on the first page, so later pages leave it as it
                // is.
                if (pageNo == 1) {
                    if (bookAdapter.getCount() == 0) {
                        // readState 1 gets one empty image; every other state here gets the other.
                        if (readState == 1) {
                            hintImageView.setImageResource(R.drawable.ic_no_readedbooks);
                        } else {
                            hintImageView.setImageResource(R.drawable.ic_no_readeddbooks);
                        }
                        hintImageView.setVisibility(View.VISIBLE);
                    } else {
                        hintImageView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (readingAdapter != null) {
                readingAdapter.setBooks(books);
                // The reading grid has no load-more handling, and its hint follows emptiness on
                // every refresh.
                if (readingAdapter.getCount() == 0) {
                    hintImageView.setVisibility(View.VISIBLE);
                    hintImageView.setImageResource(R.drawable.ic_no_readedbooks);
                } else {
                    hintImageView.setVisibility(View.GONE);
                }
            }
        }
    }

}
