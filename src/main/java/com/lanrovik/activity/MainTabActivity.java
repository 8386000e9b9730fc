/*
 * Hosts the app's main screen: a tab bar over a pager whose fragments are added lazily, plus a
 * pop-up menu above the tab bar. onCreate builds the pager, adds the home and message pages, loads
 * the saved user profile from the "userInfo" preferences into MyApplication, logs in to the chat
 * service and then routes to first-run screens or an update check. Tab clicks go through
 * maintabOnclick, which sets one selection flag, redraws the icons, adds the page on first use and
 * jumps to its pager index. Indexes come from tabCount, so each page's position depends on the
 * order in which pages were added.
 */
package com.lanrovik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lanrovik.R;
import com.lanrovik.adapter.MainPagerAdapter;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.find.CommunityActivity;
import com.lanrovik.find.MessageCommuActivity;
import com.lanrovik.friend.FriendFragment;
import com.lanrovik.help.HelpDialog2;
import com.lanrovik.homepage.HomeFragment;
import com.lanrovik.message.MessageFragment;
import com.lanrovik.mine.FragmentMy;
import com.lanrovik.mine.SetNameFristActivity;
import com.lanrovik.util.ResultParser;
import com.lanrovik.view.CustomViewPager;

import java.util.HashMap;
import java.util.Map;

public class MainTabActivity extends BaseActivity {
    /**
     * With four pages at most, a limit of 4 on each side keeps every added fragment alive instead
     * of letting the ViewPager destroy and recreate pages that are off screen.
     */
    static final int OFFSCREEN_PAGE_LIMIT = 4;
    private static final String TAG = "MainTabActivity";
    public static final int REQUEST_MESSAGE = 201;
    public static final int REQUEST_COMMUNITY = 202;
    protected static final int REQUEST_FRIEND = 203;
    protected static final int REQUEST_MINE = 204;
    protected static final int REQUEST_BOOKSHELF = 205;
    public static final int REQUEST_UPDATE = 305;
    static boolean loginFlag = false;
    static boolean splashShown = false;

    /**
     * Static, so other classes can reach the running tab screen; onCreate sets it.
     */
    public static FragmentActivity mainActivity;
    private static final int STATE_SELECTED = 1;
    private static final int STATE_NORMAL = 2;
    protected static final int TAB_FIND = 0;
    protected static final int TAB_BOOK = 3;
    /**
     * Static handle to the "userInfo" preferences, assigned in onCreate before any profile values
     * are read from it.
     */
    public static SharedPreferences userPrefs;

    public String userId = "";

    boolean findSelected = true;
    boolean messageSelected = false;
    boolean addSelected = false;
    boolean friendSelected = false;
    boolean moreSelected;
    boolean homeAdded = false;
    boolean messageAdded = false;
    boolean friendAdded = false;
    boolean bookAdded = false;

    private LinearLayout moreButton;
    private LayoutInflater inflater;

    private TextView messageCountText;
    ImageView findNewBadge;

    /**
     * Pager index of the page added last; each add method except addHomeFragment pre-increments it
     * and keeps the result as that page's index.
     */
    private int tabCount = 0;
    private int messageTabIndex;
    private int friendTabIndex;
    private int bookTabIndex;
    private TabLayout tabLayout;
    MainPagerAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private HomeFragment homeFragment;
    private MessageFragment messageFragment;
    private FriendFragment friendFragment;
    private FragmentMy myFragment;
    private ImageView findIcon;
    private ImageView messageIcon;
    ImageView moreIcon;
    private ImageView friendIcon;
    private ImageView bookIcon;
    private TextView findLabel;
    private TextView messageLabel;
    private TextView friendLabel;
    private TextView bookLabel;

    private MoreDialog moreDialog;

    /**
     * The positive button opens UpdateActivity for result with request code REQUEST_UPDATE; the
     * negative button only closes the dialog.
     */
    private DialogInterface.OnClickListener updateDialogListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    Intent intent = new Intent(MainTabActivity.this,
                            UpdateActivity.class);
                    intent.putExtra("tag", "1");
                    startActivityForResult(intent, REQUEST_UPDATE);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        MyApplication.mainTabContext = this;
        // setContentView must run before initViews and the findViewById calls below, or they would
        // find no views.
        setContext(MyApplication.mainTabContext);
        setContentView(R.layout.main_tab2);
        getActivityManager().addActivity(this);
        initViews();
        tabLayout = (TabLayout) findViewById(R.id.maintab2_tab);
        viewPager = (CustomViewPager) findViewById(R.id.maintab2_viewpager);
        // The adapter must exist before addHomeFragment and addMessageFragment run, because both
        // add to it and re-link the tab layout.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        viewPager.setScanScroll(false);

