/*
 * Shows one book-borrowing order to the current user and lets the applicant (applyUser) and lender
 * (resideUser) act on it. onCreate reads the order id from the intent and requests the order; the
 * reply reaches messageHandler, which stores it in bookApplyInfo and calls fillBookDetails. That
 * method maps the server status to bookStatus, sets the state label, picks bottom buttons by the
 * user's role and reveals phone, remark and progress rows. Button presses go by label to
 * BookApplyApi calls whose successful replies reload the order through the same handler path,
 * while the more menu offers edit or cancel depending on role, status and payment.
 */
package com.dortenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.l;
import com.bumptech.glide.load.g;
import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.mine.activity.SetLocationActivity;
import com.lanrovik.util.LogUtil;
import com.lanrovik.util.ListDialogHelper;
import com.lanrovik.util.DisplayUtils;
import com.lanrovik.util.ApiClient;
import com.dortenix.Utils.PayActivity;
import com.dortenix.Utils.ListViewUtils;
import com.dortenix.Utils.TitleBar;

import image.transform.glide.avatar.AvatarTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借阅详情页面
 */
public class BorrowDetailActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {
    private static final String TAG = "BorrowDetailActivity";


    // Handler 消息类型
    private static final int MSG_REPLY_BOOK_APPLY = 102;
    private static final int MSG_RESERVED_103 = 103;
    private static final int MSG_RECEIVE_BOOK = 104;//确认收货
    private static final int MSG_RESIDE_RECEIVE = 105;//确认归还
    private static final int MSG_RESERVED_106 = 106;
    private static final int MSG_RESERVED_107 = 107;
    private static final int MSG_EDIT_ORDER = 108;
    private static final int MSG_CANCEL_ORDER = 109;

    /**
     * Request code for PayActivity; onActivityResult reloads the order only for this code together
     * with result code 1.
     */
    private static final int REQUEST_PAY = 10;
    private static final int REQUEST_RESERVED_11 = 11;

    /**
     * 订单状态
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_REFUSED = 1;
    public static final int STATE_CANCELLED = 2;

    public static final int STATE_AUTO_CANCELLED = 3;
    public static final int STATE_RESERVED_4 = 4;
    public static final int STATE_RESERVED_5 = 5;
    public static final int STATE_RESERVED_6 = 6;
    public static final int STATE_RESERVED_7 = 7;
    public static final int STATE_RESERVED_9 = 9;

    /**
     * Used by loadBookApply and consumed by the handler's first case; every reload after a
     * successful action comes back through it too.
     */
    static final int MSG_DETAIL_LOADED = 101;
    /**
     * Result code set for the opening activity when the order changed; the same moments also raise
     * the global orderChanged flag.
     */
    public static final int RESULT_ORDER_CHANGED = 12;

