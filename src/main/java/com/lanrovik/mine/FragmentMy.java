/*
 * Shows a user's library page: a pull-to-refresh list whose header holds the profile, the reading
 * counts and five book covers, plus a share dialog that opens from the bottom of the screen.
 * onCreateView reads the uid argument and marks whether the page is the user's own. onViewCreated
 * records whether the host is MainTabActivity and then builds the views. onActivityCreated then
 * fills the page in one of two ways: from the saved "userInfo" preferences on the main tab, or by
 * asking BookApi for the first page of books. The fields page, pageSize and totalCount are shared
 * by the first load, refresh and load-more paths to page through the list. Screens started from
 * here report back through onActivityResult, which can refresh one item, reload the profile or
 * show a help dialog.
 */
package com.lanrovik.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.activity.BookDbHelper;
import com.lanrovik.activity.MainTabActivity;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.api.BookApi;
import com.lanrovik.api.BookStatusApi;
import com.lanrovik.book.BookActivity;
import com.lanrovik.book.BookInfo;
import com.lanrovik.book.BookItem;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.FindAdapter;
import com.lanrovik.find.FindItem;
import com.lanrovik.friend.FriendInfo;
import com.lanrovik.help.HelpDialog;
import com.lanrovik.jazzyviewpager.JazzyViewPager;
import com.lanrovik.util.BitmapUtils;
import com.lanrovik.util.PopupUtils;
import com.lanrovik.view.FlowLayout;
import com.lanrovik.view.MyScrollView;
import com.lanrovik.view.PinnedSectionListView;
import com.lanrovik.wxapi.ShareHelper;
import com.umeng.socialize.UMShareListener;
import com.uploadandrefresh.PullMyListView;

import java.util.ArrayList;

public class FragmentMy extends Fragment implements PinnedSectionListView.OnRefreshListener, PullMyListView.XListViewListener {
    public static final String TAG = "FragmentMy";
    /**
     * State codes for reading status. STATE_READING is compared with the pager's current page in
     * BookItemClickListener to choose which list a clicked row comes from.
     */
    public static final int STATE_READING = 1;
    public static final int STATE_WANT = 2;
    public static final int STATE_HAVE = 0;
    public static final int REQUEST_NONE = -1;
    public static final int RESULT_CANCELED_VALUE = 0;
    public static final int REQUEST_ADD_BOOK = 3;
    public static final int REQUEST_EDIT_BOOK = 4;
    public static final int REQUEST_CODE_EDIT = 402;


    /**
     * Set in initViews when BookDbHelper reports the viewed user as a friend. It decides whether
     * showFriendMenu offers a delete entry.
     */
    boolean isFriend = false;
    LinearLayout goodBookLayout;
    private MineAdapter dataHelper;
    private JazzyViewPager viewPager;
    private ArrayList<View> views;

    //true表示从主bar进入，false表示从好友信息页进入
    boolean fromMainTab = false;
    /**
     * True only when the uid argument equals the logged-in MyApplication.uid. onCreateView sets it
     * before initViews reads it.
     */
    boolean isSelf = false;

    /**
     * Chooses between the block entry and the unblock entry in showFriendMenu.
     */
    boolean blacklisted = false;
    Bitmap bitmap;


