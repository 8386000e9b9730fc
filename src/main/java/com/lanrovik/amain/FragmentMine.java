/*
 * Shows a user's profile page, either the signed-in user's own or another user's, built from
 * several HTTP replies that arrive as Message objects on one Handler, which parses the JSON and
 * updates the bound views. onActivityCreated reads the uid argument, decides isSelf and isFriend,
 * starts the requests and sets which sections are visible; pull-to-refresh and some activity
 * results repeat the same loads through onRefresh. userInfo, bookTypes, isFriend and isBlacklisted
 * are written by the Handler and read by the click handlers, the category grid listener and the
 * overflow menu. Friend actions from that menu go through ServerApi with the same Handler, so
 * their outcomes arrive under the small numeric codes at the top of its switch. Views are bound by
 * ButterKnife in onCreateView, so any code touching them must run after it.
 */
package com.lanrovik.amain;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.lanrovik.R;
import com.lanrovik.api.ServerApi;
import com.lanrovik.book.BookType;
import com.lanrovik.book.activity.BookGridActivity;
import com.lanrovik.book.activity.BookSortActivity;
import com.lanrovik.book.activity.BorrowListActivity;
import com.lanrovik.book.activity.SortBookEditActivity;
import com.lanrovik.chatType.ChatActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.homepage.adapter.NewsFeedAdapter;
import com.lanrovik.mine.activity.ArticleListActivity;
import com.lanrovik.mine.activity.MyInfoActivity;
import com.lanrovik.mine.activity.NewsFeedListActivity;
import com.lanrovik.mine.activity.ReadActivity;
import com.lanrovik.mine.adapter.ClassifyBookGridAdapter;
import com.lanrovik.system.FeedbackActivity;
import com.lanrovik.system.MoreActivity;
import com.lanrovik.util.AlertDialogUtils;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.PopupHelper;
import com.lanrovik.util.SharedPreferencesUtil;
import com.lanrovik.util.TimeFormatUtil;
import com.lanrovik.util.ViewUtils;
import com.lanrovik.view.dialog.AddGroupDialog;
import com.lanrovik.view.view.RoundImageView;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的fragment
 */

