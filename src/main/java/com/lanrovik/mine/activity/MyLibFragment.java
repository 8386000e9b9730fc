/*
 * Shows a user's library profile: a list header with avatar, nickname, sign, reading counts,
 * borrow counts and up to five featured book covers, followed by a paged list of that user's topic
 * posts. The same fragment serves both the signed-in user's own tab inside MainTabActivity and
 * another user's page opened elsewhere. isMainTab and isSelf are fixed before initViews runs, and
 * they decide which buttons, menus and placeholders appear. API calls are given the shared
 * handler, whose msg.what cases handle a page of profile plus topics (case 0) and the friend,
 * blacklist and remark results. pageIndex and totalCount are shared by the load calls and that
 * handler, so paging depends on the handler rewriting them from each reply.
 */
package com.lanrovik.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.g.a.c_2;
import com.bumptech.glide.g.b.j;
import com.bumptech.glide.l;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.lanrovik.R;
import com.lanrovik.api.BookApi;
import com.lanrovik.api.ServerApi;
import com.lanrovik.api.TopicApi;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.book.activity.BookGridActivity;
import com.lanrovik.book.activity.BookSortActivity;
import com.lanrovik.book.activity.BorrowListActivity;
import com.lanrovik.book.activity.SettingBookActivity;
import com.lanrovik.chatType.ChatActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.adapter.CommunityAdapter;
import com.lanrovik.find.bean.Comments;
import com.lanrovik.find.bean.Community;
import com.lanrovik.find.bean.Replies;
import com.lanrovik.friend.activity.RemarkActivity;
import com.lanrovik.friend.bean.User;
import com.lanrovik.system.MoreActivity;
import com.lanrovik.util.AlertDialogUtils;
import com.lanrovik.util.AnimUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.BitmapCache;
import com.lanrovik.util.BlurUtils;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.PopupHelper;
import com.lanrovik.view.dialog.AddGroupDialog;
import com.lanrovik.view.dialog.ShareDialog;
import com.lanrovik.view.listview.PinnedSectionListView;
import com.lanrovik.view.view.RoundImageView;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's refresh and load-more callback interfaces. initViews registers this
 * instance through setOnRefreshListener and setXListViewListener, so onPullRefresh and loadMore
 * are driven by the list once the views exist.
 */
public class MyLibFragment extends Fragment implements PinnedSectionListView.RefreshListener, PullMyListView.PullLoadListener {
    public static final String TAG = "FragmentMy";
    public static final int INVALID_POSITION = -1;


    private LinearLayout allBookLayout;
    private PinnedSectionListView listView;
    private LinearLayout editBookLayout;
    private ImageButton editBookButton;
    private LinearLayout noteLayout;
    private ImageButton topMoreButton;
    private ImageButton topShareButton;
    private Button chatButton;
    private Button addButton;
    private LinearLayout addLayout; // 和好友的关系
    TextView borrowOutView;
    TextView borrowInView;
    TextView signView;
    ImageView noBookImage;
    ImageView editBookIcon;
    private View myInfoView;
    RoundImageView avatarView;
    private CommunityAdapter adapter;
    private ArrayList<Community> communities;
    private ShareDialog shareDialog;
    private ProgressBar progressBar;
    private LinearLayout goodBooksLayout;
    private ImageView coverView3;
    private ImageView coverView1;
    private ImageView coverView0;
    private ImageView coverView2;
    private ImageView coverView4;

