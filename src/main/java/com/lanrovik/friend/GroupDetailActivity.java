/*
 * Shows one group's profile. onCreate builds the views, reads the group id from the launching
 * intent and reveals the member-only buttons when the local database lists the user as a member.
 * It then asks GroupApi for page 1 of the group info, whose reply goes to a GroupDetailHandler.
 * That handler, the click listener and the popup listeners are each constructed with a reference
 * to this activity, whose package-private fields (groupInfo, joinPermission, avatarBitmap, the
 * views) they can reach. Taps route through group_detailOnclick, and results from started screens
 * come back through onActivityResult, which mostly re-requests the group info.
 */
package com.lanrovik.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.lanrovik.R;
import com.lanrovik.activity.BookDbHelper;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.api.GroupApi;
import com.lanrovik.book.activity.BookGridActivity;
import com.lanrovik.chatType.ChatActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.AvatarLoader;
import com.lanrovik.view.FlowLayout;
import com.lanrovik.view.MyScrollView;

import java.util.ArrayList;

public class GroupDetailActivity extends BaseActivity {

    /**
     * Request and result codes for screens started from here. onActivityResult acts only on
     * RESULT_GROUP_REFRESH, RESULT_GROUP_EXIT, RESULT_REFRESH_CLEAR and REQUEST_CHAT.
     */
    public static final int REQUEST_EDIT_GROUP = 199;
    public static final int REQUEST_MEMBER_LIST = 200;
    public static final int REQUEST_JOIN_GROUP = 201;
    public static final int REQUEST_TRANSFER_OWNER = 202;
    public static final int REQUEST_REMOVE_MEMBER = 203;
    public static final int REQUEST_SET_PERMISSION = 204;
    public static final int RESULT_GROUP_CHANGED = 219;
    public static final int RESULT_GROUP_EXIT = 205;
    public static final int RESULT_GROUP_REFRESH = 206;
    public static final int REQUEST_INVITE = 207;
    public static final int REQUEST_BOOK_SHARE = 208;
    public static final int REQUEST_BOOK_ADD = 209;
    public static final int REQUEST_BOOK_REMOVE = 210;
    public static final int REQUEST_NOTICE = 211;
    public static final int REQUEST_REPORT = 212;
    public static final int REQUEST_MEMBER_DETAIL = 213;
    /**
     * Value 215 is the same as GroupMemberActivity.RESULT_MEMBER_EXIT. A screen that returns 215,
     * such as the member list after a removal, makes this screen hide its avatars and reload.
     */
    public static final int RESULT_REFRESH_CLEAR = 215;
    public static final int REQUEST_OTHER = 214;
    public static final int REQUEST_CHAT = 216;
    public static final int REQUEST_OTHER_2 = 217;
    public static final int REQUEST_OTHER_3 = 218;
    public static final int RESULT_MEMBER_CHANGED = 219;
    public static final int REQUEST_MEMBER_MANAGE = 220;
    EMGroup emGroup = null;
    TextView memberCountText;
    TextView groupIdText;
    View memberView;
    RelativeLayout topBar;
    RelativeLayout rootLayout;
    RelativeLayout topBar2;
    ImageView avatarView;
    TextView nameText;
    TextView moreBookText;
    TextView descriptionText;

    TextView createTimeText;
    ImageView memberAvatar1;
    ImageView memberAvatar2;
    ImageView memberAvatar3;
    ImageView memberAvatar4;
    ImageView memberAvatar5;
    ImageView memberAvatar6;
    ImageView bookCover1;
    ImageView bookCover2;
    ImageView bookCover3;
    ImageView bookCover4;
    public Cursor cursor;

    /**
     * Both are created during field initialisation with this activity. They exist before onCreate
     * runs and before initViews attaches clickListener.
     */
    View.OnClickListener clickListener = new DetailClickListener(this);
    Handler handler = new GroupDetailHandler(this);
    Button chatButton;
    Button addButton;
    private ImageButton backButton;
    ImageButton moreButton;
    TextView addHintText;
    LinearLayout topLayout;
    private MyScrollView scrollView;
    FlowLayout tagFlow;

    GroupInfo groupInfo;
    FriendInfo selfMember;
    /**
     * The page number sent with every group-info request. Nothing in this class changes it from 1.
     */
    int page = 1;
    int pageSize = 99;
    int loadedCount;
    int totalCount;
    private View popupView;
    private ListView popupList;
    PopupWindow popupWindow;
    ProgressDialog progressDialog;
    String joinPermission;
    Bitmap avatarBitmap;