public class FragmentMine extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * A result code that makes onActivityResult reload the whole page; the value of MSG_BOOK_TYPES
     * (103) is accepted there as a result code too.
     */
    public static final int RESULT_REFRESH = 11;
    private static final String TAG = "FragmentMine";
    /**
     * Message.what codes handed to HttpUtil so that each reply lands in its own branch of handler.
     */
    public static final int MSG_USER_INFO = 101;
    private static final int MSG_BORROW_COUNT = 102;
    private static final int MSG_BOOK_TYPES = 103;
    private static final int MSG_OTHER_USER_INFO = 104;
    private static final int MSG_NEWS_FEED = 15;

    @BindView(R.id.view_top_my)
    View viewTopMy;
    @BindView(R.id.layout_title_bar)
    RelativeLayout layoutTitleBar;
    @BindView(R.id.btn_top_more)
    ImageButton btnTopMore;
    @BindView(R.id.btn_top_back)
    ImageView btnTopBack;
    @BindView(R.id.layout_user)
    RelativeLayout layoutUser;
    @BindView(R.id.layout_borrow_all)
    RelativeLayout layoutBorrowAll;
    @BindView(R.id.layout_borrow_state)
    LinearLayout layoutBorrowState;
    @BindView(R.id.tv_have_read)
    TextView tvHaveRead;
    @BindView(R.id.tv_reading)
    TextView tvReading;
    @BindView(R.id.tv_to_read)
    TextView tvWantRead;
    @BindView(R.id.layout_read_state)
    LinearLayout layoutReadState;
    @BindView(R.id.tv_edit_classify)
    TextView tvEditClassify;
    @BindView(R.id.layout_books)
    LinearLayout layoutBooks;
    @BindView(R.id.btn_add_book)
    Button btnAddBook;
    @BindView(R.id.layout_bookbean)
    LinearLayout layoutBookbean;
    @BindView(R.id.layout_to_agree)
    RelativeLayout layoutToAgree;
    @BindView(R.id.id_borrow_icon)
    ImageView idBorrowIcon;
    @BindView(R.id.layout_to_borrow_in)
    RelativeLayout layoutToBorrowIn;
    @BindView(R.id.layout_to_return)
    RelativeLayout layoutToReturn;
    @BindView(R.id.layout_active)
    LinearLayout layoutActive;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.btn_chat)
    Button btnChat;
    @BindView(R.id.layout_bottom_action)
    LinearLayout layoutBottomAction;
    @BindView(R.id.layout_newsfeed)
    RelativeLayout layoutNewsfeed;
    @BindView(R.id.layout_articles)
    RelativeLayout layoutArticles;
    @BindView(R.id.layout_feedback)
    RelativeLayout layoutFeedback;
    @BindView(R.id.layout_more)
    View layoutMore;
    @BindView(R.id.id_user)
    LinearLayout idUser;
    @BindView(R.id.layout_read)
    RelativeLayout layoutRead;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.iv_avatar)
    RoundImageView ivAvatar;
    @BindView(R.id.id_borrow)
    TextView idBorrow;
    @BindView(R.id.tv_in)
    TextView tvIn;
    @BindView(R.id.id_to_borrow_in)
    TextView idToBorrowIn;
    @BindView(R.id.id_to_return)
    TextView idToReturn;
    @BindView(R.id.tv_out)
    TextView tvOut;
    @BindView(R.id.id_to_agree)
    TextView idToAgree;
    @BindView(R.id.layout_friends_newsfeed)
    LinearLayout layoutFriendNewsFeed;
    @BindView(R.id.id_stroke)
    View idStroke;
    @BindView(R.id.tv_to_agree_count)
    TextView tvToAgreeCount;
    @BindView(R.id.tv_to_borrow_in_count)
    TextView tvToBorrowInCount;
    @BindView(R.id.tv_to_return_count)
    TextView tvToReturnCount;
    @BindView(R.id.tv_bookbean)
    TextView tvBookbean;
    @BindView(R.id.my_book)
    TextView myBook;
    @BindView(R.id.tv_bookbean_count)
    TextView tvBookbeanCount;
    @BindView(R.id.tv_last_active_time)
    TextView tvLastActiveTime;
    @BindView(R.id.id_scrollview)
    View viewScollView;
    @BindView(R.id.layout_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.gv_classify)
    GridView gvClassify;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;
    @BindView(R.id.tv_newsfeed)
    TextView tvNewsFeed;
    @BindView(R.id.tv_essay)
    TextView tvEssay;


    /**
     * Last parsed profile reply; it stays null until one arrives, which is why the chat button
     * does nothing before then.
     */
    JSONObject userInfo;
    private Context context;
    ClassifyBookGridAdapter classifyAdapter;
    /**
     * Set by newInstance and again from the "uid" argument in onActivityCreated; only the argument
     * survives when the system re-creates the fragment through its no-argument constructor.
     */
    public String userUid;
    /**
     * True when userUid equals the current user's uid; it selects which requests run and which
     * sections updateLayoutVisibility shows.
     */
    boolean isSelf;
    boolean isFriend;
    /**
     * Index 0 holds bookAllList, then the bookTypePojoList entries, and the last slot holds
     * notBookTypePojo; onBookTypeClickListener depends on this order.
     */
    private JSONArray bookTypes;
    ListView newsFeedListView;
    NewsFeedAdapter newsFeedAdapter;
    JSONObject newsFeedJson;

    private String imUsername;

    private String nickname;

    /**
     * Starts false for every new fragment and changes only on a successful blacklist reply, so the
     * menu first offers the block option.
     */
    boolean isBlacklisted = false;

    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment, which
     * lets network callbacks post results that touch views. Every branch ends by stopping the
     * refresh spinner, except the book-type branch when it returns early.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 14:
                    Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
                    break;
                // After a successful remark change, the name shown is the one the rename dialog
                // stored in nickname right after it sent the request.
                case 12:
                    Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                    MyApplication.instance.markFriendsChanged(true);
                    tvNickname.setText(nickname);
                    break;
                // A successful delete shows the add button again and clears isFriend, so the next
                // overflow menu leaves out the friend-only items.
                case 13:
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    btnAdd.setVisibility(View.VISIBLE);
                    MyApplication.instance.markFriendsChanged(true);
                    isFriend = false;
                    break;
                // A successful add hides the add button and sets isFriend, so the overflow menu
                // then offers rename and delete.
                case 7:
                    Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                    btnAdd.setVisibility(View.GONE);
                    MyApplication.instance.markFriendsChanged(true);
                    isFriend = true;
                    break;
                case 8:
                    Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();

                    break;
                case 9:
                case 10:
                    // setBlacklist: 9 blocked, 10 unblocked; blocking also ends the friendship
                    boolean done = String.valueOf(msg.obj).contains("true");
                    // done is true when the reply text contains "true" anywhere, for example
                    // {"success":true}.
                    Toast.makeText(context, done ? "设置成功" : "设置失败", Toast.LENGTH_SHORT).show();
                    if (done) {
                        // Because isFriend is ANDed with !isBlacklisted, a block (9) forces it
                        // false, while an unblock (10) leaves it unchanged; after an earlier block
                        // it stays false and the add button stays visible.
                        isBlacklisted = msg.what == 9;
                        isFriend = isFriend && !isBlacklisted;
                        btnAdd.setVisibility(isFriend ? View.GONE : View.VISIBLE);
                        MyApplication.instance.markFriendsChanged(true);
                    }
                    break;
                // Any exception is caught and printed, including one thrown inside showUserInfo;
                // if parsing fails, userInfo keeps its earlier value.
                case MSG_USER_INFO:
                    try {
                        userInfo = new JSONObject((String) msg.obj);
                        showUserInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Missing keys count as 0. The pending-pickup badge adds fetchCount and
                // isPayCount, so 2 and 1 show "3"; a badge whose total is 0 is hidden rather than
                // showing "0".
                case MSG_BORROW_COUNT:
                    try {
                        JSONObject obj = new JSONObject((String) msg.obj);
                        int inCount = obj.optInt("borrowCount", 0);
                        int outCount = obj.optInt("lendCount", 0);
                        int toAgreeCount = obj.optInt("toAgreeCount", 0);
                        int isPayCount = obj.optInt("isPayCount", 0);
                        int fetchCount = obj.optInt("fetchCount", 0);
                        int returnCount = obj.optInt("returnCount", 0);
                        int toBorrowInCount = fetchCount + isPayCount;

                        tvIn.setText("" + inCount);
                        tvOut.setText("" + outCount);
                        if (toAgreeCount != 0) {
                            tvToAgreeCount.setText("" + toAgreeCount);
                            tvToAgreeCount.setVisibility(View.VISIBLE);
                        } else {
                            tvToAgreeCount.setVisibility(View.GONE);
                        }

                        if (toBorrowInCount != 0) {
                            tvToBorrowInCount.setText("" + toBorrowInCount);
                            tvToBorrowInCount.setVisibility(View.VISIBLE);
                        } else {
                            tvToBorrowInCount.setVisibility(View.GONE);
                        }
                        if (returnCount != 0) {
                            tvToReturnCount.setText("" + returnCount);
                            tvToReturnCount.setVisibility(View.VISIBLE);
                        } else {
                            tvToReturnCount.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // If the reply doesn't parse, bookTypes keeps its earlier contents, and the grid
                // and the local table below are rebuilt from those.
                case MSG_BOOK_TYPES:
                    try {
                        JSONObject object = new JSONObject((String) msg.obj);
                        bookTypes = new JSONArray();
                        bookTypes.put(object.optJSONObject("bookAllList"));
                        JSONArray defaultArray = object.optJSONArray("bookTypePojoList");
                        for (int i = 0; i < defaultArray.length(); i++) {
                            bookTypes.put(defaultArray.optJSONObject(i));
                        }
                        bookTypes.put(object.optJSONObject("notBookTypePojo"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On the first load, a failed parse leaves bookTypes null. This return also
                    // skips the setRefreshing(false) at the end of handleMessage.
                    if (bookTypes == null || bookTypes.length() == 0) {
                        return;
                    }
                    classifyAdapter.setData(bookTypes);
                    classifyAdapter.notifyDataSetChanged();
                    // The height is measured after setData so that it counts the new rows; the
                    // scroll container is then reset to the top.
                    adjustGridHeight(gvClassify);
                    viewScollView.scrollTo(0, 0);

                    //同步到本地数据库
                    BookInfoDatabase.deleteAllBookTypes(BookInfoDatabase.getDatabase());
                    // The local book-type table is cleared and refilled with each entry's typeName
                    // and bookTypeId, including the first and last special entries as the server
                    // sent them.
                    for (int i = 0; i < bookTypes.length(); i++) {
                        BookType type = new BookType();
                        JSONObject object = bookTypes.optJSONObject(i);
                        type.setName(object.optString("typeName"));
                        type.setCategoryCode(object.optString("bookTypeId"));
                        BookInfoDatabase.addBookType(type);
                    }
                    break;
                case MSG_OTHER_USER_INFO:
                    try {
                        userInfo = new JSONObject((String) msg.obj);
                        showUserInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // A new adapter is built for each reply. If parsing fails, the previous
                // newsFeedJson is used. The section is only ever made visible here, never hidden
                // when the feed is empty.
                case MSG_NEWS_FEED:
                    try {
                        newsFeedJson = new JSONObject((String) msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    newsFeedAdapter = new NewsFeedAdapter(context, true);
                    newsFeedAdapter.setData(NewsFeedListActivity.buildTopicItems(newsFeedJson));
                    newsFeedListView.setAdapter(newsFeedAdapter);
                    if (newsFeedAdapter.getCount() != 0) {
                        layoutFriendNewsFeed.setVisibility(View.VISIBLE);
                    }
                    int height = swipeRefreshLayout.getMeasuredHeight();
                    AppLogger.debug("swipe*****height", "" + height);
                    // The list height is capped at the swipe layout's current measured height, so
                    // the feed can't grow taller than the visible page.
                    ViewUtils.setListViewHeightWithMax(newsFeedListView, height);
                    break;
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * needRefresh on the current user is consumed here: only the own profile reloads its borrow
     * counts, and the flag is reset so the next resume doesn't repeat the request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isSelf && MyApplication.instance.getCurrentUser().needRefresh) {
            loadBookApplyCount();
            MyApplication.instance.getCurrentUser().needRefresh = false;
        }
    }

    /**
     * The two checks are independent, so both can fire and request the counts twice. Unlike
     * onResume, this path doesn't reset needRefresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_REFRESH || resultCode == MSG_BOOK_TYPES) {
            onRefresh();
        }

        if (isSelf && (requestCode == 12 || MyApplication.instance.getCurrentUser().needRefresh)) {
            loadBookApplyCount();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_* attributes get no parent
        // to apply to.
        View view = inflater.inflate(R.layout.fragment_my_new, null);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * When the host isn't MainTabActivity, BaseActivity.setLayoutParams adjusts the top spacer
     * view. The grid adapter starts with bookTypes, which is still null on first creation; the
     * MSG_BOOK_TYPES reply fills it later through setData.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!(getActivity() instanceof MainTabActivity)) {
            BaseActivity.setLayoutParams(viewTopMy);
        }
        gvClassify.setNumColumns(2);
        context = getActivity();
        classifyAdapter = new ClassifyBookGridAdapter(context, bookTypes);
        gvClassify.setAdapter(classifyAdapter);
        gvClassify.setOnItemClickListener(onBookTypeClickListener);
    }

    /**
     * Positions follow the bookTypes layout. For example, with 5 entries, position 0 sends typeId
     * "-1", position 4 sends "0", and positions 1 to 3 send their own bookTypeId; typeName always
     * comes from the clicked entry. The result returns with requestCode 1.
     */
    private AdapterView.OnItemClickListener onBookTypeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), SortBookEditActivity.class);
            if (position == 0) {
                intent.putExtra("typeId", "-1");
            } else if (position == bookTypes.length() - 1) {
                intent.putExtra("typeId", "0");
            } else {
                intent.putExtra("typeId", bookTypes.optJSONObject(position).optString("bookTypeId"));
            }
            intent.putExtra("bookUid", userUid);
            intent.putExtra("typeName", bookTypes.optJSONObject(position).optString("typeName"));
            startActivityForResult(intent, 1);
        }
    };

    /**
     * POSTs the uid both in the path and in the body, with first-page paging fields; the reply is
     * routed as MSG_USER_INFO to the handler passed in.
     */
    private void loadUserInfo(Handler handler) {
        Map<String, Object> map = new HashMap<>();
        String url = "http://203.0.113.10/book-api/v1/v3/user/" + userUid + "/get";
        map.put("uid", userUid);
        map.put("pageIndex", 1);
        map.put("pageSize", 15);
        HttpUtil.post(map, url, MSG_USER_INFO, handler);
    }

    /**
     * GETs another user's profile by bookUid. Its reply is parsed exactly like the own profile: it
     * goes into userInfo, then showUserInfo runs.
     */
    private void loadOtherUserInfo() {
        Map<String, Object> map = new HashMap<>();
        String url = "http://203.0.113.10/book-api/v1/v3/user/get";
        map.put("bookUid", userUid);
        HttpUtil.get(map, url, MSG_OTHER_USER_INFO, handler);
    }

    /**
     * The statistic fields are filled only for other users; for the own profile, the borrow and
     * lend counts come from the MSG_BORROW_COUNT reply instead.
     */
    private void showUserInfo() {
        JSONObject obj = userInfo;
        if (!isSelf) {
            if (obj.has("activeTime")) {
                String time = TimeFormatUtil.formatTime(obj.optString("activeTime"));
                ViewUtils.setTextOrHide(tvLastActiveTime, time + "来过");
            } else {
                tvLastActiveTime.setVisibility(View.GONE);
            }
            tvIn.setText(obj.optString("borrowCount"));
            tvOut.setText(obj.optString("lendCount"));
            imUsername = obj.optString("imusername");
            // The labels read toThinkCount, inReadCount and toReadCount in that order; a missing
            // key gives an empty string inside the brackets.
            tvWantRead.setText("想读(" + obj.optString("toThinkCount") + ")");
            tvReading.setText("在读(" + obj.optString("inReadCount") + ")");
            tvHaveRead.setText("读过(" + obj.optString("toReadCount") + ")");
        }

        // userPojo must be present: if it is missing, userObj is null and the next call throws.
        // "remarks" wins whenever the key exists, even when its value is empty.
        JSONObject userObj = obj.optJSONObject("userPojo");
        if (userObj.has("remarks")) {
            ViewUtils.setTextOrHide(tvNickname, userObj.optString("remarks"));
        } else {
            ViewUtils.setTextOrHide(tvNickname, userObj.optString("nickname"));
        }
        ViewUtils.setTextOrHide(tvDescription, userObj.optString("sign"));
        // The image is decoded as a Bitmap and delivered to a SimpleTarget. Only a delivered
        // bitmap is set; the error drawable goes to the target's failure callback, which this
        // target doesn't override.
        Glide.with(context).load(userObj.optString("avatar"))
                .asBitmap().error(R.drawable.ic_photo).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    ivAvatar.setImageBitmap(resource);
                }
            }
        });
    }

    @OnClick({R.id.btn_top_more, R.id.btn_chat, R.id.btn_add, R.id.btn_top_back,
            R.id.layout_user, R.id.layout_borrow_all, R.id.layout_to_agree, R.id.layout_to_borrow_in,
            R.id.layout_to_return, R.id.tv_to_read, R.id.tv_reading, R.id.tv_have_read,
            R.id.tv_edit_classify, R.id.btn_add_book, R.id.layout_newsfeed, R.id.layout_articles,
    R.id.layout_read, R.id.layout_feedback, R.id.layout_more})
    public void onClick(View view) {
        // Each case passes userUid along, so the screens it opens show the profile owner's data,
        // not always the current user's.
        switch (view.getId()) {
            case R.id.btn_top_more:
                showMoreMenu(btnTopMore);
                break;
            case R.id.btn_chat:
                if (userInfo == null) {
                    break;
                }
                // The nickname is read from the screen, so it may be the remark name rather than
                // the server nickname.
                startActivity(new Intent(context, ChatActivity.class)
                        .putExtra("friendUid", userUid)
                        .putExtra("nickname", tvNickname.getText().toString())
                        .putExtra("friendImId", userInfo.optString("imusername"))
                        .putExtra("avatarTo", userInfo.optJSONObject("userPojo").optString("avatar"))
                );
                break;
            // Its outcome comes back to handler, where code 7 hides this button and code 8 only
            // shows a failure toast.
            case R.id.btn_add:
                sendOneWay();
                break;
            case R.id.btn_top_back:
                getActivity().finish();
                break;
            case R.id.layout_user:
                Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                intent.putExtra("uid", userUid);
                AppLogger.debug(TAG, "uid:" + userUid);
                startActivityForResult(intent, 1);
                break;
            // Only the own profile opens the full borrow list (tab 0) for a result; the three
            // shortcut rows below open tabs 1 to 3 without waiting for a result.
            case R.id.layout_borrow_all:
                if (isSelf) {
                    Intent intent3 = new Intent(getActivity(), BorrowListActivity.class);
                    intent3.putExtra("uid", userUid);
                    intent3.putExtra("tab", 0);
                    startActivityForResult(intent3, 0);

                } else {
                    Toast.makeText(context, "暂时不能查看好友的借阅记录", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_to_agree:
                Intent intent4 = new Intent(getActivity(), BorrowListActivity.class);
                intent4.putExtra("uid", userUid);
                intent4.putExtra("tab", 1);
                startActivity(intent4);
                break;
            case R.id.layout_to_borrow_in:
                Intent intent5 = new Intent(getActivity(), BorrowListActivity.class);
                intent5.putExtra("uid", userUid);
                intent5.putExtra("tab", 2);
                startActivity(intent5);
                break;
            case R.id.layout_to_return:
                Intent intent7 = new Intent(getActivity(), BorrowListActivity.class);
                intent7.putExtra("uid", userUid);
                intent7.putExtra("tab", 3);
                startActivity(intent7);
                break;
            // Each read-state label opens BookGridActivity with its own readState value (1, 0 and
            // 3 as listed), passed through unchanged.
            case R.id.tv_to_read:
                startActivity(new Intent(context, BookGridActivity.class)
                        .putExtra("readState", 1)
                        .putExtra("uid", userUid));
                break;
            case R.id.tv_reading:
                startActivity(new Intent(context, BookGridActivity.class)
                        .putExtra("readState", 0)
                        .putExtra("uid", userUid));
                break;
            case R.id.tv_have_read:
                startActivity(new Intent(context, BookGridActivity.class)
                        .putExtra("readState", 3)
                        .putExtra("uid", userUid));
                break;
            case R.id.tv_edit_classify:
                Intent intent6 = new Intent(getActivity(), BookSortActivity.class);
                intent6.putExtra("bookUid", userUid);
                intent6.putExtra("action", "EDIT");
                startActivity(intent6);
                break;
            // The scanner runs with requestCode 0, so its result is handled only by the general
            // checks in onActivityResult.
            case R.id.btn_add_book:
                Intent intent8 = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent8, 0);
                break;
            case R.id.layout_newsfeed:
                startActivity(new Intent(context, NewsFeedListActivity.class).putExtra("uid", userUid));
                break;
            case R.id.layout_articles:
                startActivity(new Intent(context, ArticleListActivity.class).putExtra("uid", userUid));
                break;
            case R.id.layout_read:
                startActivity(new Intent(context, ReadActivity.class).putExtra("uid", userUid));
                break;
            case R.id.layout_feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.layout_more:
                startActivity(new Intent(getActivity(), MoreActivity.class));
                break;
        }
    }


    /**
     * Sends a friend request in "ONEWAY" mode with the trailing flag set to true; its outcome
     * comes back to handler.
     */
    private void sendOneWay() {
        String id = userUid;
        ServerApi.addFriend("ONEWAY", id, handler, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sends no parameters, so the counts it returns don't depend on userUid; its reply goes to the
     * MSG_BORROW_COUNT branch.
     */
    public void loadBookApplyCount() {
        Map<String, Object> map = new HashMap<>();
        String url = "http://203.0.113.10/book-api/v1/v3/bookApply/search/count";
        HttpUtil.get(map, url, MSG_BORROW_COUNT, handler);
    }

    public void loadUserBorrowCount() {
        Map<String, Object> map = new HashMap<>();
        String url = "http://203.0.113.10/book-api/v1/v3/user/get";
        map.put("bookUid", "currentUid");
        HttpUtil.get(map, url, MSG_BORROW_COUNT, handler);

    }

    /**
     * POSTs the uid both in the path and in the body; the reply rebuilds bookTypes in the
     * MSG_BOOK_TYPES branch.
     */
    public void loadBookTypes() {
        String url = "http://203.0.113.10/book-api/v1/v3/biz/bookType/" + userUid;
        Map<String, Object> map = new HashMap<>();
        map.put("bookUid", userUid);
        HttpUtil.post(map, url, MSG_BOOK_TYPES, handler);
    }

    /**
     * Called on every load and refresh, and it re-registers the same refresh listener each time.
     * Other users' pages hide layoutMore and layoutArticles, which nothing here shows again; that
     * is consistent because isSelf never changes for a fragment.
     */
    public void updateLayoutVisibility() {
        if (isSelf) {
            layoutBorrowState.setVisibility(View.VISIBLE);
            layoutBookbean.setVisibility(View.GONE);
            layoutActive.setVisibility(View.GONE);
            layoutReadState.setVisibility(View.GONE);
            layoutFeedback.setVisibility(View.VISIBLE);
            tvEditClassify.setVisibility(View.VISIBLE);
            btnAddBook.setVisibility(View.VISIBLE);

            btnTopMore.setVisibility(View.GONE);
            btnTopBack.setVisibility(View.GONE);
            layoutBottomAction.setVisibility(View.GONE);
            layoutFriendNewsFeed.setVisibility(View.GONE);

            tvNewsFeed.setText("我的动态");
            tvEssay.setText("我的书单");

            // On the own profile the back button is shown only when this page was opened outside
            // the main tab host.
            if (!(getActivity() instanceof MainTabActivity)) {
                btnTopBack.setVisibility(View.VISIBLE);
            }
        } else {
            layoutBookbean.setVisibility(View.GONE);
            layoutActive.setVisibility(View.VISIBLE);
            layoutBorrowState.setVisibility(View.GONE);
            layoutReadState.setVisibility(View.VISIBLE);
            layoutFeedback.setVisibility(View.GONE);
            tvEditClassify.setVisibility(View.GONE);
            btnAddBook.setVisibility(View.GONE);

            btnTopMore.setVisibility(View.VISIBLE);
            btnTopBack.setVisibility(View.VISIBLE);
            layoutBottomAction.setVisibility(View.VISIBLE);
            layoutMore.setVisibility(View.GONE);
            layoutArticles.setVisibility(View.GONE);

            tvNewsFeed.setText("ta的动态");
            tvEssay.setText("ta的书单");
            // This sets the starting state of the add button; the add, delete and blacklist
            // replies in handler change it later.
            if (isFriend) {
                btnAdd.setVisibility(View.GONE);
            } else {
                btnAdd.setVisibility(View.VISIBLE);
            }
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
    }

    //动态计算Gridview的高度
    public void adjustGridHeight(GridView gridView) {
        if (gridView == null)
            return;
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null)
            return;
        int spac = gridView.getVerticalSpacing();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i % 2 == 0) {
                View item = adapter.getView(i, null, gridView);
                item.measure(0, 0);
                totalHeight += item.getMeasuredHeight() + spac;
            }
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight - spac;
        gridView.setLayoutParams(params);
    }

    /**
     * The uid is written into the arguments as well as the field, so onActivityCreated can read it
     * back even after the fragment is re-created.
     */
    public static FragmentMine newInstance(String userUid) {
        FragmentMine fragmentMine = new FragmentMine();
        Bundle args = new Bundle();
        args.putString("uid", userUid);
        fragmentMine.userUid = userUid;
        fragmentMine.setArguments(args);
        return fragmentMine;
    }

    /**
     * The menu items depend on isFriend and isBlacklisted at the moment it opens, and the block or
     * unblock item appears only on someone else's page. A selection is matched by its label text,
     * so the labels added here must match the switch cases below.
     */
    private void showMoreMenu(View parent) {
        final ArrayList<String> menuItems = new ArrayList<>();
        if (isFriend) {
            menuItems.add("修改备注名");
            menuItems.add("删除好友");
        }

        if (!MyApplication.instance.getCurrentUser().uid.equals(userUid)) {
            if (!isBlacklisted) {
                menuItems.add("拉黑好友");
            } else {
                menuItems.add("取消拉黑");
            }

        }

        PopupHelper.popupStyle = -1;
        PopupHelper.showPopupMenu(getActivity(), parent, menuItems, new PopupHelper.ItemSelectCallback() {
            @Override
            public void onItemSelected(int index) {
                switch (menuItems.get(index)) {
                    case "修改备注名":
                        // The new name is stored in nickname as soon as the request is sent, and
                        // the success branch in handler later puts it on screen.
                        new AddGroupDialog(getActivity(), "修改备注名称", "", new AddGroupDialog.InputConfirmListener() {
                            @Override
                            public void onInputConfirmed(String name) {
                                ServerApi.updateRemarks(userUid, name, "COBBER", handler);
                                nickname = name;
                            }
                        }).show();
                        break;
                    case "删除好友":
                        AlertDialogUtils.showConfirmDialog(getActivity(), "是否删除好友", "删除", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ServerApi.deleteCobber(userUid, handler);
                            }
                        });
                        break;
                    case "拉黑好友":
                        AlertDialogUtils.showConfirmDialog(getActivity(), "是否拉黑该好友", "是", "否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "YES" blocks and "NO" unblocks; both outcomes come back to
                                // handler, whose branch for codes 9 and 10 updates isBlacklisted,
                                // isFriend and the add button.
                                ServerApi.setBlacklist(userUid, "YES", handler);
                            }
                        });
                        break;
                    case "取消拉黑":
                        AlertDialogUtils.showConfirmDialog(getActivity(), "是否取消拉黑该好友", "是", "否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ServerApi.setBlacklist(userUid, "NO", handler);
                            }
                        });
                        break;
                }
            }
        });
    }


    /**
     * The order matters: the uid has to be read before isSelf is decided, and isSelf before
     * choosing which requests run and which sections are visible. The own profile also loads its
     * borrow counts, and every profile loads its book types.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        userUid = getArguments().getString("uid");
        if (userUid.equals(MyApplication.instance.getCurrentUser().uid)) isSelf = true;
        else {
            isSelf = false;
            // Only a checkFriend value of exactly 1 counts as a friend; for the own profile
            // isFriend keeps its default of false.
            isFriend = SharedPreferencesUtil.checkFriend(userUid) == 1;
            AppLogger.debug("isMyFriend", "" + isFriend);
        }
        context = getActivity();
        if (isSelf) {
            loadUserInfo(handler);
        } else {
            loadOtherUserInfo();
            loadFriendData();
        }

        // Inside the main tab host the page hides its own top spacer and title bar.
        if (getActivity() instanceof MainTabActivity) {
            viewTopMy.setVisibility(View.GONE);
            layoutTitleBar.setVisibility(View.GONE);
        } else {
            viewTopMy.setVisibility(View.VISIBLE);
            layoutTitleBar.setVisibility(View.VISIBLE);
        }
        updateLayoutVisibility();
        if (isSelf) {
            loadBookApplyCount();
        }
        loadBookTypes();
    }

    void loadFriendData() {

    }


    /**
     * Repeats the same requests as onActivityCreated without recomputing isSelf or isFriend; the
     * spinner stops when the next reply reaches handler.
     */
    @Override
    public void onRefresh() {
        if (isSelf) {
            loadUserInfo(handler);
            loadBookApplyCount();
        } else {
            loadOtherUserInfo();
            loadFriendData();
        }
        updateLayoutVisibility();
        loadBookTypes();
    }

}
