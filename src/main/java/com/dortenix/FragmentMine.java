/*
 * Shows a profile page for either the signed-in user or another user, decided by comparing the uid
 * argument with the session uid. Requests go out through ApiClient and FriendApi tagged with a
 * message code, and every reply returns to one handler that parses the JSON, fills the bound views
 * and stops the refresh spinner. updateLayoutForRole shows or hides whole sections by role, while
 * onClick dispatches each bound tap by view id. The category grid depends on bookTypes keeping the
 * all-books entry first and the uncategorized entry last. onResume and onActivityResult reload
 * when other screens signal changes.
 */
package com.dortenix;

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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanrovik.R;
import com.lanrovik.amain.MainDataManager;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.FriendApi;
import com.lanrovik.book.activity.BookGridActivity;
import com.lanrovik.book.activity.BookSortActivity;
import com.lanrovik.book.activity.BorrowListActivity;
import com.lanrovik.book.activity.SortBookEditActivity;
import com.lanrovik.chatType.ChatActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.homepage.adapter.NewsFeedAdapter;
import com.lanrovik.mine.activity.AboutMeActivity;
import com.lanrovik.mine.activity.ArticleListActivity;
import com.lanrovik.mine.activity.NewsFeedListActivity;
import com.lanrovik.mine.adapter.ClassifyBookGridAdapter;
import com.lanrovik.system.FeedbackActivity;
import com.lanrovik.system.MoreActivity;
import com.lanrovik.util.ApiClient;
import com.lanrovik.util.DialogUtils;
import com.lanrovik.util.GroupPrefs;
import com.lanrovik.util.ListDialogHelper;
import com.lanrovik.util.LogUtil;
import com.lanrovik.util.TimeFormatter;
import com.lanrovik.view.dialog.InputDialog;
import com.lanrovik.view.view.RoundImageView;
import com.dortenix.Utils.ListViewUtils;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that a pull on swipeRefreshLayout calls onRefresh;
 * updateLayoutForRole is what registers this fragment as that listener.
 */