    //view
    @Bind(R.id.view_top_my)
    View viewTopMy;
    @Bind(R.id.iv_book_cover)
    ImageView ivBookCover;
    @Bind(R.id.tv_book_title)
    TextView tvBookTitle;
    @Bind(R.id.tv_corner_order)
    TextView tvCornerOrder;
    @Bind(R.id.tv_state)
    TextView tvState;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tv_deadlineday_hint)
    TextView tvDeadlineHint;
    @Bind(R.id.tv_deposit)
    TextView tvDeposit;
    @Bind(R.id.layout_borrow_info)
    LinearLayout layoutBorrowInfo;
    @Bind(R.id.iv_to_avatar)
    ImageView ivToAvatar;
    @Bind(R.id.tv_to_nickname)
    TextView tvToNickname;
    @Bind(R.id.tv_to_phoneNumber)
    TextView tvToPhoneNumber;
    @Bind(R.id.layout_to_phone)
    LinearLayout layoutToPhone;
    @Bind(R.id.tv_to_address)
    TextView tvToAddress;
    @Bind(R.id.tv_to_remarks)
    TextView tvToRemarks;
    @Bind(R.id.layout_to_remarks)
    LinearLayout layoutToRemarks;
    @Bind(R.id.layout_user_to)
    LinearLayout layoutUserTo;
    @Bind(R.id.tv_from_title)
    TextView tvFromTitle;
    @Bind(R.id.iv_from_avatar)
    ImageView ivFromAvatar;
    @Bind(R.id.tv_from_nickname)
    TextView tvFromNickname;
    @Bind(R.id.tv_form_phoneNumber)
    TextView tvFromPhoneNumber;
    @Bind(R.id.layout_from_phone)
    LinearLayout layoutFromPhone;
    @Bind(R.id.tv_from_address)
    TextView tvFromAddress;
    @Bind(R.id.et_from_remarks)
    EditText etFromRemarks;
    @Bind(R.id.layout_from_remarks)
    LinearLayout layoutFromRemarks;
    @Bind(R.id.layout_From)
    LinearLayout layoutFrom;
    @Bind(R.id.tv_apply_time)
    TextView tvApplyTime;
    @Bind(R.id.layout_borrow_progress_apply)
    LinearLayout layoutBorrowProgressApply;
    @Bind(R.id.tv_reply)
    TextView tvReply;
    @Bind(R.id.tv_reply_time)
    TextView tvReplyTime;
    @Bind(R.id.layout_borrow_progress_reply)
    LinearLayout layoutBorrowProgressReply;
    @Bind(R.id.tv_lended)
    TextView tvLended;
    @Bind(R.id.tv_lended_time)
    TextView tvLendedTime;
    @Bind(R.id.layout_borrow_progress_get_book)
    LinearLayout layoutBorrowProgressGetBook;
    @Bind(R.id.tv_return_walkbook_tv_finish)
    TextView tvReturnWalkbookTvFinish;
    @Bind(R.id.tv_returned_time)
    TextView tvReturnedTime;
    @Bind(R.id.layout_borrow_progress_return_book)
    LinearLayout layoutBorrowProgressReturnBook;
    @Bind(R.id.tv_comment_time)
    TextView tvCommentTime;
    @Bind(R.id.layout_borrow_progress_commented)
    LinearLayout layoutBorrowProgressCommented;
    @Bind(R.id.layout_progress)
    LinearLayout layoutProgress;
    @Bind(R.id.btn_second_action)
    Button btnSecondAction;
    @Bind(R.id.btn_main_action)
    Button btnMainAction;
    @Bind(R.id.btn_third_action)
    Button btnThirdAction;
    @Bind(R.id.layout_bottom_action)
    LinearLayout layoutBottomAction;

    /**
     * Latest order JSON, replaced on each detail load; fillBookDetails derives the two user
     * objects and ids below from it.
     */
    JSONObject bookApplyInfo;
    JSONObject applyUserInfo;
    JSONObject resideUserInfo;
    String bookApplyId;
    /**
     * Logged-in user's id, read once in onCreate; comparing it with applyUserId and resideUserId
     * decides the role for buttons, phone rows and menu items.
     */
    String currentUserId;
    String resideUserId;
    String applyUserId;
    String applyStatusName;
    /**
     * Set only by fillBookDetails: 1–3 for closed orders, 10–13 for active ones, so checks such as
     * bookStatus >= STATUS_AGREED pick agreed, lent and returned. Stays 0 until a status is
     * mapped.
     */
    int bookStatus;
    String payStatus;
    /**
     * Kept as the raw strings from the order to prefill the edit dialog; deposit is also parsed as
     * the payment amount.
     */
    String deadlineDays;
    String deposit;

    String pendingTitle;
    String pendingMessage;

    /**
     * Points at this instance so anonymous listeners and the handler can pass it as a Context.
     */
    Activity activity;
    TitleBar titleBar;

    EditOrderDialog editOrderDialog;


    /**
     * Receives every API reply on the thread that created the activity. msg.obj is normalised
     * first: a JSONObject is used as is, a String is parsed, and a parse failure or any other type
     * leaves json null, which the detail, edit and cancel cases treat as failure.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            JSONObject json = null;
            if (msg.obj instanceof JSONObject) {
                json = (JSONObject) msg.obj;
            } else if (msg.obj instanceof String) {
                try {
                    json = new JSONObject((String) msg.obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            switch (msg.what) {

                case MSG_DETAIL_LOADED://借阅单详情
                    // A missing or unparsable reply closes the screen, since there is no order to
                    // show.
                    if (json == null) {
                        Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }
                    // For either of these two codes the server's "data" text is shown and the
                    // screen closes.
                    if (json.optString("code").equals("EC.0007")) {
                        Toast.makeText(activity, json.optString("data"), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }
                    if (json.optString("code").equals("DFT.0001")) {
                        Toast.makeText(activity, json.optString("data"), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    }

                    // The reply can arrive after the user has left; filling views of a finishing
                    // activity is skipped.
                    if (isFinishing()) {
                        break;
                    }
                    bookApplyInfo = json;
                    //填充详情布局
                    fillBookDetails();
                    break;
                // The reply, confirm-receive and confirm-return cases parse msg.obj as a String
                // themselves and use optBoolean("result"), which accepts a boolean true or the
                // string "true". On success they reload the order, set RESULT_ORDER_CHANGED and
                // raise orderChanged; otherwise, including unparsable JSON, they only toast.
                case MSG_REPLY_BOOK_APPLY://同意或拒绝后重新请求订单

                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        if (jsonObject.optBoolean("result")) {
                            setResult(RESULT_ORDER_CHANGED);
                            MyApplication.instance.getUser().orderChanged = true;
                            BookApplyApi.loadBookApply(bookApplyId, messageHandler);
                        } else {
                            Toast.makeText(activity, "同意借书操作失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "同意借书操作失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case MSG_RECEIVE_BOOK://已拿到书
                    try {

                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        if (jsonObject.optBoolean("result")) {

                            BookApplyApi.loadBookApply(bookApplyId, messageHandler);
                            setResult(RESULT_ORDER_CHANGED);
                            MyApplication.instance.getUser().orderChanged = true;
                        } else {
                            Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
                    }
                    break;

                case MSG_RESIDE_RECEIVE://书已归还
                    try {

                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        if (jsonObject.optBoolean("result")) {

                            BookApplyApi.loadBookApply(bookApplyId, messageHandler);
                            setResult(RESULT_ORDER_CHANGED);
                            MyApplication.instance.getUser().orderChanged = true;
                        } else {

                            Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case MSG_EDIT_ORDER://修改订单

                    // optString turns a boolean true into "true", so this accepts either form of
                    // the result. A successful edit only reloads; unlike the other actions it sets
                    // neither the result code nor orderChanged.
                    if (json != null && json.optString("result").equals("true")) {

                        Toast.makeText(activity, "修改成功", Toast.LENGTH_LONG).show();
                        BookApplyApi.loadBookApply(bookApplyId, messageHandler);
                    } else {
                        Toast.makeText(activity, "修改失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case MSG_CANCEL_ORDER://取消订单
                    // A successful cancel marks the order changed and closes the screen instead of
                    // reloading.
                    if (json != null && json.optString("result").equals("true")) {
                        Toast.makeText(activity, "取消成功", Toast.LENGTH_LONG).show();
                        setResult(RESULT_ORDER_CHANGED);
                        MyApplication.instance.getUser().orderChanged = true;
                        finish();
                    } else {
                        Toast.makeText(activity, "取消失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_details);
        // Binding must follow setContentView so the generated binder finds every view it looks up.
        ButterKnife.bind(this);

        setLayoutParams(findViewById(R.id.view_top_my));
        activity = this;
        // The order id is the only input; it is also the path segment of the detail request.
        bookApplyId = getIntent().getStringExtra("bookApplyId");

        // With no id the method returns before titleBar exists and before any request, so the
        // layout stays unfilled.
        if (TextUtils.isEmpty(bookApplyId)) {

                Toast.makeText(this, "没有获取到借书订单号", Toast.LENGTH_LONG).show();
            return;
        }

        currentUserId = MyApplication.instance.getUser().userId;

        // titleBar must exist before the first reply arrives, because fillBookDetails and
        // showPopupMenu use its moreButton.
        titleBar = new TitleBar(activity, "借阅详情", true);

        //请求订单
        BookApplyApi.loadBookApply(bookApplyId, messageHandler);
    }


    /**
     * 填充借阅单的详细信息(根据bookStatus控制按钮和整个页面的显示和隐藏)
     */
    private void fillBookDetails() {

        // User objects and role ids are re-derived on every load, so after a reload each role
        // check below sees the server's current data.
        applyUserInfo = bookApplyInfo.optJSONObject("applyUserPojo");
        resideUserInfo = bookApplyInfo.optJSONObject("resideUserPojo");
        applyUserId = applyUserInfo.optString("id");
        resideUserId = resideUserInfo.optString("id");

        //只有借阅双方才显示更多按钮
        if (currentUserId.equals(applyUserId)) {
            // Either party sees the more button; any other viewer has it hidden.
            titleBar.moreButton.setVisibility(View.VISIBLE);
        } else if (currentUserId.equals(resideUserId)) {
            titleBar.moreButton.setVisibility(View.VISIBLE);
        } else {
            titleBar.moreButton.setVisibility(View.GONE);
        }

        // 书籍公共信息
        l.a(this)
                .a(bookApplyInfo.optString("image"))
                .d(R.drawable.book)
                .a(ivBookCover);

        tvBookTitle.setText(bookApplyInfo.optString("title"));
        tvDate.setText(bookApplyInfo.optString("deadlineDay") + "天");
        // deadlineDay and deposit are shown with unit suffixes (14 becomes "14天", 20 becomes
        // "20元") but stored raw for the edit dialog and payment.
        deadlineDays = bookApplyInfo.optString("deadlineDay");
        deposit = bookApplyInfo.optString("deposit");
        tvDeposit.setText(bookApplyInfo.optString("deposit") + "元");
        payStatus = bookApplyInfo.optString("payStatus");

        // Maps the server status string to bookStatus, the state label and the bottom buttons. A
        // status matching no case leaves all three as they were after the previous load.
        String status = bookApplyInfo.optString("bookApplyStatus");
        switch (status) {

            // Button labels set here must equal the case labels in onBottomButtonClick, which acts
            // on the text alone; the applicant's "联系对方" and the lender's "同意"/"拒绝" are handled
            // there.
            case "TO_APPLY":
                bookStatus = BookStatus.STATUS_TO_APPLY;
                tvState.setText("申请中");
                if (currentUserId.equals(applyUserId)) {
                    setBottomButtons("联系对方", "", null);
                } else if (currentUserId.equals(resideUserId)) {
                    setBottomButtons("同意", "拒绝", null);
                }
                break;
            case "TO_AGREE":
                bookStatus = BookStatus.STATUS_AGREED;
                // payStatus is first turned into an index and then switched on. Example: "NOT_PAY"
                // gives 2, so the applicant sees "已同意·待支付" and a main "支付押金" button that opens
                // PayActivity; an unknown value gives -1, which sets no label and no buttons.
                int payStatusIndex;
                applyStatusName = "TO_AGREE";
                if (currentUserId.equals(applyUserId)) {

                    switch (payStatus) {
                        case "IS_PAY":
                            payStatusIndex = 1;
                            break;
                        case "NOT_PAY":
                            payStatusIndex = 2;
                            break;
                        case "NEED_NOT_PAY":
                            payStatusIndex = 0;
                            break;
                        default:
                            payStatusIndex = -1;
                    }

                    switch (payStatusIndex) {
                        case 0:
                            tvState.setText("已同意·无需支付");
                            setBottomButtons("已拿到书", "联系Ta", null);
                            break;
                        case 1:
                            tvState.setText("已支付");
                            setBottomButtons("已拿到书", "联系Ta", null);
                            break;
                        case 2:
                            tvState.setText("已同意·待支付");
                            setBottomButtons("支付押金", "联系Ta", null);
                            break;
                    }
                } else if (currentUserId.equals(resideUserId)) {

                    // The lender gets one main button and no second one; its label falls into the
                    // contact case of onBottomButtonClick.
                    setBottomButtons("已同意借书，联系Ta", null, null);

                    switch (payStatus) {
                        case "NEED_NOT_PAY":
                            tvState.setText("已同意·无需支付");
                            break;
                        case "IS_PAY":
                            tvState.setText("已支付");
                            break;
                        case "NOT_PAY":
                            tvState.setText("已同意·待支付");
                            break;
                    }
                }

                break;
            case "IGNORE":

                // The cancel type picks 2 (manual) or 3 (automatic), the same values as
                // STATUS_CANCELLED and STATUS_AUTO_CANCELLED; any other type leaves bookStatus and
                // the label unchanged.
                if (bookApplyInfo.optString("bookApplyCancelType").equals("MANUALLY_OPERATION")) {
                    tvState.setText("已取消");
                    bookStatus = 2;
                } else if (bookApplyInfo.optString("bookApplyCancelType").equals("AUTOMATIC")) {
                    tvState.setText("系统自动取消");
                    bookStatus = 3;
                }

                setBottomButtons(null, null, null);

                break;
            case "TO_REFUSED":
                tvState.setText("已拒绝");
                // 1 equals BookStatus.STATUS_REFUSED.
                bookStatus = 1;

                setBottomButtons(null, null, null);
                break;
            case "TO_LEND":
                bookStatus = BookStatus.STATUS_LENT;
                tvState.setText("外借中");

                tvDeadlineHint.setVisibility(View.VISIBLE);
                // deadlineDay is read again as a number: positive is days left, negative is days
                // overdue, and 0 sets no text. Example: 2 shows "2天到期" in red, -4 shows "已超期4天" in
                // red, 5 shows "5天到期" in the default colour, since anything below 3 turns red.
                long deadlineDay = bookApplyInfo.optLong("deadlineDay");
                if (deadlineDay > 0) {
                    tvDeadlineHint.setText(deadlineDay + "天到期");
                } else if (deadlineDay < 0) {
                    tvDeadlineHint.setText("已超期" + (-deadlineDay) + "天");
                }

                if (deadlineDay < 3) {
                    tvDeadlineHint.setTextColor(getResources().getColor(R.color.red300));
                }

                if (currentUserId.equals(applyUserId)) {
                    // The applicant only gets the third, hint-only button, which has no click
                    // handler.
                    setBottomButtons(null, null, "你已经拿到书了，读过以后尽快还给对方吧");
                } else if (currentUserId.equals(resideUserId)) {
                    setBottomButtons("书已归还", "联系对方", null);
                }

                break;
            case "TO_RETURN":
                bookStatus = BookStatus.STATUS_RETURNED;
                tvState.setText("书已归还");
                setBottomButtons(null, null, null);

                break;
        }
        // Progress rows depend on bookStatus, so this must run after the switch above.
        updateProgressView();
        /* 申请人和出借人是同一用户时不显示操作按钮 */
        if (currentUserId.equals(applyUserId) && currentUserId.equals(resideUserId)) {

            // When the same user is both parties, this overrides whatever buttons the switch chose
            // and hides the bar.
            setBottomButtons(null, null, null);

        }
        /*申请方信息*/
        tvToNickname.setText(applyUserInfo.optString("nickname"));
        l.a(this).a(applyUserInfo.optString("avatar")).d(R.drawable.ic_photo)
                .a(new g[]{new AvatarTransformation(this)})
                .a(ivToAvatar);


        // Both phone rows start hidden and at most one is shown: from STATUS_AGREED upward the
        // lender sees the applicant's number and the applicant sees the lender's, while in
        // TO_APPLY only the lender sees the applicant's. The "username" field is what gets shown
        // and later dialled.
        layoutFromPhone.setVisibility(View.GONE);
        layoutToPhone.setVisibility(View.GONE);
        //同意借书之后的状态才显示对方电话
        if (bookStatus >= BookStatus.STATUS_AGREED) {


            //出借人看到申请人的电话
            if (currentUserId.equals(resideUserId)) {
                ListViewUtils.setText(tvToPhoneNumber, applyUserInfo.optString("username"));
                layoutToPhone.setVisibility(View.VISIBLE);
                layoutFromPhone.setVisibility(View.GONE);


            } else if (currentUserId.equals(applyUserId)) {
                //申请人看到出借人的电话
                ListViewUtils.setText(tvFromPhoneNumber, resideUserInfo.optString("username"));
                layoutToPhone.setVisibility(View.GONE);
                layoutFromPhone.setVisibility(View.VISIBLE);
            }
        }

        //申请中时，出借人可以看到申请人的电话
        if (bookStatus == BookStatus.STATUS_TO_APPLY) {

            if (currentUserId.equals(resideUserId)) {

                layoutToPhone.setVisibility(View.VISIBLE);
                ListViewUtils.setText(tvToPhoneNumber, applyUserInfo.optString("username"));
            }
        }
        /* 申请方：备注和地址 */
        if (!TextUtils.isEmpty(bookApplyInfo.optString("applyRemarks"))) {
            tvToRemarks.setText(bookApplyInfo.optString("applyRemarks"));
        } else {
            // Remark rows are hidden when that side has no remarks.
            layoutToRemarks.setVisibility(View.GONE);
        }
        tvToAddress.setText(bookApplyInfo.optString("applyDescription"));

        /* 出借方：备注和地址 */
        tvFromNickname.setText(resideUserInfo.optString("nickname"));
        l.a(this).a(resideUserInfo.optString("avatar")).d(R.drawable.ic_photo)
                .a(new g[]{new AvatarTransformation(this)})
                .a(ivFromAvatar);


        tvFromAddress.setText(bookApplyInfo.optString("resideDescription"));
        if (!TextUtils.isEmpty(bookApplyInfo.optString("resideRemarks"))) {
            // The lender's remarks go into an EditText whose text onBottomButtonClick sends along
            // when agreeing or refusing; with empty remarks the row is hidden but the field is
            // still read.
            etFromRemarks.setText(bookApplyInfo.optString("resideRemarks"));
        } else {
            layoutFromRemarks.setVisibility(View.GONE);
        }
    }

    public void showToast(Context mContext, String mMessage) {

        if (TextUtils.isEmpty(mMessage)) {
            Toast.makeText(mContext, "TODO", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, mMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据状态，更新借阅进度
     */
    public void updateProgressView() {

        // Fills the apply, reply, get-book and return timeline for the mapped status and hides
        // rows the order has not reached. It only hides rows, so any row not hidden keeps its
        // layout state. Example: STATUS_LENT fills apply, dispose and logistics times and hides
        // only the return row; a bookStatus matching no case changes nothing.
        switch (bookStatus) {
            case BookStatus.STATUS_REFUSED://已拒绝


                tvReply.setText("拒绝借书");

                tvApplyTime.setText(bookApplyInfo.optString("applyTime"));
                tvReplyTime.setText(bookApplyInfo.optString("disposeTime"));
                //领书时间回书时间都没有
                layoutBorrowProgressGetBook.setVisibility(View.GONE);
                layoutBorrowProgressReturnBook.setVisibility(View.GONE);

                break;
            case BookStatus.STATUS_CANCELLED://取消
                tvReply.setText("取消借书");
                tvApplyTime.setText(bookApplyInfo.optString("applyTime"));
                // Cancelled orders use ignoreTime as the reply time, where refused ones use
                // disposeTime.
                tvReplyTime.setText(bookApplyInfo.optString("ignoreTime"));
                //领书时间回书时间都没有
                layoutBorrowProgressGetBook.setVisibility(View.GONE);
                layoutBorrowProgressReturnBook.setVisibility(View.GONE);
                break;
            case BookStatus.STATUS_AUTO_CANCELLED://系统自动取消

                tvReply.setText("系统自动取消");

                tvApplyTime.setText(bookApplyInfo.optString("applyTime"));
                tvReplyTime.setText(bookApplyInfo.optString("ignoreTime"));
                //领书时间回书时间都没有
                layoutBorrowProgressGetBook.setVisibility(View.GONE);
                layoutBorrowProgressReturnBook.setVisibility(View.GONE);
                break;

            case BookStatus.STATUS_TO_APPLY://待回复

                tvApplyTime.setText(bookApplyInfo.optString("applyTime"));
                layoutBorrowProgressReply.setVisibility(View.GONE);
                layoutBorrowProgressGetBook.setVisibility(View.GONE);
                layoutBorrowProgressReturnBook.setVisibility(View.GONE);
                break;

            case BookStatus.STATUS_AGREED://已同意

                tvApplyTime.setText(bookApplyInfo.optString("applyTime"));
                tvReplyTime.setText(bookApplyInfo.optString("disposeTime"));
                tvReply.setText("同意借书");
                //领书时间回书时间都没有
                layoutBorrowProgressGetBook.setVisibility(View.GONE);
                layoutBorrowProgressReturnBook.setVisibility(View.GONE);


                break;
            case BookStatus.STATUS_LENT://外借中

                tvApplyTime.setText(bookApplyInfo.optString("applyTime"));
                tvReplyTime.setText(bookApplyInfo.optString("disposeTime"));
                tvLendedTime.setText(bookApplyInfo.optString("applyLogisticsTime"));

                layoutBorrowProgressReturnBook.setVisibility(View.GONE);
                break;
            case BookStatus.STATUS_RETURNED://已归还
                tvApplyTime.setText(bookApplyInfo.optString("applyTime"));
                tvReplyTime.setText(bookApplyInfo.optString("disposeTime"));
                tvLendedTime.setText(bookApplyInfo.optString("applyLogisticsTime"));
                tvReturnedTime.setText(bookApplyInfo.optString("returnTime"));
                break;

        }
    }

    /**
     * Handles click events.
     */
    @OnClick({R.id.btn_top_more,
            R.id.iv_to_avatar, R.id.layout_to_phone, R.id.tv_to_address,
            R.id.iv_from_avatar, R.id.layout_from_phone, R.id.tv_from_address,
            R.id.btn_second_action, R.id.btn_main_action})
    public void onClick(View view) {

        // Views on the applicant side ("to") and the lender side ("from") share one handler;
        // address clicks pass that user's latitude and longitude from the user object with the
        // address text from the order.
        switch (view.getId()) {
            case R.id.btn_top_more:

                showPopupMenu(titleBar.moreButton);
                break;
            case R.id.iv_to_avatar:
                //申请人信息
                openUserProfile(applyUserId);
                break;
            case R.id.layout_to_phone:
                //打开电话小窗口
                showContactOptions(tvToPhoneNumber.getText().toString());
                break;
            case R.id.tv_to_address:
                //查看申请人位置
                openLocationActivity(applyUserId, applyUserInfo.optDouble("latitude"), applyUserInfo.optDouble("longitude"),
                        bookApplyInfo.optString("applyDescription"));

                break;
            case R.id.iv_from_avatar:
                //出借人信息
                openUserProfile(resideUserId);

                break;

            case R.id.layout_from_phone:
                //出借人的电话
                showContactOptions(tvFromPhoneNumber.getText().toString());

                break;
            case R.id.tv_from_address:
                //查看出借人位置
                openLocationActivity(resideUserId, resideUserInfo.optDouble("latitude"), resideUserInfo.optDouble("longitude"),
                        bookApplyInfo.optString("resideDescription"));

                break;
            case R.id.btn_second_action:
            case R.id.btn_main_action:

                // The two bottom buttons change meaning with state, so they are handled by label
                // rather than id.
                onBottomButtonClick(view);
                break;
        }
    }

    /**
     * 底部三个按钮的文字控制，全部为空时隐藏底部操作栏
     */
    public void setBottomButtons(String sureText, String cancelText, String hintText) {

        ListViewUtils.setText(btnMainAction, sureText);
        ListViewUtils.setText(btnSecondAction, cancelText);
        ListViewUtils.setText(btnThirdAction, hintText);
        // TextUtils.isEmpty treats null as empty, so setBottomButtons(null, null, null) hides the
        // bar; this method never sets it visible again.
        if (TextUtils.isEmpty(sureText) && TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(hintText)) {
            layoutBottomAction.setVisibility(View.GONE);
        }
    }

    /**
     * 查看位置
     *
     * @param uid
     * @param latitude
     * @param longitude
     * @param address
     */
    private void openLocationActivity(String uid, double latitude, double longitude, String address) {

        // A coordinate equal to 0 on either axis counts as no location and shows a toast instead
        // of opening SetLocationActivity.
        if (latitude != 0 && longitude != 0) {
            Intent intent = new Intent(this, SetLocationActivity.class);
            intent.putExtra("share", "borrow");
            intent.putExtra("uid", uid);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("address", address);
            startActivity(intent);
        } else {
            Toast.makeText(activity, "没有获取到位置信息", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 打开联系方式对话框
     *
     * @param phone
     */
    private void showContactOptions(final String phone) {

        LogUtil.d(TAG, "phone:" + phone);

        // Dialog positions follow insertion order: 0 calls the number, 1 opens an SMS with an
        // empty body.
        ArrayList<String> services = new ArrayList<>();
        services.add("打电话");
        services.add("发短信");
        ListDialogHelper.showListDialog(this, titleBar.titleLayout, services,
                new ListDialogHelper.OnListItemClickListener() {

                    @Override
                    public void onItemClick(int position) {

                        switch (position) {
                            case 0://打电话
                                DisplayUtils.call(BorrowDetailActivity.this, phone);
                                break;
                            case 1://短信
                                DisplayUtils.sendSms(BorrowDetailActivity.this, phone, "");
                                break;
                        }
                    }
                });

    }

    /**
     * 打开用户详情
     *
     * @param uid
     */
    private void openUserProfile(String uid) {

        Intent intent = new Intent();
        intent.setClass(activity, FriendUserActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    /**
     * 支付成功返回后重新刷新借阅单
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from PayActivity with result code 1 reloads the order; other codes leave
        // the page as it was.
        if (requestCode == REQUEST_PAY && resultCode == 1) {
            BookApplyApi.loadBookApply(bookApplyId, messageHandler);
        }
    }


    /**
     * Status codes for bookStatus: closed outcomes 1–3 and the active flow 10–13 in stage order,
     * which the >= check in fillBookDetails relies on.
     */
    public static class BookStatus {

        public static final int STATUS_REFUSED = 1;
        public static final int STATUS_CANCELLED = 2;
        public static final int STATUS_AUTO_CANCELLED = 3;


        public static final int STATUS_TO_APPLY = 10;
        public static final int STATUS_AGREED = 11;
        public static final int STATUS_LENT = 12;
        public static final int STATUS_RETURNED = 13;
        /**
         * Shares the value 13 with STATUS_RETURNED, so a switch cannot list both as separate
         * cases.
         */
        public static final int STATUS_RETURNED_DUPLICATE = 13;

    }

    /*******************************************************************************************************************
     *
     * API
     *
     ******************************************************************************************************************/

    public static class BookApplyApi {

        /**
         * 获取单个借阅单的详细信息
         *
         * @param bookApplyId
         */
        public static void loadBookApply(String bookApplyId, Handler handler) {
            // Each BookApplyApi method builds a parameter map and URL and passes the what code
            // that selects the matching messageHandler case. Here the id goes both in the path and
            // in the map.
            String url = "http://203.0.113.10/book-api/v1/bookOrder/" + bookApplyId;
            Map<String, Object> map = new HashMap<>();
            map.put("bookApplyId", bookApplyId);
            ApiClient.load(map, url, MSG_DETAIL_LOADED, handler);

        }

        /**
         * 修改订单
         * @param bookApplyId
         */
        public static void updateBookApply(String bookApplyId, String deadlineDay, String deposit, Handler handler) {
            Map<String, Object> map = new HashMap<>();
            String url = "http://203.0.113.10/book-api/v1/v3/ec/bookApply";
            map.put("bookApplyId", bookApplyId);
            map.put("deposit", deposit);
            map.put("deadlineDay", deadlineDay);
            // Sent with MSG_EDIT_ORDER; on success the handler reloads the order.
            ApiClient.submit(map, url, MSG_EDIT_ORDER, handler);
        }

        /**
         * 取消订单
         * @param bookApplyId
         */
        public static void cancelBookApply(String bookApplyId, Handler handler) {

            Map<String, Object> map = new HashMap<>();
            String url = "http://203.0.113.10/book-api/v1/v2/bookApply/cancel";
            map.put("bookApplyId", bookApplyId);
            // Sent with MSG_CANCEL_ORDER; on success the handler closes the activity.
            ApiClient.load(map, url, MSG_CANCEL_ORDER, handler);
        }


        /**
         * 处理借阅申请，同意、拒绝
         *
         * @param bookApplyId
         * @param userId
         * @param isAgree
         */
        public static void replyBookApply(String bookApplyId, String userId, String applyRemarks, boolean isAgree, Handler handler) {
            // The user id in the path is the caller's currentUserId; the status enum is TO_AGREE
            // or TO_REFUSED from isAgree, and resideRemarks is only sent when non-empty.
            String url = "http://203.0.113.10/book-api/v1/bookApply/" + userId + "/status";
            Map<String, Object> map = new HashMap<>();
            map.put("bookApplyId", bookApplyId);

            if (isAgree) {
                map.put("applyStatusEnum", "TO_AGREE");
            } else {
                map.put("applyStatusEnum", "TO_REFUSED");
            }
            if (!TextUtils.isEmpty(applyRemarks)) {//非空备注

                map.put("resideRemarks", applyRemarks);
            }

            ApiClient.submit(map, url, MSG_REPLY_BOOK_APPLY, handler);
        }

        /**
         * 确认收书
         *
         * @param bookApplyId
         */
        public static void confirmReceiveBook(String bookApplyId, Handler handler) {
            // confirmReceiveBook and confirmResideReceive differ only in URL and what code; their
            // replies go to MSG_RECEIVE_BOOK and MSG_RESIDE_RECEIVE.
            String url = "http://203.0.113.10/book-api/v1/bookApply/apply/receive";
            Map<String, Object> map = new HashMap<>();
            map.put("bookApplyId", bookApplyId);

            ApiClient.submit(map, url, MSG_RECEIVE_BOOK, handler);

        }

        /**
         * 确认已归还
         *
         * @param bookApplyId
         */
        public static void confirmResideReceive(String bookApplyId, Handler handler) {

            String url = "http://203.0.113.10/book-api/v1/bookApply/reside/receive";
            Map<String, Object> map = new HashMap<>();
            map.put("bookApplyId", bookApplyId);
            ApiClient.submit(map, url, MSG_RESIDE_RECEIVE, handler);
        }

    }

    /**
     * 底部按钮点击事件的回调
     *
     * @param view
     */
    private void onBottomButtonClick(View view) {
        // Acts on the button's text, so labels must match those set in fillBookDetails exactly; a
        // label with no case here, such as "联系Ta", does nothing.
        String btnText = ((Button) view).getText().toString();
        switch (btnText) {
            case "联系对方":
            case "已同意借书，联系Ta":
                showToast(this, null);
                break;
            case "已拿到书":
                BookApplyApi.confirmReceiveBook(this.bookApplyId, messageHandler);
                break;
            case "同意":
                // Agree and refuse both send the lender's remarks from etFromRemarks with the
                // current user's id.
                BookApplyApi.replyBookApply(this.bookApplyId, this.currentUserId, etFromRemarks.getText().toString(), true, messageHandler);
                break;
            case "拒绝":
                BookApplyApi.replyBookApply(this.bookApplyId, this.currentUserId, etFromRemarks.getText().toString(), false, messageHandler);
                break;
            case "书已归还":
                BookApplyApi.confirmResideReceive(this.bookApplyId, messageHandler);
                break;

            case "支付押金":
                // deposit must parse as a double; Double.valueOf throws NumberFormatException
                // otherwise, for example on an empty string. The payment result comes back through
                // onActivityResult with REQUEST_PAY.
                startActivityForResult(new Intent(activity, PayActivity.class).putExtra("bookApplyId", bookApplyId)
                        .putExtra("price", Double.valueOf(deposit)), REQUEST_PAY);
                break;
            default:

        }
    }

    /**
     * 编辑借阅单
     */
    private void showEditOrderDialog() {
        // The dialog is prefilled with the order's current deadline and deposit; its callback
        // sends the edited values, and a successful reply reloads the order.
        editOrderDialog = new EditOrderDialog(activity, deadlineDays, deposit, new EditOrderDialog.OnOrderEditListener() {
            @Override
            public void onOrderEdited(String deadlineDay, String desposits) {
                BookApplyApi.updateBookApply(bookApplyId, deadlineDay, desposits, messageHandler);
            }
        }) {
        };
        editOrderDialog.show();
    }


    /**
     * 更多菜单（编辑、取消订单）
     *
     * @param v
     */
    public void showPopupMenu(View v) {
        // Menu items depend on role, status and payment. The applicant never gets edit and keeps
        // cancel only in TO_APPLY or AGREED; the lender never gets cancel and keeps edit only in
        // those states while payStatus is not "IS_PAY". Example: a lender on an agreed "NOT_PAY"
        // order sees edit; after payment the lender sees neither item. A viewer who is neither
        // party keeps every item.
        PopupMenu popupMenu = new PopupMenu(this, v);
        Menu menu = popupMenu.getMenu();
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenuInflater().inflate(R.menu.borrow_activity_menu, menu);
        if (currentUserId.equals(applyUserId)) {
            titleBar.moreButton.setVisibility(View.VISIBLE);
            menu.removeItem(R.id.action_edit);
            if (bookStatus != BookStatus.STATUS_TO_APPLY && bookStatus != BookStatus.STATUS_AGREED) {

                menu.removeItem(R.id.action_cancel);
            }
        } else if (currentUserId.equals(resideUserId)) {
            titleBar.moreButton.setVisibility(View.VISIBLE);
            menu.removeItem(R.id.action_cancel);
            if (bookStatus != BookStatus.STATUS_TO_APPLY && bookStatus != BookStatus.STATUS_AGREED) {
                menu.removeItem(R.id.action_edit);

            } else {

                if (payStatus.equals("IS_PAY")) {
                    menu.removeItem(R.id.action_edit);
                }
            }
        }
        popupMenu.show();
    }


    /**
     * 响应更多菜单事件
     *
     * @param item
     * @return
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_edit:
                showEditOrderDialog();
                break;
            case R.id.action_cancel:
                // Cancelling needs a confirmation; only the positive button sends the request, and
                // the handler closes the screen if it succeeds.
                new AlertDialog.Builder
                        (this).setTitle("确定取消借书?").setNegativeButton
                        ("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BookApplyApi.cancelBookApply(bookApplyId, messageHandler);
                        dialogInterface.dismiss();
                    }
                }).show();
                break;
            case R.id.action_help:
                Toast.makeText(activity, "todo", Toast.LENGTH_LONG).show();
                break;
        }
        // Returning false reports the click to PopupMenu as not consumed.
        return false;
    }

}
