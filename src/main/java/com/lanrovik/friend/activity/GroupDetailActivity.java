/*
 * Shows one group's detail page and lets the user act on it. onCreate asks GroupApi for the group
 * detail and passes messageHandler as the callback. The GROUP_LOADED case parses the JSON into a
 * Group, fills the header, member avatars, tags and verify-mode hint, and then calls loadImGroup.
 * loadImGroup fetches the chat-server group on a worker thread, builds the popup menu labels and
 * posts MENU_REFRESH so the adapter is filled on the UI thread. Clicks go through
 * group_detailOnclick, the popup menu listener and the verify popup to join, chat, invite, quit,
 * dissolve, rename or change the join mode. Each server reply comes back to messageHandler as a
 * message code, which updates the shared fields verifyMode, isMember, group and menuItems.
 * onActivityResult reacts to child activities by result code, mostly by reloading the detail.
 */
package com.lanrovik.friend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lanrovik.R;
import com.lanrovik.amain.BookInfoDatabase;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.GroupApi;
import com.lanrovik.api.ServerApi;
import com.lanrovik.book.Book;
import com.lanrovik.chatType.ChatActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.GroupMemberActivity;
import com.lanrovik.friend.InviteAddGroupActivity;
import com.lanrovik.friend.adapter.PopupListAdapter;
import com.lanrovik.friend.bean.Group;
import com.lanrovik.friend.bean.User;
import com.lanrovik.util.AppInfoUtil;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.BitmapCache;
import com.lanrovik.util.BlurUtils;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.GroupCache;
import com.lanrovik.util.ImageDetailLauncher;
import com.lanrovik.util.InputValidator;
import com.lanrovik.util.ViewUtil;
import com.lanrovik.view.dialog.AddGroupDialog;
import com.lanrovik.view.layout.FlowLayout;
import com.lanrovik.view.view.MyScrollView;
import com.zxing.decode.QrCodeEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity {
	/**
	 * Message codes that GroupApi and ServerApi send to messageHandler, together with request and
	 * result codes exchanged with child activities.
	 */
	public static final int GROUP_LOAD_ERROR = 198;
	public static final int GROUP_LOADED = 199;
	public static final int GROUP_JOINED_REQUEST = 200;
	public static final int GROUP_JOIN_DONE = 201;
	public static final int GROUP_JOIN_ERROR = 202;
	public static final int GROUP_ALREADY_ADDED = 203;
	public static final int GROUP_QUIT_DONE = 204;
	public static final int GROUP_QUIT_FAILED=219;
	public static final int RESULT_GROUP_CHANGED = 205;
	public static final int REQ_MODIFY_ADDRESS = 206;
	

	// 修改验证方式
	public static final int  VERIFY_MODE_SET=207;
	public static final int	VERIFY_MODE_FAILED=208;
	
//	接收或者屏蔽群消息
	public static final int MSG_RECEIVE_SET=209 ;
	public static final int MSG_SET_FAILED=210 ;
	public static final int MSG_BLOCK_SET=211 ;
	public static final int MSG_BLOCK_FAILED=212 ;
	
	public static final int REQ_MEMBER_LIST = 213;
	public static final int RESULT_REFRESH_CLEAR = 215;
	public static final int MENU_REFRESH = 214;
	public static final int REQ_CHAT_RESULT = 216;
	public static final int GROUP_DISSOLVED = 217;
	public static final int DISSOLVE_FAILED = 218;
	public static final int REQ_GROUP_INFO = 219;
	public static final int REQ_OWNER_CHANGE = 220;
	public static final int REQ_TAGS_CHANGE = 221;
	public static final int REQ_REFRESH_GROUP = 222;
	ImageView avatarView, qrCodeView;
	TextView nameView, locationView;
	TextView descriptionView, memberCountView,groupIdView;
	View memberEntryView;
	TextView createTimeView;
	ImageView memberImg1, memberImg2, memberImg3, memberImg4, memberImg5, memberImg6;
	RelativeLayout  topBar, topBarTwo;
	RelativeLayout rootLayout;
	public Cursor cursor;
	/**
	 * Sent with every loadGroupDetail call and overwritten from domainPage after each load, so a
	 * reload asks for the page the server last reported.
	 */
	private int pageIndex = 1;
	private int pageCount;
	private ProgressDialog progressDialog;
	/**
	 * Set only when Glide delivers the avatar; the avatar tap opens the image viewer only after
	 * this is non-null.
	 */
	private Bitmap avatarBitmap;
	/**
	 * Built on the first QR tap and reused for every later tap.
	 */
	private Bitmap qrBitmap;

	private PopupWindow popupWindow;
	private View popView;
	private ListView popListView;
	private PopupListAdapter menuAdapter;
	/**
	 * Labels shown in the popup menu. The item click listener switches on the label text at the
	 * clicked position, so this list and the adapter must stay in the same order.
	 */
	private ArrayList<String> menuItems = new ArrayList<String>();
	/**
	 * Null until the first GROUP_LOADED parse. The chat case checks for null, while the other
	 * click paths are guarded only indirectly, through verifyMode or isMember.
	 */
	private Group group;
	private User user;
	private int totalCount;
	private Button chatButton;
	private Button addButton;
	private RelativeLayout rootRelativeLayout;
	private MyScrollView scrollView ;
	private FlowLayout tagFlowLayout;
	private LinearLayout topLinearLayout;
	private TextView verifyHintView;
	private ImageButton backButton;
	ImageView moreView;
	/**
	 * Default page size, replaced by the server's pageSize on each load.
	 */
	private int pageSize = 99;
	/**
	 * Null until the detail loads. While it is null the join button does nothing, and the member
	 * list opens only when it is non-empty.
	 */
	private String verifyMode;
	/**
	 * Mute state of the chat-server group. It decides whether the menu offers the receive or the
	 * block entry, and it keeps its last value if the fetch fails.
	 */
	private boolean msgBlocked=false;
	/**
	 * Only showMemberControls sets this true. It gates the invite tile (the sixth image slot) and
	 * whether that slot shows an avatar.
	 */
	private boolean isMember=false;
	/***-----groupId-----***/
	String groupId;
	/**
	 * Chat-server copy of the group, filled by loadImGroup.
	 */
	EMGroup	emGroup=null;

	
	/**
	 * Switches the page to member mode: the more-menu and chat button appear and the join button
	 * is hidden. It is called from onCreate when GroupCache reports membership, after a PERMIT
	 * join, and on GROUP_ALREADY_ADDED.
	 */
	public void showMemberControls(){   //更改显示控件
		this.isMember=true;
		moreView.setVisibility(View.VISIBLE);
		chatButton.setVisibility(View.VISIBLE);
		addButton.setVisibility(View.GONE);
	}
	
	
	/**
	 * The chat-server lookup runs on a new thread because getGroupFromServer is a blocking call.
	 * MENU_REFRESH is posted on both the success and the failure path, so the menu is always
	 * filled once the group detail has loaded.
	 */
	public void loadImGroup() {  
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both lists are cleared before the rebuild because this runs after every
				// successful load; without the clear, a reload after joining would append the
				// entries a second time.
				menuAdapter.clear();
				menuItems.clear();
				Message message = new Message();
	    		message.what = MENU_REFRESH;
				try {  
					// groupImId holds the "groupIM" value set in GROUP_LOADED.
					emGroup = EMGroupManager.getInstance().getGroupFromServer(group.getGroupImId());
					// 保存进db
					EMGroupManager.getInstance().createOrUpdateLocalGroup(emGroup);
		    		msgBlocked=emGroup.isMsgBlocked();
		    		AppLogger.verbose("isblock", msgBlocked+"#"+group.getGroupImId()+"#"+emGroup.getGroupName());
					// The labels are built before the message is sent, so the handler reads a
					// complete list when it adds it to the adapter.
					buildMenuItems(msgBlocked);
					messageHandler.sendMessage(message);
					} catch (Exception e) {
		    		e.printStackTrace();
		    		AppLogger.verbose("GetGroupDeailFormIM", "聊天室异常");
		    		// On failure the menu is still built, using the previous msgBlocked value
		    		// (false on a first load), so the block or receive label may not match the
		    		// server.
		    		buildMenuItems(msgBlocked);
		    		messageHandler.sendMessage(message);
		    		
				}
			}
		}).start();
	}

	/**
	 * The rename-card label is always first. The owner then gets edit info, verify mode and
	 * dissolve, for four entries. Anyone else gets the receive entry when flag is true or the
	 * block entry when it is false, then quit, for three entries. That puts the toggle at index 1,
	 * which MSG_BLOCK_SET and MSG_RECEIVE_SET overwrite.
	 */
	public void buildMenuItems(boolean flag) {
		menuItems.add("修改群名片");
		// Compares the owner id (creatorId, from userPojo) as text with the current user's id.
		if (String.valueOf(group.getCreatorId()).equals(MyApplication.instance.getCurrentUser().id)) {
			menuItems.add("修改群资料");
			menuItems.add("验证方式");
			menuItems.add("解散该群");
		} else {
					if(flag){
						menuItems.add("接收群消息");
					}else {
						menuItems.add("屏蔽群消息");
					}
					menuItems.add("退出该群");
		}

	}

	/**
	 * Click handler for the views on this page, dispatched by view id. Each case checks its own
	 * guard before acting, so a tap made before the data loads usually does nothing.
	 */
	public void group_detailOnclick(View v) {
		
		switch (v.getId()) {
		case R.id.id_top_back:
			// 返回
			finish();
			break;
		case R.id.btn_top_more:
			// 更多按钮，显示弹出菜单
			showMorePopup(v);
			break;
		case R.id.iv_avatar:
			// 显示头像
			if (avatarBitmap != null) {
				ImageDetailLauncher.showImageUrl(GroupDetailActivity.this, group.getAvatarUrl(), avatarView);
			}
			break;

		case R.id.view_group_member:
			// 群成员
			if(!TextUtils.isEmpty(verifyMode)){
				Intent mintent = new Intent(this, GroupMemberActivity.class);
				mintent.putExtra("createUserId", group.getCreatorId());
				// groupId comes from the intent as a string. Integer.valueOf throws
				// NumberFormatException if it is not numeric.
				mintent.putExtra("groupId", Integer.valueOf(groupId));
				// masterId is an int, so this text is never empty and the extra is always added.
				if(!TextUtils.isEmpty(group.getMasterId()+"")){
					mintent.putExtra("masterId", Integer.valueOf(group.getMasterId()));  //群管理员
				}
				startActivityForResult(mintent, REQ_MEMBER_LIST);
			}
			break;

		case R.id.group_detail_img6:
			// 邀请好友进群
			if(isMember){
				Intent intent = new Intent(this, InviteAddGroupActivity.class);
				intent.putExtra("groupId", groupId);
				ArrayList<Integer> memberIds = new ArrayList<Integer>();
				for (int i = 0; i < group.getMembers().size(); i++) {
					memberIds.add(group.getMembers().get(i).getId());
				}
				intent.putIntegerArrayListExtra("memberIds", memberIds);
				startActivity(intent);		
			}
			break;

		case R.id.group_deila_btn_chat:
			// 进入群聊天
			if (group != null && !TextUtils.isEmpty(group.getGroupImId())) {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("groupImId", group.getGroupImId());
				intent.putExtra("groupName", group.getGroupName());
				intent.putExtra("groupId",group.getGroupId());
				intent.putExtra("groupAvatar", group.getAvatarUrl());
				startActivityForResult(intent, REQ_CHAT_RESULT);
			}
			break;

		case R.id.group_deila_btn_add:
			// 按验证方式加群
			if (verifyMode != null) {	
				if (verifyMode.equals("PERMIT")) {
					progressDialog.setMessage("加群中,请稍后...");
					progressDialog.show();
					GroupApi.addGroup(groupId, "", messageHandler);
					}else if(verifyMode.equals("NEEDS")){
						new AddGroupDialog(this, "你将申请加入此群", "", new AddGroupDialog.InputConfirmListener() {
							@Override
							public void onInputConfirmed(String input) {
								progressDialog.setMessage("提交申请中,请稍后...");
								progressDialog.show();
								addButton.setEnabled(false);
								GroupApi.addGroup(groupId, input, messageHandler);									
							}
						}).show();
					}else {
						Toast.makeText(this, "该群暂不允许任何人加入", Toast.LENGTH_SHORT).show();
					}
			}		
			break;

		case R.id.group_img_twocode:
			// 二维码
			if (qrBitmap == null) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("groupId", groupId);
				qrBitmap = QrCodeEncoder.createQrBitmap(params, 4);
			}
			ImageDetailLauncher.showBitmap(GroupDetailActivity.this, qrBitmap, qrCodeView);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before groupId is read, because showMemberControls touches them.
		// progressDialog is created before the request, because the handler cases that answer
		// later requests dismiss it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);
		initViews();  //加载view
		groupId = this.getIntent().getStringExtra("groupId");
		AppLogger.verbose("groupId", groupId);
		// Local cache membership shows the member controls right away, before the server replies.
		if (GroupCache.isInGroup(this, groupId)) {
			AppLogger.verbose("CheckeIsGroupMember", "true");
			showMemberControls();
		}
		this.progressDialog = new ProgressDialog(this);
		GroupApi.loadGroupDetail(groupId, messageHandler, pageIndex);
	}

	private void initViews() {
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		qrCodeView = (ImageView) findViewById(R.id.group_img_twocode);
		nameView = (TextView) findViewById(R.id.tv_name);
		locationView = (TextView) findViewById(R.id.group_detail_tv_location);
		nameView = (TextView) findViewById(R.id.tv_name);
		descriptionView = (TextView) findViewById(R.id.tv_description);
		memberCountView = (TextView) findViewById(R.id.tv_membercount);
		memberEntryView = findViewById(R.id.view_group_member);
		memberImg1 = (ImageView) findViewById(R.id.group_detail_img1);
		memberImg2 = (ImageView) findViewById(R.id.group_detail_img2);
		memberImg3 = (ImageView) findViewById(R.id.group_detail_img3);
		memberImg4 = (ImageView) findViewById(R.id.group_detail_img4);
		memberImg5 = (ImageView) findViewById(R.id.group_detail_img5);
		memberImg6 = (ImageView) findViewById(R.id.group_detail_img6);
		createTimeView = (TextView) findViewById(R.id.group_detail_tv_creattime);
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		topBarTwo = (RelativeLayout) findViewById(R.id.top_bar2);
		rootLayout = (RelativeLayout) findViewById(R.id.group_detail_root);
		applyStatusBarLayout(this, topBar, topBarTwo);
		// On KitKat and later, the header root grows by the status bar height and the avatar's top
		// margin becomes 58dp plus that height, so the header content sits below the status bar.
		if (AppInfoUtil.IS_KITKAT_OR_HIGHER) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					ViewUtil.getViewHeight(rootLayout) + DeviceUtil.STATUS_BAR_HEIGHT);
			rootLayout.setLayoutParams(params);
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
			layout.setMargins(0, FlowLayout.dp2px(GroupDetailActivity.this, 58f) + DeviceUtil.STATUS_BAR_HEIGHT, 0, 0);
		}
		rootRelativeLayout = (RelativeLayout) findViewById(R.id.group_detail_rela_root);
		scrollView = (MyScrollView) findViewById(R.id.group_deila_scroll);
		scrollView.setScrollViewListener(new MyScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
				AppLogger.verbose("onScrollChanged", x + "&" + y + "&" + oldx + "&" + oldy);
				// 滚动时逐渐显示第二个标题栏
				if (y <= 200) {
					float scale = y / 2 / 100.0F;
					AppLogger.verbose("onScrollChanged", "" + scale);
					topBarTwo.setAlpha(scale);
				}
			}
		});
		chatButton = (Button) findViewById(R.id.group_deila_btn_chat);
		addButton = (Button) findViewById(R.id.group_deila_btn_add);
		backButton = (ImageButton) findViewById(R.id.id_top_back);
		moreView = (ImageView) findViewById(R.id.btn_top_more);
		verifyHintView = (TextView) findViewById(R.id.activity_group_detail_tv_addhint);
		tagFlowLayout  =(FlowLayout)findViewById(R.id.group_detail_flow);
		topLinearLayout = (LinearLayout) findViewById(R.id.group_detail_liner_top);
		groupIdView = (TextView) findViewById(R.id.group_detail_tv_groupId);

		// Inflated once; every showMorePopup wraps this same view and list in a new PopupWindow.
		popView = LayoutInflater.from(this).inflate(R.layout.pop_group, null);
		popListView = (ListView) popView.findViewById(R.id.pop_group_listview);
		menuAdapter = new PopupListAdapter(this);
		popListView.setAdapter(menuAdapter);

		// 跳转
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatch is by label text, so each case string must match a label added in
				// buildMenuItems exactly.
				switch (menuItems.get(position)) {
				case "修改群资料":

					Intent intent = new Intent(GroupDetailActivity.this, ChangeGroupInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("group", group); // 传入群实体类
					intent.putExtras(bundle);
					intent.putExtra("form","group");
					// Request code 1 is not handled by number, because onActivityResult switches
					// only on the result code.
					GroupDetailActivity.this.startActivityForResult(intent, 1);
					popupWindow.dismiss();
					break;
				case "验证方式":
					// The verify popup is anchored to the top bar. The more-menu is closed by the
					// dismiss after the switch.
					showVerifyPopup(GroupDetailActivity.this, topBar);
					break;
				case "退出该群":
					final AlertDialog.Builder quitDialog = new AlertDialog.Builder(GroupDetailActivity.this);
					quitDialog.setTitle("系统提示");
					quitDialog.setMessage("是否退出该群?");
					quitDialog.setPositiveButton("确认", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.setMessage("正在退出该群...");
							progressDialog.show();
							// Quitting sends the current user's id. The reply arrives as
							// GROUP_QUIT_DONE or GROUP_QUIT_FAILED, whose shared case checks the
							// reply text.
							GroupApi.quitGroup(groupId, MyApplication.instance.getCurrentUser().id, messageHandler);
						}
					});
					quitDialog.setNegativeButton("取消", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							quitDialog.create().dismiss();
						}
					});
					quitDialog.create().show();
					popupWindow.dismiss();
					break;

				case "解散该群":
					final AlertDialog.Builder dialog = new AlertDialog.Builder(GroupDetailActivity.this);
					dialog.setTitle("系统提示");
					dialog.setMessage("是否解散该群?");
					dialog.setPositiveButton("确认", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.setMessage("正在解散该群...");
							progressDialog.show();
							GroupApi.deleteGroup(groupId, messageHandler);
						}
					});
					dialog.setNegativeButton("取消", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							dialog.create().dismiss();
						}
					});
					dialog.create().show();
					popupWindow.dismiss();
					break;

				case "修改群名片":
					new AddGroupDialog(GroupDetailActivity.this, "修改群名片", "", new AddGroupDialog.InputConfirmListener() {
						@Override
						public void onInputConfirmed(String name) {
							progressDialog.setMessage("修改备注中，请稍后...");
							progressDialog.show();
							// The remark update is sent with type "GROUP". The handler treats
							// reply code 12 as success and code 14 as failure.
							ServerApi.updateRemarks(groupId, name, "GROUP", messageHandler);
						}
					}).show();
					break;

				case "接收群消息":
					progressDialog.setMessage("更改设置中...");
					progressDialog.show();
					// The mute calls use the chat-server id and reply with one of the MSG_* codes,
					// which rewrite the toggle label.
					GroupApi.unblockGroupMessages(group.getGroupImId(), messageHandler);
					break;
					
				case "屏蔽群消息":
					progressDialog.setMessage("更改设置中...");
					progressDialog.show();
					GroupApi.blockGroupMessages(group.getGroupImId(), messageHandler);
					break;
				default:
					break;
				}
				// Runs after every item, including the verify, rename and toggle paths, which do
				// not dismiss the menu themselves.
				popupWindow.dismiss();

			}
		});
	}

	// 验证方式选择popup

		public void showVerifyPopup(Context context, View view) {
			// Full-screen chooser for the three join modes, with a check mark on the current
			// verifyMode. Each option closes the popup and calls changeJoinMode only when it
			// differs from the current mode; the reply comes as VERIFY_MODE_SET with the new mode
			// in obj, or as VERIFY_MODE_FAILED. verifyMode must be non-null here, because a switch
			// on a null String throws NullPointerException.
			final View v = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_groupway, null);
			final PopupWindow popupMergeWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupMergeWindow.setOutsideTouchable(true);

			RelativeLayout everyoneLayout = (RelativeLayout) v.findViewById(R.id.rela_allow_everyone); // 直接加入
			RelativeLayout needLayout = (RelativeLayout) v.findViewById(R.id.rela_need_id); // 需要身份验证
			RelativeLayout notEveryoneLayout = (RelativeLayout) v.findViewById(R.id.rela_not_everyone); // 不允许任何人加入
			ImageView btnAllowEveryone = (ImageView) v.findViewById(R.id.btn_allow_img_every);
			ImageView btnNeedId = (ImageView) v.findViewById(R.id.btn_allow_img_need);
			ImageView btnNotEveryone = (ImageView) v.findViewById(R.id.btn_allow_img_not);
			// For an unrecognised mode all three check marks stay hidden.
			switch (verifyMode) {
			case "PERMIT":
				btnAllowEveryone.setVisibility(View.VISIBLE);
				break;
			case "NEEDS":
				btnNeedId.setVisibility(View.VISIBLE);
				break;
			case "IMPERMISSIBILITY":
				btnNotEveryone.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			Button cancelButton = (Button) v.findViewById(R.id.btn_cancel);
			// 直接加入
			everyoneLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupMergeWindow.dismiss();

					if (!verifyMode.equals("PERMIT")) {
						GroupApi.changeJoinMode("PERMIT", groupId, messageHandler);
					}

				}
			});
			// 需要身份验证
			needLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupMergeWindow.dismiss();

					if (!verifyMode.equals("NEEDS")) {
						GroupApi.changeJoinMode("NEEDS", groupId, messageHandler);
					}

				}
			});

			// 不允许任何人加入
			notEveryoneLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupMergeWindow.dismiss();

					if (!verifyMode.equals("IMPERMISSIBILITY")) {
						GroupApi.changeJoinMode("IMPERMISSIBILITY", groupId, messageHandler);
					}

				}
			});

			// 取消按钮
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupMergeWindow.dismiss();
				}
			});

			// This view fills the full-screen popup, so tapping it acts as a tap outside the
			// choices and closes the popup.
			View popVView = v.findViewById(R.id.pop_groupway_rela);
			// 点击popup以外的区域关闭popup
			popVView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupMergeWindow.dismiss();
				}
			});

			if (!popupMergeWindow.isShowing()) {
				popupMergeWindow.showAsDropDown(view);
			}

		}

	/**
	 * Created in a field initializer on the main thread, so the no-argument Handler runs every
	 * case on the UI thread. That includes MENU_REFRESH posted from loadImGroup's worker thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success reply of the remark update. The new name in obj is stored locally as this
			// group's mark name.
			case 12:
				progressDialog.dismiss();
				Toast.makeText(GroupDetailActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				if (msg.obj != null) {
					BookInfoDatabase.setGroupMarkName(groupId, (String) msg.obj);
				}
				break;
			case 14:
				progressDialog.dismiss();
				Toast.makeText(GroupDetailActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			// With an error text, the page shows it, flags the group list as changed, returns
			// GROUP_JOINED_REQUEST to the caller and closes. Without a text nothing happens and
			// the page stays empty.
			case GROUP_LOAD_ERROR:
				if (msg.obj != null) {
					Toast.makeText(GroupDetailActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					MyApplication.instance.markGroupsChanged(true);
					GroupDetailActivity.this.setResult(GROUP_JOINED_REQUEST);
					finish();
				}
				break;
			case DISSOLVE_FAILED:
				progressDialog.dismiss();
				Toast.makeText(GroupDetailActivity.this, "解散该群失败", Toast.LENGTH_SHORT).show();
				break;
			case GROUP_DISSOLVED:
				progressDialog.dismiss();
				Toast.makeText(GroupDetailActivity.this, "你已解散该群", Toast.LENGTH_SHORT).show();
				MyApplication.instance.markGroupsChanged(true);
				// Removes the local row whose group_id matches, so the cached group list no longer
				// shows the dissolved group.
				BookInfoDatabase.getDatabase().delete("groups", "group_id=?", new String[] {groupId});
				GroupDetailActivity.this.setResult(RESULT_GROUP_CHANGED);
				finish();
				break;

			case GROUP_LOADED:
				// Replies without "groupPojo" are ignored, and the cast assumes obj is a String.
				if (((String) msg.obj).contains("groupPojo")) {
					try {
						JSONObject obj = new JSONObject((String) msg.obj);
						JSONObject itemObj = obj.getJSONObject("groupPojo");
						group = new Group();
						// getString makes name, id and groupIM required. If one is missing,
						// JSONException jumps to the catch, and fields and views already set stay
						// as they are. optString fields fall back to an empty string.
						group.setGroupName(itemObj.getString("name"));
						group.setLocation(itemObj.optString("location"));
						group.setIntro(itemObj.optString("description"));
						group.setMemberCount(itemObj.optInt("count"));
						group.setTag(itemObj.optString("tag"));
						group.setGroupId(itemObj.getString("id"));
						group.setGroupImId(itemObj.getString("groupIM"));
						group.setBookCount(itemObj.optInt("bookCount"));
						group.setVerifyMode(itemObj.optString("verificationModeEnum"));
						group.setGroupNo(itemObj.optString("groupNo"));
						group.setCreateTime(itemObj.optString("createTime"));
						group.setBookTag(itemObj.optString("bookTag"));
						group.setGroupBookCount(itemObj.optInt("groupBookCount"));

						group.setMasterId(itemObj.optInt("groupAuthorityUid"));
						verifyMode = group.getVerifyMode();
						// optString gives an empty string when the mode is absent; that matches no
						// case, so the hint text stays unchanged.
						switch (verifyMode) {
						case "PERMIT":
							verifyHintView.setText("验证方式    允许任何人加入");
							break;
						case "NEEDS":
							verifyHintView.setText("验证方式    需要身份验证");
							break;
						case "IMPERMISSIBILITY":
							verifyHintView.setText("验证方式    不允许任何人加入");
						}
						AppLogger.verbose("group.getCreatTime()", group.getCreateTime());
						// The create time is split on the space and then on '-', so a value shaped
						// like "YYYY-MM-DD hh:mm:ss" gives year, month and day in timeArray[0..2].
						// If the date part is empty, timeArray keeps its five null slots and the
						// text shows "null" for each part.
						String[] createTimeArray = new String[5], timeArray = new String[5];
						if (group.getCreateTime() != null) {
							createTimeArray = group.getCreateTime().split(" ");
						}

						if (!TextUtils.isEmpty(createTimeArray[0])) {
							timeArray = createTimeArray[0].split("-");
						}
						createTimeView.setText("创建于" + timeArray[0] + "年" + timeArray[1] + "月" + timeArray[2] + "日");

						nameView.setText(group.getGroupName());
						groupIdView.setText("群ID "+group.getGroupNo());
						// optString returns an empty string for a missing location, which selects
						// the placeholder text.
						if(group.getLocation().equals("")){
							locationView.setText("暂未设定群位置");
						}else {
							locationView.setText(group.getLocation());							
						}
						descriptionView.setText(group.getIntro());

						memberCountView.setText(group.getMemberCount() + "人");
						// The avatar URL is kept in avatarUrl; the avatar tap case reads it
						// from there. The blur is taken from the view after the bitmap is set, so
						// it matches what is shown.
						if (!itemObj.isNull("avatar")) {
							String avatar = itemObj.getString("avatar");
							group.setAvatarUrl(avatar);
							Glide.with(GroupDetailActivity.this).load(avatar).asBitmap() // 强制加载bitmap
									.error(R.drawable.ic_photo).into(new SimpleTarget<Bitmap>() { // 背景毛玻璃
										@Override
										public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
											if (resource != null) {
												avatarView.setImageBitmap(resource);
												avatarBitmap = resource;
												BlurUtils.blurBackground(BitmapCache.captureView(avatarView), GroupDetailActivity.this,
														topLinearLayout);
											}
										}
									});
						}
						if (!itemObj.isNull("notice")) {
							String notice = itemObj.getString("notice");
							group.setNotice(notice);
						}

						// domainPage carries the paging values and the member list. getJSONObject
						// makes it required.
						JSONObject page = obj.getJSONObject("domainPage");// 域页面对象
						pageSize = page.getInt("pageSize");
						pageIndex = page.getInt("pageIndex");
						pageCount = page.getInt("pageCount");
						totalCount = page.getInt("totalCount");

						ArrayList<User> users = new ArrayList<User>();// 域实体对象数组
						JSONArray array = page.getJSONArray("domains");
						for (int i = 0; i < array.length(); i++) {
							user = new User();
							JSONObject object = array.getJSONObject(i);
							user.setId(object.getInt("id"));
							user.setNickname(object.getString("nickname"));
							user.setAvatar(object.optString("avatar"));
							user.setSignature(object.optString("sign"));
							user.setProvince(object.optString("leaning"));
							user.setGender(object.optInt("bookCount"));
							user.setDistance(object.optDouble("raidus"));
							users.add(user);
						}
						group.setMembers(users);
						// For members the sixth slot is the invite tile (the group_detail_img6
						// click case), so it stays visible and is never given an avatar.
						if(!isMember){
							memberImg6.setVisibility(View.GONE);
						}else{
							memberImg6.setVisibility(View.VISIBLE);
						}
						ImageView memberImageView = null;
						// Members 0 to 4 go into slots 1 to 5. Index 5 is drawn into slot 6 only
						// for non-members. Both branches at index 5 break out of the loop, so at
						// most six avatars are shown, and slots past the member count keep their
						// previous visibility.
						for (int i = 0; i < array.length(); i++) {
							AppLogger.verbose("groupview", group.getMembers().get(i)
									.getAvatar());

							switch (i) {
							case 0:
								memberImageView = memberImg1;
								break;
							case 1:
								memberImageView = memberImg2;
								break;
							case 2:
								memberImageView = memberImg3;
								break;
							case 3:
								memberImageView = memberImg4;
								break;
							case 4:
								memberImageView = memberImg5;
								break;
							case 5:
								memberImageView = memberImg6;
								break;
							default:
								break;
							}
							if (i != 5) {
								memberImageView.setVisibility(View.VISIBLE);
								Glide.with(GroupDetailActivity.this).load(group.getMembers().get(i).getAvatar()).placeholder(R.drawable.ic_photo)
										.bitmapTransform(new Transformation[]{new CircleTransform(GroupDetailActivity.this)}).into(memberImageView);
							}else {
								if (!isMember) { // 非群成员，显示头像
									memberImg6.setVisibility(View.VISIBLE);
									Glide.with(GroupDetailActivity.this).load(group.getMembers().get(i).getAvatar()).placeholder(R.drawable.ic_photo)
											.bitmapTransform(new Transformation[]{new CircleTransform(GroupDetailActivity.this)}).into(memberImageView);
									break;
								}else {
									break;
								}
							}
						}
						// Tags are comma-separated. Old chips are removed first, so a reload does
						// not add them again.
						List<String> tagList = InputValidator.splitCommaList(group.getTag());
						tagFlowLayout.removeAllViews();
						for (int i = 0; i < tagList.size(); i++) {
							TextView tagView=createTagView(tagList.get(i));
							tagFlowLayout.addView(tagView,new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						}
						// The owner id is stored in creatorId before loadImGroup runs, because
						// buildMenuItems compares it with the current user.
						JSONObject userPojo = obj.getJSONObject("userPojo");//群作者
						group.setCreatorId(userPojo.getInt("id"));
						// getJSONArray makes bookPojoList required. If it is missing, the catch
						// skips loadImGroup and the menu stays empty.
						JSONArray bookPojoList = itemObj.getJSONArray("bookPojoList");//群中的书
						ArrayList<Book> books = new ArrayList();
						for (int j = 0; j < bookPojoList.length(); j++) {
							Book book = new Book();
							JSONObject item = bookPojoList.getJSONObject(j);
							book.setOwnerId(item.optString("bookUid"));
							book.setBookId(item.optString("bookId"));
							book.setAuthor(item.optString("author"));
							book.setId(item.optString("isbn"));
							book.setCoverUrl(item.optString("image"));
							book.setTitle(item.optString("title"));
							books.add(book);
						}
						// Runs last, after creatorId is set, so the menu is rebuilt on every
						// successful load.
						loadImGroup();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Only PERMIT counts as joined here: the page switches to member mode, reloads,
			// reports RESULT_GROUP_CHANGED, stores the group locally and flags the list. For NEEDS
			// the user has only applied and stays a non-member.
			case GROUP_JOIN_DONE:
				progressDialog.dismiss();
				if (verifyMode.equals("PERMIT")) {
					Toast.makeText(GroupDetailActivity.this, "你已成功加入该群", Toast.LENGTH_SHORT).show();
					// 加入群成功，显示群成员
					showMemberControls();
					GroupApi.loadGroupDetail(groupId, messageHandler, pageIndex);
					GroupDetailActivity.this.setResult(RESULT_GROUP_CHANGED);
					BookInfoDatabase.insertGroup(group);
					MyApplication.instance.markGroupsChanged(true);
				} else if (verifyMode.equals("NEEDS")) {
					Toast.makeText(GroupDetailActivity.this, "你已提交加群申请，请等候管理员同意", Toast.LENGTH_SHORT).show();
				}
				break;
			
			
			case GROUP_JOIN_ERROR:
				progressDialog.dismiss();
				Toast.makeText(GroupDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case GROUP_ALREADY_ADDED:
				progressDialog.dismiss();
				showMemberControls();
				Toast.makeText(GroupDetailActivity.this, "该群已添加", Toast.LENGTH_SHORT).show();
				break;
			case GROUP_QUIT_FAILED:
			case GROUP_QUIT_DONE:
				progressDialog.dismiss();
				// Success and failure share this case; the outcome depends only on whether the
				// reply text contains "true". On success the page reports RESULT_GROUP_CHANGED and
				// closes.
				if (((String) msg.obj).contains("true")) {
					Toast.makeText(GroupDetailActivity.this, "你已退出该群", Toast.LENGTH_SHORT).show();
					moreView.setVisibility(View.GONE);
					chatButton.setVisibility(View.GONE);
					addButton.setVisibility(View.VISIBLE);
					BookInfoDatabase.deleteGroup(groupId);
					GroupDetailActivity.this.setResult(RESULT_GROUP_CHANGED);
					MyApplication.instance.markGroupsChanged(true);
					finish();
				} else {
					Toast.makeText(GroupDetailActivity.this, "退群失败", Toast.LENGTH_SHORT).show();
				}
				break;

			case VERIFY_MODE_SET:  // 改变验证方式
				// obj carries the mode just saved. It replaces verifyMode, so the verify popup and
				// join logic use it from now on.
				verifyMode = (String) msg.obj;
				switch (verifyMode) {
				case "PERMIT":
					verifyHintView.setText("验证方式    允许任何人加入");
					break;
				case "NEEDS":
					verifyHintView.setText("验证方式    需要身份验证");
					break;
				case "IMPERMISSIBILITY":
					verifyHintView.setText("验证方式    不允许任何人加入");
				}

				Toast.makeText(GroupDetailActivity.this, "设置群验证方式成功", Toast.LENGTH_SHORT).show();
				break;

			case VERIFY_MODE_FAILED:
				Toast.makeText(GroupDetailActivity.this, "设置群验证方式失败", Toast.LENGTH_SHORT).show();
				break;

			case MSG_BLOCK_FAILED:
				progressDialog.dismiss();
				Toast.makeText(GroupDetailActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
				
			case MSG_BLOCK_SET:
				progressDialog.dismiss();
				// Index 1 is the block or receive entry in the non-owner menu built by
				// buildMenuItems. The updated list is passed back to the adapter with selection
				// -1.
				menuItems.set(1, "屏蔽群消息");
				menuAdapter.setItemsWithSelection(menuItems, -1);
				break;
			
			case MSG_SET_FAILED:
				progressDialog.dismiss();
				Toast.makeText(GroupDetailActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			
			case MSG_RECEIVE_SET:
				progressDialog.dismiss();
				menuItems.set(1, "接收群消息");
				menuAdapter.setItemsWithSelection(menuItems, -1);
				break;

			// Fills the adapter with the labels built by loadImGroup, on the UI thread.
			case MENU_REFRESH:
				menuAdapter.addItemList(menuItems);
				break;
			default:
				break;
			}
		}
	};


	private void showMorePopup(View view) {
		// A new focusable window is made on each tap around the shared popView. The background
		// drawable lets touches outside the popup dismiss it, and the interceptor returns false so
		// touches still reach the list.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view, 0, 0);

	}
	/**
	 * Builds one white, single-line tag chip, 30dp tall with an ellipsis. Its padding is in raw
	 * pixels while the text size is in dp.
	 */
	TextView  createTagView(String  tag){
		TextView tagView = new TextView(this);
		tagView.setTextColor(Color.WHITE);
		tagView.setBackgroundResource(R.drawable.selector_tag); // 设置背景
		tagView.setGravity(Gravity.CENTER);
		tagView.setPadding(20, 5, 20, 5);
		tagView.setSingleLine(true);
		tagView.setEllipsize(TextUtils.TruncateAt.END); // 超出部分省略号
		tagView.setHeight(FlowLayout.dp2px(GroupDetailActivity.this, 30));
		tagView.setText(tag);
		tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		return tagView;
	}

	/**
	 * Hides all six slots. It is used before a refresh so avatars from a larger earlier member
	 * list do not remain on screen.
	 */
	public void hideMemberImages(){
		memberImg1.setVisibility(View.GONE);
		memberImg2.setVisibility(View.GONE);
		memberImg3.setVisibility(View.GONE);
		memberImg4.setVisibility(View.GONE);
		memberImg5.setVisibility(View.GONE);
		memberImg6.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; the request code is ignored, so a child's result code
		// alone decides what happens here.
		switch (resultCode) {
		case 102:
			// If newMasterId is missing, the current id is kept. The menu labels are not rebuilt
			// here; they change on the next load.
			group.setMasterId(data.getIntExtra("newMasterId", group.getMasterId())); // 更新群管理员
			AppLogger.verbose("新管理员", group.getMasterId()+"");
			break;
		// 群主转让
		case 103:
			// If newCreaterId is missing, the current owner id is kept. Owner-only entries change
			// only when a later load rebuilds the menu.
			group.setCreatorId(data.getIntExtra("newCreaterId", group.getCreatorId()));  //更新群主
			AppLogger.verbose("新群主", group.getCreatorId()+"");
			break;
		// When a child reports the group changed, this page flags the group list and closes as
		// well.
		case RESULT_GROUP_CHANGED:
			MyApplication.instance.markGroupsChanged(true);
			finish();
			break;

		case REQ_MODIFY_ADDRESS:
			GroupApi.loadGroupDetail(groupId,messageHandler,pageIndex);
			break;
		case RESULT_REFRESH_CLEAR:
			MyApplication.instance.markGroupsChanged(true);
			// The slots are hidden before the reload, so only the reloaded members are shown.
			hideMemberImages();
			GroupApi.loadGroupDetail(groupId, messageHandler, pageIndex);
			break;
		case REQ_CHAT_RESULT:
			GroupApi.loadGroupDetail(groupId, messageHandler, pageIndex);
			break;
		case REQ_TAGS_CHANGE:
			group.setBookTag(data.getStringExtra("tags"));
			break;
		case REQ_REFRESH_GROUP:
			GroupApi.loadGroupDetail(groupId, messageHandler, pageIndex);
			break;
		default:
			break;
		}
	}

}