public class FragmentMine extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "FragmentMine";
    /**
     * The request codes double as Message.what values: each load method passes one to ApiClient,
     * and the handler switches on it to pick the matching parser.
     */
    public static final int REQUEST_USER_INFO = 101;
    private static final int BORROW_COUNT_REQUEST = 102;
    private static final int BOOK_TYPE_REQUEST = 103;
    private static final int OTHER_USER_REQUEST = 104;
    private static final int NEWS_FEED_REQUEST = 15;
    /**
     * This is a result code, not a message code: onActivityResult refreshes the whole page when a
     * launched screen finishes with it.
     */
    public static final int REFRESH_RESULT_CODE = 11;
    @Bind(R.id.view_top_my)
    View viewTopMy;
    @Bind(R.id.layout_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.id_scrollview)
    View viewScollView;
    @Bind(R.id.layout_more)
    View layoutMore;  //底部更多功能
    @Bind(R.id.tv_top_title)
    TextView tvTopTitle;
    @Bind(R.id.btn_top_add)
    ImageButton btnTopAdd;
    @Bind(R.id.iv_avatar)
    RoundImageView ivAvatar;
    @Bind(R.id.tv_nickname)
    TextView tvNickname;
    @Bind(R.id.tv_bookbean)
    TextView tvBookbean;
    @Bind(R.id.tv_bookbean_count)
    TextView tvBookbeanCount;
    @Bind(R.id.tv_last_active_time)
    TextView tvLastActiveTime;
    @Bind(R.id.tv_description)
    TextView tvDescription;
    @Bind(R.id.tv_out)
    TextView tvOut;
    @Bind(R.id.tv_in)
    TextView tvIn;
    @Bind(R.id.layout_borrow_all)
    RelativeLayout layoutBorrowAll;
    @Bind(R.id.tv_to_agree_count)
    TextView tvToAgreeCount;
    @Bind(R.id.tv_to_borrow_in_count)
    TextView tvToBorrowInCount;
    @Bind(R.id.tv_to_return_count)
    TextView tvToReturnCount;
    @Bind(R.id.layout_borrow_state)
    LinearLayout layoutBorrowState;
    @Bind(R.id.layout_user)
    RelativeLayout layoutUser;
    @Bind(R.id.gv_classify)
    GridView gvClassify;
    @Bind(R.id.layout_newsfeed)
    RelativeLayout layoutNewsfeed;
    @Bind(R.id.layout_to_agree)
    RelativeLayout layoutToAgree;
    @Bind(R.id.layout_to_borrow_in)
    RelativeLayout layoutToBorrowIn;
    @Bind(R.id.layout_to_return)
    RelativeLayout layoutToReturn;
    @Bind(R.id.btn_add_book)
    Button btnAddBook;
    @Bind(R.id.layout_articles)
    RelativeLayout layoutArticles;
    @Bind(R.id.tv_newsfeed)
    TextView tvNewsFeed;
    @Bind(R.id.tv_essay)
    TextView tvEssay;
    @Bind(R.id.layout_feedback)
    RelativeLayout layoutFeedback;
    @Bind(R.id.layout_friends_newsfeed)
    LinearLayout layoutFriendNewsFeed;
    @Bind(R.id.layout_bookbean)
    LinearLayout layoutBookbean;
    @Bind(R.id.layout_active)
    LinearLayout layoutActive;
    @Bind(R.id.id_user)
    LinearLayout idUser;
    @Bind(R.id.id_stroke)
    View idStroke;
    @Bind(R.id.id_borrow)
    TextView idBorrow;
    @Bind(R.id.id_borrow_icon)
    ImageView idBorrowIcon;
    @Bind(R.id.id_to_agree)
    TextView idToAgree;
    @Bind(R.id.id_to_borrow_in)
    TextView idToBorrowIn;
    @Bind(R.id.id_to_return)
    TextView idToReturn;
    @Bind(R.id.layout_read_state)
    LinearLayout layoutReadState; //阅读状态
    @Bind(R.id.layout_books)
    LinearLayout layoutBooks;
    @Bind(R.id.my_book)
    TextView myBook;
    @Bind(R.id.tv_edit_classify)
    TextView tvEditClassify;
    @Bind(R.id.tv_to_read)
    TextView tvWantRead;
    @Bind(R.id.tv_reading)
    TextView tvReading;
    @Bind(R.id.tv_have_read)
    TextView tvHaveRead;
    @Bind(R.id.btn_top_back)
    ImageView btnTopBack;
    @Bind(R.id.btn_top_more)
    ImageButton btnTopMore;
    @Bind(R.id.layout_title_bar)
    RelativeLayout layoutTitleBar;
    @Bind(R.id.btn_chat)
    Button btnChat; //发起聊天按钮
    @Bind(R.id.btn_add)
    Button btnAdd;  //添加好友
    @Bind(R.id.layout_bottom_action)
    LinearLayout layoutBottomAction;  //底部操作布局
    /**
     * Holds the last news-feed reply; the catch in the handler leaves the previous value in place
     * when a new reply fails to parse.
     */
    JSONObject newsFeedJson;
    NewsFeedAdapter newsFeedAdapter;
    ListView newsFeedListView;
    /**
     * The profile owner's id, set by newInstance and read again from the arguments in
     * onActivityCreated; every request and every launched screen carries it.
     */
    public String uid;         //用户Id
    /**
     * Fixed in onActivityCreated; it decides which requests run, which sections
     * updateLayoutForRole shows, and whether bindUserInfo fills in the counts.
     */
    boolean isSelf;            //是否是当前用户
    /**
     * Read from GroupPrefs once for other users, then flipped by the handler when an add or delete
     * reply succeeds; showFriendMenu builds its items from it.
     */
    boolean isFriend;          //是否是好友
    boolean isBlacklisted = false; //是否拉黑好友
    /**
     * The parsed body of the latest user reply, with the profile fields nested under userPojo; it
     * stays null until a reply parses, which is why the chat button does nothing before then.
     */
    JSONObject userInfo;
    ClassifyBookGridAdapter classifyAdapter;
    /**
     * The host activity, assigned in both onViewCreated and onActivityCreated so that it is set
     * before any reply can arrive.
     */
    private Context context;
    private String imUsername;
    /**
     * Written in the remark dialog's callback and displayed by the handler case that reports 设置成功.
     */
    private String pendingNickname; //即将设置的备注名称
    /**
     * Rebuilt on each category reply in display order: the bookAllList entry, then each
     * bookTypePojoList entry, then notBookTypePojo. The grid adapter and the item click listener
     * both index into it by position.
     */
    private JSONArray bookTypes;

    /**
     * Every reply from ApiClient and FriendApi lands here, keyed by msg.what. A reply that arrives
     * after the views are unbound is ignored. Otherwise, whatever the case, the refresh spinner is
     * stopped after the switch, so even a toast-only reply ends a pull-to-refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (swipeRefreshLayout == null) {
                return;
            }
            switch (msg.what) {
                case REQUEST_USER_INFO: {
                    // If parsing fails, userInfo keeps its earlier value and bindUserInfo still
                    // runs with it, when there is one.
                    try {
                        userInfo = new JSONObject((String) msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (userInfo != null) {
                        bindUserInfo();
                    }
                    break;
                }
                //借阅记录
                case BORROW_COUNT_REQUEST: {
                    // Parses the count reply; a field missing from it reads as 0 through optInt,
                    // and a zero count hides its badge instead of showing 0.
                    try {
                        JSONObject data = new JSONObject((String) msg.obj);
                        int receiveCount = data.optInt("borrowCount", 0); //收书数量
                        int sendCount = data.optInt("lendCount", 0);    //借出数量
                        int toAgreeCount = data.optInt("toAgreeCount", 0); //待处理数量
                        int isPayCount = data.optInt("isPayCount", 0);
                        int fetchCount = data.optInt("fetchCount", 0);
                        int returnCount = data.optInt("returnCount", 0);

                        // Items waiting to be received combine the paid and fetched counts:
                        // isPayCount 2 and fetchCount 1 put 3 on the badge.
                        int toReceiveCount = isPayCount + fetchCount; //待收数量
                        // The int is turned into a String first because TextView.setText(int)
                        // would treat the number as a string resource id.
                        tvIn.setText("" + (receiveCount));
                        tvOut.setText("" + (sendCount));

                        if (toAgreeCount != 0) {
                            tvToAgreeCount.setText(toAgreeCount + "");
                            tvToAgreeCount.setVisibility(View.VISIBLE);
                        } else {
                            tvToAgreeCount.setVisibility(View.GONE);
                        }
                        if (toReceiveCount != 0) {
                            tvToBorrowInCount.setText(toReceiveCount + "");
                            tvToBorrowInCount.setVisibility(View.VISIBLE);
                        } else {
                            tvToBorrowInCount.setVisibility(View.GONE);
                        }

                        if (returnCount != 0) {
                            tvToReturnCount.setText(returnCount + "");
                            tvToReturnCount.setVisibility(View.VISIBLE);
                        } else {
                            tvToReturnCount.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                //书籍分类
                case BOOK_TYPE_REQUEST: {
                    try {
                        // If the reply is not valid JSON, the break below leaves the adapter and
                        // the stored types untouched; only the spinner stop after the switch still
                        // runs.
                        JSONObject bookTypeJson = new JSONObject((String) msg.obj);
                        bookTypes = new JSONArray();
                        // All-books goes in first and the uncategorized entry last, the order
                        // classifyItemClickListener decodes by position; with three user types the
                        // array has five entries, and positions 1 to 3 hold the user's types.
                        bookTypes.put(bookTypeJson.optJSONObject("bookAllList"));
                        JSONArray temp = bookTypeJson.optJSONArray("bookTypePojoList");
                        for (int i = 0; i < temp.length(); i++) {
                            bookTypes.put(temp.optJSONObject(i));
                        }
                        bookTypes.put(bookTypeJson.optJSONObject("notBookTypePojo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    // The adapter receives the new array and redraws; the grid is then resized to
                    // the full height of its rows because it sits inside a scrolling parent.
                    classifyAdapter.setData(bookTypes);
                    classifyAdapter.notifyDataSetChanged();
                    // 计算出该GridView的实际高度
                    fitGridViewHeight(gvClassify);
                    // Scrolls back to the top after the grid's height changes, so the page starts
                    // from the header.
                    viewScollView.scrollTo(0, 0);
                    //保存分类信息
                    MainDataManager.deleteBookTypes(MainDataManager.getBookTypes());
                    // The stored types were deleted just before this loop, so local storage ends
                    // up holding exactly this reply's list, including the all-books and
                    // uncategorized entries with whatever typeName and bookTypeId they carry.
                    for (int i = 0; i < bookTypes.length(); i++) {
                        com.lanrovik.book.BookType bookType = new com.lanrovik.book.BookType();
                        JSONObject bookTypeJson = bookTypes.optJSONObject(i);
                        bookType.setTypeName(bookTypeJson.optString("typeName"));
                        bookType.setTypeId(bookTypeJson.optString("bookTypeId"));
                        MainDataManager.saveBookType(bookType);
                    }
                    break;
                }
                case OTHER_USER_REQUEST: {
                    try {
                        // Unlike the own-profile case, bindUserInfo sits inside the try here, so a
                        // reply that fails to parse leaves the page as it was.
                        userInfo = new JSONObject((String) msg.obj);
                        bindUserInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                //动态
                case NEWS_FEED_REQUEST: {
                    try {
                        newsFeedJson = new JSONObject((String) msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A fresh adapter is built for every reply, replacing the previous list
                    // content; the section is shown once the parsed list has at least one item,
                    // and it is not hidden again here when a later reply is empty.
                    newsFeedAdapter = new NewsFeedAdapter(context, true);
                    newsFeedAdapter.setData(NewsFeedListActivity.parseNewsFeeds(newsFeedJson));
                    newsFeedListView.setAdapter(newsFeedAdapter);

                    if (newsFeedAdapter.getCount() != 0) {
                        layoutFriendNewsFeed.setVisibility(View.VISIBLE);
                    }
                    // The refresh layout's measured height is passed to
                    // ListViewUtils.setListViewHeight together with the list; that height reads
                    // zero until the layout has been measured.
                    int height = swipeRefreshLayout.getMeasuredHeight();
                    LogUtil.d("swipe*****height", "" + height);
                    ListViewUtils.setListViewHeight(newsFeedListView, height);
                    break;
                }
                // Shows a success toast, marks the session's friend list as changed and puts the
                // remark captured by the dialog into tvNickname, so the page shows it without
                // reloading.
                case 12: {
                    Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                    MyApplication.instance.getSession().friendsChanged = true;
                    tvNickname.setText(pendingNickname);
                    break;
                }
                // After a successful delete the add button comes back and isFriend turns false, so
                // the next showFriendMenu leaves out the remark and delete items.
                case 13: {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    btnAdd.setVisibility(View.VISIBLE);
                    MyApplication.instance.getSession().friendsChanged = true;
                    isFriend = false;
                    break;
                }
                case 14: {
                    Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Mirrors the delete case: the add button hides, isFriend becomes true and the
                // friend list is marked as changed.
                case 7: {
                    Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                    btnAdd.setVisibility(View.GONE);
                    MyApplication.instance.getSession().friendsChanged = true;
                    isFriend = true;
                    break;
                }
                case 8: {
                    Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            // Runs for every message code, including codes that no case matches, so any single
            // reply ends the refresh animation even while other requests are still pending.
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Maps a tapped grid cell to a typeId for SortBookEditActivity: position 0 sends -1, the last
     * position sends 0, and any other position sends that entry's bookTypeId, following the order
     * the category reply builds.
     */
    private AdapterView.OnItemClickListener classifyItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), SortBookEditActivity.class);
            if (position == 0) {
                //全部
                intent.putExtra("typeId", "-1");
            } else if (position == bookTypes.length() - 1) {
                //未分类
                intent.putExtra("typeId", "0");
            } else {
                intent.putExtra("typeId", bookTypes.optJSONObject(position).optString("bookTypeId"));
            }
            intent.putExtra("bookUid", uid);
            // typeName is read from the same position in all three cases, so the all-books and
            // uncategorized entries supply their own names.
            intent.putExtra("typeName", bookTypes.optJSONObject(position).optString("typeName"));
            // Uses request code 1; onActivityResult looks only at the result code here and
            // refreshes the page for 11 or 103.
            startActivityForResult(intent, 1);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // newInstance stored uid in the arguments, so it is read again from there; this is the
        // copy that survives when the system recreates the fragment.
        uid = bundle.getString("uid");

        //用户状态判断（是自己还是他人,是好友还是非好友）
        if (uid.equals(MyApplication.instance.getSession().uid)) {
            isSelf = true;
        } else {
            isSelf = false;
            // Only a stored state of exactly 1 counts as a friend; for the own profile isFriend
            // keeps its default of false.
            isFriend = GroupPrefs.getFriendState(uid) == 1 ? true : false;
            LogUtil.d("isMyFriend", isFriend + "");
        }

        context = getActivity();

        //请求后台数据
        if (isSelf) {
            //个人信息
            loadUserInfo(handler);
        } else {
            // Other users get a single POST for their profile, whose reply also carries the borrow
            // and read counts that bindUserInfo shows; onOtherUserLoaded is an empty hook called
            // right after sending, before any reply.
            loadOtherUserInfo();
            onOtherUserLoaded();
        }
        // Runs after the requests are sent but before any reply, because replies arrive later
        // through handler; it needs the bound views, which exist because onViewCreated has already
        // run.
        updateLayoutForRole();
        //借阅记录
        if (isSelf) {
            // Only the own profile sends a borrow-count request; other users' counts come from
            // their profile reply.
            loadBorrowCounts();
        }
        //书籍分类列表
        loadBookTypes();
        // btnAdd shows whenever isFriend is false, and that includes the own profile, where
        // isFriend keeps its default.
        if (isFriend == true) {
            btnAdd.setVisibility(View.GONE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife.bind then runs FragmentMine$$ViewBinder.bind on
        // this root, so every @Bind field is set before onViewCreated.
        View view = inflater.inflate(R.layout.fragment_my_new, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseActivity.setLayoutParams(viewTopMy);
        //设置GridView列数
        gvClassify.setNumColumns(2);
        context = getActivity();
        // The grid is set to two columns just above, the pair-per-row layout that
        // fitGridViewHeight assumes; on first creation bookTypes is still null, and the category
        // reply fills the adapter later.
        classifyAdapter = new ClassifyBookGridAdapter(context, bookTypes);
        gvClassify.setAdapter(classifyAdapter);
        gvClassify.setOnItemClickListener(classifyItemClickListener);
    }

    //自己的信息(是自己的情况)的加载
    private void loadUserInfo(Handler handler) {
        Map<String, Object> requestParam = new HashMap<>();
        // The own-profile request is a GET whose path and parameters both carry uid and which asks
        // for page 1 of 15; the reply lands in handler case REQUEST_USER_INFO.
        String url = "http://203.0.113.10/book-api/v1/v3/user/" + uid + "/get";
        requestParam.put("uid", uid);
        requestParam.put("pageIndex", 1);
        requestParam.put("pageSize", 15);
        ApiClient.getRequest(requestParam, url, REQUEST_USER_INFO, handler);
    }

    private void loadOtherUserInfo() {
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("bookUid", uid);
        // A POST with the shown user's id as bookUid; the reply lands in handler case
        // OTHER_USER_REQUEST.
        ApiClient.postRequest(requestParam, "http://203.0.113.10/book-api/v1/v3/user/get", OTHER_USER_REQUEST, handler);
    }

    //加载用户信息
    private void bindUserInfo() {
        // Needs userInfo to be non-null and to hold a userPojo object; both handler cases call
        // this only after a parse.
        JSONObject user = userInfo;
        // The counts, activity time and read states are filled only for other users; the own
        // profile gets its counts from the borrow-count reply instead.
        if (!isSelf) {
            //最后活跃时间
            if (user.has("activeTime")) {
                // A present activeTime is shown as a relative time followed by 来过; when it is
                // absent the whole line is hidden.
                ListViewUtils.setText(tvLastActiveTime, TimeFormatter.toRelativeTime(user.optString("activeTime")) + "来过");
            } else {
                tvLastActiveTime.setVisibility(View.GONE);
            }

            tvIn.setText(user.optString("borrowCount"));
            tvOut.setText(user.optString("lendCount"));
            // imUsername is kept for other users only; the chat button reads the same key from
            // userInfo directly.
            imUsername = user.optString("imusername");
            // 阅读状态
            tvWantRead.setText("想读(" + user.optString("toThinkCount") + ")");
            tvReading.setText("在读(" + user.optString("inReadCount") + ")");
            tvHaveRead.setText("读过(" + user.optString("toReadCount") + ")");
        }
        // This local userInfo shadows the field and holds the nested userPojo object.
        JSONObject userInfo = user.optJSONObject("userPojo");
        // A remark set for this user takes priority over the user's own nickname.
        if (userInfo.has("remarks")) {
            ListViewUtils.setText(tvNickname, userInfo.optString("remarks"));
        } else {
            ListViewUtils.setText(tvNickname, userInfo.optString("nickname"));
        }
        ListViewUtils.setText(tvDescription, userInfo.optString("sign"));            //个人说明
        // The avatar is loaded as a bitmap into a SimpleTarget rather than straight into ivAvatar,
        // and onResourceReady sets it only when a bitmap actually arrived.
        Glide.with(context).load(userInfo.optString("avatar")).asBitmap().b(R.drawable.ic_photo).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    ivAvatar.setImageBitmap(resource);
                }
            }
        });
    }

    @OnClick({R.id.btn_top_back, R.id.layout_user, R.id.layout_borrow_all, R.id.layout_to_agree,
            R.id.layout_to_borrow_in, R.id.layout_to_return, R.id.layout_newsfeed, R.id.tv_to_read,
            R.id.tv_reading, R.id.tv_have_read, R.id.tv_edit_classify, R.id.btn_add_book,
            R.id.layout_articles, R.id.btn_top_add, R.id.layout_feedback, R.id.btn_chat,
            R.id.btn_add, R.id.layout_more, R.id.btn_top_more})
    public void onClick(View v) {
        // Every id in the @OnClick list reaches this switch through the binder's listeners; ids
        // without a case fall through to default.
        switch (v.getId()) {
            case R.id.btn_top_back:
                getActivity().finish();
                break;
            case R.id.layout_user:
                Intent aboutMeIntent = new Intent(getActivity(), AboutMeActivity.class);
                aboutMeIntent.putExtra("uid", uid);
                LogUtil.d(TAG, "uid:" + uid);
                startActivityForResult(aboutMeIntent, 1);
                break;
            case R.id.layout_borrow_all:
                // Only the own profile opens the full borrow list, on tab 0 with request code 0;
                // other profiles get a toast instead.
                if (isSelf) {
                    Intent borrowListIntent = new Intent(getActivity(), BorrowListActivity.class);
                    borrowListIntent.putExtra("uid", uid);
                    borrowListIntent.putExtra("tab", 0);
                    startActivityForResult(borrowListIntent, 0);
                } else {
                    Toast.makeText(context, "暂时不能查看好友的借阅记录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_to_agree:
                // The three status rows open the same list on tabs 1, 2 and 3 respectively,
                // without waiting for a result.
                Intent intent1 = new Intent(getActivity(), BorrowListActivity.class);
                intent1.putExtra("uid", uid);
                intent1.putExtra("tab", 1);
                startActivity(intent1);
                break;
            case R.id.layout_to_borrow_in:
                Intent intent2 = new Intent(getActivity(), BorrowListActivity.class);
                intent2.putExtra("uid", uid);
                intent2.putExtra("tab", 2);
                startActivity(intent2);
                break;
            case R.id.layout_to_return:
                Intent intent3 = new Intent(getActivity(), BorrowListActivity.class);
                intent3.putExtra("uid", uid);
                intent3.putExtra("tab", 3);
                startActivity(intent3);
                break;
            case R.id.tv_to_read:
                startActivity(new Intent(context, BookGridActivity.class).putExtra("readState", 1).putExtra("uid", uid));//想读
                break;
            case R.id.tv_reading:
                startActivity(new Intent(context, BookGridActivity.class).putExtra("readState", 0).putExtra("uid", uid)); //在读
                break;
            case R.id.tv_have_read:
                startActivity(new Intent(context, BookGridActivity.class).putExtra("readState", 3).putExtra("uid", uid));  //读过
                break;
            case R.id.tv_edit_classify:
                // 编辑分类
                Intent intent = new Intent(getActivity(), BookSortActivity.class);
                intent.putExtra("bookUid", uid);
                intent.putExtra("action", "EDIT");
                startActivity(intent);
                break;
            case R.id.btn_add_book:
                //扫码
                Intent intentQR = new Intent(getActivity(), CaptureActivity.class);
                // Opens the QR scanner with request code 0; its result reaches onActivityResult,
                // which refreshes the page only for result codes 11 or 103.
                startActivityForResult(intentQR, 0);
                break;
            case R.id.layout_newsfeed:
                startActivity(new Intent(context, NewsFeedListActivity.class).putExtra("uid", uid));
                break;
            case R.id.layout_articles:
                startActivity(new Intent(context, ArticleListActivity.class).putExtra("uid", uid));
                break;
            case R.id.btn_top_add:
                ((MainTabActivity) getActivity()).showPopup(btnTopAdd);
                break;
            case R.id.layout_feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.layout_more:
                startActivity(new Intent(getActivity(), MoreActivity.class));
                break;
            case R.id.btn_chat: {
                // Nothing happens until a user reply has parsed, because the chat screen needs the
                // IM name and avatar from userInfo.
                if (userInfo == null) {
                    break;
                }
                // The nickname passed is whatever tvNickname shows, so a remark takes the place of
                // the user's own nickname.
                startActivity(new Intent(context, ChatActivity.class).putExtra("friendUid", uid)
                        .putExtra("nickname", tvNickname.getText().toString())
                        .putExtra("friendImId", userInfo.optString("imusername"))
                        .putExtra("avatarTo", userInfo.optJSONObject("userPojo").optString("avatar")));
            }
            break;
            case R.id.btn_add: {
                addFriend();
                break;
            }
            case R.id.btn_top_more: {
                showFriendMenu(btnTopMore);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends a ONEWAY friend request for uid, with the reply going to handler; the case there that
     * shows 添加成功 hides btnAdd and sets isFriend.
     */
    private void addFriend() {
        // 发添加好友的消息
        FriendApi.addFriend("ONEWAY", uid, handler, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and the handler's swipeRefreshLayout check relies on
        // that to ignore replies that arrive afterwards.
        ButterKnife.unbind(this);
    }

    //借阅记录数量
    public void loadBorrowCounts() {
        Map<String, Object> requestParam = new HashMap<>();
        // Sends no parameters; handler case BORROW_COUNT_REQUEST parses the reply into the in, out
        // and pending counts.
        ApiClient.postRequest(requestParam, "http://203.0.113.10/book-api/v1/v3/bookApply/search/count", BORROW_COUNT_REQUEST, handler);
    }

    //当前用户的借阅记录数量
    public void loadCurrentUserBorrowCounts() {
        Map<String, Object> requestParam = new HashMap<>();
        // Sends the literal string currentUid as bookUid and routes the reply into the same
        // BORROW_COUNT_REQUEST parser.
        requestParam.put("bookUid", "currentUid");
        ApiClient.postRequest(requestParam, "http://203.0.113.10/book-api/v1/v3/user/get", BORROW_COUNT_REQUEST, handler);
    }

    //书籍分类
    public void loadBookTypes() {
        Map<String, Object> param = new HashMap<>();
        // A GET with uid both in the path and as bookUid; handler case BOOK_TYPE_REQUEST rebuilds
        // bookTypes from the reply.
        String url = "http://203.0.113.10/book-api/v1/v3/biz/bookType/" + uid;
        param.put("bookUid", uid);
        ApiClient.getRequest(param, url, BOOK_TYPE_REQUEST, handler);
    }

    /**
     * Toggles sections by isSelf; isSelf does not change after onActivityCreated, so the repeated
     * calls from onRefresh produce the same layout each time.
     */
    public void updateLayoutForRole() {
        if (isSelf) {
            layoutBorrowState.setVisibility(View.VISIBLE);
            layoutBookbean.setVisibility(View.GONE);
            layoutActive.setVisibility(View.GONE);
            layoutReadState.setVisibility(View.GONE);
            layoutFeedback.setVisibility(View.VISIBLE);
            tvEditClassify.setVisibility(View.VISIBLE);
            btnAddBook.setVisibility(View.VISIBLE);
            layoutMore.setVisibility(View.VISIBLE);
            btnTopAdd.setVisibility(View.VISIBLE);
            btnTopMore.setVisibility(View.GONE);
            btnTopBack.setVisibility(View.GONE);
            layoutBottomAction.setVisibility(View.GONE);
            layoutFriendNewsFeed.setVisibility(View.GONE);
            tvNewsFeed.setText("我的动态");
            tvEssay.setText("我的书单");
            // The empty branch keeps the add button on the main tab screen; in any other host the
            // own profile gets a back button instead, which also keeps the MainTabActivity cast in
            // onClick from being reached there.
            if (getActivity() instanceof MainTabActivity) {
            } else {
                btnTopBack.setVisibility(View.VISIBLE);
                btnTopAdd.setVisibility(View.GONE);
            }
        } else {
            layoutBookbean.setVisibility(View.GONE);
            layoutActive.setVisibility(View.VISIBLE);
            layoutBorrowState.setVisibility(View.GONE);
            layoutReadState.setVisibility(View.VISIBLE);
            layoutFeedback.setVisibility(View.GONE);
            tvEditClassify.setVisibility(View.GONE);
            btnAddBook.setVisibility(View.GONE);
            btnTopAdd.setVisibility(View.GONE);
            btnTopMore.setVisibility(View.VISIBLE);
            btnTopBack.setVisibility(View.VISIBLE);
            layoutBottomAction.setVisibility(View.VISIBLE);
            // 隐藏更多功能
            layoutMore.setVisibility(View.GONE);
            layoutArticles.setVisibility(View.GONE);
            tvNewsFeed.setText("ta的动态");
            tvEssay.setText("ta的书单");
        }
        // The refresh listener and the spinner colour are set on every call; setting the same
        // values again changes nothing.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
    }

    /*
    * 动态改变ScrollView中GridView的高度
    */
    public void fitGridViewHeight(GridView gridView) {
        if (gridView == null)
            return;
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null)
            return;
        // Counts one row per two items and uses the measured height of item 1 for every row: 5
        // items give rows at 0, 2 and 4, and with a 100 px item and 10 px spacing the height is 3
        // × 110 − 10 = 320.
        float height = 0.0f;
        int rowSpace = gridView.getVerticalSpacing();
        for (int row = 0; row < adapter.getCount(); row++) {
            //每两项为一行
            if (row % 2 == 0) {
                //以第二项的高度作为行高，累加到总高度中
                View listItem = adapter.getView(1, null, gridView);
                // measure(0, 0) passes UNSPECIFIED for both specs, so the item reports its natural
                // size rather than a size fitted to the grid's width.
                listItem.measure(0, 0); // 计算子项View 的宽高
                height += listItem.getMeasuredHeight() + rowSpace;
            }
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // The spacing added after the last row is taken back off, because spacing only sits
        // between rows.
        params.height = (int) height - rowSpace;
        gridView.setLayoutParams(params);
    }

    /**
     * uid goes into the arguments, which the system keeps across recreation, and also into the
     * field for immediate use.
     */
    public static FragmentMine newInstance(String uid) {
        FragmentMine fragment = new FragmentMine();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.uid = uid;
        fragment.setArguments(args);
        return fragment;
    }

    private void showFriendMenu(View anchor) {
        final List<String> menuItems = new ArrayList<>();
        // Friends get the remark and delete items; anyone other than the signed-in user also gets
        // the blacklist item, worded according to isBlacklisted.
        if (isFriend) {
            menuItems.add("修改备注名");
            menuItems.add("删除好友");
        }
        if (!MyApplication.instance.getSession().uid.equals(uid)) {
            if (!isBlacklisted) {
                menuItems.add("拉黑好友");
            } else {
                menuItems.add("取消拉黑");
            }
        }
        // selectedPosition is static on ListDialogHelper, so it is reset before every show.
        ListDialogHelper.selectedPosition = -1;
        ListDialogHelper.show(getActivity(), anchor, menuItems, new ListDialogHelper.OnListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Dispatches on the item's text, so each label in this switch must match the
                // string added to menuItems above exactly.
                String item = menuItems.get(position);
                switch (item) {
                    case "拉黑好友":
                        DialogUtils.showConfirmDialog(getActivity(), "是否拉黑该好友", "是", "否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only when the confirm dialog's listener fires; the reply
                                // comes back through handler.
                                FriendApi.setBlacklist(uid, "YES", handler);
                            }
                        });
                        break;
                    case "取消拉黑":
                        DialogUtils.showConfirmDialog(getActivity(), "是否取消拉黑该好友", "是", "否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FriendApi.setBlacklist(uid, "NO", handler);
                            }
                        });
                        break;
                    case "删除好友":
                        DialogUtils.showConfirmDialog(getActivity(), "是否删除好友", "删除", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FriendApi.deleteFriend(uid, handler);
                            }
                        });
                        break;
                    case "修改备注名":
                        new InputDialog(getActivity(), "修改备注名称", "", new InputDialog.OnInputListener() {
                            @Override
                            public void onInput(String text) {
                                // The typed text is sent as the remark and kept in
                                // pendingNickname, which the handler case that shows 设置成功 then
                                // displays.
                                FriendApi.setRemark(uid, text, "COBBER", handler);
                                pendingNickname = text;
                            }
                        }).show();
                        break;
                }
            }
        });
    }

    /**
     * Empty hook, called right after the other-user request is sent and before its reply arrives.
     */
    void onOtherUserLoaded() {
    }

    @Override
    public void onRefresh() {
        // Repeats the requests of onActivityCreated for the current role; the spinner stops on
        // whichever reply arrives first, since the handler stops it after every message.
        if (isSelf) {
            // 请求后台数据
            loadUserInfo(handler);
            loadBorrowCounts();
        } else {
            loadOtherUserInfo();
            onOtherUserLoaded();
        }
        updateLayoutForRole();
        loadBookTypes();
        // When hosted by MainTabActivity, the host is also told to refresh its own data.
        if (getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen sets this session flag after a borrow change; the own profile reloads its
        // counts and clears the flag, so the reload happens once per change.
        if (isSelf && MyApplication.instance.getSession().borrowChanged) {
            loadBorrowCounts();
            MyApplication.instance.getSession().borrowChanged = false;
        }
    }

    // 返回码为11或103时刷新页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REFRESH_RESULT_CODE
                || resultCode == 103) {
            onRefresh();
        }
        // Also reloads the counts for request code 12 or when borrowChanged is set; the flag is
        // left set here, and onResume, which runs after this callback, reloads again and clears
        // it.
        if (isSelf && (requestCode == 12 || MyApplication.instance.getSession().borrowChanged)) {
            loadBorrowCounts();
        }
    }

}
