/*
 * Shows one chat conversation, either with a single friend or with a group, and lets the user send
 * text, image and location messages and report messages. onCreate picks the mode from the intent
 * extras (a "friendUid" extra means one-to-one, otherwise group), binds the conversation object,
 * and then calls initViews to wire the list, the input box and the more panel. MessageAdapter
 * draws its rows straight from that shared conversation. Each send method and the broadcast
 * receiver first add to the conversation and then refresh the list, either directly or through
 * handler on the main thread. The receiver is registered only between onResume and onPause. The
 * picture picker and the location screen return their results through onActivityResult.
 */
package com.lanrovik.chatType;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.lanrovik.R;
import com.lanrovik.api.TopicApi;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.chatType.pic.imageloader.SelectPicActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.activity.GroupDetailActivity;
import com.lanrovik.friend.adapter.PopupListAdapter;
import com.lanrovik.mine.activity.SetLocationActivity;
import com.lanrovik.util.AnimationUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.ImageDetailLauncher;
import com.lanrovik.util.PermissionUtils;
import com.lanrovik.util.SensitiveWordFilter;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.AppInfoUtil;
import com.lanrovik.util.TouchUtil;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.ChatMessageHelper;
import com.lanrovik.util.DateFormatter;
import image.transform.shape.circle.CircleTransform;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ChatActivity extends BaseActivity {
    /**
     * onActivityResult compares this with the resultCode, not the request code, so a location is
     * sent only when the location screen finishes with result code 1.
     */
    public final static int RESULT_LOCATION = 1;
    /**
     * These are values of Message.what that handler understands. Background callbacks post them so
     * that list refreshes and toasts run on the main thread.
     */
    public static final int MSG_SEND_SUCCESS = 3;
    public static final int MSG_SEND_FAIL = 6;
    public static final int MSG_RECEIVE = 4;
    public static final int MSG_RESERVED = 5;
    /**
     * Request code for the picture picker. onActivityResult dispatches on
     * SelectPicActivity.RESULT_PICTURES instead, so this value is not checked on the way back.
     */
    public static final int REQUEST_PICTURE = 8;
    public static final int MSG_SHOW_VIEW = 9;
    public static final int MSG_REFRESH = 10;
    private static String TAG = "ChatActivity";
    private static final int RESULT_MAP = 1;
    /**
     * Request code for the location screen. The result is recognised by its resultCode
     * RESULT_LOCATION.
     */
    private static final int REQUEST_LOCATION = 7;
    private LinearLayout moreLayout, picLayout, locationLayout, booksLayout, bottomBar;
    private ImageView moreInputImage;
    private RelativeLayout rootLayout;
    String friendAvatar;
    TextView titleText;
    ImageButton backButton, userButton;
    EditText inputEdit;
    Button sendButton, actionButton;
    ListView listView;
    EMMessage.Type messageType;
    EMConversation conversation;
    String myAvatar;
    /**
     * Starts empty and stays empty in group mode, so the one-to-one branch of MessageReceiver
     * never matches while a group is open.
     */
    String friendImId = "";
    String friendUid;
    String friendNickname;
    String groupImId;
    String groupId;
    String groupName;
    String groupAvatar;
    /**
     * Starts as the current user's chat id when the activity is constructed, and group mode
     * replaces it in onCreate. Only the group message builders read it; one-to-one messages are
     * built without it.
     */
    String senderImId = MyApplication.instance.getCurrentUser().imId;
    MessageAdapter adapter;
    Cursor cursor;
    MessageReceiver receiver;
    IntentFilter filter;
    PopupListAdapter popupAdapter;
    ArrayList<String> menuItems;
    Activity activity;
    View loadingHeader;
    TextView loadingText;
    private boolean previewClosed = true;
    private boolean isGroup = false;

    /**
     * Filled by splitting the location result on "&". Index 0 is taken as longitude, index 1 as
     * latitude and index 2 as the address.
     */
    private String[] mapInfo = new String[3];


    /**
     * This handler is created with the activity on the main thread, so its cases may touch views.
     * Codes 15 and 16 open the report dialog for reportUid, and 16 uses msg.obj as the reported
     * content. Both cases do nothing while reportUid is still -1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_SUCCESS:
                    adapter.notifyDataSetChanged();
                    // getCount includes any header row, so getCount() - 1 is always the newest
                    // message at the bottom.
                    listView.setSelection(listView.getCount() - 1);
                    break;
                case MSG_SEND_FAIL:
                    // The refresh redraws the failed row, and its FAIL status shows the error icon
                    // there. The list is not scrolled in this case.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(ChatActivity.this, "发送失败，请尝试重连服务器",
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_RECEIVE:
                    adapter.notifyDataSetChanged();
                    listView.setSelection(listView.getCount() - 1);
                    break;
                case 15:
                    Toast.makeText(ChatActivity.this, "未获取到图片信息，请说明举报原因",
                            Toast.LENGTH_SHORT).show();
                    if(reportUid!=-1)
                    TopicApi.showReportDialog(ChatActivity.this, reportUid,reportType,"未获取到图片地址",handler);

                    break;
                case 16:
                    if(reportUid!=-1)
                    TopicApi.showReportDialog(ChatActivity.this, reportUid,reportType,"" + msg.obj.toString(),handler);
                    break;
                case TopicApi.MSG_REPORT_OK:
                    Toast.makeText(ChatActivity.this, "举报成功，我们会尽快对此做出处理",
                            Toast.LENGTH_SHORT).show();
                    break;
                case TopicApi.MSG_REPORT_FAIL:
                    Toast.makeText(ChatActivity.this, "举报失败,请稍后再试",
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SHOW_VIEW:
                    // msg.obj is the view that showView was given. It is made visible before the
                    // fade so the animation has something to show.
                    View v = (View) msg.obj;
                    v.setVisibility(View.VISIBLE);
                    AnimationUtil.fadeIn(v);
                    break;
                case MSG_REFRESH:
                    adapter.notifyDataSetChanged();
                    break;
                case 11:
                    Toast.makeText(ChatActivity.this, "添加成功", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 13:
                    Toast.makeText(ChatActivity.this, "添加失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Adds a loading row above the messages and a scroll listener that pages older messages in
     * from the database. initViews calls this only when more than 18 messages are loaded at open,
     * so smaller chats get neither the header nor paging.
     */
    void initLoadMoreHeader() {

        loadingHeader = LayoutInflater.from(this).inflate(R.layout.footer_loading, null);
        loadingText = (TextView) loadingHeader.findViewById(R.id.tv_loading);


        listView.addHeaderView(loadingHeader);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int lastScrollState;
            // Written by onScroll and read by onScrollStateChanged. A value of 0 means the loading
            // header is on screen.
            private int firstVisible;


            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Loading waits until scrolling comes to rest at the top, so it does not happen
                // while a fling is still moving.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        firstVisible == 0) {
                    AppLogger.info(TAG,
                            "onScrollStateChanged");

                    AppLogger.debug("getAllMsgCount+getMsgCount",
                            conversation.getAllMsgCount() + "+" + conversation.getMsgCount());
                    // The gap between the stored total and the loaded count is what
                    // loadMoreMessages treats as still unloaded. For example, 50 stored and 20
                    // loaded leaves 30 to page in.
                    if (conversation.getMsgCount() < conversation.getAllMsgCount()) {
                        loadMoreMessages();
                        loadingText.setText("加载中......");
                    } else {
                        loadingText.setText("到顶啦");
                    }

                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                AppLogger.debug(TAG,
                        "firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount
                                + "  totalItemCount:" + totalItemCount);
                this.firstVisible = firstVisibleItem;
                // This runs on every scroll callback, which keeps the header text in step with
                // whether older messages remain even before any load happens.
                if (conversation.getAllMsgCount() - conversation.getMsgCount() > 0) {
                    loadingText.setText("加载中...");
                } else {
                    loadingText.setText("到顶啦");
                }

            }

        });

    }

    // 从数据库加载更早的消息，每次最多20条
    private void loadMoreMessages() {
        // The oldest loaded message is the anchor, and the database load fetches messages that
        // come before it. At least one message must already be loaded.
        String msgId = conversation.getMessage(0).getMsgId();
        int remaining = conversation.getAllMsgCount() - conversation.getMsgCount();
        if (remaining == 0) {
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
        } else if (remaining < 20) {
            if (isGroup) {
                // Group and one-to-one conversations use different loaders, chosen by isGroup.
                conversation.loadMoreGroupMsgFromDB(msgId, remaining);
            } else {
                conversation.loadMoreMsgFromDB(msgId, remaining);
            }
            adapter.notifyDataSetChanged();
            // The header sits at list position 0, so the new messages fill positions 1 to
            // remaining. Selecting position remaining places the last newly loaded message 15
            // pixels from the top, so the view stays near where the user was instead of jumping to
            // the oldest message.
            listView.setSelectionFromTop(remaining, 15);
        } else {
            if (isGroup) {
                conversation.loadMoreGroupMsgFromDB(msgId, 20);
            } else {
                conversation.loadMoreMsgFromDB(msgId, 20);
            }
            adapter.notifyDataSetChanged();
            // This follows the same rule as the short batch, with a fixed 20 because exactly 20
            // were inserted.
            listView.setSelectionFromTop(20, 15);
        }
    }

    /**
     * This value only grows: each focus change replaces it only when the main layout measures
     * taller than before.
     */
    int maxLayoutHeight = 0;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        View v = findViewById(R.id.layout);
        int H = v.getMeasuredHeight();
        if (H > maxLayoutHeight) {
            maxLayoutHeight = H;
        }
    }

    /**
     * Hides the keyboard first, then shows the view 200 ms later, so the panel appears after the
     * keyboard has had time to start closing. The Timer runs on its own thread, so the view change
     * is posted to handler instead of being done there.
     */
    public void showView(final View v) {

        ((InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(inputEdit
                .getWindowToken(), 0);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // Cancelling inside run ends the Timer's thread after this single
                               // run.
                               timer.cancel();
                               Message msg = new Message();
                               msg.obj = v;
                               msg.what = MSG_SHOW_VIEW;
                               handler.sendMessage(msg);
                           }
                       }
                , 200L);
    }
    /**
     * The isHide flag goes straight to AnimationUtil. The more button passes true, while list
     * touches, focus loss and taps on the input pass false.
     */
    public void toggleMoreLayout(View v, boolean isHide) {
        AnimationUtil.animateOut(v, this, isHide);
    }
    protected String chatInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, so each launched screen is recognised by the code it
        // returns, whatever request code started it.
        switch (resultCode) {
            case RESULT_LOCATION:
                try {
                    String mapinfo = data.getExtras().getString("mapinfo");
                    if (!TextUtils.isEmpty(mapinfo)) {
                        AppLogger.verbose("mapinfo", mapinfo);

                        // For example, "113.3&23.1&Some Street" gives address "Some Street",
                        // latitude 23.1 and longitude 113.3. Fewer than three parts, or a
                        // coordinate that is not a number, throws and ends in the failure toast
                        // below.
                        mapInfo = mapinfo.split("&");
                        AppLogger.verbose("mapinfo", mapInfo[0] + mapInfo[1] + mapInfo[2]);
                        sendLocationMessage(mapInfo[2], Double.valueOf(mapInfo[1]), Double.valueOf(mapInfo[0]));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ChatActivity.this, "发送位置失败", Toast.LENGTH_SHORT).show();

                }
                break;
            case SelectPicActivity.RESULT_PICTURES:
                ArrayList<String> path_List = data.getStringArrayListExtra("picList");
                // Each picked path is sent as its own image message, in list order. An empty list
                // sends nothing.
                for (int i = 0; i < path_List.size(); i++) {
                    sendImageMessage(path_List.get(i));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activity = this;
        myAvatar = MyApplication.instance.getCurrentUser().avatar;
        Intent intent = getIntent();
        // The presence of the "friendUid" extra alone decides the mode. Any intent without it is
        // handled as a group chat.
        if (intent.hasExtra("friendUid")) {
            friendUid = intent.getStringExtra("friendUid");
            if (intent.getStringExtra("nickname") != null)
                friendNickname = intent.getStringExtra("nickname");
            else
                friendNickname = "聊天";
            // The nickname falls back to a fixed title when absent, but the avatar and chat id are
            // taken as given.
            friendAvatar = intent.getStringExtra("avatarTo");
            friendImId = intent.getStringExtra("friendImId");
            if (TextUtils.isEmpty(friendImId))
                finish();
            conversation = EMChatManager.getInstance().getConversation(friendImId);
            // Cancels the notification posted with this chat id as its tag and 1 as its id, so
            // opening the chat clears its pending alert.
            if (MyApplication.notificationManager != null)
                MyApplication.notificationManager.cancel(friendImId, 1);
        } else {
            isGroup = true;
            groupImId = intent.getStringExtra("groupImId");


            groupId = intent.getStringExtra("groupId");
            groupName = intent.getStringExtra("groupName");
            groupAvatar = intent.getStringExtra("groupAvatar");

            if (TextUtils.isEmpty(groupImId))
                finish();
            conversation = EMChatManager.getInstance().getConversation(groupImId);
            if (MyApplication.notificationManager != null)
                MyApplication.notificationManager.cancel(groupImId, 1);
            // In a group chat, the sender name becomes the user's card name in this group from the
            // local database (the nickname when none is set), and group messages carry it.
            senderImId = BookInfoDatabase.getGroupMarkName(groupId);
        }
        // This runs before initViews, so the first drawing already treats every message as read.
        conversation.markAllMessagesAsRead();
        initViews();
        receiver = new MessageReceiver();
        // Listens for the SDK's new-message broadcast. Priority 3 places this receiver ahead of
        // lower-priority receivers of the same ordered broadcast, which lets MessageReceiver call
        // abortBroadcast to keep this chat's messages from reaching them.
        filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        filter.setPriority(3);
        EMChat.getInstance().setAppInited();
        // On KitKat and later, a negative top margin equal to the status bar height pulls the root
        // layout up under the status bar.
        if (AppInfoUtil.IS_KITKAT_OR_HIGHER) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            layoutParams.setMargins(0, -DeviceUtil.STATUS_BAR_HEIGHT, 0, 0);
        }
        setLayoutParams(findViewById(R.id.view_top_my));

    }

    @Override
    protected void onResume() {
        // Registered only while in the foreground and paired with unregisterReceiver in onPause,
        // so incoming messages reach this screen only while it is visible.
        registerReceiver(receiver, filter);
        super.onResume();
        // Messages that came while paused were left to the notifications; they are shown and
        // read now.
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Needs conversation, isGroup and the title fields to be set already, which is why onCreate
     * calls it after choosing the mode. moreInputImage and moreLayout are looked up near the end,
     * after listeners that use them are attached; those listeners read them only when events fire,
     * after this method has returned.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.id_top_back);
        backButton.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.tv_chat_name);
        // An empty group name or nickname falls back to a fixed title in place of a blank bar.
        if (isGroup) {
            titleText.setText(groupName);
            if (TextUtils.isEmpty(groupName))
                titleText.setText("群名被偷了");
        } else {
            titleText.setText(friendNickname);
            if (TextUtils.isEmpty(friendNickname))
                titleText.setText("聊天");
        }
        userButton = (ImageButton) findViewById(R.id.id_top_user);
        userButton.setOnClickListener(clickListener);
        if (isGroup) {
            userButton.setImageResource(R.drawable.ic_group_top);
        }
        inputEdit = (EditText) findViewById(R.id.et_chat_sendmessage);
        sendButton = (Button) findViewById(R.id.btn_chat_send);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input shows the more button and hides send, and the first character swaps
                // them. Clearing the box after a send swaps them back.
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    moreInputImage.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);

                } else {
                    moreInputImage.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                }
            }
        });
        inputEdit.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        // The adapter reads the conversation, so the list can be bound only after onCreate has
        // chosen it.
        listView = (ListView) findViewById(R.id.lv_chat);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the list closes the keyboard and the more panel. Returning
                // false lets the list still scroll and handle clicks as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) { // 松开
                    ((InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(inputEdit
                            .getWindowToken(), 0);
                    if (moreLayout.getVisibility() == View.VISIBLE) {
                        toggleMoreLayout(moreLayout, false);
                    }
                }
                return false;
            }
        });
        // With 18 or fewer messages at open there is no loading header. getHeaderViewsCount is
        // then 0, and list positions equal message indices.
        if (conversation.getMsgCount() > 18) {
            initLoadMoreHeader();
        }


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int listPosition, long id) {
                // 列表带有加载头部时，换算为消息下标
                final int position = listPosition - listView.getHeaderViewsCount();
                // A negative index means the loading header was long-pressed. The press is
                // consumed without showing a menu.
                if (position < 0) {
                    return true;
                }
                JSONObject jsonUser = null;
                // View type 0 is a received message and 1 is any other.
                int type = adapter.getItemViewType(position);
                AppLogger.verbose("onItemLongClick", position + "&" + type);

                // The message is read from the conversation at the same index the adapter uses, so
                // list and menu refer to the same message.
                final EMMessage message = conversation.getAllMessages().get(position);
                try {
                    if (isGroup) {
                        // Group messages carry their sender in "userPojo" and one-to-one messages
                        // in "userFromPojo". If the attribute is missing, the press is consumed
                        // with no menu.
                        jsonUser = message.getJSONObjectAttribute("userPojo");
                        reportType="GROUP";
                    } else {
                        jsonUser = message.getJSONObjectAttribute("userFromPojo");
                        reportType="PERSONAGE";
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    return true;
                }

                menuItems = new ArrayList<String>();
                // Only received messages get the report item. Sent ones leave menuItems empty, so
                // the method returns true and no dialog opens.
                if (type == 0) {
                    menuItems.add("举报");

                     reportUid = jsonUser.optInt("uid");
                    // A sender object without "uid" makes optInt return 0, so "id" is tried next.
                    // For example, {"id":42} gives 42.
                    if (reportUid == 0) {
                        reportUid = jsonUser.optInt("id");
                    }
                } else {
                    // For a sent one-to-one message, reportUid still becomes the friend's numeric
                    // uid, although no menu is shown for it.
                    if (!isGroup) {
                        if (!TextUtils.isEmpty(friendUid)) {
                            reportUid = Integer.parseInt(friendUid);
                        }

                    }
                }
                AppLogger.verbose("jsonUser", jsonUser.toString() + reportUid);
                if (menuItems.size() != 0) {
                    popupAdapter = new PopupListAdapter(ChatActivity.this);
                    popupAdapter.setItems(menuItems);
                    // The dialog lists menuItems, and the chosen entry is matched by its text, so
                    // the label added above and the case label must stay identical.
                    new AlertDialog.Builder(ChatActivity.this)
                            .setAdapter(popupAdapter,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String item = menuItems.get(which);
                                            switch (item) {
                                                case "举报":
                                                    reportMessage(message, position);
                                                    break;


                                                default:
                                                    break;
                                            }

                                            dialog.dismiss();
                                        }
                                    }).show();
                    return false;
                } else {
                    return true;
                }

            }
        });
        moreInputImage = (ImageView) findViewById(R.id.img_more_input);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        rootLayout.setOnClickListener(clickListener);
        moreInputImage.setOnClickListener(clickListener);
