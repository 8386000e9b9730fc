/*
 * Shows the books of one group as a grid, page by page, and lets editors add or remove books.
 * onCreate reads the group id and, if it is empty, closes at once; otherwise it builds the views
 * and asks BookApi for the first page. Every API reply comes back to the single handler: a page
 * reply appends to the shared books list and the adapter, and a reply for an add or remove with a
 * success text resets paging and reloads from page one. Adding starts a scan or a member picker
 * for a result, and the returned bookUserId is posted to the group.
 */
package com.lanrovik.book.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.Book;
import com.lanrovik.book.adapter.BookGridAdapter;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.GroupMemberActivity;
import com.lanrovik.friend.adapter.PopupListAdapter;
import com.lanrovik.util.AlertDialogUtils;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.MyGridView;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

/**
 * 书友圈书房
 */
public class BookCornerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.id_top_back) ImageButton idTopBack;
    @BindView(R.id.gridview_book) MyGridView bookGridView;
    @BindView(R.id.tv_loading_more) TextView tvLoadingMore;
    @BindView(R.id.bookconer_tv_record) TextView bookconerTvRecord;
    @BindView(R.id.bookcorner_img_hint) ImageView bookcornerImgHint;
    @BindView(R.id.bookcorner_btn_byhand) Button btn_byhand;
    @BindView(R.id.bookcorner_tv_scan) Button btn_scan;
    @BindView(R.id.bookcorner_liner_add) LinearLayout liner_add;
    private ProgressDialog progressDialog;
    /**
     * One-based page number; it grows by one on each load-more tap and goes back to 1 after a
     * successful add or remove.
     */
    private int page = 1;
    private int pageSize = 30;
    /**
     * Total number of books reported by the server in the page reply; more pages are fetched only
     * while the adapter holds fewer than this.
     */
    private int total = 0;
    private String groupId;

    /**
     * Accumulates every page received; grid positions index straight into it because the adapter
     * is handed this same list.
     */
    private ArrayList<Book> books;
    private BookGridAdapter adapter;
    private boolean canEdit = false;//判断能否编辑书边群
    /**
     * The label's original text, restored after a page arrives. While a page request is in flight
     * the label shows the loading text instead, and the click handler reads that text to avoid
     * sending a second request.
     */
    private CharSequence loadMoreLabel;

    public static final int REQUEST_SCAN = 1;//扫码查询
    public static final int REQUEST_BY_HAND = 2;//手动选择添加图书

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_corner);
        ButterKnife.bind(this);

        // Without a group id no view is initialised and nothing is requested, so the activity just
        // finishes.
        groupId = getIntent().getStringExtra("groupId");
        canEdit = getIntent().getBooleanExtra("canEdit", false);

        if (!TextUtils.isEmpty(groupId)) {
            AppLogger.verbose("groupId", groupId);

            initViews();
            // Page 1 is requested here; the reply arrives in the handler as message 30.
            BookApi.getGroupUserBooks(page, pageSize, groupId, handler);
        } else {
            finish();
        }
    }

    private void initViews() {
        setLayoutParams(findViewById(R.id.view_top_my));
        // Viewers without edit rights never see the scan and manual add buttons.
        if (!canEdit)
            liner_add.setVisibility(View.GONE);
        books = new ArrayList<>();
        idTopBack.setOnClickListener(this);
        bookcornerImgHint.setOnClickListener(this);
        bookconerTvRecord.setOnClickListener(this);
        tvLoadingMore.setOnClickListener(this);
        // Captured before any click can change the label.
        loadMoreLabel = tvLoadingMore.getText();
        btn_scan.setOnClickListener(this);
        btn_byhand.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        adapter = new BookGridAdapter(this);
        bookGridView.setAdapter(adapter);

        bookGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid only because books and the adapter are filled with the
                // same data in the same order.
                String bookIdValue = books.get(position).getId();
                String bookId = books.get(position).getBookId();
                String ownerId = books.get(position).getOwnerId();

                Intent intent = new Intent();
                intent.setClass(BookCornerActivity.this, BookActivity.class);
                intent.putExtra("uid", ownerId);
                intent.putExtra("ISBN", bookIdValue);
                intent.putExtra("bookId", bookId);
                startActivity(intent);
            }
        });

        bookGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Without edit rights no menu opens, but returning true still consumes the long
                // press, so no normal item click fires after it.
                if (canEdit) {
                    final PopupListAdapter popupAdapter = new PopupListAdapter(BookCornerActivity.this);
                    final ArrayList<String> items = new ArrayList<String>();
                    items.add("移除此书");
                    popupAdapter.addItemList(items);

                    new AlertDialog.Builder(BookCornerActivity.this)
                            .setAdapter(popupAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int item) {
                                    // The dialog reports an index, which is mapped back to its
                                    // label so that each action is matched by its text.
                                    switch (items.get(item)) {
                                        case "移除此书":
                                            AlertDialogUtils.showDialogWithTitle(BookCornerActivity.this, "是否确定移除", "请确认此书已还给藏书人", "确定", "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Sends a DELETE for this copy's book-user id; the
                                                    // server's text reply comes back as message 29 and,
                                                    // on success, triggers a full reload.
                                                    BookApi.editGroupUserBook(BookCornerActivity.this.groupId, books.get(position).getBookUserId(), "DELETE", handler);
                                                }
                                            });
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .show();
                }
                return true;
            }
        });
    }

    /**
     * A null payload is treated as a network failure: a toast is shown and the progress dialog is
     * left as it is. Otherwise the dialog is closed and the message code picks the action.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean isNetworkProb;

            if (msg.obj == null) {
                Toast.makeText(BookCornerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                isNetworkProb = true;
            } else {
                isNetworkProb = false;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                switch (msg.what) {
                    case 30:
                        // Each page is appended to the accumulated list, and the same list is
                        // passed back to the adapter, so the grid shows every page loaded so far.
                        ArrayList<Book> books = (ArrayList<Book>) msg.obj;
                        BookCornerActivity.this.books.addAll(books);
                        adapter.setBooks(BookCornerActivity.this.books);
                        // arg1 carries the server's total count used by the load-more check.
                        total = msg.arg1;
                        // Putting the original label back ends the in-flight state the load-more
                        // click tests for.
                        tvLoadingMore.setText(loadMoreLabel);
                        break;
                    case 29:
                        Toast.makeText(BookCornerActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                        // Any reply text containing the success word clears the list and refetches
                        // from page 1, so the grid matches the server after an add or remove. For
                        // example, with 45 books shown across two pages, the list empties and the
                        // first 30 are loaded again.
                        if (((String)msg.obj).contains("成功")) {
                            page = 1;
                            BookCornerActivity.this.books.clear();
                            BookApi.getGroupUserBooks(page, pageSize, groupId, handler);

                            // Result code 222 tells the activity that started this screen that the
                            // group's books changed.
                            setResult(222);
                        }
                        break;
                    case 24:
                        Toast.makeText(BookCornerActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
            return isNetworkProb;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_top_back:
                finish();
                break;
            case R.id.bookconer_tv_record:
                Intent intent = new Intent(this, BorrowListActivity.class);
                intent.putExtra("canEdit", canEdit);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
            case R.id.tv_loading_more:
                // Two guards apply: the label must not already show the loading text, and fewer
                // books must be shown than the total. For example, with a total of 45 and 30
                // shown, page 2 is requested; once 45 are shown, taps do nothing.
                if (!tvLoadingMore.getText().toString().equals("加载中……")&&adapter.getCount()<total) {
                    tvLoadingMore.setText("加载中……");
                    page++;
                    BookApi.getGroupUserBooks(page, pageSize, groupId, handler);
                }
                break;
            case R.id.bookcorner_btn_byhand: {
                Intent intent_group = new Intent(this, GroupMemberActivity.class);
                // The group id is sent as an Integer here, unlike the String used elsewhere. The
                // creator and master ids are passed on from this activity's own intent, defaulting
                // to -1.
                intent_group.putExtra("groupId", Integer.valueOf(groupId));
                intent_group.putExtra("createUserId", getIntent().getIntExtra("createUserId", -1));
                intent_group.putExtra("masterId", getIntent().getIntExtra("masterId", -1));
                intent_group.putExtra("addBook", "");
                startActivityForResult(intent_group, REQUEST_BY_HAND);
            }
            break;
            case R.id.bookcorner_tv_scan: {
                Intent intent_scan = new Intent(this, CaptureActivity.class);
                intent_scan.putExtra("bookCorner", "");
                // Started for a result; the scan screen's reply is handled in onActivityResult.
                startActivityForResult(intent_scan, REQUEST_SCAN);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by the result code the child screen returns, compared with the
        // values 1 and 2, and it expects a bookUserId extra in data.
        switch (resultCode){
            case REQUEST_SCAN:
            case REQUEST_BY_HAND:
                String bookUserId = data.getStringExtra("bookUserId");
                if (!TextUtils.isEmpty(bookUserId)) {
                    // The progress dialog stays up until the handler receives a non-null reply.
                    progressDialog.setMessage("已获取到图书信息，请稍后...");
                    progressDialog.show();
                    AppLogger.verbose("bookUserId", bookUserId);
                    // POST adds the selected copy to the group; a success text in message 29 then
                    // reloads the grid.
                    BookApi.editGroupUserBook(groupId, bookUserId, "POST", handler);
                }
                break;
        }
    }
}