    Button wantReadButton;
    Button haveReadButton;
    Button readingButton;
    ImageView genderIcon;
    TextView allBookCountView;
    TextView recommendView;
    TextView editBookView;
    View titleView;
    View titleView2;
    View topView;
    /**
     * Page of topics to request next or last received. It is reset to 1 before any full reload and
     * incremented by loadMore. Handler case 0 overwrites it with the server's pageIndex and uses
     * the value 1 to decide whether to rebuild the header and the adapter.
     */
    private int pageIndex = 1;
    /**
     * Number of topics requested per page; every getBookUsers call passes it unchanged.
     */
    private int pageSize = 10;
    /**
     * Total topic count reported by the latest reply, which loadMore compares against the
     * adapter's row count. It stays 0 until the first reply, so a loadMore before then finds 0 < 0
     * false and just stops the footer.
     */
    private int totalCount = 0;
    TextView nicknameView;
    /**
     * Starts as the signed-in user's ID but is replaced in onCreateView by the uid argument. From
     * then on it refers to the profile being shown, which may be someone else's.
     */
    private String uid = MyApplication.instance.getCurrentUser().userId;// 用户ID
    /**
     * Holds the displayed profile and is filled by both handler case 0 and loadUserInfoFromPrefs.
     * Several setters store server keys unrelated to their names, so read these fields through the
     * mapping in case 0.
     */
    private User user = new User();
    /**
     * One fifth of the screen width, computed in initViews and used as the base for the five cover
     * sizes.
     */
    private int coverSize = 0;
    /**
     * Refreshed from BookInfoDatabase using the shown user's chat name after each topic reply and
     * after each blacklist change. Both the add button and the popup menu read it.
     */
    private boolean blacklisted = false; // 是否被设置成黑名单
    /**
     * Set in initViews when the local database already lists the uid as a friend. It becomes true
     * when an add succeeds and false on delete or blacklist, and it controls the remark-name
     * display and the friend-only menu items.
     */
    private boolean isFriend = false; // 是否是好友
    private boolean isMainTab = false; // 是TabBar页面还是从Friends页面打开的
    /**
     * True when the uid argument equals the signed-in user's ID. It enables book editing and picks
     * the cover placeholder drawable.
     */
    private boolean isSelf = false;
    /**
     * Flips only when the scroll direction changes, so the tab bar or add bar is shown or hidden
     * once per change rather than on every scroll callback.
     */
    private boolean scrolledUp = false; // 底部的 TabBar 是否含滑出界面。
    /**
     * Holds exactly five slots after initViews or a first-page reply, one per cover view, with
     * placeholder Book objects where the user has fewer books. bookClickListener indexes it
     * directly by slot.
     */
    private ArrayList<Book> books;// 书籍列表
    /**
     * Holds the first visible item index from the previous scroll callback; it is used only to
     * tell the scroll direction.
     */
    int lastScrollX;
    /**
     * Non-null only when the fragment sits inside MainTabActivity. The scroll listener uses that
     * to choose between moving the tab bar and moving the add bar.
     */
    MainTabActivity mainTab;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Creates the fragment with the profile's uid in its arguments. onCreateView reads that
     * argument without checking, so the fragment must be created through this factory or otherwise
     * be given a uid argument.
     */
    public static final MyLibFragment newInstance(String uid) {
        MyLibFragment f = new MyLibFragment();
        Bundle bdl = new Bundle();
        bdl.putString("uid", uid);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        uid = getArguments().getString("uid");
        AppLogger.debug("FragmentMylifecycle", "oCreateView" + uid);
        // The comparison must run here, before onViewCreated, because initViews reads isSelf to
        // choose which views to show.
        if (uid.equals(MyApplication.instance.getCurrentUser().userId)) {
            isSelf = true;
        }
        // Inflates without a parent, so the container's layout parameters are not applied to the
        // root.
        return inflater.inflate(R.layout.activity_mylib, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isMainTab must be known before initViews, which uses it to hide the add bar and pick the
        // top button icons.
        if (getActivity() instanceof MainTabActivity){
            isMainTab = true;
        }
        initViews(view);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.debug("FragmentMylifecycle", "onActivityCreated");

        // Page 1 makes the next reply rebuild the header and the adapter. On the main tab only the
        // cached profile fields from preferences are shown here; that tab's topics are fetched by
        // onResume when the refresh flag is set, or by a pull refresh.
        pageIndex = 1;
        if (isMainTab) {
            loadUserInfoFromPrefs();
        }else {
            // Another user's page asks the server at once, passing both the viewer's ID and the
            // shown user's ID.
            BookApi.getBookUsers(MyApplication.instance.getCurrentUser().userId, uid, pageIndex, pageSize, handler);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug("life", "FragmentMyonResume");
        // Only the main-tab instance reloads on resume, and only once per needRefresh request,
        // because the flag is cleared right after the call.
        if ((isMainTab && MyApplication.instance.getCurrentUser().needRefresh)) {
            pageIndex = 1;
            BookApi.getBookUsers(MyApplication.instance.getCurrentUser().userId, uid, pageIndex, pageSize, handler);
            MyApplication.instance.getCurrentUser().needRefresh = false;
        }
    }

    @Override
    public void onPullRefresh() {
        // The progress bar is hidden again when a first-page response builds the new adapter, or when a response fails to parse.
        progressBar.setVisibility(View.VISIBLE);
        // Page 1 tells the handler to rebuild the header and adapter rather than append.
        pageIndex = 1;
        BookApi.getBookUsers(MyApplication.instance.getCurrentUser().userId, uid, pageIndex, pageSize, handler);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void loadMore() {
        // Example with totalCount 23 and pageSize 10: after page 1 the adapter holds 10 rows, so
        // page 2 is requested; after 20 rows page 3 is requested; at 23 rows the condition fails
        // and the footer is stopped. The handler also disables pull-load once the counts match.
        if (adapter.getCount() < totalCount) {
            // Increments pageIndex before the request; the handler later overwrites it with the
            // page number the server reports.
            pageIndex = (++pageIndex);
            BookApi.getBookUsers(MyApplication.instance.getCurrentUser().userId,uid, pageIndex,pageSize,handler);
        } else {
            listView.stopLoadMore();
        }
    }

    // 头部按钮的点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        // Dispatches header and top-bar taps by view ID; an ID with no case does nothing.
        public void onClick(View v) {
            // Prepared for the three reading-state buttons, which only add readState to it. The
            // borrow-record case replaces it with a new Intent.
            Intent intent = new Intent(getActivity(), BookGridActivity.class);
            intent.putExtra("uid", uid);
            switch (v.getId()) {
                //进入个人信息页
                case R.id.iv_avatar:
                    // A zero ID means no profile has been loaded yet, so the tap is ignored until
                    // the first reply or the preferences load sets it. The result returns to
                    // onActivityResult, which switches on the result code rather than on this
                    // request code 1.
                    if (user.getId() != 0) {
                        Intent intent1 = new Intent(getActivity(), AboutMeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("user", user);
                        intent1.putExtras(bundle);
                        startActivityForResult(intent1, 1);
                    }
                    break;

                case R.id.id_mylib_top_more: // more 按钮
                    // Acts as a back button on another user's page (initViews gives it the back
                    // icon) and opens MoreActivity on the main tab.
                    if (!isMainTab){
                        getActivity().finish();
                    }else {
                        Intent intent2 = new Intent(getActivity(), MoreActivity.class);
                        startActivity(intent2);
                    }
                    break;

                case R.id.id_mylib_top_share: // share button
                    // On another user's page this button shows the friend and blacklist popup
                    // anchored at the top bar; on the main tab it opens the share dialog.
                    if (!isMainTab){
                        showMoreMenu(topView);
                    }else {
                        shareDialog = new ShareDialog(getActivity());
                        shareDialog.show();
                        break;
                    }
                    break;

                case R.id.btn_chat:
                    // The chat user name arrives as imusername in the first-page reply and is kept
                    // in the company field. Before that reply there is no one to chat with, so
                    // only a toast is shown.
                    if (TextUtils.isEmpty(user.getCompany())) {
                        Toast.makeText(getActivity(), "正在获取好友信息", Toast.LENGTH_SHORT).show();
                    } else {// 可以跳转到聊天页面
                        Intent intent1 = new Intent(getActivity(), ChatActivity.class);
                        intent1.putExtra("nickname", user.getNickname());
                        intent1.putExtra("friendUid", uid);
                        intent1.putExtra("friendImId", user.getCompany());
                        intent1.putExtra("avatarTo", user.getAvatar());
                        AppLogger.debug("btn_chat", "toChatUsername = " + user.getCompany() + uid + user.getNickname());
                        startActivity(intent1);
                    }
                    break;

                // 点击添加按钮，则更新服务器的好友列表
                case R.id.btn_add:
                    if (uid != null) {
                        // A blacklisted user cannot be added. The check reads the flag that is
                        // refreshed after each topic reply and each blacklist change.
                        if (blacklisted) {
                            Toast.makeText(getActivity(), "对方已被你拉黑", Toast.LENGTH_SHORT).show();
                        } else {

                            ServerApi.addFriend("ONEWAY", uid, handler, true);
                            // The button stays disabled until handler case 7 hides it on success
                            // or case 8 re-enables it on failure, so repeated taps cannot send
                            // another request in between.
                            addButton.setEnabled(false);
                        }
                    }
                    break;

                // 到其借书记录页
                case R.id.btn_edit:
                    // Borrow records take only the uid and ignore the prepared book-grid intent.
                    intent = new Intent(getActivity(), BorrowListActivity.class);
                    AppLogger.debug("intent", "uid=" + uid);
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                    break;
                case R.id.btn_mylib_reading:
                    // readState values are reading 0, want-to-read 1 and have-read 3. All three
                    // open the same grid screen with the uid already set.
                    intent.putExtra("readState", 0);
                    startActivity(intent);
                    break;
                case R.id.btn_mylib_wantread:
                    intent.putExtra("readState", 1);
                    startActivity(intent);
                    break;
                case R.id.btn_mylib_haveread:
                    intent.putExtra("readState", 3);
                    startActivity(intent);
                    break;
                case R.id.fragemntmy_tv_editbook:
                    // Only the owner may edit featured books. The current five-slot list,
                    // placeholders included, is passed as a Serializable extra along with the uid.
                    if (isSelf) {
                        Intent intent1 = new Intent(getActivity(), SettingBookActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("booklist", books);
                        intent1.putExtras(bundle);
                        intent1.putExtra("uid", uid);
                        startActivity(intent1);
                    }
                    break;
                case R.id.fragment_liner_allbook:
                    // getGender here holds the bookCount from the first-page reply, so the sort
                    // screen opens only when that count is nonzero.
                    if (user.getGender() != 0) {
                        Intent intent1 = new Intent(getActivity(), BookSortActivity.class);
                        intent1.putExtra("bookUid", uid);
                        startActivity(intent1);
                    }
                    break;

                case R.id.fragment_liner_note:
                    // Notes open for the owner or anyone else, keyed by the same uid.
                    Intent intent1 = new Intent(getActivity(), UserNoteActivity.class);
                    intent1.putExtra("topicuid", uid);
                    startActivity(intent1);
                    break;
            }

        }
    };

    //图书栏的点击事件
    View.OnClickListener bookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = -1;
            // Maps each cover view to its slot in books, because IDs and field names differ. For
            // example, ragment_my_imgbook is coverView3 and opens slot 3, while
            // ragment_my_imgbook2 is coverView0 and opens slot 0. This matches the assignments in
            // initViews and the order in which the handler fills covers.
            switch (v.getId()) {
                case R.id.ragment_my_imgbook:
                    position = 3;
                    break;
                case R.id.ragment_my_imgbook1:
                    position = 1;
                    break;
                case R.id.ragment_my_imgbook2:
                    position = 0;
                    break;
                case R.id.ragment_my_imgbook3:
                    position = 2;
                    break;
                case R.id.ragment_my_imgbook4:
                    position = 4;
                    break;
            }
            // A tap on any other view leaves position at -1 and is ignored.
            if (position != -1) {
                String isbn = books.get(position).getId();
                String bookId = books.get(position).getBookId();
                String bookUid = books.get(position).getOwnerId();
                // A slot without a bookId is an empty placeholder. The owner is taken to the
                // editor to fill it, and other viewers get no response.
                if (TextUtils.isEmpty(bookId)) {
                    if (isSelf) {
                        Intent intent1 = new Intent(getActivity(), SettingBookActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("booklist", books);
                        intent1.putExtras(bundle);
                        intent1.putExtra("uid", uid);
                        startActivity(intent1);
                    }
                } else {
                    AppLogger.verbose("BookActivity", "isbn" + isbn + "bookId" + bookId + "bookUid" + bookUid);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BookActivity.class);
                    // BookActivity receives the owner ID, the isbn (kept in the Book's id field)
                    // and the bookId. The owner ID is the profile uid set when the slot was
                    // filled.
                    intent.putExtra("uid", bookUid);
                    intent.putExtra("ISBN", isbn);
                    intent.putExtra("bookId", bookId);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Receives the replies of the API calls that were given this handler and dispatches on
     * msg.what. It is bound to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment has left its activity; without this check the
            // Toasts and getActivity calls below would have no context.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                //  0：获取好友信息网络接口的回调
                case 0:
                    try {
                        JSONObject object = new JSONObject(String.valueOf(msg.obj));

                        // The header is filled only for page 1. This test uses the local
                        // pageIndex, read before the topic block below overwrites it with the
                        // server's value.
                        if (pageIndex == 1) { // 如果是第一页
                            user.setGender(object.optInt("bookCount")); // user.setGender复用,这里是图书的收藏数;
                            user.setFansCount(object.optInt("toThinkCount"));
                            user.setLikeCount(object.optInt("inReadCount"));
                            user.setBookCount(object.optInt("toReadCount"));
                            user.setNoteCount(object.optInt("borrowCount"));
                            user.setFriendCount(object.optInt("lendCount"));
                            // The chat user name is kept in the company field. The chat button,
                            // the blacklist lookup and the chat SDK blacklist calls all read it
                            // from there.
                            user.setCompany(object.optString("imusername"));
                            // getJSONObject throws if userPojo is missing, which sends control to
                            // the catch block and skips the whole page, topics included.
                            JSONObject user1 = object.getJSONObject("userPojo");
                            user.setId(user1.optInt("id"));
                            user.setBirthday(user1.optString("nickbook")); // 一词多义复用
                            user.setNickname(user1.optString("nickname"));
                            user.setPhone(user1.optString("gender"));// 一词多义复用,gender传字符串
                            user.setAvatar(user1.optString("avatar"));
                            user.setSign(user1.optString("sign"));
                            user.setJob(user1.optString("usernameId"));// 一词多义复用
                            user.setCity(user1.optString("description")); //一词多义复用
                            user.setProvince(user1.optString("leaning"));// 一词多义复用
                            user.setLongitude(user1.optDouble("longitude"));
                            user.setLatitude(user1.optDouble("latitude"));
                            user.setUserStatus(user1.optInt("amountBean"));//一词多义复用

                            l.a(getActivity()).a(user.getAvatar())
                                    .j()
                                    .b(R.drawable.ic_photo)
                                    .b(new j<Bitmap>() {
                                        @Override
                                        public void a(Bitmap arg0, c_2<? super Bitmap> arg1) {
                                            // The callback sets the bitmap it receives. When that
                                            // bitmap is non-null, the rendered avatar view is
                                            // captured and blurred into the header background,
                                            // replacing the logo blur set in initViews.
                                            avatarView.setImageBitmap(arg0);
                                            if (arg0 != null) {
                                                avatarView.setImageBitmap(arg0);
                                                BlurUtils.blurBackground(BitmapCache.captureView(avatarView), getActivity(), myInfoView);
                                            }
                                        }
                                    });

                            // 设置性别
                            if (user.getPhone().equals("MALE")) {
                                genderIcon.setImageResource(R.drawable.ic_boy);
                            } else {
                                genderIcon.setImageResource(R.drawable.ic_girl);
                            }
                            // For a friend with a locally stored remark, the name reads as the
                            // remark followed by the real nickname in parentheses, the same format
                            // case 12 writes after a rename.
                            if (isFriend && BookInfoDatabase.hasMarkName(uid)) { // 如果是好友并且设置了备注名
                                nicknameView.setText(BookInfoDatabase.getUserDisplayName(uid) + "(" + user.getNickname() + ")");
                            } else {
                                nicknameView.setText(user.getNickname());
                            }
                            signView.setText(user.getSign());
                            // Counter mapping from the reply: want-to-read shows toThinkCount
                            // (fansCount), reading shows inReadCount (likeCount), have-read shows
                            // toReadCount (bookCount), the collection total shows bookCount
                            // (gender), lent shows lendCount (friendCount) and borrowed shows
                            // borrowCount (noteCount).
                            wantReadButton.setText("想读(" + user.getFansCount() + ")");
                            readingButton.setText("在读(" + user.getLikeCount() + ")");
                            haveReadButton.setText("读过(" + user.getBookCount() + ")");
                            allBookCountView.setText("全部藏书(" + user.getGender() + ")");
                            borrowOutView.setText(user.getFriendCount() + "");
                            borrowInView.setText(user.getNoteCount() + "");

                            JSONArray booklist = object.getJSONArray("bookList");
                            // A new five-slot list of empty Book placeholders is built first and
                            // then overwritten from index 0 upward. A reply with 3 books leaves
                            // slots 3 and 4 as placeholders, which take the owner to the editor
                            // when tapped.
                            books = new ArrayList<Book>();
                            for (int i = 0; i < 5; i++) {
                                books.add(new Book());
                            }
                            int listLength = booklist.length();
                            for (int j = 0; j < listLength; j++) {
                                Book book = new Book();
                                JSONObject book1 = booklist.getJSONObject(j);
                                book.setBookId(book1.optString("bookId"));
                                book.setTitle(book1.optString("title"));
                                book.setAuthor(book1.optString("author"));
                                book.setCoverUrl(book1.optString("image"));
                                book.setId(book1.optString("isbn"));
                                book.setOwnerId(uid);
                                // set, not add, keeps the list at five entries; each entry's owner
                                // is the shown uid.
                                books.set(j, book);
                            }
                            // All covers are reset to the placeholder drawable first, so a slot
                            // without a cover URL does not keep an image from an earlier reply.
                            refreshCoverImages();
                            // With no books at all, the whole cover row is hidden and the no-book
                            // image is shown instead.
                            if (listLength > 0) {
                                goodBooksLayout.setVisibility(View.VISIBLE);
                                noBookImage.setVisibility(View.GONE);
                                int size = books.size();
                                ImageView cover = null;
                                // Walks all five slots and picks the matching cover view by index.
                                // Slots with an empty cover URL are skipped and keep the
                                // placeholder set by refreshCoverImages.
                                for (int i = 0; i < size; i++) {
                                    switch (i) {
                                        case 0:
                                            cover = coverView0;
                                            break;
                                        case 1:
                                            cover = coverView1;
                                            break;
                                        case 2:
                                            cover = coverView2;
                                            break;
                                        case 3:
                                            cover = coverView3;
                                            break;
                                        case 4:
                                            cover = coverView4;
                                            break;
                                    }
                                    AppLogger.verbose("goodbooksize", i + "%%%" + books.get(i).getCoverUrl());
                                    if (!TextUtils.isEmpty(books.get(i).getCoverUrl())) {
                                        l.a(getActivity()).a(books.get(i).getCoverUrl()).d(R.drawable.book).a(cover);
                                    }
                                }
                            } else {
                                goodBooksLayout.setVisibility(View.GONE);
                                noBookImage.setVisibility(View.VISIBLE);
                            }
                        }

                        // The topic block is parsed on every page. totalCount and pageIndex come
                        // from the server, so from here on pageIndex names the page actually
                        // returned, and the adapter branch below keys on that value.
                        JSONObject topicPage = object.getJSONObject("userTopicPage");
                        totalCount = topicPage.optInt("totalCount");
                        pageIndex = topicPage.optInt("pageIndex");

                        JSONArray array = topicPage.getJSONArray("domains");
                        communities = new ArrayList<Community>();
                        // Each domains entry becomes one Community row carrying its comments,
                        // their replies and any linked books.
                        for (int i = 0; i < array.length(); i++) {
                            Community community = new Community();
                            JSONObject object2 = array.getJSONObject(i);
                            community.setId(object2.optInt("id"));
                            community.setUid(object2.optInt("uid"));
                            community.setLatitude(object2.optDouble("latitude"));
                            community.setLongitude(object2.optDouble("longitude"));
                            community.setContent(object2.optString("content"));
                            community.setPushTime(object2.optString("pushTime"));
                            community.setTitle(object2.optString("title"));
                            community.setPraiseAmount(object2.optInt("praiseAmount"));
                            community.setCommentAmount(object2.optInt("commentAmount"));
                            community.setImages(object2.optString("images"));
                            community.setIsPraise(object2.optInt("isPraise"));
                            community.setAvatar(object2.optString("avatar"));
                            community.setPages(object2.optInt("pages"));
                            community.setNickname(object2.optString("nickname"));
                            community.setBookId(object2.optInt("bookId"));
                            community.setBookUid(object2.optInt("bookUid"));
                            community.setGender(object2.optString("gender"));
                            // 评论列表
                            JSONArray commentsArray = object2.getJSONArray("topicComments");
                            ArrayList<Comments> comments = new ArrayList<>();
                            for (int j = 0; j < commentsArray.length(); j++) {
                                Comments comment = new Comments();
                                JSONObject object3 = commentsArray.getJSONObject(j);
                                // id, uid and nickname use the throwing getters for comments and
                                // replies, so a single comment or reply that lacks them sends the
                                // whole page into the catch block. Other fields fall back to opt
                                // defaults.
                                comment.setId(object3.getInt("id"));
                                comment.setUid(object3.getInt("uid"));
                                comment.setAvatar(object3.optString("avatar"));
                                comment.setContent(object3.optString("content"));
                                comment.setNickname(object3.getString("nickname"));
                                //评论的回复列表
                                JSONArray replyArray = object3.getJSONArray("topicReplies");
                                ArrayList<Replies> replies = new ArrayList<Replies>();
                                for (int k = 0; k < replyArray.length(); k++) {
                                    Replies reply = new Replies();
                                    JSONObject object4 = replyArray.getJSONObject(k);
                                    AppLogger.verbose("httpGetTopicComments", object4.toString());
                                    reply.setId(object4.getInt("id"));
                                    reply.setUid(object4.getInt("uid"));
                                    reply.setAvatar(object4.optString("avatar"));
                                    reply.setNickname(object4.getString("nickname"));
                                    reply.setContent(object4.optString("content"));
                                    reply.setReplyUid(object4.optInt("replyUid"));
                                    reply.setReplyAvatar(object4.optString("replyAvatar"));
                                    reply.setReplyNickname(object4.optString("replyNickname"));
                                    reply.setReplyTime(object4.optString("replyTimeTime"));
                                    AppLogger.verbose("httpGetTopicComments", reply.getSummary() + "r");
                                    replies.add(reply);
                                }
                                comment.setReplies(replies);
                                comments.add(comment);
                            }
                            community.setComments(comments);
                            // 论坛主题关联的图书
                            JSONArray booksArray = object2.getJSONArray("scanBookPojos");
                            int s = booksArray.length();

                            // Rows without linked books get type 0, and rows with books get type
                            // 2; only type 2 rows carry a books list.
                            if (s == 0) {
                                community.setType(0);
                            } else {

                                community.setType(2);
                                ArrayList<Book> topicBooks = new ArrayList<>();
                                for (int k = 0; k < s; k++) {
                                    JSONObject book1 = booksArray.getJSONObject(k);
                                    Book book = new Book();
                                    book.setBookId(book1.optString("bookId"));
                                    book.setOwnerId(book1.optString("bookUid"));
                                    book.setTitle(book1.optString("title"));
                                    book.setCoverUrl(book1.optString("image"));
                                    book.setId(book1.optString("isbn"));
                                    // The isbn goes into the Book's id field and the doubanRating
                                    // string into its isbn field, the same id-for-isbn convention
                                    // used for the featured books.
                                    book.setIsbn(book1.optString("doubanRating"));
                                    topicBooks.add(book);
                                }
                                community.setBooks(topicBooks);
                            }
                            communities.add(community);


                        }

                        if (getActivity() != null) {
                            //初始化数据
                            if (pageIndex == 1) {
                                // Page 1 discards the previous adapter and its rows, so a pull
                                // refresh or resume reload does not duplicate topics. Later pages
                                // only end the load-more footer and append.
                                adapter = new CommunityAdapter(getActivity());
                                adapter.setPageType("BOOK");
                                listView.setAdapter(adapter);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                listView.stopLoadMore();
                            }
                            adapter.addCommunities(communities);
                            int icount = adapter.getCount();
                            // Pull-load stays enabled until the row count equals totalCount: 10
                            // rows of 23 leaves it on, and 23 of 23 turns it off.
                            if (icount == totalCount) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            AppLogger.verbose("topicadapter", icount + "");
                            if (!isSelf) { // 如果不是个人
                                // Blacklist status is looked up in the local database by the chat
                                // user name; the owner's own page does not look it up here.
                                blacklisted = BookInfoDatabase.isBlacklisted(user.getCompany());
                            }
                            AppLogger.verbose("isBlacklist", blacklisted + "");
                        }

                    } catch (JSONException e) {
                        // A missing required key ends up here. The progress bar and load-more
                        // footer are stopped so the list does not keep spinning, and the topics
                        // parsed so far are dropped; header fields already set stay as they are.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        listView.stopLoadMore();
                    }
                    break;

                // 7：添加好友网络接口的回调
                case 7:
                    Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
                    // On a successful add, result code 122 is set on the host activity for
                    // whichever screen started it. The user is then inserted locally and the
                    // friend list is marked as changed.
                    getActivity().setResult(122);
                    isFriend = true;
                    addButton.setVisibility(View.GONE);
                    MyApplication.instance.markFriendsChanged(true);
                    BookInfoDatabase.insertUser(user);
                    break;
                // 8：添加好友失败的回调
                case 8:
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // The reply text is the failure message, and the add button is re-enabled for
                    // another try.
                    addButton.setEnabled(true);
                    break;


                // 9：设置黑名单网络接口回调
                case 9:
                    if (msg.obj != null) {
                        try {
                            // Blacklist replies carry a JSON body whose boolean result reports
                            // success.
                            JSONObject object = new JSONObject((String) msg.obj);
                            final boolean success = object.optBoolean("result");
                            if (success) {

                                // A successful blacklist also ends the local friendship: the user
                                // is removed from the friend table and the add button reappears.
                                BookInfoDatabase.deleteUser(uid);
                                MyApplication.instance.markFriendsChanged(true);
                                addButton.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(), "拉黑成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "拉黑失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                            // The chat SDK's blacklist is matched to the server result on a
                            // separate thread: success adds the chat user to it, failure removes
                            // them. blacklisted is then re-read from the local database, and the
                            // catch only logs chat SDK errors.
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        if (success) {
                                            EMContactManager.getInstance().addUserToBlackList(user.getCompany(), true);
                                            MyApplication.instance.markFriendsChanged(true);
                                            if (isFriend) {
                                                isFriend = false;
                                            }
                                        } else {
                                            EMContactManager.getInstance().deleteUserFromBlackList(user.getCompany());
                                        }
                                        blacklisted = BookInfoDatabase.isBlacklisted(user.getCompany());

                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 10:
                    if (msg.obj != null) {
                        try {
                            // Mirrors case 9 for removing a blacklist entry. Success removes the
                            // chat user from the SDK blacklist and marks friends as changed,
                            // failure puts them back, and the flag is re-read the same way.
                            JSONObject object = new JSONObject((String) msg.obj);
                            final boolean success = object.optBoolean("result");
                            if (success) {
                                Toast.makeText(getActivity(), "取消拉黑成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "取消拉黑失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                            new Thread(new Runnable() {
                                public void run() {
                                    try {

                                        if (success) {
                                            EMContactManager.getInstance().deleteUserFromBlackList(user.getCompany());
                                            MyApplication.instance.markFriendsChanged(true); // 删除黑名单
                                        } else {
                                            EMContactManager.getInstance().addUserToBlackList(user.getCompany(), true);

                                        }
                                        blacklisted = BookInfoDatabase.isBlacklisted(user.getCompany());
                                        AppLogger.verbose("isBlacklist", blacklisted + "");
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // 分享详情更新的回调
                case 11:
                    if (msg.obj != null) {
                        Community item = (Community) msg.obj;
                        // position is the String field set by onActivityResult for result 206, so
                        // the updated row replaces the one the detail screen was opened from. This
                        // relies on that result having stored a numeric position first.
                        adapter.replaceCommunity(item, Integer.valueOf(position));
                    }
                    break;
                case 12: // 修改备注名的回调
                    if (getActivity() != null) {
                        if (msg.obj != null) {
                            // The new remark is shown as remark(nickname) and stored locally under
                            // the uid, so later first-page replies show it through
                            // getUserDisplayName.
                            nicknameView.setText(msg.obj + "(" + user.getNickname() + ")");
                        }
                        MyApplication.instance.markFriendsChanged(true); // 设置备注名
                        BookInfoDatabase.setUserMarkName(uid, (String) msg.obj);
                        Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();

                    }
                    break;
                case 13: // 删除好友的回调
                    if (msg.obj != null) {
                        String rspResult = (String) msg.obj;
                        try {
                            JSONObject object = new JSONObject(rspResult);
                            // On success the friendship is removed locally and the add button is
                            // shown and enabled again. On failure only the code SYS.0008 shows the
                            // server's data text; other failures pass silently.
                            if (object.optBoolean("result")) {
                                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                isFriend = false;
                                addButton.setVisibility(View.VISIBLE);
                                addButton.setEnabled(true);
                                MyApplication.instance.markFriendsChanged(true); // 服务器端删除好友成功；
                                BookInfoDatabase.deleteUser(uid);
                            } else {
                                if (object.optString("code").equals("SYS.0008")) {
                                    Toast.makeText(getActivity(), object.optString("data"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 14: // 设置备注名失败的回调
                    if (getActivity() != null) {
                        // A failed remark update only produces a toast and leaves the displayed
                        // name unchanged.
                        Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化views
     */
    private void initViews(View view) {
        // Finds the title bars, top buttons and list in the fragment layout. Everything in the
        // profile header comes from a separately inflated header view that is attached to the list
        // further down. Listeners are wired last, after the visibility choices and the header
        // attachment.
        titleView = view.findViewById(R.id.fragment_my_reala_title);
        titleView2 = view.findViewById(R.id.fragment_my_reala_title2);
        topMoreButton = (ImageButton) view.findViewById(R.id.id_mylib_top_more);
        topShareButton = (ImageButton) view.findViewById(R.id.id_mylib_top_share);
        nicknameView = (TextView) view.findViewById(R.id.tv_mylib_nickname);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_item_head);
        topView = view.findViewById(R.id.actviity_frienduser_topview);

        addLayout = (LinearLayout) view.findViewById(R.id.activity_friend_liner_add);
        chatButton = (Button) view.findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(clickListener);
        addButton = (Button) view.findViewById(R.id.btn_add);
        addButton.setOnClickListener(clickListener);

        listView = (PinnedSectionListView) view.findViewById(R.id.fragmeng_my_listview);
        listView.setOnRefreshListener(this);
        listView.setXListViewListener(this);
        // Pull-load starts disabled; the handler turns it on once a reply shows more topics than
        // the adapter holds.
        listView.setPullLoadEnable(false);
        listView.setShadowVisible(true);
        // An empty adapter is set so the list works before the first reply; the handler replaces
        // it on page 1.
        adapter = new CommunityAdapter(getActivity());
        adapter.setPageType("BOOK");
        listView.setAdapter(adapter);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_listview_headview, null);


        /**
         * 5张图书框，设置布局参数
         */
        coverSize = DeviceUtil.SCREEN_WIDTH / 5;
        coverView3 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook);
        coverView1 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook1);
        coverView0 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook2);
        coverView2 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook3);
        coverView4 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook4);
        noBookImage = (ImageView) headView.findViewById(R.id.fragment_listhead_img_nobook);
        // Cover sizes derive from coverSize. With a screen width of 1080, coverSize is 216, so
        // coverView0 is 216 by 246, coverView1 and coverView2 are 206 by 236, and coverView3 and
        // coverView4 are 196 by 226.
        coverView3.setLayoutParams(new LinearLayout.LayoutParams(coverSize - 20, coverSize + 10));
        coverView1.setLayoutParams(new LinearLayout.LayoutParams(coverSize - 10, coverSize + 20));
        coverView0.setLayoutParams(new LinearLayout.LayoutParams(coverSize, coverSize + 30));
        coverView2.setLayoutParams(new LinearLayout.LayoutParams(coverSize - 10, coverSize + 20));
        coverView4.setLayoutParams(new LinearLayout.LayoutParams(coverSize - 20, coverSize + 10));


        coverView3 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook);
        coverView1 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook1);
        coverView0 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook2);
        coverView2 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook3);
        coverView4 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook4);
        noBookImage = (ImageView) headView.findViewById(R.id.fragment_listhead_img_nobook);

        myInfoView = headView.findViewById(R.id.id_mylib_myinfo);
        editBookLayout = (LinearLayout) headView.findViewById(R.id.fragmentmy_head_liner_editmybook);
        editBookIcon = (ImageView) headView.findViewById(R.id.fragemntmy_img_editbook);
        avatarView = (RoundImageView) headView.findViewById(R.id.iv_avatar);

        signView = (TextView) headView.findViewById(R.id.tv_mylib_sign);
        wantReadButton = (Button) headView.findViewById(R.id.btn_mylib_wantread);
        haveReadButton = (Button) headView.findViewById(R.id.btn_mylib_haveread);
        readingButton = (Button) headView.findViewById(R.id.btn_mylib_reading);
        allBookCountView = (TextView) headView.findViewById(R.id.fragment_my_allbook);
        genderIcon = (ImageView) headView.findViewById(R.id.fragment_my_img_ganden);
        editBookButton = (ImageButton) headView.findViewById(R.id.btn_edit);
        recommendView = (TextView) headView.findViewById(R.id.fragement_my_tv_Recommend);
        borrowOutView = (TextView) headView.findViewById(R.id.fragmeng_head_tv_borrowout);
        borrowInView = (TextView) headView.findViewById(R.id.fragmeng_head_tv_borrowin);
        editBookView = (TextView) headView.findViewById(R.id.fragemntmy_tv_editbook);  // 全部编辑
        allBookLayout = (LinearLayout) headView.findViewById(R.id.fragment_liner_allbook);
        noteLayout = (LinearLayout) headView.findViewById(R.id.fragment_liner_note);
        goodBooksLayout = (LinearLayout) headView.findViewById(R.id.fragmengt_myhead_liner_goodbook);



        // Pages opened outside the tab use the top-left button as back and the top-right button as
        // the popup menu. The owner's page hides the add bar. For anyone else the editing link is
        // hidden and disabled, and the add button is shown only when the local database does not
        // list them as a friend.
        if (!isMainTab){// 非底部 Tab
            topMoreButton.setImageResource(R.drawable.ic_back_white);
            topShareButton.setImageResource(R.drawable.ic_more_point_white);
            if (isSelf) {//如果是本人，则不显示添加栏
                addLayout.setVisibility(View.GONE);
            } else {
                recommendView.setText("ta喜欢的");
                editBookView.setVisibility(View.GONE);
                editBookLayout.setEnabled(false);
                if (BookInfoDatabase.isMyFriend(uid)) {//如果是朋友，也不显示添加栏
                    isFriend = true;
                } else {
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        }else { // 底部。外嵌的滑动
            // In tab mode, mainTab is kept for the scroll listener and the add bar is hidden.
            mainTab   = (MainTabActivity) getActivity();
            addLayout.setVisibility(View.GONE);
        }

        // Puts the placeholder drawable that matches isSelf into all five covers before any data
        // arrives.
        refreshCoverImages();

        listView.setHeadView(headView);
        listView.setBgID(R.id.pull_transform_area);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                AppLogger.verbose("onScrollStateChanged", "onScrollStateChanged" + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                View c = listView.getChildAt(0); //this is the first visible row
                if (c != null) {
                    int firstVisiblePosition = listView.getFirstVisiblePosition();
                    // Scroll distance is estimated as rows above times the first row's height,
                    // plus how far the first row is pushed off the top. This assumes rows of equal
                    // height. Example: position 0 with a top of -150 gives 150.
                    int scrollY = -(c.getTop()) + c.getHeight() * firstVisiblePosition;
                    AppLogger.verbose("onScroll", scrollY + "firstVisiblePosition" + firstVisiblePosition);
                    if (scrollY <= 200) {
                        // scrollY / 2 is integer division done before widening, so 150 gives 75
                        // and an alpha of 0.75, and 151 gives the same. At the 200 limit the
                        // second title bar is fully opaque; beyond it, alpha keeps its last value.
                        float halfScroll = scrollY / 2;
                        float alpha = halfScroll / 100f;
                        AppLogger.verbose("onScrollChanged", "" + alpha);
                        titleView2.setAlpha(alpha);
                    }

                    // A growing first visible index means the content moved up. The first such
                    // change hides the tab bar in tab mode, or the add bar on another user's page,
                    // by passing scrolledUp while it is still false. scrolledUp then blocks
                    // repeats until the direction reverses.
                    if (firstVisibleItem > lastScrollX) {
                        AppLogger.debug("dc", "上滑" + scrolledUp);
                        if (!scrolledUp) {//向上滑动
                            if (mainTab != null) {
                                mainTab.setTabBarVisible(scrolledUp);
                            } else if (!isSelf) {// 添加bar显示和隐藏
                                setAddBarVisible(scrolledUp);
                            }
                            scrolledUp = true;
                        }
                    } else if (firstVisibleItem < lastScrollX) {
                        // Scrolling Down
                        AppLogger.debug("dc", "下滑" + scrolledUp);
                        // Scrolling back down shows the tab bar, or shows the add bar by passing
                        // scrolledUp while it is still true, and then clears the flag.
                        if (scrolledUp) {//向下滑动
                            if (mainTab != null) {
                                mainTab.setTabBarVisible(true);
                            } else if (!isSelf) {
                                setAddBarVisible(scrolledUp);
                            }
                            scrolledUp = false;
                        }
                    }
                    // Only a change of index moves the reference point, so scrolling within one
                    // row triggers neither branch.
                    if (firstVisibleItem != lastScrollX) {
                        lastScrollX = firstVisibleItem;
                    }
                }


            }
        });


        //设置监听器
        avatarView.setOnClickListener(clickListener);
        myInfoView.setOnClickListener(clickListener);
        editBookButton.setOnClickListener(clickListener);
        wantReadButton.setOnClickListener(clickListener);
        haveReadButton.setOnClickListener(clickListener);
        readingButton.setOnClickListener(clickListener);
        topMoreButton.setOnClickListener(clickListener);
        topShareButton.setOnClickListener(clickListener);
        editBookLayout.setOnClickListener(clickListener);
        allBookLayout.setOnClickListener(clickListener);
        editBookView.setOnClickListener(clickListener);
        noteLayout.setOnClickListener(clickListener);

        // Every cover shares bookClickListener, which maps the view ID back to its slot.
        coverView3.setOnClickListener(bookClickListener);
        coverView1.setOnClickListener(bookClickListener);
        coverView0.setOnClickListener(bookClickListener);
        coverView2.setOnClickListener(bookClickListener);
        coverView4.setOnClickListener(bookClickListener);

        // The logo bitmap is blurred into the header background until an avatar bitmap replaces
        // it.
        BlurUtils.blurBackground(BitmapFactory.decodeResource(getResources(), R.drawable.logo), getActivity(), myInfoView);
        // Five placeholder books let every cover tap index the list before the first reply.
        books = new ArrayList<Book>();
        for (int i = 0; i < 5; i++) {
            books.add(new Book());
        }
        BaseActivity.applyStatusBarLayout(getActivity(),titleView,titleView2);
    }

    /**
     * true makes the add bar visible and runs the show animation; false runs AnimUtil's hide
     * animation without changing visibility here.
     */
    public void setAddBarVisible(boolean scrolledUp){
        if (scrolledUp){
            addLayout.setVisibility(View.VISIBLE);
            AnimUtil.showView(addLayout);
        }else {
            AnimUtil.hideView(addLayout, getActivity(), false);
        }
    }

    /**
     * 从配置信息更新UserProfile信息,刷新UI
     */
    private void loadUserInfoFromPrefs() {//读取配置文件来更新UI
        // Runs only while attached and with a uid set. The uid must be a decimal integer string
        // because it is parsed as the user ID; a nonzero ID also lets the avatar tap open the
        // profile screen.
        if (getActivity() != null && !TextUtils.isEmpty(uid)) {
            SharedPreferences p = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            user.setId(Integer.parseInt(uid));
            // Each field falls back to a built-in default when its key is missing; for example,
            // gender defaults to MALE and so shows the boy icon.
            user.setBirthday(p.getString("nickbook", "我的书房"));
            user.setNickname(p.getString("nickname", "昵称"));
            user.setSign(p.getString("sign", "个性签名"));
            user.setPhone(p.getString("gender", "MALE")); // 性别
            user.setProvince(p.getString("leaning", ""));// 一词多义复用
            user.setAvatar(p.getString("avatar", ""));
            user.setCity(p.getString("description", ""));

            if (user.getPhone().equals("MALE")) { // 设置性别图标
                genderIcon.setImageResource(R.drawable.ic_boy);
            } else {
                genderIcon.setImageResource(R.drawable.ic_girl);
            }

            // The cached counts are read as strings, and the reading count comes from the
            // toReading key. Collection size, borrow counts and covers are not cached here and
            // wait for a server reply.
            wantReadButton.setText("想读(" + p.getString("toThinkCount", "0") + ")");
            readingButton.setText("在读(" + p.getString("toReading", "0") + ")");
            haveReadButton.setText("读过(" + p.getString("toReadCount", "0") + ")");
            nicknameView.setText(user.getNickname());
            signView.setText(user.getSign());

        }
    }


    /**
     * 刷新bookviews
     */
    public void refreshCoverImages() {
        // The owner's covers use the add-recommendation background and other users' covers use the
        // _s variant, matching whether a tap on an empty slot leads to the editor.
        if (isSelf) {
            coverView1.setImageResource(R.drawable.p_addrecomment_bg);
            coverView0.setImageResource(R.drawable.p_addrecomment_bg);
            coverView2.setImageResource(R.drawable.p_addrecomment_bg);
            coverView4.setImageResource(R.drawable.p_addrecomment_bg);
            coverView3.setImageResource(R.drawable.p_addrecomment_bg);
        } else {
            coverView1.setImageResource(R.drawable.p_addrecomment_bg_s);
            coverView0.setImageResource(R.drawable.p_addrecomment_bg_s);
            coverView2.setImageResource(R.drawable.p_addrecomment_bg_s);
            coverView4.setImageResource(R.drawable.p_addrecomment_bg_s);
            coverView3.setImageResource(R.drawable.p_addrecomment_bg_s);
        }
    }

    /**
     * 监听activity的返回状态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code set by the returning activity, not on requestCode.
        switch (resultCode) {
            //修改完个人信息后
            case 103:
                // Preferences are reread only when the profile screen marked them dirty. The flag
                // is cleared so a later result does not reload them again.
                if (MyApplication.instance.getCurrentUser().userInfoDirty){
                    loadUserInfoFromPrefs();
                    MyApplication.instance.getCurrentUser().userInfoDirty = false;
                }
                break;
            //删除自己的分享
            case 205:
                // position comes back as a String and is converted to an adapter index when used;
                // an empty value skips the removal.
                position = data.getExtras().getString("position");
                if (!TextUtils.isEmpty(position)) {
                    adapter.removeCommunity(Integer.valueOf(position));
                }
                break;
            //从分享详细页回来更新分享数据
            case 206:
                position = data.getExtras().getString("position");
                id = data.getExtras().getString("id");
                if ((!TextUtils.isEmpty(position)) && (!TextUtils.isEmpty(id))) {
                    // Both position and topic id must be present. The position stays in the field
                    // so handler case 11 can replace the right row, and the id picks the topic to
                    // refetch for this uid.
                    TopicApi.fetchTopicDetail(Integer.parseInt(id), uid, handler);
                }
                break;
        }
    }

    private void showMoreMenu(View topView) {
        // The menu is rebuilt on each opening from isFriend and blacklisted, so it reflects
        // replies received since it was last shown.
        final ArrayList<String> items = new ArrayList<>();
        if (isFriend) {
            items.add("修改备注名");
            items.add("备忘");
            items.add("删除好友");
        }
        // Blacklist entries never appear on one's own page; the label switches between blacklist
        // and un-blacklist based on the current flag.
        if (!(MyApplication.instance.getCurrentUser().userId.equals(uid))) {
            if (!blacklisted) {
                items.add("拉黑好友");
            } else {
                items.add("取消拉黑");
            }
        }
        // popupStyle is a static setting on PopupHelper, so it is set right before each show.
        PopupHelper.popupStyle = -1;
        PopupHelper.showPopupMenu(getActivity(), topView, items, new PopupHelper.ItemSelectCallback() {
            @Override
            public void onItemSelected(int position) {
                // Selection is matched by label text, so the order in which items were added does
                // not matter. Any change to a label must be made both here and where the item is
                // added.
                switch (items.get(position)) {
                    case "删除好友":
                        AlertDialogUtils.showConfirmDialog(getActivity(), "是否删除好友", "删除", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Each destructive action asks for confirmation first, and the
                                // server reply is handled by the handler's delete-friend and
                                // blacklist cases.
                                ServerApi.deleteCobber(uid, handler);
                            }
                        });
                        break;
                    case "拉黑好友":
                        AlertDialogUtils.showConfirmDialog(getActivity(), "是否拉黑该好友", "是", "否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // YES and NO are the two values sent to setBlacklist, for adding
                                // and for removing the blacklist entry.
                                ServerApi.setBlacklist(uid, "YES", handler);
                            }
                        });
                        break;
                    case "取消拉黑":
                        AlertDialogUtils.showConfirmDialog(getActivity(), "是否取消拉黑该好友", "是", "否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ServerApi.setBlacklist(uid, "NO", handler);
                            }
                        });
                        break;
                    case "修改备注名":
                        // The entered text is sent as a remark of type COBBER for this uid, and
                        // the handler's remark cases report the outcome.
                        new AddGroupDialog(getActivity(), "修改备注名称", "", new AddGroupDialog.InputConfirmListener() {
                            @Override
                            public void onInputConfirmed(String text) {
                                // 将新的备注名称发送给服务器
                                ServerApi.updateRemarks(uid, text, "COBBER", handler);
                            }
                        }).show();
                        break;
                    case "备忘":
                        // The memo screen gets the uid under the key id.
                        Intent intent2 = new Intent(getActivity(), RemarkActivity.class);
                        intent2.putExtra("id", uid);
                        startActivity(intent2);
                        break;
                }
            }
        });
    }

    /**
     * Shared between onActivityResult and handler case 11: the position and topic id of the share
     * whose detail screen last returned, kept as Strings and parsed where used.
     */
    private String position = "";
    private String id = "";

}