//        加载更多的布局
        moreLayout=(LinearLayout) findViewById(R.id.chat_liner_more);
        picLayout=(LinearLayout) findViewById(R.id.chat_liner_pic);;
        picLayout.setOnClickListener(clickListener);
        locationLayout=(LinearLayout) findViewById(R.id.chat_liner_location);;
        locationLayout.setOnClickListener(clickListener);
        booksLayout=(LinearLayout) findViewById(R.id.chat_liner_books);;
        booksLayout.setOnClickListener(clickListener);
        bottomBar=(LinearLayout) findViewById(R.id.bar_bottom);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action sends the text the same way the send button does and
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendTextMessage();
                    return true;
                }
                return false;
            }
        });
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing input focus also closes the more panel if it is open.
                if (!hasFocus) {
                    if (moreLayout.getVisibility() == View.VISIBLE) {
                        toggleMoreLayout(moreLayout, false);
                    }
                }
            }
        });

    }

    /**
     * -1 means no sender has been picked for a report yet. Each long-press on a received message
     * overwrites it, and handler cases 15 and 16 read whatever value was set last.
     */
    private int reportUid = -1;
    private String reportType = "";

    /**
     * Image messages are not reported directly: the local image path goes to HttpUtil.uploadImage
     * along with handler, so any reply comes back as a handler message. Text reports the body
     * text, and location reports "address/latitude/longitude", for example "Some
     * Street/23.1/113.3". Other message types do nothing.
     */
    private void reportMessage(final EMMessage message, final int position) {


        if (message.getType() == EMMessage.Type.IMAGE) {
            // This can be an empty string when a received image has no local file yet.
            String imagePath = adapter.getImagePath(message);
            try {
                HttpUtil.uploadImage(imagePath, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (message.getType() == EMMessage.Type.TXT) {
            TextMessageBody textBody = (TextMessageBody) message.getBody();
            TopicApi.showReportDialog(ChatActivity.this, reportUid, reportType, textBody.getMessage(), handler);
        } else if (message.getType() == EMMessage.Type.LOCATION) {
            LocationMessageBody locationBody = (LocationMessageBody) message.getBody();
            String locationText = locationBody.getAddress() + "/" + locationBody.getLatitude() + "/" + locationBody.getLongitude();
            TopicApi.showReportDialog(ChatActivity.this, reportUid, reportType, locationText, handler);
        }

    }

    /**
     * The adapter keeps no list of its own. Every call reads conversation.getAllMessages(), so any
     * change to the conversation must be followed by notifyDataSetChanged on the main thread.
     * emMessage and senderUid are overwritten on each call, so their values are not meaningful between
     * calls.
     */
    private class MessageAdapter extends BaseAdapter {
        private Context context;
        private EMMessage emMessage;
        private int senderUid;


        public MessageAdapter(Context ctx) {

            context = ctx;
        }

        /**
         * Appends each message to the shared conversation and then refreshes, so it must be called
         * on the main thread.
         */
        public void addMessages(List<com.easemob.chat.EMMessage> messages) {

            for (int i = 0; i < messages.size(); i++) {
                conversation.addMessage(messages.get(i));
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return conversation.getAllMessages().size();
        }

        public EMMessage getMessage(int position) {
            return conversation.getAllMessages().get(position);
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift whenever older messages are inserted at the
            // top.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            emMessage = conversation.getAllMessages().get(position);
            if (emMessage.direct == EMMessage.Direct.RECEIVE) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {

            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            emMessage = conversation.getAllMessages().get(position);
            LocationMessageBody locationBody;
            ImageMessageBody imageBody = null;
            TextMessageBody textBody = null;
            String url = "";
            // The body is cast according to the message type. For any other type all three bodies
            // stay null, and the row shows no content.
            if (emMessage.getType() == EMMessage.Type.IMAGE) {
                imageBody = (ImageMessageBody) emMessage.getBody();
                locationBody = null;
                textBody = null;
            } else if (emMessage.getType() == EMMessage.Type.TXT) {
                textBody = (TextMessageBody) emMessage.getBody();
                locationBody = null;
                imageBody = null;
            } else if (emMessage.getType() == EMMessage.Type.LOCATION) {
                locationBody = (LocationMessageBody) emMessage.getBody();
                imageBody = null;
                textBody = null;

            } else {
                locationBody = null;
            }


            int type = getItemViewType(position);


            ViewHolder holder;
            JSONObject jsonUser = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Received rows use the left layout, which has no progress bar or error icon, so
                // those holder fields stay null for them. Code further down checks for null before
                // using them.
                if (type == 0) {
                    convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.listview_item_left, null);
                    holder.contentImage = (ImageView) convertView.findViewById(R.id.left_lv_item_img);
                    holder.contentText = (TextView) convertView.findViewById(R.id.left_tv_chatcontent);
                    holder.timeText = (TextView) convertView.findViewById(R.id.left_timestamp);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.left_avatar);
                    holder.locationLayout = (FrameLayout) convertView.findViewById(R.id.left_lv_item_fra_location);
                    holder.addressText = (TextView) convertView.findViewById(R.id.left_lv_item_tv_address);
                    holder.nameText = (TextView) convertView.findViewById(R.id.chat_left_tvname);

                } else {
                    convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.listview_item_right, null);
                    holder.contentImage = (ImageView) convertView.findViewById(R.id.right_lv_item_img);
                    holder.contentText = (TextView) convertView.findViewById(R.id.right_tv_chatcontent);
                    holder.sendingProgress = (ProgressBar) convertView.findViewById(R.id.right_pb_sending);
                    holder.timeText = (TextView) convertView.findViewById(R.id.right_timestamp);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.right_avatar);
                    holder.locationLayout = (FrameLayout) convertView.findViewById(R.id.right_lv_item_fra_location);
                    holder.addressText = (TextView) convertView.findViewById(R.id.right_lv_item_tv_address);
                    holder.nameText = (TextView) convertView.findViewById(R.id.chat_right_tvname);
                    holder.errorIcon = (ImageView) convertView.findViewById(R.id.right_img_error);
                }
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Sender names appear only on received group messages. One-to-one rows and your own
            // messages hide them.
            if (isGroup) {
                if (emMessage.direct == EMMessage.Direct.RECEIVE) {

                    holder.nameText.setVisibility(View.VISIBLE);
                } else {
                    holder.nameText.setVisibility(View.GONE);
                }
            } else {
                holder.nameText.setVisibility(View.GONE);
            }
            try {
                if (isGroup) {
                    // If the attribute is missing, jsonUser stays null. The uses below are inside
                    // a try or a null check.
                    jsonUser = emMessage.getJSONObjectAttribute("userPojo");
                } else {
                    jsonUser = emMessage.getJSONObjectAttribute("userFromPojo");
                }
            } catch (EaseMobException e) {
                e.printStackTrace();
            }

            if (emMessage.direct == EMMessage.Direct.RECEIVE) {
                // Reset before reading the sender, because the field keeps the previous row's
                // value. If jsonUser is null, optInt throws, the catch runs, the uid stays 0 and
                // no avatar is loaded.
                senderUid = 0;
                try {
                    senderUid = jsonUser.optInt("uid");
                    if (senderUid == 0) {
                        senderUid = jsonUser.optInt("id");
                    }
                    // Glide shows the placeholder until the sender's "avatar" URL loads and then
                    // crops it to a circle. A missing key loads an empty string.
                    Glide.with(context).load(jsonUser.optString("avatar", ""))
                            .placeholder(R.drawable.ic_photo)
                            .bitmapTransform(new Transformation[]{new CircleTransform(context)}).into(holder.avatar);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    // The current user's uid is parsed from a string. A non-numeric value throws
                    // and is caught here.
                    senderUid = Integer.valueOf(MyApplication.instance.getCurrentUser().uid);
                    Glide.with(context).load(MyApplication.instance.getCurrentUser().avatar)
                            .placeholder(R.drawable.ic_photo).bitmapTransform(new Transformation[]{new CircleTransform(context)}).into(holder.avatar);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (isGroup) {
                if (jsonUser != null) {
                    holder.nameText.setText(jsonUser.optString("nickname"));
                }
            }
            // The first row always shows its time, because there is nothing earlier to compare it
            // with.
            if (position == 0) {
                holder.timeText.setText(DateFormatter.format(new Date(emMessage.getMsgTime())));
                holder.timeText.setVisibility(View.VISIBLE);
            } else {
                // 与上一条消息时间相近时不显示时间戳
                EMMessage prevMessage = getMessage(position - 1);

                // The time is hidden only when DateFormatter.isSameTime treats this message and
                // the one above it as the same time.
                if (prevMessage != null && DateFormatter.isSameTime(emMessage.getMsgTime(),
                        prevMessage.getMsgTime())) {
                    holder.timeText.setVisibility(View.GONE);
                } else {
                    holder.timeText.setText(DateFormatter.format(new Date(emMessage.getMsgTime())));
                    holder.timeText.setVisibility(View.VISIBLE);
                }
            }
            if (emMessage.direct != EMMessage.Direct.RECEIVE) {
                // Only sent rows show sending state. The error icon is hidden first so a recycled
                // row does not keep an old error.
                if (emMessage.direct == EMMessage.Direct.SEND) {
                    if (holder.sendingProgress != null && holder.errorIcon != null) {
                        holder.errorIcon.setVisibility(View.GONE);
                         /*发送成功，失败，发送进度*/
                        switch (emMessage.status) {
                            case SUCCESS:
                                holder.sendingProgress.setVisibility(View.GONE);
                                break;
                            case FAIL:
                                holder.sendingProgress.setVisibility(View.GONE);
                                holder.errorIcon.setVisibility(View.VISIBLE);
                                break;
                            case INPROGRESS:
                                holder.sendingProgress.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }

            }
            // Both image and location parts are hidden on every bind, because recycled rows may
            // still show them. The branch for the message's own type turns its part back on.
            holder.locationLayout.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.GONE);
            if (emMessage.getType() == EMMessage.Type.IMAGE && imageBody != null) {
                holder.contentImage.setVisibility(View.VISIBLE);
                // The text is cleared so a recycled row does not show an old message beside the
                // image.
                holder.contentText.setText("");
                url = getImagePath(emMessage);
                AppLogger.verbose("图片地址", url);
                Glide.with(context).load(url).into(holder.contentImage);
            } else if (emMessage.getType() == EMMessage.Type.TXT && textBody != null) {
                AppLogger.verbose("body.getMessage()", textBody.getMessage());
                holder.contentText.setText(textBody.getMessage());
                try {
                    // A text message whose "customPojo" has "detailMessage" shows its text, then a
                    // line of em dashes, then the detail, all in one text view.
                    if (emMessage.getJSONObjectAttribute("customPojo") != null) {
                        JSONObject customPojo = emMessage.getJSONObjectAttribute("customPojo");
                        if (customPojo.has("detailMessage")) {

                            holder.contentText.setText(textBody.getMessage()
                                    + "\n\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\n"
                                    + customPojo.optString("detailMessage"));
                        }
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }


            } else if (emMessage.getType() == EMMessage.Type.LOCATION && locationBody != null) {
                holder.addressText.setText(locationBody.getAddress());
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.contentText.setText("");
            }
            // New listeners are made on every bind so each one carries this row's data. locationBody
            // and imageBody may be null, and onClick checks them.
            holder.locationLayout.setOnClickListener(new MyAdapterListener(locationBody));
            // The uid is copied into the listener at bind time. A tap opens the profile of this
            // row's sender even after senderUid has moved on to other rows.
            holder.avatar.setOnClickListener(new MyAdapterListener(senderUid));
            holder.contentImage.setOnClickListener(new MyAdapterListener(holder.contentImage, imageBody));//大图预览接口
            if (holder.errorIcon != null) {
                // Only sent rows have an error icon. Tapping it resends this row's message.
                holder.errorIcon.setOnClickListener(new MyAdapterListener(emMessage));
                TouchUtil.setTouchFeedback(holder.errorIcon);
            }
            return convertView;
        }

        /**
         * Each constructor fills only the fields for one kind of view. onClick chooses its action
         * by the clicked view's id, so a listener must be attached to the view that matches its
         * constructor, or it will read unset fields.
         */
        class MyAdapterListener implements View.OnClickListener {
            private int uid;
            private ImageView view;
            private ImageMessageBody messageBody;
            private EMMessage emMessage;
            private LocationMessageBody locationBody;

            public MyAdapterListener(ImageView view, ImageMessageBody messageBody) {
                this.view = view;
                this.messageBody = messageBody;
            }

            public MyAdapterListener(int uid) {
                this.uid = uid;
            }

            public MyAdapterListener(EMMessage emMessage) {
                this.emMessage = emMessage;
            }

            public MyAdapterListener(LocationMessageBody locationBody) {
                this.locationBody = locationBody;

            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_avatar:
                    case R.id.right_avatar:
                        Intent intent = new Intent(ChatActivity.this, FriendUserActivity.class);
                        AppLogger.verbose("MyAdapterListener", "" + uid);
                        // The uid is sent as a string. It is "0" when no sender uid could be read.
                        intent.putExtra("uid", "" + uid);
                        startActivity(intent);
                        break;
                    case R.id.left_lv_item_img:
                    case R.id.right_lv_item_img:
                        // Both the body and the view are needed. A listener built for a non-image
                        // row has a null body, so the tap does nothing.
                        if (messageBody != null && view != null) {
                            previewClosed = false;
                            ImageDetailLauncher.showImageMessage(ChatActivity.this, messageBody, view);
                        }
                        break;
                    case R.id.left_lv_item_fra_location:
                    case R.id.right_lv_item_fra_location:
                        if(locationBody!=null){//check for safe
                            Intent intent2 = new Intent(context, SetLocationActivity.class);
                            intent2.putExtra("share", "share");
                            intent2.putExtra("latitude", locationBody.getLatitude());
                            intent2.putExtra("longitude", locationBody.getLongitude());
                            intent2.putExtra("address", locationBody.getAddress());
                            startActivity(intent2);
                        }
                        break;
                    case R.id.right_img_error:
                        // The helper resends, and the list refreshes at once to show the new
                        // status. The send callbacks post another refresh through handler later.
                        ChatMessageHelper.resendMessage(conversation, emMessage, handler);
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Received images resolve to a local thumbnail path, and only once a local URL exists. If
         * the thumbnail URL is empty, the full remote URL is used to build that path. Sent images
         * use their local file. Every other case returns an empty string.
         */
        public String getImagePath(EMMessage emMessage) {
            String url = "";
            ImageMessageBody messageBody = (ImageMessageBody) emMessage.getBody();
            // 接收方向的消息
            if (emMessage.direct == EMMessage.Direct.RECEIVE) {
                // 有本地路径
                if (messageBody.getLocalUrl() != null) {
                    // 从服务器获取的原图地址
                    String remotepath = messageBody.getRemoteUrl();
                    AppLogger.verbose("body2", "remotepath" + remotepath);
                    // 从服务器获取的缩略图地址
                    String thumremotepath = messageBody.getThumbnailUrl();
                    AppLogger.verbose("body2", "thumremotepath" + thumremotepath);
                    if (TextUtils.isEmpty(thumremotepath) && !TextUtils.isEmpty(remotepath)) {
                        thumremotepath = remotepath;
                    }
                    // 缩略图本地路径
                    String thumrPath = ChatMessageHelper.getThumbImagePath(thumremotepath);

                    AppLogger.verbose("body2", "url" + thumrPath);
                    url = thumrPath;
                }
            } else { // 发送方向
                if (!TextUtils.isEmpty(messageBody.getLocalUrl()))
                    url = messageBody.getLocalUrl();
            }

            return url;
        }

        /**
         * sendingProgress and errorIcon are filled only for sent rows and stay null in holders
         * made for received rows.
         */
        public class ViewHolder {

            ProgressBar sendingProgress;
            ImageView errorIcon;
            // 时间戳
            TextView timeText;
            // 图片
            ImageView contentImage;
            // 文本内容
            TextView contentText;
            // 头像
            ImageView avatar;
            // 昵称
            TextView nameText;
            // 位置
            FrameLayout locationLayout;
            TextView addressText;


        }

    }




    /**
     * One listener is shared by the title bar, the input box, the send button and the items of the
     * more panel, and it dispatches on view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {// 标题部分侦听

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_top_back:// 返回
                    finish();
                    break;
                case R.id.id_top_user: // 个人信息
                    if (isGroup) {
                        Intent i0 = new Intent(ChatActivity.this, GroupDetailActivity.class);
                        i0.putExtra("groupId", groupId);
                        startActivity(i0);
                    } else {
                        Intent i10 = new Intent(ChatActivity.this, FriendUserActivity.class);
                        i10.putExtra("uid", friendUid);
                        startActivity(i10);
                    }
                    break;
                case R.id.et_chat_sendmessage:
                    if(moreLayout.getVisibility()==View.VISIBLE){
                        toggleMoreLayout(moreLayout, false);
                    }
                    break;
                case R.id.img_more_input://展开更多
                    // Only a fully GONE panel is opened, after the showView delay. Any other
                    // visibility is animated out with isHide true.
                    if(moreLayout.getVisibility()==View.GONE){
                        showView(moreLayout);
                    }else {
                        toggleMoreLayout(moreLayout, true);
                    }

                    break;
                case R.id.btn_chat_send://发送消息
                    sendTextMessage();
                    break;
                case R.id.chat_liner_pic://图片
                    // Without storage permission, this tap only requests it with code 12 and
                    // stops. The picker opens on a later tap, once permission is granted.
                    if (!PermissionUtils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionUtils.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 12);
                        break;
                    }
                    Intent i = new Intent(ChatActivity.this, SelectPicActivity.class);
                    i.putExtra("chat", 1);
                    startActivityForResult(i, REQUEST_PICTURE);
                    break;
                case R.id.chat_liner_location://位置
                    Intent i2 = new Intent(ChatActivity.this, SetLocationActivity.class);
                    i2.putExtra("share", "share");
                    startActivityForResult(i2, REQUEST_LOCATION);
                    break;
                case R.id.chat_liner_books://名片
                    Toast.makeText(ChatActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();

                    break;


                default:
                    break;
            }

        }
    };

    /**
     * A group send first checks that the group still exists. The message is added to the
     * conversation before the asynchronous send, and the list refreshes right away, so the row
     * shows as in progress; the callbacks post success or failure to handler later.
     */
    public void sendImageMessage(String path) {
        EMMessage message = null;
        EMConversation conversation = null;

        if (isGroup) {
            if (!checkGroupExists()) {
                return;
            }
            // This looks up the conversation again by the same id that onCreate used, and stores
            // it in a local that hides the field.
            conversation = EMChatManager.getInstance().getConversation(groupImId);
            message = ChatMessageHelper.createGroupImageMessage(senderImId, groupImId, path, groupName, groupAvatar, groupId);

        } else {
            conversation = EMChatManager.getInstance().getConversation(friendImId);
            message = ChatMessageHelper.createImageMessage(friendImId, path, friendUid, friendNickname, friendAvatar);

        }
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                AppLogger.verbose("sendPicMsg", "onSuccess");

                Message msg = new Message();
                msg.what = MSG_SEND_SUCCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String error) {
                AppLogger.verbose("sendPicMsg", "onError" + error);

                Message msg = new Message();
                msg.what = MSG_SEND_FAIL;
                handler.sendMessage(msg);
            }

            @Override
            public void onProgress(int progress, String status) {
                AppLogger.verbose("sendPicMsg", "onProgress" + progress + "$" + status);

            }

        });
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount() - 1);
    }

    public void sendTextMessage() {
        // Only an exactly empty string is refused, so input made only of spaces is still sent.
        if (inputEdit.getText().toString().equals("")) {
            Toast.makeText(ChatActivity.this, "发送消息不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String contactString = inputEdit.getText().toString();
        // The filtered text, not the typed text, is what the message carries.
        String tempString = SensitiveWordFilter.getInstance().filter(contactString, 1, "*");

        EMMessage message;
        if (isGroup){
            if (!checkGroupExists()) {
                return;
            }
            message = ChatMessageHelper.createGroupTextMessage(senderImId, groupImId, tempString, groupName, groupAvatar, groupId);
        }else {
            message = ChatMessageHelper.createTextMessage(friendImId, tempString, friendUid, friendNickname, friendAvatar);
        }

        // Clearing the box fires the TextWatcher, which swaps the send button back to the more
        // button.
        inputEdit.setText("");
        // The message is added before sending so it appears at once, and its status later drives
        // the progress or error display.
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onError(int arg0, String arg1) {
                AppLogger.debug(TAG, "发送失败" + arg0 + arg1);


                Message msg = new Message();
                msg.what = MSG_SEND_FAIL;
                handler.sendMessage(msg);
            }

            @Override
            public void onProgress(int arg0, String arg1) {
                AppLogger.debug(TAG, "正在发送" + arg0 + arg1);


            }

            @Override
            public void onSuccess() {


                Message msg = new Message();
                msg.what = MSG_SEND_SUCCESS;
                handler.sendMessage(msg);

            }

        });
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount() - 1);

    }

    /**
     * Follows the same steps as sendImageMessage: group check, build, add, send asynchronously,
     * refresh now.
     */
    public void sendLocationMessage(String address, double latitude, double longitude) {
        EMMessage message;
        EMConversation conversation;
        if (isGroup) {
            if (!checkGroupExists()) {
                return;
            } else {
                conversation = EMChatManager.getInstance().getConversation(groupImId);
                message = ChatMessageHelper.createGroupLocationMessage(senderImId, groupImId, address, latitude, longitude, groupName, groupAvatar, groupId);

            }
        } else {
            conversation = EMChatManager.getInstance().getConversation(friendImId);
            message = ChatMessageHelper.createLocationMessage(friendImId, address, latitude, longitude, friendUid, friendNickname, friendAvatar);
        }
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                AppLogger.verbose("sendLocation", "onSuccess");

                Message msg = new Message();
                msg.what = MSG_SEND_SUCCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String error) {
                AppLogger.verbose("sendLocation", "onError" + error);

                Message msg = new Message();
                msg.what = MSG_SEND_FAIL;
                handler.sendMessage(msg);
            }

            @Override
            public void onProgress(int progress, String status) {
                AppLogger.verbose("sendLocation", progress + "");
            }

        });
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount() - 1);
    }

    /**
     * Looks up the broadcast message by its id. It is taken only if it belongs to the open chat:
     * for group messages getTo must equal groupImId, otherwise the "from" extra must equal
     * friendImId. A matching message is aborted, added, marked read and refreshed. Any other
     * message passes on to lower-priority receivers.
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.debug("receive chat message", TAG);
            String msgId = intent.getStringExtra("msgid");
            EMMessage emMessage = EMChatManager.getInstance().getMessage(
                    msgId);
            String id;
            if (emMessage.getChatType() == EMMessage.ChatType.GroupChat) {
                if (emMessage.getChatType() == EMMessage.ChatType.GroupChat) {
                    // For a group message, getTo holds the group's chat id, which is what gets
                    // compared with groupImId.
                    id = emMessage.getTo();
                } else {
                    id = emMessage.getFrom();
                }
                if (id.equals(groupImId)) {
                    abortBroadcast();
                    conversation.addMessage(emMessage);
                    conversation.markAllMessagesAsRead();
                    Message msg = new Message();
                    msg.what = MSG_RECEIVE;
                    // 进行消息的加载
                    handler.sendMessage(msg);
                    AppLogger.debug("sendMessage", "msg.receive");
                }
            } else {
                // In group mode friendImId is empty, so a one-to-one message never matches here.
                String from = intent.getStringExtra("from");
                if (from.equals(friendImId)) {
                    abortBroadcast();
                    conversation.addMessage(emMessage);
                    conversation.markAllMessagesAsRead();
                    Message msg = new Message();
                    msg.what = MSG_RECEIVE;
                    // 进行消息的加载
                    handler.sendMessage(msg);
                    AppLogger.debug("sendMessage", "msg.receive");
                }
            }

        }
    }

    // 群聊发送前检查群是否还存在，已解散则删除本地记录并关闭页面
    private boolean checkGroupExists() {
        boolean flag;
        if (!conversation.isGroup()) {
            Toast.makeText(ChatActivity.this, "此群已解散", Toast.LENGTH_SHORT).show();
            BookInfoDatabase.getDatabase().delete("groups", "group_id=?", new String[]{groupId});
            finish();
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        AppLogger.debug(TAG, "onDestroy");
        super.onDestroy();
    }



}