        // Home goes in first so that it sits at pager index 0, which is TAB_FIND; message follows
        // at index 1.
        addHomeFragment();

        addMessageFragment();

        MessageCommuActivity.parentContext = this;
        Log.v("MaTabActivity", "oncreate");
        MyApplication.appReady = true;
        MyApplication.appStarted = true;
        mainActivity = this;
        MyApplication.setLogined(true);
        Intent retIntent = getIntent();
        if (retIntent.hasExtra("httpResult")) {
            ResultParser.parse(retIntent.getStringExtra("httpResult"));
        }
        // The profile values must be read before loginEaseMob, which logs in with
        // MyApplication.nickname and MyApplication.avatarUrl.
        userPrefs = getSharedPreferences("userInfo", MODE_PRIVATE);
        MyApplication.uid = userPrefs.getString("id", "");
        MyApplication.token = userPrefs.getString("token", "0");
        MyApplication.phone = userPrefs.getString("nickname", "");
        MyApplication.school = userPrefs.getString("avatar", "");
        MyApplication.nickname = userPrefs.getString("imusername", "0");
        MyApplication.avatarUrl = userPrefs.getString("impassword", "0");
        MyApplication.district = userPrefs.getString("description", "");

        Log.d(TAG, "id = " + MyApplication.uid + "imusername=" + MyApplication.nickname + "address=" + MyApplication.district);

