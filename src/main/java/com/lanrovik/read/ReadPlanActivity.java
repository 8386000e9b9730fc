/*
 * Shows one reading plan: the book's cover, title, note count and last reading time from the
 * "itemData" extra, a list of friends reading the same book, and a list of topics. onCreate binds
 * the header at once and then fires two POST requests. Their replies arrive on the main-thread
 * handler as messages, and each reply builds a fresh adapter for one list. The title bar menu
 * edits the total page count or runs the stop-reading action through BookApi, and the handler's
 * literal cases 10005, 6 and 5 sit beside the named message codes. A 204 result from a child
 * screen reloads both lists and is passed on to the caller.
 */
package com.lanrovik.read;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.activity.AddPageContentActivity;
import com.lanrovik.book.activity.BookProgressActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.homepage.adapter.NewsFeedAdapter;
import com.lanrovik.util.AlertDialogUtils;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.GroupCache;
import com.lanrovik.util.TitleBar;
import com.lanrovik.util.ViewUtils;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.TimeFormatUtil;
import com.lanrovik.view.listview.MyListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadPlanActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Set to this activity in onCreate and used by the handler and listeners for toasts, dialogs
     * and intents.
     */
    Context context;
    TitleBar titleBar;

    @BindView(R.id.iv_book)
    ImageView ivBook;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_last_read_time)
    TextView tvLastReadTime;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.tv_note_count)
    TextView tvNoteCount;
    @BindView(R.id.tv_reading_firends)
    TextView tvReadingFriends;
    @BindView(R.id.lv_friends_progrss)
    MyListView lvFriendsProgrss;
    @BindView(R.id.lv_newsfeed)
    MyListView lvNewsfeed;
    /**
     * readPlanId and bookId come from the launching intent and are sent as request parameters
     * below; either is null when its extra is absent.
     */
    String readPlanId;
    String TAG = "ReadPlanActivity";
    JSONObject bookPlan;
    String imageUrl;
    String title;
    String notesCount;
    String progressTime;

    FriendsReadProgressAdapter friendsProgressAdapter;
    NewsFeedAdapter newsFeedAdapter;
    JSONArray newsFeedItems;

    /**
     * The message codes differ from each other and from the literal codes 5, 6 and 10005 handled
     * below, because one handler receives every reply.
     */
    private static final int REQUEST_ADD_PAGE = 0x1;
    private static final int MSG_DETAIL = 0x2;
    private static final int MSG_PROGRESS = 0x3;
    private static final int MSG_NEWSFEED = 0x4;

    JSONObject detail;
    JSONObject progress;
    JSONObject detailObject;

    String bookId;
    /**
     * Kept as strings from the plan JSON; totalPages is parsed to a number only when the add-page
     * screen is opened.
     */
    String pages,totalPages;

    /**
     * A Handler built without a looper binds to the thread that creates the activity, which is the
     * main thread, so handleMessage may update views directly. The branches that parse expect
     * msg.obj to be the response body as a String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    Toast.makeText(context,"设置成功",Toast.LENGTH_LONG).show();
                    setResult(202);
                    button.setVisibility(View.GONE);
                    titleBar.moreButton.setVisibility(View.GONE);
                    totalPagesChanged = true;
                    break;
                case MSG_DETAIL:
                    try {
                        detail = new JSONObject((String) msg.obj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_PROGRESS:
                    try {
                        progress = new JSONObject((String) msg.obj);
                        // A reply without a "domains" array becomes an empty list, so the header
                        // still reads "在读的好友(0)" instead of failing.
                        JSONArray friends = progress.optJSONArray("domains");
                        if (friends == null) {
                            friends = new JSONArray();
                        }
                        // A new adapter per reply replaces the previous list contents wholesale,
                        // which is how reloadLists refreshes the view.
                        friendsProgressAdapter = new FriendsReadProgressAdapter(context,friends);
                        tvReadingFriends.setText("在读的好友(" + friends.length() + ")");
                        lvFriendsProgrss.setAdapter(friendsProgressAdapter);
                        ViewUtils.setListViewHeightBasedOnChildren(lvFriendsProgrss);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_NEWSFEED:
                    try {
                        // buildTopicItems reads detailObject, so detailObject must be assigned
                        // before the call.
                        detailObject = new JSONObject((String)msg.obj);
                        newsFeedItems = buildTopicItems();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    newsFeedAdapter = new NewsFeedAdapter(context,true);
                    newsFeedAdapter.setData(newsFeedItems);
                    lvNewsfeed.setAdapter(newsFeedAdapter);
                    ViewUtils.setListViewHeightBasedOnChildren(lvNewsfeed);
                    break;
                case 5:
                    Toast.makeText(context,"设置失败",Toast.LENGTH_LONG).show();
                    break;
                // Commits pendingTotalPages only when the reply parses and its "result" is true.
                // The break inside the if leaves the switch, while a false result, a missing key
                // or a parse error all fall through to the failure toast.
                case 10005:
                    try {
                        if (new JSONObject((String)msg.obj).optBoolean("result")) {
                            Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
                            totalPages = pendingTotalPages;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(context, "修改失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readplan);
        ButterKnife.bind(this);
        // Views are bound before anything touches them, and context is set before any request can
        // reply to the handler, which uses it for toasts.
        context = this;
        readPlanId = getIntent().getStringExtra("readPlanId");
        bookId = getIntent().getStringExtra("bookId");
        AppLogger.debug(TAG, readPlanId);
        titleBar = new TitleBar(this, "读书计划", true);
        titleBar.moreButton.setVisibility(View.VISIBLE);
        titleBar.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(titleBar.moreButton);
            }
        });

        // Without this extra the header stays empty and pages and totalPages stay null; the lists
        // are still requested.
        if (getIntent().hasExtra("itemData")) {
            try {
                bookPlan = new JSONObject(getIntent().getStringExtra("itemData"));
                pages = bookPlan.optJSONObject("bookPlanUserPojo").optString("pages");
                totalPages = bookPlan.optJSONObject("bookPlanUserPojo").optString("totalPages");
                bindBookInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        loadReadPages();
        loadProgressList();
        button.setOnClickListener(clickListener);
        tvNoteCount.setOnClickListener(clickListener);
    }

    /**
     * Asks for page 1 of up to 10 PROGRESS topics for this plan among the user's friends. The
     * reply reaches the handler as MSG_NEWSFEED and becomes the topic list.
     */
    private void loadProgressList() {
        String uid = MyApplication.instance.getCurrentUser().uid;
        String url = "http://203.0.113.10/book-api/v1/v3/rp/bookPlan/" + uid + "/progressList";
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", 1);
        map.put("pageSize", 10);
        map.put("bookId", bookId);
        map.put("topicSearchTypeEnum", "PROGRESS");
        map.put("bookPlanId", readPlanId);
        map.put("cobberUids", GroupCache.getFriendUidList(this));
        HttpUtil.postParams(map,url,MSG_NEWSFEED,handler);
    }

    /**
     * Asks for page 1 of up to 10 friends' reading pages for this book with status "0". The reply
     * reaches the handler as MSG_PROGRESS and becomes the friends list.
     */
    private void loadReadPages() {
        String uid = MyApplication.instance.getCurrentUser().uid;
        String url = "http://203.0.113.10/book-api/v1/v3/rp/bookPlan/" + uid + "/readPage";
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", 1);
        map.put("pageSize", 10);
        map.put("bookId", bookId);
        map.put("type", "COBBER");
        map.put("status", "0");
        map.put("cobberUids", GroupCache.getFriendUidList(this));
        HttpUtil.postParams(map, url, MSG_PROGRESS, handler);
    }

    /**
     * Requires bookPlan and its "bookPlanUserPojo" object, so it is called only from onCreate
     * after the extra has parsed; a count of 3 shows as "3条笔记".
     */
    private void bindBookInfo() {
        imageUrl = bookPlan.optString("image");
        title = bookPlan.optString("title");
        notesCount = bookPlan.optJSONObject("bookPlanUserPojo").optString("notesCount");
        progressTime = bookPlan.optJSONObject("bookPlanUserPojo").optString("progressTime");

        Glide.with(context)
                .load(imageUrl).placeholder(R.drawable.book)
                .into(ivBook);
        tvTitle.setText(title);
        tvNoteCount.setText(notesCount + "条笔记");
        tvLastReadTime.setText(TimeFormatUtil.formatTime(progressTime));

    }

    /**
     * Sends a GET with the plan id and friend uids; the reply is parsed into detail under
     * MSG_DETAIL.
     */
    public void loadDetail() {
        String uid = MyApplication.instance.getCurrentUser().uid;
        String url = "http://203.0.113.10/book-api/v1/v3/rp/bookPlan/" + uid + "/detail";
        Map<String, Object> params = new HashMap<>();
        params.put("bookPlanId",readPlanId);
        params.put("cobberUids", GroupCache.getFriendUidList(this));
        HttpUtil.getParams(params,url,MSG_DETAIL,handler);
    }

    /**
     * One listener serves both the note count and the add-page button, and tells them apart by
     * view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_note_count:
                    // Opens the current user's own progress notes for this book with request code
                    // 0. Its result lands in onActivityResult, which looks only at the result
                    // code.
                    Intent intent = new Intent(context, BookProgressActivity.class);
                    intent.putExtra("form", "self");
                    intent.putExtra("title", title);
                    intent.putExtra("uid",MyApplication.instance.getCurrentUser().uid);
                    intent.putExtra("book_id", bookId);
                    ((Activity) context).startActivityForResult(intent,0);
                    break;
                case R.id.button:
                    Intent intent2 = new Intent(context, AddPageContentActivity.class);
                    try {
                        // A missing or non-numeric total, such as null or "", leaves out the
                        // "totalpage" extra instead of failing.
                        intent2.putExtra("totalpage", Integer.parseInt(totalPages));
                    } catch (NumberFormatException e) {
                        // no total page count is known yet
                    }
                    // Only null is replaced, so a plan opened without itemData starts the add-page
                    // screen from page "0".
                    if (pages == null) {
                        pages = "0";
                    }
                    intent2.putExtra("page",pages);
                    intent2.putExtra("title", title);
                    // onActivityResult ignores REQUEST_ADD_PAGE itself; a 204 result from this
                    // screen is what triggers the reload.
                    startActivityForResult(intent2, REQUEST_ADD_PAGE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Item 0 of the inflated menu gets the current total in its title, e.g. "修改总页数(320)", or
     * "修改总页数(null)" before any plan data is known.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.getMenuInflater().inflate(R.menu.menu_readplan, popup.getMenu());
        popup.getMenu().getItem(0).setTitle("修改总页数(" + totalPages + ")");
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_totalpages:
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle("修改总页数");
                final EditText input = new EditText(context);
                dialog.setView(input);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This local shadows the field of the same name, so the field keeps its
                        // old value until a 10005 reply confirms the change.
                        String totalPages = input.getText().toString();
                        // Stored before validation so the handler can commit it once the server
                        // reports success. Non-numeric input returns below with no request, so
                        // nothing is committed.
                        pendingTotalPages = totalPages;
                        AppLogger.debug("page", totalPages);
                        int pageCount;
                        try {
                            pageCount = Integer.parseInt(totalPages);
                        } catch (NumberFormatException e) {
                            // the input is not a page number
                            return;
                        }
                        // For input "300" the request carries 300, and a true result in the reply
                        // then sets totalPages to "300".
                        BookApi.setPage(MyApplication.instance.getCurrentUser().uid, bookId, pageCount,
                                "http://203.0.113.10/book-api/v1/bookTotalPages",
                                handler);
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.action_stop_read:
                // Yes calls collectBook with 2 and No calls it with 0; both replies go to the same
                // handler.
                AlertDialogUtils.showTwoButtonDialog(context, "是否标记为读过？", "是", "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BookApi.collectBook(2,handler,bookId,MyApplication.instance.getCurrentUser().uid);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BookApi.collectBook(0,handler,bookId, MyApplication.instance.getCurrentUser().uid);
                    }
                });
                break;
            default:
                break;
        }
        // Returns false for every item, so no click is reported as consumed by this listener.
        return false;
    }
    /**
     * Holds the typed total while the request is in flight; only case 10005 copies it into
     * totalPages.
     */
    private String pendingTotalPages;
    boolean totalPagesChanged = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode alone, so a 204 from either child screen reloads both lists and
        // passes 204 on to this activity's caller.
        switch (resultCode) {
            case 204:
                reloadLists();
                setResult(204);
                break;
            default:
                break;
        }
    }

    /**
     * Rerunning both requests lets the handler replace both adapters with fresh ones.
     */
    private void reloadLists() {
        loadReadPages();
        loadProgressList();
    }

    /**
     * Wraps each element of "domains" as an object with type "topic", typeId set to its topicId,
     * and the element itself as topicPojo. It also copies topicId into the element's own "id" key,
     * changing the parsed object in place. A reply without "domains" gives an empty array. For a
     * domain with topicId "t1", the item gets typeId "t1" and its topicPojo gains id "t1".
     */
    private JSONArray buildTopicItems() {
        JSONArray domains = detailObject.optJSONArray("domains");
        JSONArray items = new JSONArray();
        if (domains == null) {
            return items;
        }
        for(int i=0;i<domains.length();i++) {
            JSONObject item = new JSONObject();
            JSONObject topicPojo = domains.optJSONObject(i);
            try {
                item.put("type","topic");
                item.put("typeId",topicPojo.optString("topicId"));
                topicPojo.put("id",topicPojo.optString("topicId"));
                item.put("topicPojo",topicPojo);
                items.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
}
