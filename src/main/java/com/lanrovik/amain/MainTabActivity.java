/*
 * Hosts the app's main tabbed screen: a header bar, a bottom tab bar and a pager whose pages are
 * created only when their tab is first tapped, apart from the home and message pages made in
 * onCreate. Before the normal start-up work runs, a user with no name set is sent to
 * SetNameFirstActivity and one with an empty location to SetLocationActivity. Otherwise it opens
 * any screen named by a notification launch, starts the update check and the friend and group
 * fetches, and starts Baidu location updates. One Handler takes the replies from these background
 * calls and the delayed message that ends the double-back exit window.
 */
package com.lanrovik.amain;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanrovik.R;
import com.lanrovik.amain.adapter.MainPagerAdapter;
import com.lanrovik.book.activity.AddPageContentActivity;
import com.lanrovik.chatType.ChatActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.activity.MessageCommuActivity;
import com.lanrovik.friend.activity.AddfriendOrGroupActivity;
import com.lanrovik.friend.fragment.NewFragmentFriend;
import com.lanrovik.homepage.activity.NewLBSSearchActivity;
import com.lanrovik.homepage.fragment.ReadNoteFragment;
import com.lanrovik.homepage.fragment.NearbyBooksFragment;
import com.lanrovik.homepage.fragment.NearbyMapFragment;
import com.lanrovik.message.MessageActivity;
import com.lanrovik.message.MessageFragment;
import com.lanrovik.message.SystemMsgActivity;
import com.lanrovik.mine.activity.SetLocationActivity;
import com.lanrovik.mine.activity.SetNameFirstActivity;
import com.lanrovik.read.ReadHomeFragment;
import com.lanrovik.system.MoreActivity;
import com.lanrovik.util.AnimationUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.ChatMessageHelper;
import com.lanrovik.util.GroupCache;
import com.lanrovik.util.PermissionUtils;
import com.lanrovik.util.SharedPreferencesUtil;
import com.lanrovik.util.LanrovikApi;
import com.lanrovik.util.ViewUtil;
import com.lanrovik.view.dialog.MoreDialog;
import com.lanrovik.view.dialog.UpdateDialog;
import com.lanrovik.view.viewpager.CustomViewPager;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends BaseActivity implements
        PopupMenu.OnMenuItemClickListener, NearbyMapFragment.OnFragmentInteractionListener, ReadHomeFragment.OnFragmentInteractionListener {
    private static final String TAG = "MainTabActivity";

    /**
     * The REQUEST_ constants are matched in onActivityResult, REQUEST_LOGIN and REQUEST_IM_REFRESH
     * against the result code and REQUEST_UPDATE against the request code.
     */
    public static final int REQUEST_LOGIN = 201;
    public static final int REQUEST_PROFILE = 202;
    public static final int REQUEST_UPDATE = 203;
    public static final int REQUEST_LOCATION = 204;
    protected static final int MSG_EXIT_CONFIRM = 99;

    public static final int REQUEST_IM_REFRESH = 305;

    /**
     * These equal REQUEST_UPDATE and REQUEST_LOCATION (203 and 204), so a switch on the value
     * cannot tell the two names apart.
     */
    public static final int REQUEST_UPDATE_ALT = 203;
    public static final int REQUEST_LOCATION_ALT = 204;
    public static final int REQUEST_MESSAGE_ACTIVITY = 205;
    public static final int REQUEST_ADD_FRIEND = 206;
    public static final int REQUEST_FRAGMENT_ACTIVITY = 207;
    /**
     * REQUEST_SEARCH and REQUEST_NOTE below both hold 209.
     */
    public static final int REQUEST_SEARCH = 209;
    public static final int REQUEST_BOOK_DETAIL = 208;
    public static final int REQUEST_NOTE = 209;
    public static final int REQUEST_EDIT = 210;


    Context context;

    public NearbyBooksFragment typeFragment;
    TextView searchButton;
    TextView pageTitle;
    TextView moreButton;
    ImageButton messageButton;
    ImageButton moreMenuButton;

    LocationClient locationClient;
    LocationReceiver locationListener;

    private MessageFragment messageFragment;
    private ReadNoteFragment readNoteFragment;
    private FragmentMine mineFragment;

    /**
     * Pager positions of the lazily added pages; home is always position 0, so 0 here also means
     * no position has been given yet.
     */
    private int typeIndex;
    private int noteIndex;
    private int findIndex;
    private int mineIndex;
    private int messageIndex;
    /**
     * Last pager position handed out; each add*Fragment call other than addHomeFragment raises it
     * by one and records the new value as that page's index.
     */
    private int tabCounter = 0;

    private MoreDialog tabPopup;
    /**
     * Set by the first back press and cleared by the delayed MSG_EXIT_CONFIRM message; while true,
     * the next back press finishes the activity.
     */
    private boolean exitPending = false;
    /**
     * Cached from the last update payload so onActivityResult can show the update dialog again
     * after a REQUEST_UPDATE result.
     */
    private String latestVersion = "";
    private String releaseNotes = "";
    private String downloadUrl = "";


    MainPagerAdapter pagerAdapter;
    private ImageView homeIcon, readIcon, friendIcon, findIcon, msgIcon;
    private TextView homeLabel, readLabel, friendLabel, findLabel, msgLabel, topMessageText;
    private CustomViewPager viewPager;
    private LinearLayout tabLayout;
    /**
     * Routes header clicks by view id; pageTitle also uses this listener, but its id has no case,
     * so its clicks do nothing.
     */
    private View.OnClickListener topClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_search:
                    startActivity(new Intent(context, NewLBSSearchActivity.class));
                    break;
                case R.id.tv_top_more:
                    startActivity(new Intent(context, MoreActivity.class));
                    break;
                case R.id.btn_message:
                    startActivity(new Intent(context, MessageActivity.class));
                    break;
                case R.id.btn_more:
                    showPopup(moreMenuButton);
                    break;
            }
        }
    };

    /**
     * Runs on the thread that created the activity and takes the results posted by
     * LanrovikApi.checkUpdate, NewFragmentFriend and handleBackPress; every case returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Update payloads for what -1 and -2 differ only in the last flag passed to
                // UpdateDialog. getString throws when releaseLog or downloadUrl is missing; the
                // catch then keeps the earlier values and the dialog is still shown, while
                // optString gives an empty latestVersion rather than throwing.
                case -1:
                    JSONObject uobj;
                    try {
                        uobj = (JSONObject) msg.obj;
                        releaseNotes = uobj.getString("releaseLog");
                        downloadUrl = uobj.getString("downloadUrl");
                        latestVersion = uobj.optString("latestVersion");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    new UpdateDialog(MainTabActivity.this, downloadUrl, latestVersion, releaseNotes, true).showDialog();
                    break;
                case -2:
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        String latest = obj.optString("latestVersion");
                        releaseNotes = obj.getString("releaseLog");
                        downloadUrl = obj.getString("downloadUrl");
                        latestVersion = latest;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    new UpdateDialog(MainTabActivity.this, downloadUrl, latestVersion, releaseNotes, false).showDialog();
                    break;
                // Both codes close the double-back exit window opened in handleBackPress.
                case -3:
                case MSG_EXIT_CONFIRM:
                    exitPending = false;
                    break;
                // 11 is the code passed to fetchAllFriends, so once the friend list arrives the
                // friends-changed flag is cleared.
                case 11:
                    MyApplication.instance.markFriendsChanged(false);
                    break;
                // The groups reply carries a String in msg.obj, which is stored through
                // GroupCache.
                case 12:
                    GroupCache.save(MainTabActivity.this, (String) msg.obj);
                    break;
            }
            return false;
        }
    });

    /**
     * False while the tab bar is hidden; maintabOnclick ignores taps until setTabBarVisible(true)
     * sets it again.
     */
    private boolean tabVisible = true;


    /**
     * Home is always page 0, so the counter is reset here; pagerAdapter must already exist, which
     * is why initViews runs first in onCreate.
     */
    public void addHomeFragment() {
        homeFragment = new NearbyMapFragment();
        pagerAdapter.addFragment(homeFragment);
        tabCounter = 0;
    }

    /**
     * Each add method appends a page and takes the next position. From onCreate, home is 0 and
     * messages 1, so if type is tapped first it gets 2, and note tapped next gets 3.
     */
    public void addTypeFragment() {
        typeFragment = new NearbyBooksFragment();
        pagerAdapter.addFragment(typeFragment);
        tabCounter++;
        typeIndex = tabCounter;
    }

    public void addNoteFragment() {
        readNoteFragment = new ReadNoteFragment();
        pagerAdapter.addFragment(readNoteFragment);
        tabCounter++;
        noteIndex = tabCounter;
    }

    public ReadHomeFragment findFragment;

    public void addFindFragment() {
        findFragment = new ReadHomeFragment();
        pagerAdapter.addFragment(findFragment);
        tabCounter++;
        findIndex = tabCounter;
    }

    /**
     * Reads the current user's uid through MyApplication, so a current user must be set before
     * this page is first added.
     */
    public void addMineFragment() {
        mineFragment = FragmentMine.newInstance(MyApplication.instance.getCurrentUser().uid);
        pagerAdapter.addFragment(mineFragment);
        tabCounter++;
        mineIndex = tabCounter;
    }

    public void addMessageFragment() {
        messageFragment = new MessageFragment();
        pagerAdapter.addFragment(messageFragment);
        tabCounter++;
        messageIndex = tabCounter;
    }

    public NearbyMapFragment homeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // setLayoutParams comes from BaseActivity and is applied to the header bar.
        setLayoutParams(findViewById(R.id.layout_top));
        context = this;
        // Login and launch flags are written before anything else, and a user JSON passed in the
        // httpResult extra is saved to preferences.
        SharedPreferencesUtil.setLogined(true);
        SharedPreferencesUtil.setLaunched(true);
        final Intent intent = getIntent();
        if (intent.hasExtra("httpResult")) {
            String httpResult = intent.getStringExtra("httpResult");
            SharedPreferencesUtil.saveUser(httpResult);
        }

        // The application is told this activity is current before the views and pages are built.
        MyApplication.instance.setCurrentContext(this);
        initViews();
        // Only the home and message pages are made here; the other tabs add their pages on first
        // tap in maintabOnclick.
        addHomeFragment();
        addMessageFragment();

        ChatMessageHelper.loginToChatServer(this);



        // On-boarding gate: a missing name goes to SetNameFirstActivity, an empty location goes to
        // SetLocationActivity with startType 105, and only a user with both runs the start-up work
        // in the else branch.
        if (SharedPreferencesUtil.isSetName()) {

            if (MyApplication.instance.getCurrentUser().location
                    .equals("")) {
                Intent setLocation = new Intent(this, SetLocationActivity.class);
                setLocation.putExtra("startType", 105);
                startActivity(setLocation);
            } else {
                // The notification screen, update check, friend and group fetches all run only on
                // this path, as does the location client, so locationClient stays null on the
                // other two paths.
                handleNotificationIntent();
                LanrovikApi.checkUpdate(handler);
                NewFragmentFriend.fetchAllFriends(handler, 11);
                NewFragmentFriend.fetchGroups(handler);
                locationListener = new LocationReceiver();
                locationClient = new LocationClient(this);
                locationClient.registerLocationListener(locationListener);
                // GPS is on, coordinates are requested as bd09ll, and a fix is requested every
                // 1000 ms.
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);// 打开gps
                option.setCoorType("bd09ll");
                option.setScanSpan(1000);
                locationClient.setLocOption(option);
                locationClient.start();
                // The client is started before the permission check; if the permission is missing,
                // 1001 is the code that onRequestPermissionsResult matches.
                boolean permissionCheck = PermissionUtils.checkPermission(MainTabActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (!permissionCheck) {
                    PermissionUtils.requestPermission(MainTabActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, 1001);
                }

            }

        } else {
            startActivity(new Intent(this, SetNameFirstActivity.class));
        }
    }

    /**
     * The request code 1001 is made only after locationClient is built, so it is non-null here. On
     * grant, both this client and the home page's client are started again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1001:
                // the result arrays are empty when the request was cancelled
                if (grantResults.length == 0) {
                    break;
                }
                AppLogger.debug("onRequestPermissionsResult", grantResults[0] == PackageManager.PERMISSION_GRANTED ? "true" : "false");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationClient.start();
                    homeFragment.locationClient.start();
                }
                break;

        }

    }

    /**
     * Try to start the desired activity according notification intent.
     */
    private void handleNotificationIntent() {
        // Runs only when the launch intent has the Notifacation extra. The first matching key
        // wins, in the order type, commu, friendUid, groupId; friend chats are marked with
        // chatType 1, while group chats carry no chatType.
        if (getIntent().hasExtra("Notifacation")) {
            Intent intent = new Intent();
            Intent intent_notification = getIntent();
            if (intent_notification.hasExtra("type")) {
                intent.putExtra("type", getIntent().getStringExtra("type"));
                intent.setClass(this, SystemMsgActivity.class);
            } else if (intent_notification.hasExtra("commu")) {
                intent.setClass(this, MessageCommuActivity.class);
            } else if (intent_notification.hasExtra("friendUid")) {
                intent.putExtra("friendImId", intent_notification.getStringExtra("friendImId"));
                intent.putExtra("nickname", intent_notification.getStringExtra("nickname"));
                intent.putExtra("friendUid", intent_notification.getStringExtra("friendUid"));
                intent.putExtra("avatarTo", intent_notification.getStringExtra("avatarTo"));
                intent.putExtra("chatType", 1);
                intent.setClass(this, ChatActivity.class);
            } else if (intent_notification.hasExtra("groupId")) {
                intent.putExtra("groupId", intent_notification.getStringExtra("groupId"));
                intent.putExtra("groupImId", intent_notification.getStringExtra("groupImId"));
                intent.putExtra("groupName", intent_notification.getStringExtra("groupName"));
                intent.putExtra("groupAvatar", intent_notification.getStringExtra("groupAvatar"));
                intent.setClass(this, ChatActivity.class);
            }
            // When none of the keys matched, no class was set, the component stays null and
            // nothing is started.
            if (intent.getComponent() != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Handles taps on the five bottom tabs: every tab is reset to its normal look, the tapped one
     * is highlighted, its page is added if needed, and the pager jumps there without animation.
     */
    public void maintabOnclick(View v) {
        if (tabVisible) {
            selectTab(0);
            switch (v.getId()) {
                // 第一个Tab
                case R.id.main_tab_home:
                    selectTab(1);
                    viewPager.setCurrentItem(0, false);
                    break;
                // 第二个Tab
                case R.id.main_tab_type:
                    selectTab(2);
                    // If the fragment exists but its index is still 0, the counter is raised and
                    // that position is used without adding a page.
                    if (typeFragment == null) {
                        addTypeFragment();
                    } else if (typeIndex == 0) {
                        tabCounter++;
                        typeIndex = tabCounter;
                    }
                    viewPager.setCurrentItem(typeIndex, false);
                    break;
                // 第三个Tab
                case R.id.main_tab_note:
                    selectTab(3);
                    if (readNoteFragment == null) {
                        addNoteFragment();
                    } else if (noteIndex == 0) {
                        tabCounter++;
                        noteIndex = tabCounter;
                    }
                    viewPager.setCurrentItem(noteIndex, false);
                    break;
                // 第4个Tab这是发现
                case R.id.main_tab_find:
                    selectTab(4);
                    if (findFragment == null) {
                        addFindFragment();
                    } else if (findIndex == 0) {
                        tabCounter++;
                        findIndex = tabCounter;
                    }
                    viewPager.setCurrentItem(findIndex, false);
                    break;
                // 第5个Tab
                case R.id.main_tab_mine:
                    selectTab(5);
                    if (mineFragment == null) {
                        addMineFragment();
                    } else if (mineIndex == 0) {
                        tabCounter++;
                        mineIndex = tabCounter;
                    }
                    viewPager.setCurrentItem(mineIndex, false);
                    break;
            }
        }
    }

    // 底部几个照片底部的几个分类
    private void selectTab(int index) {
        // Index 0 resets all five icons and labels to their normal look; indexes 1 to 5 highlight
        // one tab and set which header views show, with 1 and 2 showing the search box and 3 to 5
        // showing a page title.
        switch (index) {
            case 0:
                homeIcon.setImageResource(R.drawable.tab_home_nor);
                homeLabel.setTextColor(getResources().getColor(R.color.tab_nomal));
                readIcon.setImageResource(R.drawable.tab_type_nor);
                readLabel.setTextColor(getResources().getColor(R.color.tab_nomal));
                friendIcon.setImageResource(R.drawable.tab_feather_nor);
                friendLabel.setTextColor(getResources().getColor(R.color.tab_nomal));
                // 发现
                findIcon.setImageResource(R.drawable.ic_find_nor);
                findLabel.setTextColor(getResources().getColor(R.color.tab_nomal));
                // 书架
                msgIcon.setImageResource(R.drawable.tab_books_nor);
                msgLabel.setTextColor(getResources().getColor(R.color.tab_nomal));
                break;
            case 1:
                // 图片
                homeIcon.setImageResource(R.drawable.tab_home_sel);
                // 字
                homeLabel.setTextColor(getResources().getColor(R.color.tab_selected));
                searchButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                pageTitle.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                break;
            case 2:
                readIcon.setImageResource(R.drawable.tab_type_sel);
                readLabel.setTextColor(getResources().getColor(R.color.tab_selected));
                searchButton.setVisibility(View.VISIBLE);
                pageTitle.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                break;
            case 3:
                friendIcon.setImageResource(R.drawable.tab_feather_sel);
                friendLabel.setTextColor(getResources().getColor(R.color.tab_selected));
                searchButton.setVisibility(View.GONE);
                pageTitle.setVisibility(View.VISIBLE);
                pageTitle.setText("读书笔记");
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setText("");
                break;
            case 4:
                findIcon.setImageResource(R.drawable.ic_find_pressed);
                findLabel.setTextColor(getResources().getColor(R.color.tab_selected));
                searchButton.setVisibility(View.GONE);
                pageTitle.setVisibility(View.VISIBLE);
                pageTitle.setText("发现");
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setText("");
                break;
            case 5:
                msgIcon.setImageResource(R.drawable.tab_books_sel);
                msgLabel.setTextColor(getResources().getColor(R.color.tab_selected));
                searchButton.setVisibility(View.GONE);
                pageTitle.setVisibility(View.VISIBLE);
                pageTitle.setText("我的书架");
                moreButton.setText("更多");
                moreButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * All app notifications are cancelled while the main screen is destroyed, before
     * super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        if (MyApplication.notificationManager != null) {
            MyApplication.notificationManager.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Friends and groups are fetched again when another screen flagged them as changed, and the
     * flags are cleared at once. The location client stopped in onStop is restarted here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.instance.getCurrentUser().friendsChanged) {
            NewFragmentFriend.fetchAllFriends(handler, 11);
            MyApplication.instance.markFriendsChanged(false);
        }
        if (MyApplication.instance.getCurrentUser().groupsChanged) {
            NewFragmentFriend.fetchGroups(handler);
            MyApplication.instance.markGroupsChanged(false);
        }
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }

    }

    /**
     * Location updates stop whenever the screen is no longer visible; any exception from the
     * client is printed, not thrown.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (locationClient != null) {
            try {
                if (locationClient.isStarted()) {
                    locationClient.stop();
                }
            } catch (Exception s) {
                s.printStackTrace();
            }
        }
    }

    /**
     * The body is empty and does not call super, so nothing is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Binds the header and tab views, creates pagerAdapter, and places the more dialog above the
     * tab bar.
     */
    private void initViews() {

        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(topClickListener);

        pageTitle = (TextView) findViewById(R.id.tv_page_title);
        pageTitle.setOnClickListener(topClickListener);
        moreButton = (TextView) findViewById(R.id.tv_top_more);
        moreButton.setOnClickListener(topClickListener);
        moreMenuButton = (ImageButton) findViewById(R.id.btn_more);
        moreMenuButton.setOnClickListener(topClickListener);
        messageButton = (ImageButton) findViewById(R.id.btn_message);
        messageButton.setOnClickListener(topClickListener);

        viewPager = (CustomViewPager) findViewById(R.id.maintab2_viewpager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so visited tabs keep their
        // fragment state.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setScanScroll(false);

        homeIcon = (ImageView) findViewById(R.id.main_tab_img_home);
        readIcon = (ImageView) findViewById(R.id.main_tab_img_read);
        findIcon = (ImageView) findViewById(R.id.main_tab_img_find);
        friendIcon = (ImageView) findViewById(R.id.main_tab_img_friend);
        msgIcon = (ImageView) findViewById(R.id.main_tab_img_msg);

        homeLabel = (TextView) findViewById(R.id.main_tab_tv_home);
        readLabel = (TextView) findViewById(R.id.main_tab_tv_read);
        findLabel = (TextView) findViewById(R.id.main_tab_tv_find);
        friendLabel = (TextView) findViewById(R.id.main_tab_tv_friend);
        msgLabel = (TextView) findViewById(R.id.main_tab_tv_msg);

        topMessageText = (TextView) findViewById(R.id.tv_top_message);

        homeIcon.setImageResource(R.drawable.tab_home_sel);
        homeLabel.setTextColor(getResources().getColor(R.color.tab_selected));
        tabLayout = (LinearLayout) findViewById(R.id.main_tab);
        // When the more dialog reports an action, the friend tab icon is switched to ic_add_to_1.
        tabPopup = new MoreDialog(MainTabActivity.this, new MoreDialog.MoreActionListener() {
            @Override
            public void onMoreAction() {
                friendIcon.setImageResource(R.drawable.ic_add_to_1);
            }
        });
        // The dialog is placed at x -1 and y equal to the tab bar height minus 10, for example 110
        // for a 120-pixel bar; the height is read while the activity is still being created.
        int x = -1;
        int y = ViewUtil.getViewHeight(tabLayout);
        y -= 10;
        tabPopup.setPosition(x, y);

    }

    /**
     * Only systemMessages changes the header badge; the other counts are accepted but unused. -1
     * leaves the badge as it is, 0 hides it, and any other value shows it, so 7 shows "7", 150
     * shows "99+" and -5 shows "-5".
     */
    public void updateMessageBadge(int friendRequests, int systemMessages,
                                   int unreadMessages, int unreadCommunityNotifications) {
        switch (systemMessages) {
            case -1:
                // don't change anything.
                break;
            case 0:
                topMessageText.setVisibility(View.GONE);
                messageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_message_no));
                break;
            default:
                topMessageText.setVisibility(View.VISIBLE);
                messageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_message_yes));
                if (systemMessages > 99) {
                    topMessageText.setText("99+");
                } else {
                    topMessageText.setText(systemMessages + "");
                }
                break;
        }
    }

    public void onTabRefresh() {
    }

    /**
     * Set the tab visibility. The real work is underlying. In fragment, this
     * should be called with onHiddenChanged().
     *
     * @param visible True if it should be shown.
     */
    public void setTabBarVisible(boolean visible) {
        // Visibility is set first so the show animation runs on a visible view. Hiding leaves the
        // final state to AnimationUtil. tabVisible also gates maintabOnclick.
        if (visible) {
            tabVisible = true;
            tabLayout.setVisibility(View.VISIBLE);
            AnimationUtil.animateIn(tabLayout);
        } else {
            tabVisible = false;
            AnimationUtil.animateOut(tabLayout, this, false);
        }
    }

    /**
     * The first switch is on resultCode, not requestCode, so child screens pick a branch by the
     * result code they return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // A returned addedBookCount above 0 marks the user's books as changed and shows a
            // toast. The mine page is then made if needed, selected with tab 5, shown with the
            // pager's normal page change and refreshed.
            case 11:
                int addedBookCount = 0;
                if (data.hasExtra("addedBookCount")) {
                    addedBookCount = data.getIntExtra("addedBookCount", 0);
                    if (addedBookCount > 0) {
                        MyApplication.instance.getCurrentUser().booksChanged = true;
                        Toast.makeText(MainTabActivity.this, "成功添加" + addedBookCount + "本书到我的书房", Toast.LENGTH_SHORT).show();
                    }
                }
                if (mineFragment == null) {
                    addMineFragment();
                }
                selectTab(5);
                viewPager.setCurrentItem(mineIndex);
                mineFragment.onRefresh();
                break;
            // Result codes 207 to 209 go to the mine page only if it was ever created; before that
            // they are dropped.
            case 207:
            case 208:
            case 209:
                if (mineFragment != null) {
                    mineFragment
                            .onActivityResult(requestCode, resultCode, data);
                }
                break;
            // REQUEST_LOGIN and REQUEST_IM_REFRESH are compared with the result code here.
            case REQUEST_LOGIN:
                MyApplication.instance.markFriendsChanged(true);
                break;
            case REQUEST_IM_REFRESH:
                LanrovikApi.checkUpdate(handler);
                break;
        }
        // Checked on every result after the switch: coming back from a REQUEST_UPDATE request
        // shows the update dialog again with the true flag, but only once an update payload has
        // filled downloadUrl.
        if (requestCode == REQUEST_UPDATE && !TextUtils.isEmpty(downloadUrl)) {
            new UpdateDialog(MainTabActivity.this, downloadUrl, latestVersion, releaseNotes, true).showDialog();
        }
    }


    /**
     * The back key is always consumed and sent to handleBackPress; other keys fall through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The first press opens a 3-second window; a second press within it finishes the activity, and
     * once MSG_EXIT_CONFIRM arrives the next press starts a new window.
     */
    public void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(getApplicationContext(), "再点一次返回退出程序", Toast.LENGTH_SHORT).show();
            Message msg = new Message();
            msg.what = MainTabActivity.MSG_EXIT_CONFIRM;
            handler.sendMessageDelayed(msg, 3000);
        } else {
            this.finish();
        }
    }

    /**
     * Builds the popup from R.menu.main_menu and anchors it to the given view; its clicks go to
     * onMenuItemClick.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popup.getMenu());
        popup.show();
    }

    /**
     * Every branch returns false. The add-friend and scan screens are started with request code 0,
     * so their results reach onActivityResult with requestCode 0 and are routed by result code.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                startActivityForResult(new Intent(this, AddfriendOrGroupActivity.class).putExtra("from", "addfriend"), 0);
                return false;
            case R.id.action_scan:
                startActivityForResult(new Intent(this, CaptureActivity.class), 0);
                return false;
            case R.id.action_write:
                startActivity(new Intent(this, AddPageContentActivity.class));
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Receives Baidu location fixes about once a second while locationClient runs.
     */
    class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                AppLogger.debug("location.getLatitude()", location.getLatitude() + "");
                // Double.toString uses E notation for magnitudes below 0.001 or at least 10^7, so
                // such a latitude sets the user's current position to 0, 0 in memory and saves
                // nothing.
                if (String.valueOf(location.getLatitude()).contains("E")) {
                    MyApplication.instance.getCurrentUser().currentLat = 0;
                    MyApplication.instance.getCurrentUser().currentLng = 0;
                } else {
                    // Other fixes are saved to preferences as currentLat and currentLng, and the
                    // in-memory user fields are left unchanged.
                    Map<String, Object> user = new HashMap<String, Object>();
                    user.put("currentLat", location.getLatitude());
                    user.put("currentLng", location.getLongitude());
                    SharedPreferencesUtil.saveMap(user);
                }
            }

        }

        /**
         * Hotspot connection messages are ignored.
         */
        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