        loginEaseMob();
        // On the first launch the My page is added right away and the help dialog is shown;
        // setLaunched(true) then runs, so later launches skip both.
        if (!MyApplication.isLaunched()) {
            addMyFragment();
            HelpDialog2 helpDialog = new HelpDialog2(this, R.style.HelpDialog, new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                }
            });
            helpDialog.show();
        }
        MyApplication.setLaunched(true);
        // A missing name sends the user to name setup and skips the update check; an empty
        // district opens location setup and still checks for updates.
        if (!MyApplication.isNameSet()) {
            startActivity(new Intent(this, SetNameFristActivity.class));
        } else if (MyApplication.district.equals("")) {
            startActivity(new Intent(this, SetLocationActivity.class));
            checkUpdate(updateHandler);
        } else {
            checkUpdate(updateHandler);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }


    /**
     * Resets tabCount to 0 so that later pages are numbered from home's index; setupWithViewPager
     * is called again after every add so the tab layout picks up the new page count.
     */
    public void addHomeFragment() {
        Log.v("newFragment", "" + pagerAdapter.getCount());
        homeFragment = new HomeFragment();
        pagerAdapter.addFragment(homeFragment);
        homeAdded = true;
        tabLayout.setupWithViewPager(viewPager);
        tabCount = 0;
    }

    public void addMessageFragment() {
        messageFragment = new MessageFragment();
        pagerAdapter.addFragment(messageFragment);
        messageAdded = true;
        tabLayout.setupWithViewPager(viewPager);
        // Pre-increment gives the index this page just took: with home at 0, the message page gets
        // 1.
        messageTabIndex = ++tabCount;
        Log.v("newFragment", messageTabIndex + "message");

    }

    public void addFriendFragment() {
        friendFragment = new FriendFragment();
        pagerAdapter.addFragment(friendFragment);
        friendAdded = true;
        tabLayout.setupWithViewPager(viewPager);
        // Added on the first friend tab click, so its index depends on order: 2 if the My page was
        // not added yet, 3 if it was.
        friendTabIndex = ++tabCount;
        Log.v("newFragment", friendTabIndex + "friend");
    }

    public void addMyFragment() {
        myFragment = FragmentMy.newInstance(MyApplication.uid);
        pagerAdapter.addFragment(myFragment);
        bookAdded = true;
        tabLayout.setupWithViewPager(viewPager);
        // On a first launch onCreate adds this page right after message, giving it index 2.
        bookTabIndex = ++tabCount;
        Log.v("newFragment", bookTabIndex + "book");
    }


    /**
     * Each select method sets exactly one flag to true and clears the rest, then redraws so only
     * one tab shows the selected look.
     */
    public void selectFindTab() {
        findSelected = true;
        messageSelected = false;
        addSelected = false;
        friendSelected = false;
        moreSelected = false;
        updateTabIcons();
    }

    public void selectMessageTab() {
        messageSelected = true;
        findSelected = false;
        addSelected = false;
        friendSelected = false;
        moreSelected = false;
        updateTabIcons();
    }

    public void selectFriendTab() {
        friendSelected = true;
        messageSelected = false;
        addSelected = false;
        findSelected = false;
        moreSelected = false;
        updateTabIcons();
    }

    public void selectBookTab() {
        // moreSelected is the flag updateTabIcons reads for the book tab's icon and label.
        moreSelected = true;
        messageSelected = false;
        addSelected = false;
        friendSelected = false;
        findSelected = false;
        updateTabIcons();
    }

    /**
     * Each branch marks its tab, adds the page if it has not been added yet, and jumps to its
     * index without a scroll animation.
     */
    public void maintabOnclick(View v) { //底部选项卡点击
        switch (v.getId()) {
            case R.id.main_lab_layout_liner_find:
                selectFindTab();
                viewPager.setCurrentItem(TAB_FIND, false);
                break;

            case R.id.main_lab_layout_liner_message:
                selectMessageTab();
                if (!messageAdded)
                    addMessageFragment();
                viewPager.setCurrentItem(messageTabIndex, false);
                break;

            case R.id.main_lab_layout_liner_friend:
                selectFriendTab();
                if (!friendAdded)
                    addFriendFragment();
                viewPager.setCurrentItem(friendTabIndex, false);
                break;

            case R.id.main_lab_layout_liner_book:
                selectBookTab();
                if (!bookAdded)
                    addMyFragment();
                viewPager.setCurrentItem(bookTabIndex, false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("onDestroy", "onDestroy()");
        // Clears every notification the app posted, but only when MyApplication's manager has been
        // set.
        if (MyApplication.notificationManager != null) {
            MyApplication.notificationManager.cancelAll();
            Log.d("onDestroy", "onResume()cancelAll");
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    private void initViews() {
        findIcon = (ImageView) findViewById(R.id.main_tab_img_find);
        messageIcon = (ImageView) findViewById(R.id.main_tab_img_message);
        moreIcon = (ImageView) findViewById(R.id.main_tab_img_more);
        friendIcon = (ImageView) findViewById(R.id.main_tab_img_friend);
        bookIcon = (ImageView) findViewById(R.id.main_tab_img_book);

        findLabel = (TextView) findViewById(R.id.main_tab_tv_find);
        messageLabel = (TextView) findViewById(R.id.main_tab_tv_message);
        friendLabel = (TextView) findViewById(R.id.main_tab_tv_friend);
        bookLabel = (TextView) findViewById(R.id.main_tab_tv_book);


        findNewBadge = (ImageView) findViewById(R.id.main_tab_iv_find_new);
        messageCountText = (TextView) findViewById(R.id.main_tab_tv_message_count);

        // Starts with the find tab drawn as selected, matching the initial findSelected = true.
        findIcon.setImageResource(R.drawable.ic_lanrovik_1);
        findLabel.setTextColor(getResources().getColor(R.color.tab_selected));

        moreDialog = new MoreDialog(this);
        // The final local lets the click listener below measure the tab bar's position each time
        // the button is pressed.
        final LinearLayout tab = (LinearLayout) findViewById(R.id.main_tab);
        moreButton = (LinearLayout) findViewById(R.id.main_lab_layout_liner_more);
        moreButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The distance from the tab bar's top edge to the window bottom sets the dialog's
                // vertical offset. x=-1 keeps the current horizontal position.
                int[] location = new int[2];
                tab.getLocationInWindow(location);
                moreDialog.setPosition(-1, tab.getRootView().getHeight() - location[1]);
                moreDialog.show();
            }
        });
    }


    /**
     * For each badge, -1 leaves it unchanged, 0 hides it and any other value shows it. The message
     * count is capped as text: 120 shows "99+" and 7 shows "7".
     */
    public void refreshBadges(int findBadge, int newMessage, int friendBadge,
                              int bookBadge) {
        Log.d("refresh", "messge");
        switch (findBadge) {
            case -1:
                break;
            case 0:
                findNewBadge.setVisibility(View.GONE);
                break;
            default:
                findNewBadge.setVisibility(View.VISIBLE);
                break;
        }
        switch (newMessage) {
            case -1:
                break;
            case 0:
                messageCountText.setVisibility(View.GONE);
                break;
            default:
                messageCountText.setVisibility(View.VISIBLE);
                if (newMessage > 99)
                    messageCountText.setText("99+");
                else
                    messageCountText.setText(newMessage + "");
                break;
        }


        switch (bookBadge) {
            case -1:
                break;
            case 0:
                break;
            default:
                break;
        }
    }

    public void refreshHome() {
        // If no home fragment exists, one is added first so that refresh() has a target; adding it
        // resets tabCount to 0.
        if (homeFragment == null) {
            addHomeFragment();
        }
        homeFragment.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        Log.d("onActivityResult", "返回码" + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // The switch tests resultCode, not requestCode, so any child activity that returns one of
        // these codes takes that branch, whatever request started it.
        switch (resultCode) {

            case 300://刷新帖子
                Intent i2 = new Intent(this, CommunityActivity.class);
                i2.putExtra("refrush", "");
                startActivity(i2);
                break;
            case 305://更新版本
                // A child returning 305 (for example UpdateActivity, started with REQUEST_UPDATE)
                // runs the update check again.
                checkUpdate(updateHandler);
                break;
            case 200:
            case 198:
            case 401:
                myFragment.onActivityResult(requestCode, resultCode, intent);
                break;
            case 402:
                myFragment.onActivityResult(requestCode, resultCode, intent);
                break;
            case 201: {
                Log.d("Message", "");
                MyApplication.appStarted = true;
                break;
            }
            // RESULT_OK (-1) carrying "addedBookCount" makes sure the My page exists, switches to
            // it and forwards the result to it. A count of 3 sets appReady and shows a toast for 3
            // books, while a count of 0 still shows the toast and switches tabs.
            case Activity.RESULT_OK: //添加图书成功
                if (intent != null && intent.hasExtra("addedBookCount")) {
                    int addedBookCount = intent.getIntExtra("addedBookCount", 0);
                    Log.d("onActivityResult", "成功添加" + addedBookCount + "本书到我的书房");
                    if (addedBookCount > 0) {
                        MyApplication.appReady = true;
                    }
                    Toast.makeText(MainTabActivity.this, "成功添加" + addedBookCount + "本书到我的书房", Toast.LENGTH_SHORT).show();
                    if (myFragment == null) {
                        addMyFragment();
                    }
                    selectBookTab();
                    viewPager.setCurrentItem(bookTabIndex);
                    myFragment.onActivityResult(requestCode, resultCode, intent);
                }
                break;
        }
    }

    public void loginEaseMob() {
        Log.d("loginIm", MyApplication.nickname);
        // Uses MyApplication.nickname and MyApplication.avatarUrl as the two login credentials, so
        // both must already be loaded from preferences.
        EMChatManager.getInstance().login(MyApplication.nickname, MyApplication.avatarUrl, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // runOnUiThread moves the conversation load onto the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        EMChatManager.getInstance().loadAllConversations();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
            }
        });
    }

    public void showUpdateDialog(String message, final String version) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainTabActivity.this);
        builder.setTitle("版本更新");
        builder.setMessage(message);
        builder.setPositiveButton("更新", updateDialogListener);
        builder.setNegativeButton("取消", updateDialogListener);
        builder.create().show();
    }

    /**
     * Created while the activity is being built on the main thread, so the no-argument Handler is
     * tied to the main looper and can show the dialog directly. Message 0 must carry a Bundle with
     * "content" and "version"; any other what value is ignored.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://有新版本
                    Bundle b = (Bundle) msg.obj;
                    String content = b.getString("content");
                    showUpdateDialog(content, b.getString("version"));
                    break;
            }
        }
    };

    /**
     * 检查版本更新
     */
    protected void checkUpdate(final Handler handler) {
        // Version lookups that throw are caught and printed; if the second one fails, the map has
        // no "buildNumber" entry.
        try {
            Log.d("version", "" + MyApplication.getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Map<String, String> parmList = new HashMap<String, String>();
        try {
            parmList.put("buildNumber", MyApplication.getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
            }
        });
        t.start();
    }

    /**
     * Draws each of the five tab icons (and the four labels) from its own flag, so calling this
     * after changing any flag is enough to bring the bar in line with the selection.
     */
    public void updateTabIcons() {
        if (findSelected) {
            findIcon.setImageResource(R.drawable.ic_lanrovik_1);
            findLabel.setTextColor(getResources().getColor(R.color.tab_selected));
        } else {
            findIcon.setImageResource(R.drawable.ic_lanrovik_new);
            findLabel.setTextColor(getResources().getColor(R.color.tab_nomal));
        }
        if (messageSelected) {
            messageIcon.setImageResource(R.drawable.ic_news_2);
            messageLabel.setTextColor(getResources().getColor(R.color.tab_selected));
        } else {
            messageIcon.setImageResource(R.drawable.ic_news_1);
            messageLabel.setTextColor(getResources().getColor(R.color.tab_nomal));
        }
        if (addSelected) {
            moreIcon.setImageResource(R.drawable.ic_add_to_2);
        } else {
            moreIcon.setImageResource(R.drawable.ic_add_to_1);
        }
        if (friendSelected) {
            friendIcon.setImageResource(R.drawable.ic_friends_2);
            friendLabel.setTextColor(getResources().getColor(R.color.tab_selected));
        } else {
            friendIcon.setImageResource(R.drawable.ic_friends_1);
            friendLabel.setTextColor(getResources().getColor(R.color.tab_nomal));
        }
        if (moreSelected) {
            bookIcon.setImageResource(R.drawable.ic_bookshelf_2);
            bookLabel.setTextColor(getResources().getColor(R.color.tab_selected));
        } else {
            bookIcon.setImageResource(R.drawable.ic_bookshelf_1);
            bookLabel.setTextColor(getResources().getColor(R.color.tab_nomal));
        }
    }

    public void refreshMessages() {
        if (messageFragment == null) {
            addMessageFragment();
        }
        messageFragment.refresh();

    }

    /**
     * Inner class, so its listeners can read and change the activity's selection flags and start
     * activities from the activity.
     */
    public class MoreDialog extends Dialog {
        private Context context;

        public MoreDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * The constructor used by initViews; it stores the context that onCreate reads for the
         * screen size.
         */
        public MoreDialog(Context context) {
            super(context, R.style.FullHeightDialog);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_more);
            setCanceledOnTouchOutside(true);
            Window w = getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            // Sized from the screen: on a 1080×1920 display the dialog is 384 pixels high and 648
            // wide; dimAmount 0 leaves the content behind it undimmed.
            lp.height = (int) (d.heightPixels * 0.2);
            lp.width = (int) (d.widthPixels * 0.6);
            lp.dimAmount = 0f;
            w.setAttributes(lp);
            // With bottom gravity, lp.y measures up from the window's bottom edge, which is what
            // setPosition's y value relies on.
            w.setGravity(Gravity.BOTTOM);
            setOnCancelListener(new OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    // A cancel (outside touch or back) clears the add flag and redraws the bar so
                    // the add icon returns to its normal image.
                    addSelected = false;
                    updateTabIcons();
                }
            });
            findViewById(R.id.dialog_more_img_release).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent i = new Intent(MainTabActivity.this,
                            PublishActivity.class);
                    // Started with REQUEST_COMMUNITY; onActivityResult handles the return by
                    // resultCode, for example 300 opens CommunityActivity to refresh posts.
                    startActivityForResult(i, REQUEST_COMMUNITY);
                    dismiss();
                }
            });
            findViewById(R.id.dialog_more_img_scan).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                }
            });
        }

        /**
         * -1 means keep the current value for that axis. For example, setPosition(-1, 144) leaves
         * lp.x alone and lifts the dialog 144 pixels above the bottom edge.
         */
        public void setPosition(int x, int y) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (-1 != x) {
                lp.x = x;
            }
            if (-1 != y) {
                lp.y = y;
            }
            getWindow().setAttributes(lp);
        }
    }

}
