package com.lanrovik.book.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrovik.R;
import com.lanrovik.activity.MyApplication;
import com.lanrovik.api.BookApi;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.FriendUserActivity;
import com.lanrovik.message.SystemMsgActivity;
import com.lanrovik.view.CommentDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowDetailActivity extends BaseActivity {
	private static final String TAG = "BorrowDetailActivity";
	public static final int STATE_APPLY=0; //申请（用户发送申请，即为主动借）
	public static final int STATE_AGREE= 1;//同意(对方同意借书即为被动借)
	public static final int STATE_LENT=2;//借出
	public static final int STATE_RETURNED=3;//归还
	public static final int STATE_COMMENTED=4;//已评论
	public static final int STATE_IGNORED=5;//被忽略
	public static final int STATE_CANCELLED=6;//取消订单
	public static final int STATE_RESERVED_7=7;
	public static final int STATE_RESERVED_8=8;
	public static final int STATE_RESERVED_9=9;
	
	public static final int STATE_ALIAS_AGREE = 1;//同意(对方同意借书即为被动借)
	
	static int borrowState;
	boolean isViewBound = false;
	boolean isDealDone = false;
	boolean isReturned=false; //是否归还
	boolean isMessageRead = false;
	boolean isSecondHand = false;//被借的书是漂流书
	String bookApplyId;
	String borrowStatus;//发送给 自己状态
	String otherBorrowStatus;//发送给对方 状态
	String applyUserMobile; //申请人电话
	String resideUserMobile; //藏书人电话
	String applyIdentifier; // 借阅人标识
	String applyUserId;//借阅人的ID
	String applyUserNickname;//借阅人的昵称
	String applyUserAvatar;//借阅人头像
	String applyDescription; //借阅人常住地
	double applyLatitude;
	double applyLongitude;
	String applyRemarks;//借阅人备注
	String applyUserImUsername; //imusername

	String resideUserId; //藏书人的ID
    String resideUserNickname;//藏书人的昵称
  	String resideUserAvatar;//藏书人的头像
	String resideDescription;//藏书人的常住地
	double resideLatitude;
	double resideLongitude;
	String resideRemarks; //藏书人备注

    String walkbookTalk; //漂流笔记内容
    String walkbookId; //漂流笔记ID
	
	//to 借书人
	View toUserCard;
	View toRemarksContainer;
	ImageView toAvatarView;//借阅人
	TextView toNicknameView;//借阅人昵称
	TextView toAddressView;//借阅人常住地Or备注
	TextView toRemarksView;//借阅人备注
	TextView walkbookHintView; //漂流记提示
	TextView fromWhomView; //来源用户
	TextView finishWalkbookView; 
	
	//from 藏书人
	View fromUserCard;
	View fromRemarksContainer;
	ImageView fromAvatarView;//藏书人
	TextView fromNicknameView;//藏书人昵称
	TextView fromAddressView; //藏书人常住地
    TextView fromStatusView; //藏书人状态
    EditText remarksEditText; //给借阅人备注
    
    //书籍信息
    TextView toStatusView; //借阅人状态
	TextView bookTitleView; //书籍名字
	ImageView bookImageView;//图片
	TextView dateView; //借阅天数
	TextView stateView; //状态
	
    Button secondActionButton;
    Button mainActionButton;
    ImageButton backButton;
    ImageButton moreButton;
    Button toUserWaitReplyButton; //待借阅人回复
    View applyProgressContainer; //发送申请
    View agreeProgressContainer; //对方已同意
    View getBookProgressContainer; //领取
    View returnProgressContainer;//归还
    View commentedProgressContainer;//已评论
    TextView applyTimeView;//申请时间
    TextView replyTimeView;//回复时间
    TextView lendedTimeView;//借出时间
    TextView returnedTimeView;//归还时间
    TextView commentTimeView;//评论时间
    TextView replyView;  //同意申请/拒绝申请
    TextView lendedView;  //线上直借/（线下借）
    TextView fromTalkView;  //书评时间
    RatingBar fromRatingBar; //评星 
    TextView toPhoneView; //借阅人电话
    TextView fromPhoneView; //藏书人电话
    RelativeLayout walkbookLayout; //漂流记是否已完成参数（仅漂流本跳转过来才显示）
    TextView toUserTalkView; //借阅人发送漂流记(仅漂流本跳转过来才显示)
    
    LinearLayout toPhoneLayout;//借阅人打电话布局
    LinearLayout fromPhoneLayout;//藏书人打电话布局
    LinearLayout dealLayout; //成交布局
    LinearLayout talkProgressContainer;  //评论布局
    LinearLayout toUserLayout; //借阅人布局
    LinearLayout walkBookLayout; // 借阅人的布局（漂流记漂到后）
    LinearLayout walkBookTipLayout; //借阅人布局的漂流本提示布局
    RefuseBookDialog refuseDialog;
	private AgreeBookDialog agreeDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrow_details);

		bookApplyId = getIntent().getStringExtra("bookApplyId");
		if (TextUtils.isEmpty(bookApplyId)) {
			Toast.makeText(this, "没有获取到订单号", Toast.LENGTH_SHORT).show();
			return;
		}
		bindViews();
		BookApi.getApplyDetail(bookApplyId, handler);
	}

	void bindViews() {
		//借阅人信息
		toUserCard =  findViewById(R.id.card_jieshuzhe);
		toRemarksContainer =  findViewById(R.id.container_toremarks);
		toAvatarView = (ImageView) findViewById(R.id.iv_to_avatar);
		toNicknameView = (TextView) findViewById(R.id.tv_to_nickname);
		toAddressView =(TextView) findViewById(R.id.tv_to_address);

		//藏书人信息
		fromUserCard = findViewById(R.id.card_cangshuzhe);
		fromRemarksContainer = findViewById(R.id.container_fromremarks);
		fromAvatarView = (ImageView) findViewById(R.id.iv_from_avatar);
		fromNicknameView = (TextView) findViewById(R.id.tv_from_nickname);
		fromAddressView = (TextView) findViewById(R.id.tv_from_address);
		remarksEditText = (EditText) findViewById(R.id.et_myremarks);

		//书籍信息
		bookTitleView = (TextView) findViewById(R.id.tv_book_title);
		bookImageView = (ImageView) findViewById(R.id.tv_book_image);
		dateView = (TextView) findViewById(R.id.tv_date);
		toRemarksView = (TextView) findViewById(R.id.tv_to_remarks);
		stateView = (TextView) findViewById(R.id.tv_state);
		
		//聊，可借
		secondActionButton = (Button) findViewById(R.id.btn_second_action);
		mainActionButton = (Button) findViewById(R.id.btn_main_action);
		secondActionButton.setOnClickListener(clickListener);
		mainActionButton.setOnClickListener(clickListener);
		
		//返回上一页
		backButton = (ImageButton) findViewById(R.id.id_top_back);
		backButton.setOnClickListener(clickListener);
		
		toUserWaitReplyButton = (Button) findViewById(R.id.btn_touser_waitrepli);//借阅人等待对方回复,已取书，待归还

		applyProgressContainer = findViewById(R.id.container_borrow_progress_apply);//发送申请
		agreeProgressContainer = findViewById(R.id.container_borrow_progress_agree);//对方已同意
		getBookProgressContainer = findViewById(R.id.container_borrow_progress_get_book);//领取
		returnProgressContainer = findViewById(R.id.container_borrow_progress_return_book);//归还
		commentedProgressContainer = findViewById(R.id.container_borrow_progress_commented);// 评论
		applyTimeView = (TextView) findViewById(R.id.tv_apply_time);//申请
		replyTimeView = (TextView) findViewById(R.id.tv_reply_time);//回复
		lendedTimeView = (TextView) findViewById(R.id.tv_lended_time);//借出
		returnedTimeView = (TextView) findViewById(R.id.tv_returned_time);//归还
		commentTimeView = (TextView) findViewById(R.id.tv_comment_time);//评论
		fromTalkView = 		(TextView) findViewById(R.id.activity_vorrow_tv_fromtalk);
		replyView = (TextView) findViewById(R.id.tv_reply);//回复
		lendedView = (TextView) findViewById(R.id.tv_lended);//借出
		
		fromRatingBar=(RatingBar) findViewById(R.id.activity_vorrow_rating_fromtalk);
		
		toPhoneLayout =(LinearLayout) findViewById(R.id.borrow_details_liner_tophone);//借阅人电话布局
		fromPhoneLayout =(LinearLayout) findViewById(R.id.borrow_details_liner_formphone);//藏书人电话布局
		dealLayout =(LinearLayout) findViewById(R.id.borrow_details_liner_deal);//成交布局

		talkProgressContainer = (LinearLayout) findViewById(R.id.container_borrow_progress_talk);//评论布局
		toUserLayout = (LinearLayout)findViewById(R.id.btn_touser_liner);//借阅人布局
		toPhoneView = (TextView) findViewById(R.id.tv_to_phonenumber);//借阅人电话
		fromPhoneView = (TextView) findViewById(R.id.tv_form_phonenumber);//藏书人电话
		moreButton =(ImageButton)findViewById(R.id.id_top_more);
		moreButton.setOnClickListener(clickListener);

		walkBookLayout= (LinearLayout) findViewById(R.id.borrow_book_liner_walkbook);//漂流记 借阅人布局
		walkBookTipLayout= (LinearLayout) findViewById(R.id.activity_book_walkbook_liner);//漂流记 提示布局
		walkbookHintView = (TextView) findViewById(R.id.borrowbook_walkbook_tv_hint);//漂流记分享提示
		fromWhomView = (TextView) findViewById(R.id.tv_fromwhom);	// 来自(漂流本/书籍)
		walkbookLayout=(RelativeLayout) findViewById(R.id.borrowbook_rela_walkbook);//漂流记是否已完成布局
		toUserTalkView=(TextView) findViewById(R.id.borrow_book_walkbook_tv_tousertalk);//借阅人漂流记内容
		finishWalkbookView =(TextView) findViewById(R.id.borrow_book_walkbook_tv_finish);//露出完成内容
	}

    /**
     * 监听点击事件
     * @param view
     */
	public void avtivityBorrowOnClick(View view) {
		if (!isViewBound) {
			return;
		}

		switch (view.getId()) {
		case R.id.activity_book_walkbook_liner://跳转到漂流记
			if (!TextUtils.isEmpty(walkbookId)){
				Intent intent = new Intent(BorrowDetailActivity.this, WalkBookActivity.class);
				intent.putExtra("walkbookId", walkbookId);
				startActivity(intent);
			}
			break;
		case R.id.iv_to_avatar: //到借阅人好友头像
			Intent intent = new Intent(BorrowDetailActivity.this, FriendUserActivity.class);
			intent.putExtra("uid", "" + applyUserId);
			intent.putExtra("form", "link");
			startActivity(intent);
			break;
		
		case R.id.borrow_details_liner_tophone: //借阅人打电话
			Intent tonumber=new Intent(Intent.ACTION_DIAL);
			tonumber.setData(Uri.parse("tel:"+toPhoneView.getText().toString()));
			startActivity(tonumber);
			break;
		case R.id.iv_from_avatar://到藏书人好友头像
			Intent intent2 = new Intent(BorrowDetailActivity.this, FriendUserActivity.class);
			intent2.putExtra("uid", "" + resideUserId);
			intent2.putExtra("form", "link");
			startActivity(intent2);
			break;
			
		case R.id.borrow_details_liner_formphone://藏书人打电话
			if(!TextUtils.isEmpty(fromPhoneView.getText().toString())){
				Intent formnumber=new Intent(Intent.ACTION_DIAL);
				formnumber.setData(Uri.parse("tel:"+fromPhoneView.getText().toString()));
				startActivity(formnumber);}

			break;
		case R.id.btn_touser_waitrepli://借阅人确认
			if(isSecondHand &&borrowState==BorrowCodes.CODE_2 ){//如果是漂流书提示状态
				showMessageDialog("确定已读完该书？");
			}else{
				showMessageDialog("确定已拿到此书？");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 填充信息
	 * @param jsonObject
	 */
	private void fillDetails(JSONObject jsonObject) {
		try {
			Log.v("setupView",jsonObject.toString());
			
			JSONObject applyUser = jsonObject.getJSONObject("applyUserPojo");
			applyUserId= applyUser.getString("id");
			applyUserNickname = applyUser.isNull("nickname")?"null":applyUser.getString("nickname");
			applyUserAvatar =   applyUser.isNull("avatar")?"null":applyUser.getString("avatar");
			applyUserImUsername = applyUser.optString("imusername");
			
			applyDescription = jsonObject.optString("applyDescription");
			applyLatitude = applyUser.optDouble("latitude");
			applyLongitude = applyUser.optDouble("longitude");
			
			
			toPhoneView.setText(applyUser.optString("username"));
			toNicknameView.setText(applyUserNickname);
			toAddressView.setText(applyDescription);
			ImageLoader.getInstance().displayImage(applyUserAvatar,
					toAvatarView, MyApplication.photoOptions);
			

			JSONObject resideUser = jsonObject.getJSONObject("resideUserPojo");
			resideUserId=resideUser.optString("id");
			resideUserNickname = resideUser.isNull("nickname")?"null":resideUser.optString("nickname");
			resideUserAvatar = resideUser.isNull("avatar")?"null":resideUser.optString("avatar");
			resideDescription = jsonObject.optString("resideDescription");
			resideLatitude = resideUser.optDouble("latitude");
			resideLongitude = resideUser.optDouble("longitude");

			fromPhoneView.setText(resideUser.optString("username"));
			fromNicknameView.setText(resideUserNickname);
			fromAddressView.setText(resideDescription);
			ImageLoader.getInstance().displayImage(resideUserAvatar,
					fromAvatarView, MyApplication.photoOptions);
			Log.d("fromUid", MyApplication.uid+","+applyUserId+","+resideUserId);
			if (!jsonObject.isNull("applyRemarks")) {
				applyRemarks = jsonObject.optString("applyRemarks");
				toRemarksView.setText(applyRemarks);
			}else{
				applyIdentifier = jsonObject.optString("applyIdentifier");
			}

			if (isSecondHand){//漂流本的借书人信息
				walkBookLayout.setVisibility(View.VISIBLE);
				walkbookHintView.setVisibility(View.VISIBLE);
                fromWhomView.setText("上一位漂流者");
			}
			bookTitleView.setText("《"+jsonObject.optString("title")+"》");

			ImageLoader.getInstance().displayImage(jsonObject.optString("image"),
					bookImageView);
			dateView.setText(jsonObject.optString("deadlineDay") + "天");

			//借阅人布局布局
			if (borrowState == BorrowCodes.CODE_1) { //如果是借阅人查看等待对方回复
				if (borrowStatus.equals("TO_AGREE")) {//同意
					toUserWaitReplyButton.setEnabled(true);//显示已拿到书
					toUserWaitReplyButton.setText("已拿到书");
					replyView.setText("同意申请");
					if (MyApplication.uid.equals(applyUserId)) {
						//如果申请人是自己才显示显示电话
						moreButton.setVisibility(View.VISIBLE);
						fromPhoneLayout.setVisibility(View.VISIBLE);
					}
				} else if (borrowStatus.equals("TO_REFUSED")) {//拒绝
					toUserWaitReplyButton.setText("被拒绝");
					toUserWaitReplyButton.setEnabled(false);
					replyView.setText("拒绝申请");
					fromPhoneLayout.setVisibility(View.GONE);
				}
				
			} else { //藏书人主动查看
				if(MyApplication.uid.equals(applyUserId)){ //申请人是自己时隐藏转发按钮
					moreButton.setVisibility(View.GONE);
				}
				replyView.setText("同意申请");
			}

			//显示借阅人和借出人不同状态
			switch (borrowState) {
			case STATE_APPLY: //请求状态
				applyTimeView.setText(jsonObject.optString("applyTime"));
				agreeProgressContainer.setVisibility(View.GONE);
				getBookProgressContainer.setVisibility(View.GONE);
				returnProgressContainer.setVisibility(View.GONE);
				commentedProgressContainer.setVisibility(View.GONE);
				
				if (MyApplication.uid.equals(applyUserId)) {// 借阅人是自己
					toRemarksContainer.setVisibility(View.VISIBLE);
					toUserLayout.setVisibility(View.VISIBLE);
					moreButton.setVisibility(View.VISIBLE);
					dealLayout.setVisibility(View.GONE);
				} else if (MyApplication.uid.equals(resideUserId)) {// 藏书人是自己显示电话（同意，拒绝）
					toPhoneLayout.setVisibility(View.VISIBLE);
				}else{
					dealLayout.setVisibility(View.GONE);
				}
				break;

			case STATE_AGREE: //同意状态
				fromRemarksContainer.setVisibility(View.VISIBLE);
				if (!jsonObject.isNull("resideRemarks")) {
					resideRemarks = jsonObject.optString("resideRemarks");
					remarksEditText.setText(resideRemarks);
				}
				dealLayout.setVisibility(View.GONE);
				remarksEditText.setEnabled(false);
				applyTimeView.setText(jsonObject.optString("applyTime"));
				replyTimeView.setText(jsonObject.optString("disposeTime"));
				getBookProgressContainer.setVisibility(View.GONE);
				returnProgressContainer.setVisibility(View.GONE);
				commentedProgressContainer.setVisibility(View.GONE);

				if (MyApplication.uid.equals(applyUserId)) {// 借阅人
					toUserLayout.setVisibility(View.VISIBLE);
				} else if (MyApplication.uid.equals(resideUserId)) {
					toPhoneLayout.setVisibility(View.VISIBLE);
				}
				
				
				//漂流记的需求
				if(isSecondHand){
					secondActionButton.setVisibility(View.GONE);
		            replyView.setText("通知对方");	
					if(MyApplication.uid.equals(resideUserId)){//藏书人
						dealLayout.setVisibility(View.VISIBLE);
						mainActionButton.setText("发消息");
						walkbookHintView.setText("用户“"+applyUserNickname+"”想借阅这本漂流书,请主动联系对方取书，借出之前不能向其他用户借书");	
					}
				}	
				break;
			case STATE_LENT: //借出状态
				if (!jsonObject.isNull("resideRemarks")) {
					resideRemarks = jsonObject.optString("resideRemarks");
					remarksEditText.setText(resideRemarks);
				}
				remarksEditText.setEnabled(false);
				applyTimeView.setText(jsonObject.optString("applyTime"));
				replyTimeView.setText(jsonObject.optString("disposeTime"));
				lendedTimeView.setText(jsonObject.optString("applyLogisticsTime"));
				returnProgressContainer.setVisibility(View.GONE);
				commentedProgressContainer.setVisibility(View.GONE);
				fromRemarksContainer.setVisibility(View.VISIBLE);
				if(MyApplication.uid.equals(applyUserId)){ //借阅人
					if (isSecondHand) {
						toUserWaitReplyButton.setEnabled(true);
						toUserWaitReplyButton.setText("书已看完");
					}else{
			            toUserWaitReplyButton.setText("你已拿到图书，尽快看完归还对方吧");
						toUserWaitReplyButton.setEnabled(false);
						
					}
					toUserLayout.setVisibility(View.VISIBLE);
					dealLayout.setVisibility(View.GONE);
					fromPhoneLayout.setVisibility(View.VISIBLE);//藏书人电话
				}else if(MyApplication.uid.equals(resideUserId)){//藏书人
					secondActionButton.setVisibility(View.GONE);
					toPhoneLayout.setVisibility(View.VISIBLE);//借阅人电话
					mainActionButton.setText("书已归还");
					if(isSecondHand){
						dealLayout.setVisibility(View.GONE);
					 }
				}else{
					dealLayout.setVisibility(View.GONE);
				}
				
				notifyResult();//通知个人页面的“我的借阅”刷新
				break;
			case STATE_RETURNED: //归还状态
				if (!jsonObject.isNull("resideRemarks")) {
					resideRemarks = jsonObject.optString("resideRemarks");
					remarksEditText.setText(resideRemarks);
				}
				remarksEditText.setEnabled(false);
				applyTimeView.setText(jsonObject.optString("applyTime"));
				replyTimeView.setText(jsonObject.optString("disposeTime"));
				lendedTimeView.setText(jsonObject.optString("applyLogisticsTime"));
				returnedTimeView.setText(jsonObject.optString("returnTime"));
				commentedProgressContainer.setVisibility(View.GONE);
				fromRemarksContainer.setVisibility(View.VISIBLE);
				
				if (MyApplication.uid.equals(applyUserId)) { // 借阅人显示藏书人电话
					fromPhoneLayout.setVisibility(View.VISIBLE);
					dealLayout.setVisibility(View.GONE);
				}else if (MyApplication.uid.equals(resideUserId)) {//藏书人
					toPhoneLayout.setVisibility(View.VISIBLE);
					secondActionButton.setVisibility(View.GONE);
					mainActionButton.setText("评价");
					mainActionButton.setEnabled(true);
					if(isSecondHand){//漂流书
						dealLayout.setVisibility(View.GONE);
					 }
				}else{
					dealLayout.setVisibility(View.GONE);
				}
				
				if(isSecondHand){//漂流记文案
				   finishWalkbookView.setText("书已看完");
				   walkbookLayout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(walkbookTalk)){
						toUserTalkView.setText(walkbookTalk);
					}
				}
				break;
			case STATE_COMMENTED: // 已评论（已成交）
				if (!jsonObject.isNull("resideRemarks")) {
					resideRemarks = jsonObject.optString("resideRemarks");
					remarksEditText.setText(resideRemarks);
				}
				fromRemarksContainer.setVisibility(View.VISIBLE);
				remarksEditText.setEnabled(false);
				applyTimeView.setText(jsonObject.optString("applyTime"));
				replyTimeView.setText(jsonObject.optString("disposeTime"));
				lendedTimeView.setText(jsonObject.optString("applyLogisticsTime"));
				returnedTimeView.setText(jsonObject.optString("returnTime"));
				commentTimeView.setText(jsonObject.optString("returnTime"));
				dealLayout.setVisibility(View.GONE);//隐藏成交布局
				talkProgressContainer.setVisibility(View.VISIBLE);//显示评论布局
				
				
				if (MyApplication.uid.equals(applyUserId)) { // 借阅人显示藏书人电话
					fromPhoneLayout.setVisibility(View.VISIBLE);
				} else if (MyApplication.uid.equals(resideUserId)) {
					toPhoneLayout.setVisibility(View.VISIBLE);
				}
				break;
			case STATE_IGNORED: //被忽略
				if (!jsonObject.isNull("resideRemarks")) {
					resideRemarks = jsonObject.optString("resideRemarks");
					remarksEditText.setText(resideRemarks);
				}
				remarksEditText.setEnabled(false);
				fromRemarksContainer.setVisibility(View.VISIBLE);
				applyTimeView.setText(jsonObject.optString("applyTime"));
				replyTimeView.setText(jsonObject.optString("ignoreTime"));
				replyView.setText("过期忽略");
				getBookProgressContainer.setVisibility(View.GONE);
				returnProgressContainer.setVisibility(View.GONE);
				commentedProgressContainer.setVisibility(View.GONE);
				dealLayout.setVisibility(View.GONE);
				toUserLayout.setVisibility(View.GONE);
				break;
			case STATE_CANCELLED: //被取消
				if (!jsonObject.isNull("resideRemarks")) {
					resideRemarks = jsonObject.optString("resideRemarks");
					remarksEditText.setText(resideRemarks);
				}
				agreeProgressContainer.setVisibility(View.VISIBLE);
				getBookProgressContainer.setVisibility(View.VISIBLE);
				remarksEditText.setEnabled(false);
				fromRemarksContainer.setVisibility(View.VISIBLE);
				applyTimeView.setText(jsonObject.optString("applyTime"));
				if(!TextUtils.isEmpty(jsonObject.optString("disposeTime"))){
				replyTimeView.setText(jsonObject.optString("disposeTime"));
				replyView.setText("同意时间");
				lendedTimeView.setText(jsonObject.optString("ignoreTime"));
				lendedView.setText("手动取消");
				}else{
				replyTimeView.setText(jsonObject.optString("ignoreTime"));
				replyView.setText("手动取消");
				getBookProgressContainer.setVisibility(View.GONE);
				}
				
				returnProgressContainer.setVisibility(View.GONE);
				commentedProgressContainer.setVisibility(View.GONE);
				dealLayout.setVisibility(View.GONE);
				toUserLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		isViewBound = true;
		
	}

	/**
	 *提示“确定/取消”
	 * 
	 * @param msg
	 */
	public void showMessageDialog(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("书乡提示");
		alert.setMessage(msg);

		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 已读完并返回
				if (borrowState == BorrowCodes.CODE_1) {
					BookApi.updateApply(BorrowDetailActivity.this, bookApplyId,
							applyUserId, resideUserId, applyUserImUsername, null, handler);
				} else {
					BookApi.confirmApply(BorrowDetailActivity.this, bookApplyId,
							applyUserId, resideUserId, null, handler);
				}
			
			}
		});

		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
		}
    });
		alert.create().show();

	}
	
	/**
	 *根据状态点击主按钮显示不同dialog
	 */
	protected void showActionDialog() {
		switch (borrowState) {
		case STATE_APPLY: //同意拒绝
			agreeDialog = new AgreeBookDialog(this,R.style.Dialog);
			agreeDialog.show();
			break;

		case STATE_AGREE: //已拿到此书
			showSimpleDialog("确定已拿到此书？");
			break;

		case STATE_LENT: //书已归还
			showMessageDialog("确定此书已归还？");
			break;

		case STATE_RETURNED: //评价此书
			showCommentDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示评论对话框
	 */
	void showCommentDialog() {
		new CommentDialog(this, 0, "评论此书", new DialogAction() {
			@Override
			public void onConfirm(float starCount, String content) {
				BookApi.updateApply(BorrowDetailActivity.this, bookApplyId, applyUserId,resideUserId,String.valueOf(starCount), content, handler);
			}
		}, R.style.Dialog).show();
	}

	/**
	 * 通知个人主页刷新
	 */
	public void notifyResult() {
		if (getIntent().getIntExtra("item", -1) != -1) {
			SystemMsgActivity.updateMessage(getIntent()
					.getStringExtra("msgId"), getIntent().getStringExtra("message"), isMessageRead);
			setResult(2);
		}
	}

	
	/**
	 *仅有”确认/取消“
	 * 
	 * @param title
	 */
	public void showSimpleDialog(String title) {

		AlertDialog builder = new AlertDialog.Builder(this).create();
		builder.setTitle(title);
		builder.setButton("确认", dialogClickListener);
		builder.setButton2("取消", dialogClickListener);
		builder.show();

	}
	//确认/取消对话框的点击处理
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE: //已拿到此书
				String text = "借阅完成，填写备注并评论";
				switch (borrowState) {
				case STATE_AGREE:// 借阅成功
					text = "借阅成功，此书不可借！";
					break;

				case STATE_LENT: //归还
					text = "已归还书，填写备注并评论";
					break;
					
				case STATE_COMMENTED: //已评论
					text = "已评论";
					break;

				default:
					break;
				}
				Toast.makeText(getApplicationContext(), text,
						Toast.LENGTH_SHORT).show();
				if (borrowState == BorrowCodes.CODE_1) {
				// 拿到此书
					BookApi.updateApply(
							getApplicationContext(),bookApplyId,
							applyUserId,resideUserId, applyUserImUsername,
							null, handler);
				} else if (borrowState == BorrowCodes.CODE_2) {
					// 书已归还
					BookApi.confirmApply(
							getApplicationContext(), bookApplyId,
							applyUserId,resideUserId,null,handler);
				}
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_top_back:
				finish();
				break;
			case R.id.btn_second_action:// 聊

				if (MyApplication.uid.equals(applyUserId)){
					Utils.startChatActivity(
							BorrowDetailActivity.this, resideUserId,
							!TextUtils.isEmpty(resideUserAvatar) ?resideUserAvatar:null,
									!TextUtils.isEmpty(resideUserNickname) ?resideUserNickname:null, fromPhoneView.getText().toString()
							);}
				else{
					Utils.startChatActivity(
							BorrowDetailActivity.this, applyUserId,
							!TextUtils.isEmpty(applyUserAvatar) ?applyUserAvatar:null,
									!TextUtils.isEmpty(applyUserNickname) ?applyUserNickname:null, toPhoneView.getText().toString()
							);

				}

				break;

			case R.id.btn_main_action://借阅（成交）
				if(isSecondHand&&borrowState==BorrowCodes.CODE_1){//被借阅的书是漂流书且处于被对方同意状态
					WalkBookApi.addWalkbook(BorrowDetailActivity.this, resideUserId, null, bookApplyId, handler);
				}else{
				showActionDialog();
				}
				break;
			case R.id.id_top_more://分享
	      		showShare(true, null);  

		  		break;
			default:
				break;
			}
		}

	};

	/**
	 * 同意借阅的Dialog(同意界面)
	 */
	public class AgreeBookDialog extends Dialog {
		private Context context = null;
		EditText agreeRemarksEditText; //备注
		Button agreeOkButton; //确定按钮
		CheckBox agreeCheckBox; //点
		public AgreeBookDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.dialog_agreebook);
			Window dialogWindow = this.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
			lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setAttributes(lp);
			dialogWindow.setGravity(Gravity.CENTER);
			bindViews();
			this.setCanceledOnTouchOutside(true);
		}

		/**
		 * 绑定
		 */
		public void bindViews() {
			agreeRemarksEditText = (EditText) findViewById(R.id.dialog_agreebook_et_beizhu);//备注
			agreeOkButton = (Button) findViewById(R.id.dialog_agreebook_btn_ok);//确定按钮
			agreeCheckBox =(CheckBox)findViewById(R.id.dailog_agree_check_dian);//点
			findViewById(R.id.dialog_agreebook_btn_cancle).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
		
			agreeOkButton.setOnClickListener(new View.OnClickListener() { //确定按钮，同意借书

					@Override
					public void onClick(View v) {
						BookApi.connectBook(BorrowDetailActivity.this, bookApplyId, applyUserId,true,agreeRemarksEditText.getText().toString(), handler);
						 dismiss();
					}

				});
			
			agreeCheckBox.setOnClickListener(new View.OnClickListener() { //弹出“拒绝借书”dialog

				@Override
				public void onClick(View v) {
					refuseDialog = new RefuseBookDialog(context,R.style.Dialog);
					refuseDialog.show();
					dismiss();

				}
			});
		}
		
	}
	
	/**
	 * 拒绝借阅的Dialog
	 */
	public class RefuseBookDialog extends Dialog {
		private String selectedReason; //选择的拒绝类型
		EditText refuseRemarksEditText; //备注
		private RadioGroup refuseReasonGroup;//选择拒绝类型
		private RadioButton selectedRadio; //被选中的对象
		private Context context = null;
		
		public RefuseBookDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.dialog_agreebook_refuse);
			Window dialogWindow = this.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
			lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setAttributes(lp);
			dialogWindow.setGravity(Gravity.CENTER);
			bindViews();
			this.setCanceledOnTouchOutside(true);

		}

		public void bindViews() {
			refuseRemarksEditText = (EditText) findViewById(R.id.dialog_refusebook_et_beizhu);
			findViewById(R.id.dialog_refusebook_btn_cancle).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
			findViewById(R.id.dialog_refusebook_btn_ok).setOnClickListener(new View.OnClickListener() { //确定按钮，拒绝借书

						@Override
						public void onClick(View v) {
							BookApi.connectBook(BorrowDetailActivity.this, bookApplyId, applyUserId,false,refuseRemarksEditText.getText().toString(), selectedReason, handler);
							dismiss();
						}

					});
		}
	}
	
	

	/**
	 * 借阅返回参数
	 */
	public static class BorrowCodes {
		/**申请,发送申请界面*/
		public static int CODE_0 = STATE_APPLY;
		/**对方同意，藏书人领取*/
		public static int CODE_1_ALT = STATE_AGREE;
		/**1-同意，借阅人领取*/
		public static int CODE_1 = STATE_AGREE;
		
		
		/**2-借出*/
		public static int CODE_2 = STATE_LENT;
		public static int CODE_3 = STATE_RETURNED;
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case BookApi.STATE_TO_BOOK: {
				JSONObject data = (JSONObject) msg.obj;
				if (data != null) {
					isDealDone = true;
					BorrowDetailActivity.borrowState = data.optInt("applyState");
					BorrowDetailActivity.this.borrowStatus = data.optString("toType");
					isReturned = 1==data.optInt("disposeType");
					isSecondHand = false;
					fillDetails(data);
					Log.d("isSecondHand", "isSecondHand:"+isSecondHand);
				}
				
			}
				break;
			case BookApi.STATE_UPDATE_APPLY:
				if (msg.arg2 == 200) {
					if (borrowState == BorrowCodes.CODE_1 || borrowState == STATE_COMMENTED) {
						CommonTools.showShortToast(BorrowDetailActivity.this, "已取书！");
						BookApi.getApplyDetail(bookApplyId, handler);
					}else if(borrowState == BorrowCodes.CODE_2){
						CommonTools.showShortToast(BorrowDetailActivity.this, "归还成功！");
						BookApi.getApplyDetail(bookApplyId, handler);
					}else if(borrowState == BorrowCodes.CODE_3){
						CommonTools.showShortToast(BorrowDetailActivity.this, "评论成功！");
						BookApi.getApplyDetail(bookApplyId, handler);
						setResult(RESULT_OK);
					}else if(isSecondHand){
						CommonTools.showShortToast(BorrowDetailActivity.this, "提交成功！");
						notifyResult();
						finish();
					}
				} else {
					CommonTools.showResultCode(BorrowDetailActivity.this, msg.arg2);
				}
				break;
			case BookApi.STATE_CONNECT_BOOK_TRUE:
				if (msg.arg2 == 200) {
					stateView.setText("状态：YES！");
					CommonTools.showShortToast(BorrowDetailActivity.this, "同意！");
					fromRemarksContainer.setVisibility(View.VISIBLE);
					BookApi.getApplyDetail(bookApplyId, handler);
					setResult(RESULT_OK);
				} else {
					CommonTools.showShortToast(BorrowDetailActivity.this, "操作失败，请稍后再试!");
				}

				break;
			case BookApi.STATE_CONNECT_BOOK_FALSE:
				if (msg.arg2 == 200) {
					stateView.setText("状态：NO！");
					CommonTools.showShortToast(BorrowDetailActivity.this, "拒绝！");
					fromRemarksContainer.setVisibility(View.VISIBLE);
					BookApi.getApplyDetail(bookApplyId, handler);
					setResult(RESULT_OK);
				} else {
					CommonTools.showShortToast(BorrowDetailActivity.this, "操作失败，请稍后再试!");
				}

				break;
			default:
				break;
			}
		};
	};

	
}