    boolean isRefreshing = false;
    /**
     * showMemberControls sets this to true for any member, not only managers. It gates the invite
     * action on the sixth avatar slot.
     */
    boolean isManager = false;

    GroupMenuAdapter menuAdapter;
    ArrayList<String> menuItems = new ArrayList<>();
    String groupId;
    TextView bookCountText;
    TextView locationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews has already run, so the buttons that showMemberControls changes are found. The
        // id comes from the extra groupId and is used as given for the database check and for
        // every request.
        groupId = getIntent().getStringExtra("groupId");
        Log.v("groupId", groupId);
        if (BookDbHelper.isGroupMember(groupId)) {
            Log.v("CheckeIsGroupMember", "true");
            showMemberControls();
        }

        // Created before the request goes out. The PERMIT join path in group_detailOnclick shows
        // it while the apply call runs.
        progressDialog = new ProgressDialog(this);

        GroupApi.requestGroupInfo(groupId, handler, page);
    }

    public void showMemberControls() {
        // Any member gets isManager set, which enables the invite slot. The join button is hidden
        // and the chat and more buttons are shown.
        isManager = true;
        moreButton.setVisibility(View.VISIBLE);
        chatButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.GONE);
    }

    public void loadGroupInBackground() {
        // Runs BackgroundLoadTask on a new thread. Nothing here keeps or joins the thread, so each
        // call starts another one.
        Thread thread = new Thread(new BackgroundLoadTask(this));
        thread.start();
    }

    public void buildMenuItems(boolean receiveMsg) {
        // groupInfo must already be loaded. The creator is matched by turning the numeric creator
        // id into a string and comparing it with MyApplication.uid, so creator 42 matches uid
        // "42". Labels are appended and the list is not cleared here, so a second call adds them
        // again.
        if (String.valueOf(groupInfo.getCreateUserId()).equals(MyApplication.uid)) {
            menuItems.add("修改群资料");
            menuItems.add("验证方式");
            menuItems.add("解散该群");
        } else {
            // Non-creators get one message toggle whose label depends on receiveMsg, then the exit
            // entry: two items, against the creator's three.
            if (receiveMsg) {
                menuItems.add("接收群消息");
            } else {
                menuItems.add("屏蔽群消息");
            }
            menuItems.add("退出该群");
        }
    }


    /**
     * groupInfo must already be loaded for the invite case, because it dereferences it. The chat
     * case does nothing until it is loaded.
     */
    public void group_detailOnclick(View view) {
        switch (view.getId()) {
            //后退
            case R.id.id_top_back:
                finish();
                break;
            //更多
            case R.id.id_top_more:
                showMorePopup(view);
                break;
            case R.id.iv_avatar:
                // avatarBitmap stays null until the avatar has loaded, so a tap before then does
                // nothing.
                if (avatarBitmap != null) {
                    AvatarLoader.showLargeImage(GroupDetailActivity.this, avatarBitmap, avatarView);
                }

                break;
            //更多书籍
            case R.id.group_detail_rela_morebook:
                // The more-books link acts only while its text is visible, so hiding that text
                // disables the link.
                if (moreBookText.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(GroupDetailActivity.this, BookGridActivity.class);
                    intent.putExtra("group", "");
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                }

                break;
            case R.id.group_detail_img6:
                // The sixth avatar slot is the invite entry for members. The current members' user
                // ids go along as memberIds; for example, members with ids 3 and 8 give [3, 8].
                if (isManager) {
                    Intent intent = new Intent(GroupDetailActivity.this, InviteAddGroupActivity.class);
                    intent.putExtra("groupId", groupId);
                    ArrayList<Integer> currentMembers = new ArrayList<>();
                    for (int i = 0; i < groupInfo.getMembers().size(); i++) {
                        currentMembers.add(groupInfo.getMembers().get(i).getUserId());
                    }
                    intent.putIntegerArrayListExtra("memberIds", currentMembers);
                    startActivity(intent);
                }

                break;
            case R.id.group_deila_btn_chat:
                // Needs both loaded info and a non-empty IM group id. The chat is started for a
                // result, so returning from it triggers a reload in onActivityResult.
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getImGroupId())) {
                    Intent intent = new Intent(GroupDetailActivity.this, ChatActivity.class);
                    intent.putExtra("groupImId", groupInfo.getImGroupId());
                    intent.putExtra("groupName", groupInfo.getGroupName());
                    intent.putExtra("groupId", groupInfo.getGroupId());
                    intent.putExtra("groupAvatar", groupInfo.getGroupAvatar());
                    startActivityForResult(intent, REQUEST_CHAT);
                }

                break;
            case R.id.group_deila_btn_add:
                // joinPermission is null until the group info arrives, so the button does nothing
                // before then. PERMIT applies at once with an empty message behind a progress
                // dialog, NEEDS asks for confirmation first, and any other value only shows a
                // refusal toast.
                if (joinPermission != null) {
                    if (joinPermission.equals("PERMIT")) {
                        progressDialog.setMessage("加群中,请稍后...");
                        progressDialog.show();
                        //请求参加该群
                        GroupApi.applyJoinGroup(groupId, "", handler);
                    } else if (joinPermission.equals("NEEDS")) {
                        ConfirmApplyDialog applyDialog = new ConfirmApplyDialog(GroupDetailActivity.this, "你将申请加入此群", "", new ApplyCallback(this));
                        applyDialog.show();
                    } else {
                        Toast.makeText(GroupDetailActivity.this, "该群暂不允许任何人加入", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void initViews() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_group_detail);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        locationText = (TextView) findViewById(R.id.group_detail_tv_location);
        bookCountText = (TextView) findViewById(R.id.tv_book_count);
        nameText = (TextView) findViewById(R.id.tv_name);
        descriptionText = (TextView) findViewById(R.id.tv_description);

        memberCountText = (TextView) findViewById(R.id.tv_membercount);
        memberView = findViewById(R.id.view_group_member);

        memberAvatar1 = (ImageView) findViewById(R.id.group_detail_img1);
        memberAvatar2 = (ImageView) findViewById(R.id.group_detail_img2);
        memberAvatar3 = (ImageView) findViewById(R.id.group_detail_img3);
        memberAvatar4 = (ImageView) findViewById(R.id.group_detail_img4);
        memberAvatar5 = (ImageView) findViewById(R.id.group_detail_img5);
        memberAvatar6 = (ImageView) findViewById(R.id.group_detail_img6);

        bookCover1 = (ImageView) findViewById(R.id.group_detail_img_book1);
        bookCover2 = (ImageView) findViewById(R.id.group_detail_img_book2);
        bookCover3 = (ImageView) findViewById(R.id.group_detail_img_book3);
        bookCover4 = (ImageView) findViewById(R.id.group_detail_img_book4);

        moreBookText = (TextView) findViewById(R.id.group_deila_tv_morebook);

        createTimeText = (TextView) findViewById(R.id.group_detail_tv_creattime);

        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        topBar2 = (RelativeLayout) findViewById(R.id.top_bar2);

        //定义scrollView 监听
        scrollView = (MyScrollView) findViewById(R.id.group_deila_scroll);
        scrollView.setScrollViewListener(new ScrollViewListener(this));

        chatButton = (Button) findViewById(R.id.group_deila_btn_chat);
        addButton = (Button) findViewById(R.id.group_deila_btn_add);
        backButton = (ImageButton) findViewById(R.id.id_top_back);

        // Only the member strip and the more button get clickListener here.
        memberView.setOnClickListener(clickListener);
        moreButton = (ImageButton) findViewById(R.id.id_top_more);
        moreButton.setOnClickListener(clickListener);

        addHintText = (TextView) findViewById(R.id.activity_group_detail_tv_addhint);

        tagFlow = (FlowLayout) findViewById(R.id.group_detail_flow);

        rootLayout = (RelativeLayout) findViewById(R.id.group_detail_root);

        topLayout = (LinearLayout) findViewById(R.id.group_detail_liner_top);

        groupIdText = (TextView) findViewById(R.id.group_detail_tv_groupId);

        //more popup menu 点击右上角那个按钮的地方
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_group, null);
        // The popup content is inflated once and kept. showMorePopup wraps this same view in a new
        // window on each call.
        popupList = (ListView) popupView.findViewById(R.id.pop_group_listview);
        menuAdapter = new GroupMenuAdapter(GroupDetailActivity.this);
        popupList.setAdapter(menuAdapter);
        popupList.setOnItemClickListener(new MenuItemClickListener(this));


    }

    /**
     * Opens a full-screen chooser for how people may join the group. The current joinPermission
     * gets its check image, each option's listener receives the window so it can dismiss it, and a
     * tap on the backdrop or on cancel does the same. joinPermission must be non-null, because a
     * switch on a null String throws NullPointerException. A value outside the three cases leaves
     * every check image hidden.
     */
    public void showJoinWayPopup(Context context, View rootView) {
        // context must be an Activity, because it is cast to one to get the inflater.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.pop_groupway, null);
        final PopupWindow win = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        win.setOutsideTouchable(true);

        final RelativeLayout permit = (RelativeLayout) view.findViewById(R.id.rela_allow_everyone);
        final RelativeLayout needs = (RelativeLayout) view.findViewById(R.id.rela_need_id);
        final RelativeLayout impermissible = (RelativeLayout) view.findViewById(R.id.rela_not_everyone);

        ImageView permitImage = (ImageView) view.findViewById(R.id.btn_allow_img_every);
        ImageView needsImage = (ImageView) view.findViewById(R.id.btn_allow_img_need);
        ImageView impermissibleImage = (ImageView) view.findViewById(R.id.btn_allow_img_not);

        switch (joinPermission) {
            case "PERMIT":
                permitImage.setVisibility(View.VISIBLE);
                break;
            case "NEEDS":
                needsImage.setVisibility(View.VISIBLE);
                break;
            case "IMPERMISSIBILITY":
                impermissibleImage.setVisibility(View.VISIBLE);
                break;
        }

        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);

        permit.setOnClickListener(new PermitClickListener(this, win));
        needs.setOnClickListener(new NeedsClickListener(this, win));
        impermissible.setOnClickListener(new ImpermissibleClickListener(this, win));

        cancelButton.setOnClickListener(new CancelClickListener(this, win));
        view.findViewById(R.id.pop_groupway_rela).setOnClickListener(new PopupDismissListener(this, win));

        if (!win.isShowing()) {

            win.showAsDropDown(rootView);
        }
    }

    private void showMorePopup(View rootView) {
        // A new focusable window is built on each call around the shared popupView.
        // PopupTouchInterceptor sees touch events before the window does, and the empty
        // BitmapDrawable gives the window the background it needs to react to touches outside it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new PopupTouchInterceptor(this));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(rootView, 0, 0);
    }


    /**
     * Builds one tag chip for tagFlow. The height of 30dp is converted to pixels by
     * FlowLayout.dpToPx, which gives 60px at a density of 2. The padding of 20 and 5 is in raw
     * pixels. The text is 14dp on a single line, with an ellipsis when it overflows.
     */
    TextView createTagView(String text) {
        TextView textView = new TextView(GroupDetailActivity.this);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.selector_tag);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(20, 5, 20, 5);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setHeight(FlowLayout.dpToPx(GroupDetailActivity.this, 30));
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return textView;
    }

    /**
     * Hides all six avatar slots, including the invite slot, and they stay hidden until something
     * makes them visible again. onActivityResult calls this before reloading, so avatars from the
     * old member list do not linger.
     */
    public void hideMemberImages() {
        memberAvatar1.setVisibility(View.GONE);
        memberAvatar2.setVisibility(View.GONE);
        memberAvatar3.setVisibility(View.GONE);
        memberAvatar4.setVisibility(View.GONE);
        memberAvatar5.setVisibility(View.GONE);
        memberAvatar6.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is checked first and requestCode separately afterwards. A chat screen that
        // also returns RESULT_GROUP_REFRESH therefore sends two info requests. An exit result
        // marks the shared group list as changed and closes this screen.
        if (resultCode == RESULT_GROUP_REFRESH) {
            GroupApi.requestGroupInfo(groupId, handler, page);
        } else if (resultCode == RESULT_GROUP_EXIT) {
            MyApplication.groupListChanged = true;
            finish();
        } else if (resultCode == RESULT_REFRESH_CLEAR) {
            MyApplication.groupListChanged = true;
            hideMemberImages();
            GroupApi.requestGroupInfo(groupId, handler, page);
        }
        // Any return from chat reloads, whatever its result code.
        if (requestCode == REQUEST_CHAT) {
            GroupApi.requestGroupInfo(groupId, handler, page);
        }

    }


}