    //listview
    PinnedSectionListView listView;
    FindAdapter adapter;
    ArrayList<FindItem> findList;
    /**
     * One-based page number sent to BookApi. Every full reload resets it to 1, and onLoadMore
     * advances it by one.
     */
    int page = 1;
    private int pageSize = 10;
    /**
     * Total number of items available, compared with the adapter count in onLoadMore to decide
     * whether another page exists.
     */
    int totalCount = 0;
    //顶部图片条目
    private LinearLayout editBookLayout, allBookLayout, noteLayout;
    ImageView bookCover1, bookCover2, bookCover3, bookCover4, bookCover5;
    ArrayList<BookInfo> bookList;
    ArrayList<BookItem> listread;
    ArrayList<BookItem> listhave;
    private ImageButton editButton, shareButton, moreButton;
    private Button chatButton;
    Button addButton;
    ImageView editBookImageView;
    private FrameLayout frameLayout;
    //用户信息
    String userId = MyApplication.uid;
    FriendInfo userInfo = new FriendInfo();
    View myInfoView, titleBarView;
    private View myTopView;
    ProgressBar progressBar;
    View titleView, titleView2;
    TextView nicknameView, roomNameView, signView, allBookView, recommendView, borrowInView, borrowOutView, editBookTextView;
    private LinearLayout addLayout;
    Button wantReadButton, readingButton, haveReadButton;
    ImageView avatarView, genderView, noBookView;
    //分享
    ShareDialog shareDialog;

    private MyScrollView scrollView;


    //计算顶部书单图片尺寸
    private int itemSize = 0;

    /**
     * A single listener instance shared by every header and title-bar button, so one place handles
     * all their clicks.
     */
    View.OnClickListener clickListener = new HeadClickListener(this);

    View.OnClickListener bookClickListener = new BookCoverClickListener(this);
    com.d.a.b.f.a_2 imageLoadListener = new AvatarLoadingListener(this);
    /**
     * Passed to each BookApi and BookStatusApi call in this class.
     */
    Handler handler = new MyLibHandler(this);


    /**
     * Stores the uid under "uid" in the arguments. onCreateView reads it back without a check, so
     * the fragment must be created with this argument.
     */
    public static final FragmentMy newInstance(String userId) {
        FragmentMy fragmentMy = new FragmentMy();
        Bundle bundle = new Bundle();
        bundle.putString("uid", userId);
        fragmentMy.setArguments(bundle);
        return fragmentMy;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the field's default of MyApplication.uid. equals is then called on this value,
        // so the argument must be non-null.
        userId = getArguments().getString("uid");
        Log.d("FragmentMylifecycle", "oCreateView" + userId);
        if (userId.equals(MyApplication.uid)) {
            isSelf = true;
        }
        // Inflates without attaching to container; the returned view is attached by the fragment
        // manager.
        return inflater.inflate(R.layout.activity_mylib, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initViews, which picks the title icons and the visibility of the add
        // bar from this flag.
        if (getActivity() instanceof MainTabActivity) {
            fromMainTab = true;
        }

        initViews(view);


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("FragmentMylifecycle", "onActivityCreated");

        page = 1;

        myTopView = getActivity().findViewById(R.id.view_top_my);
        // On KitKat and later the title bar is pushed below the status bar. It becomes 48 dp high
        // with a top margin of statusBarHeight.
        if (MyApplication.isKitKatOrLater) {
            BaseActivity.setLayoutParams(myTopView);


            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FlowLayout.dpToPx(getActivity(), 48.0F));
            layoutParams.setMargins(0, MainTabActivity.statusBarHeight, 0, 0);

            titleView.setLayoutParams(layoutParams);

        }

        // On the main tab only the profile is loaded here, from local preferences; the book list
        // loads in onResume once appReady is set. For another user's page, the first page of books
        // is requested immediately.
        if (fromMainTab) {
            loadUserInfo();

        } else {
            BookApi.loadBooks(userId, MyApplication.uid, page, pageSize, handler);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("life", "FragmentMyonResume");
        if (fromMainTab) {

            // appReady works as a one-shot flag. It is cleared right after the reload, so the list
            // reloads once each time it is set rather than on every resume.
            if (MyApplication.appReady) {
                page = 1;
                BookApi.loadBooks(userId, MyApplication.uid, page, pageSize, handler);
                MyApplication.appReady = false;
            }

        }

    }


    @Override
    public void onRefresh() {
        // A manual refresh shows the progress bar and starts again from page 1.
        progressBar.setVisibility(View.VISIBLE);
        page = 1;
        BookApi.loadBooks(userId, MyApplication.uid, page, pageSize, handler);
    }

    @Override
    public void onLoadMore() {
        // Another page is requested only while the adapter holds fewer than totalCount items.
        // Example: with totalCount 25 and pageSize 10, a count of 20 after two pages is below 25,
        // so page 3 is requested. Once the count reaches 25, loading stops.
        if (adapter.getCount() < totalCount) {
            //加载更多
            page++;
            BookApi.loadBooks(userId, MyApplication.uid, page, pageSize, handler);
        } else {
            listView.stopLoadMore();
        }

    }

    @Override
    public void onLoadComplete() {

    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.fragment_my_reala_title);
        titleView2 = view.findViewById(R.id.fragment_my_reala_title2);
        moreButton = (ImageButton) view.findViewById(R.id.id_mylib_top_more);
        shareButton = (ImageButton) view.findViewById(R.id.id_mylib_top_share);
        roomNameView = (TextView) view.findViewById(R.id.tv_mylib_roomname);
        nicknameView = (TextView) view.findViewById(R.id.tv_mylib_nickname);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_item_head);
        titleBarView = view.findViewById(R.id.actviity_frienduser_topview);
        addLayout = (LinearLayout) view.findViewById(R.id.activity_friend_liner_add);
        chatButton = (Button) view.findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(clickListener);
        addButton = (Button) view.findViewById(R.id.btn_add);
        addButton.setOnClickListener(clickListener);


        //listView
        listView = (PinnedSectionListView) view.findViewById(R.id.fragmeng_my_listview);
        listView.setOnRefreshListener(this);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setShadowVisible(true);
        adapter = new FindAdapter(getActivity());
        listView.setAdapter(adapter);

        //添加headView
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_listview_headview, null);
        // The covers form a symmetric arch around the centre. With a 1080 px screen, itemSize is
        // 216, which gives widths of 196, 206, 216, 206 and 196 and heights of 226, 236, 246, 236
        // and 226.
        itemSize = MyApplication.screenWidth / 5;
        bookCover1 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook);
        bookCover2 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook1);
        bookCover3 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook2);
        bookCover4 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook3);
        bookCover5 = (ImageView) headView.findViewById(R.id.ragment_my_imgbook4);
        noBookView = (ImageView) headView.findViewById(R.id.fragment_listhead_img_nobook);
        bookCover1.setLayoutParams(new LinearLayout.LayoutParams(itemSize - 20, itemSize + 10));
        bookCover2.setLayoutParams(new LinearLayout.LayoutParams(itemSize - 10, itemSize + 20));
        bookCover3.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize + 30));
        bookCover4.setLayoutParams(new LinearLayout.LayoutParams(itemSize - 10, itemSize + 20));
        bookCover5.setLayoutParams(new LinearLayout.LayoutParams(itemSize - 20, itemSize + 10));
        //用户信息
        myInfoView = headView.findViewById(R.id.id_mylib_myinfo);
        editBookLayout = (LinearLayout) headView.findViewById(R.id.fragmentmy_head_liner_editmybook);
        editButton = (ImageButton) headView.findViewById(R.id.btn_edit);
        editBookImageView = (ImageView) headView.findViewById(R.id.fragemntmy_img_editbook);
        avatarView = (ImageView) headView.findViewById(R.id.iv_avatar);
        signView = (TextView) headView.findViewById(R.id.tv_mylib_sign);
        wantReadButton = (Button) headView.findViewById(R.id.btn_mylib_wantread);
        haveReadButton = (Button) headView.findViewById(R.id.btn_mylib_haveread);
        readingButton = (Button) headView.findViewById(R.id.btn_mylib_reading);
        allBookView = (TextView) headView.findViewById(R.id.fragment_my_allbook);
        genderView = (ImageView) headView.findViewById(R.id.fragment_my_img_ganden);
        recommendView = (TextView) headView.findViewById(R.id.fragement_my_tv_Recommend);
        borrowOutView = (TextView) headView.findViewById(R.id.fragmeng_head_tv_borrowout);
        borrowInView = (TextView) headView.findViewById(R.id.fragmeng_head_tv_borrowin);
        editBookTextView = (TextView) headView.findViewById(R.id.fragemntmy_tv_editbook);
        allBookLayout = (LinearLayout) headView.findViewById(R.id.fragment_liner_allbook);
        noteLayout = (LinearLayout) headView.findViewById(R.id.fragment_liner_note);
        goodBookLayout = (LinearLayout) headView.findViewById(R.id.fragmengt_myhead_liner_goodbook);

        // Outside the main tab, the title buttons switch to back and more icons. Viewing your own
        // page there hides the add/chat bar. Viewing someone else's page relabels the
        // recommendation text, hides and disables book editing, and shows the add button only if
        // that user is not already a friend.
        if (!fromMainTab) {
            moreButton.setImageResource(R.drawable.ic_back_white);
            shareButton.setImageResource(R.drawable.ic_more_white);
            if (isSelf) {
                addLayout.setVisibility(View.GONE);
            } else {
                recommendView.setText("ta的推荐");
                editBookTextView.setVisibility(View.GONE);
                editBookLayout.setEnabled(false);

                if (BookDbHelper.isFriend(userId)) {
                    isFriend = true;

                } else {
                    addButton.setVisibility(View.VISIBLE);
                }

            }


        } else {
            addLayout.setVisibility(View.GONE);
        }


        listView.setHeadView(headView);
        listView.setBgID(R.id.fragmeng_my_rela_pull);
        listView.setOnScrollListener(new ListScrollListener(this));
        avatarView.setOnClickListener(clickListener);
        myInfoView.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        wantReadButton.setOnClickListener(clickListener);
        haveReadButton.setOnClickListener(clickListener);
        readingButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        editBookLayout.setOnClickListener(clickListener);
        allBookLayout.setOnClickListener(clickListener);
        editBookTextView.setOnClickListener(clickListener);
        noteLayout.setOnClickListener(clickListener);
        //书单item点击事件
        bookCover1.setOnClickListener(bookClickListener);
        bookCover2.setOnClickListener(bookClickListener);
        bookCover3.setOnClickListener(bookClickListener);
        bookCover4.setOnClickListener(bookClickListener);
        bookCover5.setOnClickListener(bookClickListener);


        // The app logo is decoded and used as the background of the profile header.
        BitmapUtils.setViewBackground(BitmapFactory.decodeResource(getResources(), R.drawable.logo), getActivity(), myInfoView);


        // Five empty BookInfo entries are created, one for each cover view in the header.
        bookList = new ArrayList<BookInfo>();
        for (int i = 0; i < 5; i++) {
            BookInfo bookInfo = new BookInfo();
            bookList.add(bookInfo);
        }


    }


    /**
     * 把标题栏设为着色状态栏
     */
    final void setTitleLayout(View titleLayout) {
        // Acts only when the title uses RelativeLayout params. The title gets a height of 48 dp
        // and a top margin of statusBarHeight. titleView2 is shifted up by statusBarHeight, and
        // its height depends on the SDK: API 20 and below add 48 to statusBarHeight, later
        // versions add 20.
        if (titleLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FlowLayout.dpToPx(getActivity(), 48.0F));
            layoutParams.setMargins(0, MainTabActivity.statusBarHeight, 0, 0);
            titleLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams2;
            if (Build.VERSION.SDK_INT <= 20) {
                layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FlowLayout.dpToPx(getActivity(), MainTabActivity.statusBarHeight + 48));
            } else {
                layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FlowLayout.dpToPx(getActivity(), MainTabActivity.statusBarHeight + 20));

            }
            layoutParams2.setMargins(0, -MainTabActivity.statusBarHeight, 0, 0);
            titleView2.setLayoutParams(layoutParams2);
            Log.d("statusBarHeight", BaseActivity.statusBarHeight + "");
        }
    }

    private void loadUserInfo() {
        // getActivity() is null while the fragment is detached, and in that case nothing is
        // loaded.
        if (getActivity() != null) {

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
            // userId is parsed as an int, so it must be numeric here.
            userInfo.setUid(Integer.parseInt(userId));
            userInfo.setNickbook(sharedPreferences.getString("nickbook", "我的书房"));
            userInfo.setNickname(sharedPreferences.getString("nickname", "昵称"));//昵称
            userInfo.setSign(sharedPreferences.getString("sign", "个性签名"));
            userInfo.setGender(sharedPreferences.getString("gender", "MALE"));
            userInfo.setLeaning(sharedPreferences.getString("leaning", ""));
            userInfo.setAvatar(sharedPreferences.getString("avatar", ""));
            userInfo.setDescription(sharedPreferences.getString("description", ""));
            // Any gender value other than "MALE" shows the girl icon, and that includes an empty
            // value.
            if (userInfo.getGender().equals("MALE")) {
                genderView.setImageResource(R.drawable.ic_boy);
            } else {
                genderView.setImageResource(R.drawable.ic_girl);
            }
            // The counts are stored as strings. Each defaults to "0", so a fresh install shows
            // "(0)" on all three buttons.
            wantReadButton.setText("想读(" + sharedPreferences.getString("toThinkCount", "0") + ")");
            readingButton.setText("在读(" + sharedPreferences.getString("toReading", "0") + ")");
            haveReadButton.setText("读过(" + sharedPreferences.getString("toReadCount", "0") + ")");


            com.d.a.b.d_2.a().a(userInfo.getAvatar(), avatarView, imageLoadListener);

            roomNameView.setText(userInfo.getNickbook());
            nicknameView.setText(userInfo.getNickname());
            signView.setText(userInfo.getSign());


        }

    }

    /**
     * Written by onActivityResult from the returned extras: position is the list position and
     * itemId is the item id.
     */
    String position = "";
    private String itemId = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code. RESULT_OK with a "help" extra opens the help dialog. 198
        // refreshes one item by its id. 200 updates the adapter row at the returned position. 401
        // reloads the profile, but only while MyApplication.debugEnabled is set, and then clears
        // that flag.
        switch (resultCode) {
            case Activity.RESULT_OK:

                if (data.hasExtra("help")) {
                    //帮助弹窗
                    HelpDialog helpDialog = new HelpDialog(getActivity(), R.style.HelpDialog, false,
                            new HelpCloseListener(this));
                    helpDialog.show();

                }


                break;
            case 198:
                position = data.getExtras().getString("position");
                itemId=data.getExtras().getString("id");
                // Both extras must be non-empty, and the id must parse as an int.
                if(!TextUtils.isEmpty(position)&&!TextUtils.isEmpty(itemId)){
                    BookStatusApi.refreshItem(Integer.parseInt(itemId),userId,handler);
                }

                break;

            case 200:
                position = data.getExtras().getString("position");
                if (!TextUtils.isEmpty(position)) {
                    // position is parsed with Integer.valueOf, so it must be a decimal number.
                    adapter.updateItem(Integer.valueOf(position));
                }

                break;

            case 401:
                if (MyApplication.debugEnabled) {
                    loadUserInfo();
                    MyApplication.debugEnabled = false;
                }


                break;
            default:
                break;
        }
    }


    final void showFriendMenu(View view) {
        // The delete entry is added only for friends, and then exactly one of block or unblock
        // follows. A friend who is not blacklisted therefore gets two entries, while a blacklisted
        // non-friend gets one.
        ArrayList<String> menuItems = new ArrayList<String>();
        if (isFriend) {
            menuItems.add("删除好友");
        }
        if (!blacklisted) {
            menuItems.add("拉黑好友");
        } else {
            menuItems.add("取消拉黑");
        }


        // selectedIndex is reset before showing, so an earlier choice does not carry over. The
        // listener receives the same list so it can map a chosen index back to its entry.
        PopupUtils.selectedIndex = -1;
        PopupUtils.showMenu(getActivity(), view, menuItems, new FriendMenuListener(this, menuItems));

    }


    /**
     * Bottom dialog offering four share targets and a cancel row. Its layout fields are filled by
     * FragmentMy$ShareDialog$$ViewBinder when ButterKnife.bind runs.
     */
    public class ShareDialog extends Dialog implements View.OnClickListener {

        Context context;
        private ShareHelper shareHelper;
        @Bind(R.id.share_liner_weibo)
        LinearLayout shareLinerWeibo;
        @Bind(R.id.share_liner_pengyouquan)
        LinearLayout shareLinerPengyouquan;
        @Bind(R.id.share_liner_weixinfriend)
        LinearLayout shareLinerWeixinfriend;
        @Bind(R.id.share_liner_qq)
        LinearLayout shareLinerQq;
        @Bind(R.id.share_liner_cancle)
        LinearLayout shareLinerCancle;

        private UMShareListener shareListener;


        public ShareDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_share);
            // Binding must happen before setupListeners, which uses the bound fields.
            ButterKnife.bind(this);
            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int w = dm.widthPixels;

            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // The window spans the full screen width in pixels, and its height wraps its content.
            lp.width = w * 1;

            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            setupListeners();
            setCanceledOnTouchOutside(true);

        }

        /**
         * Registers this dialog as the click handler for all five rows. It also creates the
         * ShareHelper with a ShareResultListener that belongs to this dialog.
         */
        public void setupListeners() {
            shareLinerWeibo.setOnClickListener(this);
            shareLinerPengyouquan.setOnClickListener(this);
            shareLinerWeixinfriend.setOnClickListener(this);
            shareLinerQq.setOnClickListener(this);
            shareLinerCancle.setOnClickListener((View.OnClickListener) this);
            shareListener = new ShareResultListener(this);

            shareHelper = new ShareHelper(shareListener, context);
        }


        @Override
        public void onClick(View v) {

            // Each target row calls the matching ShareHelper method, and the dialog is dismissed
            // after any click.
            switch (v.getId()) {
                case R.id.share_liner_qq:
                    shareHelper.shareToQq();
                    break;
                case R.id.share_liner_weixinfriend:
                    shareHelper.shareToWeixin();
                    break;
                case R.id.share_liner_weibo:
                    shareHelper.shareToWeibo();
                    break;
                case R.id.share_liner_pengyouquan:
                    shareHelper.shareToMoments();
                    break;
                case R.id.share_liner_cancle:
                    this.dismiss();
                    break;

            }
            this.dismiss();
        }
    }

    /**
     * 书单点击
     */
    class BookItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {

            // The data source depends on the pager page. The STATE_READING page reads from
            // listread and uses the book's uid. Every other page reads from listhave and uses the
            // owner's uid.
            String isbn = "";
            String bookId = "";
            // This local variable shadows the fragment's userId field, so the intent carries the
            // book's user rather than the user whose page this is.
            String userId = "";
            if (viewPager.getCurrentItem() == STATE_READING) {
                isbn = listread.get(position).getIsbn();
                bookId = listread.get(position).getBookId();
                userId = listread.get(position).getUid();
            } else {
                isbn = listhave.get(position).getIsbn();
                bookId = listhave.get(position).getBookId();
                userId = listhave.get(position).getOwnerUid();

            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), BookActivity.class);
            // BookActivity receives STATE_READING only for the reading page; every other page
            // sends STATE_MINE.
            if (viewPager.getCurrentItem() != STATE_READING) {
                intent.putExtra("STATE", "STATE_MINE");
            } else {
                intent.putExtra("STATE", "STATE_READING");
            }
            intent.putExtra("from", "item");

            intent.putExtra("uid", userId);
            intent.putExtra("ISBN", isbn);
            intent.putExtra("bookId", bookId);
            startActivity(intent);

        }

    }


}
