/*
 * Shows one book-borrowing order and lets the applicant or the book's holder move it to its next
 * step. onCreate reads the order id from the intent and requests the detail. The reply arrives in
 * responseHandler, which stores it in bookInfo and calls bindOrderDetails; that method fills the
 * views, sets the status code and labels the bottom buttons according to the viewer's role. Button
 * presses are dispatched by their label text to BookOrderApi calls, each tagged with a request
 * code. The handler switches on that code and, on success, reloads the detail so the screen is
 * rebuilt from fresh data, and it also uses setResult(12) and the needRefresh flag to tell the
 * caller that lists changed. bookInfo, the user objects and ids, bookStatusCode and payStatus are
 * set during binding and read later by click handlers and the menu, so those handlers depend on a
 * detail having been bound first.
 */
package com.lanrovik.amain;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import image.transform.shape.circle.CircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.mine.activity.SetLocationActivity;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.PayActivity;
import com.lanrovik.util.PopupHelper;
import com.lanrovik.util.TitleBar;
import com.lanrovik.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the popup-menu listener so that choices from the title bar's more menu arrive in
 * onMenuItemClick.
 */
public class BorrowDetailActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    private static final String TAG = "BorrowDetailActivity";
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;
    public static final int STATUS_FOUR = 4;
    public static final int STATUS_FIVE = 5;
    public static final int STATUS_SIX = 6;
    public static final int STATUS_SEVEN = 7;
    public static final int STATUS_NINE = 9;
    public static final int STATUS_TWELVE = 12;

    /**
     * REQUEST_PAY tags the pay screen started for a result. The other codes are passed to HttpUtil
     * and come back as the message what value that responseHandler switches on.
     */
    private static final int REQUEST_PAY = 10;
    private static final int REQUEST_RESPOND_APPLY = 102;
    private static final int REQUEST_RECEIVE_BOOK = 104;
    private static final int REQUEST_RECEIVE_RETURN = 105;
    private static final int REQUEST_EDIT_ORDER = 108;
    private static final int REQUEST_CANCEL_ORDER = 109;

    /**
     * Request code for the detail load. It is package-visible so the nested BookOrderApi can pass
     * it to HttpUtil.
     */
    static final int LOAD_DETAIL = 101;
    /**
     * ButterKnife.bind in onCreate fills these views. As bindOrderDetails uses them, the "to"
     * views show the applicant and the "from" views show the book's holder (resideUser).
     */
    @BindView(R.id.iv_to_avatar)
    ImageView ivToAvatar;
    @BindView(R.id.tv_to_nickname)
    TextView tvToNickname;
    @BindView(R.id.tv_to_phoneNumber)
    TextView tvToPhoneNumber;
    @BindView(R.id.tv_to_address)
    TextView tvToAddress;
    @BindView(R.id.tv_to_remarks)
    TextView tvToRemarks;
    @BindView(R.id.layout_from_remarks)
    LinearLayout layoutFromRemarks;
    @BindView(R.id.et_from_remarks)
    EditText etFromRemarks;
    @BindView(R.id.tv_from_address)
    TextView tvFromAddress;
    @BindView(R.id.iv_from_avatar)
    ImageView ivFromAvatar;
    @BindView(R.id.tv_from_nickname)
    TextView tvFromNickname;
    @BindView(R.id.tv_from_title)
    TextView tvFromTitle;
    @BindView(R.id.tv_form_phoneNumber)
    TextView tvFromPhoneNumber;
    @BindView(R.id.view_top_my)
    View viewTopMy;
    @BindView(R.id.btn_second_action)
    Button btnSecondAction;
    @BindView(R.id.btn_main_action)
    Button btnMainAction;
    @BindView(R.id.iv_book_cover)
    ImageView ivBookCover;
    @BindView(R.id.tv_book_title)
    TextView tvBookTitle;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_deadlineday_hint)
    TextView tvDeadlineHint;
    @BindView(R.id.tv_deposit)
    TextView tvDeposit;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    @BindView(R.id.layout_borrow_info)
    LinearLayout layoutBorrowInfo;
    @BindView(R.id.tv_corner_order)
    TextView tvCornerOrder;
    @BindView(R.id.btn_third_action)
    Button btnThirdAction;
    @BindView(R.id.layout_bottom_action)
    LinearLayout layoutBottomAction;
    @BindView(R.id.tv_apply_time)
    TextView tvApplyTime;
    @BindView(R.id.layout_borrow_progress_apply)
    LinearLayout layoutBorrowProgressApply;
    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.tv_reply_time)
    TextView tvReplyTime;
    @BindView(R.id.layout_borrow_progress_reply)
    LinearLayout layoutBorrowProgressReply;
    @BindView(R.id.tv_lended)
    TextView tvLended;
    @BindView(R.id.tv_lended_time)
    TextView tvLendedTime;
    @BindView(R.id.layout_borrow_progress_get_book)
    LinearLayout layoutBorrowProgressGetBook;
    @BindView(R.id.tv_return_walkbook_tv_finish)
    TextView tvReturnWalkbookTvFinish;
    @BindView(R.id.tv_returned_time)
    TextView tvReturnedTime;
    @BindView(R.id.layout_borrow_progress_return_book)
    LinearLayout layoutBorrowProgressReturnBook;
    @BindView(R.id.tv_comment_time)
    TextView tvCommentTime;
    @BindView(R.id.layout_borrow_progress_commented)
    LinearLayout layoutBorrowProgressCommented;
    @BindView(R.id.layout_From)
    LinearLayout layoutFrom;
    @BindView(R.id.layout_user_to)
    LinearLayout layoutUserTo;
    @BindView(R.id.layout_to_phone)
    LinearLayout layoutToPhone;
    @BindView(R.id.layout_from_phone)
    LinearLayout layoutFromPhone;
    @BindView(R.id.layout_to_remarks)
    LinearLayout layoutToRemarks;

    /**
     * Created in onCreate only after the order id check passes. Its moreButton and titleBarView
     * anchor the more menu and the contact popup.
     */
    TitleBar titleBar;
    /**
     * Taken from bookInfo on each bind. Click handlers read the ids, usernames and coordinates
     * from these objects.
     */
    JSONObject applyUser;
    JSONObject resideUser;
    /**
     * Id of the signed-in user. It is compared with applyUserId and resideUserId to decide which
     * side of the order the viewer is on.
     */
    String myUserId;
    String applyUserId;
    String resideUserId;
    /**
     * BookStatus code for the current order. It keeps its previous value (0 before the first bind)
     * when the server status matches no case.
     */
    int bookStatusCode;
    /**
     * The last detail reply accepted by the handler, and the source for every bound view.
     */
    JSONObject bookInfo;
    String bookApplyId;
    /**
     * Kept as the server's raw strings so the edit dialog can be prefilled and the pay screen can
     * be given the price.
     */
    String deadlineDay;
    String deposit;
    String applyStatus;
    EditOrderDialog editDialog;
    String unusedTextS;
    String unusedTextR;
    /**
     * Payment state string from the detail. showPopupMenu reads it to drop the edit item once the
     * deposit is paid.
     */
    String payStatus;
    /**
     * Holds this for use as a Context inside the anonymous handlers.
     */
    Activity activity;
    // Handles server responses, dispatched by the request code passed to HttpUtil
    Handler responseHandler = new Handler() {

        // A Handler made with the no-argument constructor runs on the Looper of the thread that
        // created it, which is the thread that built this activity, so views can be touched here
        // directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply may arrive as a ready JSONObject or as a JSON string. A string that fails to
            // parse leaves resultObject null.
            JSONObject resultObject = null;
            if (msg.obj instanceof JSONObject) {
                resultObject = (JSONObject) msg.obj;
            } else if (msg.obj instanceof String) {
                try {
                    resultObject = new JSONObject((String) msg.obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            switch (msg.what) {
                case LOAD_DETAIL:
                    // A null result, or either of the two error codes, shows a message and closes
                    // the screen. For the error codes, the message is the server's data text.
                    if (resultObject == null) {
                        Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (resultObject.optString("code").equals("EC.0007")) {
                        Toast.makeText(activity, resultObject.optString("data"), Toast.LENGTH_LONG).show();
                        finish();
                    } else if (resultObject.optString("code").equals("DFT.0001")) {
                        Toast.makeText(activity, resultObject.optString("data"), Toast.LENGTH_LONG).show();
                        finish();
                    } else if (!isFinishing()) {
                        bookInfo = resultObject;
                        bindOrderDetails();
                    }

                    break;
                case REQUEST_EDIT_ORDER:

                    // Edit and cancel count as successful only when the string result equals
                    // "true". A null result counts as failure.
                    if (resultObject != null && resultObject.optString("result").equals("true")) {
                        Toast.makeText(activity, "修改成功", Toast.LENGTH_LONG).show();
                        // Reloads the detail so the changed deadline and deposit are bound again.
                        BookOrderApi.loadOrderDetail(bookApplyId, responseHandler);
                    } else {
                        Toast.makeText(activity, "修改失败", Toast.LENGTH_LONG).show();
                    }

                    break;
                case REQUEST_CANCEL_ORDER:
                    if (resultObject != null && resultObject.optString("result").equals("true")) {
                        Toast.makeText(activity, "取消成功", Toast.LENGTH_LONG).show();
                        // Result code 12 plus the needRefresh flag signal to the calling screen
                        // and the app that order data is out of date.
                        setResult(12);
                        MyApplication.instance.getCurrentUser().needRefresh = true;
                        finish();
                    } else {
                        Toast.makeText(activity, "取消失败", Toast.LENGTH_LONG).show();
                    }

                    break;
                case REQUEST_RECEIVE_BOOK:
                    try {
                        // These three cases parse msg.obj again as a String and read result with
                        // optBoolean. A JSON boolean true and the string "true" both count as
                        // success.
                        resultObject = new JSONObject((String) msg.obj);
                        if (resultObject.optBoolean("result")) {
                            // Success reloads the detail, which rebinds the status and the buttons
                            // for the next step.
                            BookOrderApi.loadOrderDetail(bookApplyId, responseHandler);
                            setResult(12);
                            MyApplication.instance.getCurrentUser().needRefresh = true;
                        } else {
                            Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case REQUEST_RECEIVE_RETURN:
                    try {
                        resultObject = new JSONObject((String) msg.obj);
                        if (resultObject.optBoolean("result")) {
                            BookOrderApi.loadOrderDetail(bookApplyId, responseHandler);
                            setResult(12);
                            MyApplication.instance.getCurrentUser().needRefresh = true;
                        } else {
                            Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "操作失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Agree and refuse share this code. On success, the reload shows the new agreed or
                // refused state.
                case REQUEST_RESPOND_APPLY:
                    try {
                        resultObject = new JSONObject((String) msg.obj);
                        if (resultObject.optBoolean("result")) {
                            setResult(12);
                            MyApplication.instance.getCurrentUser().needRefresh = true;
                            BookOrderApi.loadOrderDetail(bookApplyId, responseHandler);
                        } else {
                            Toast.makeText(activity, "同意借书操作失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "同意借书操作失败", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    private static final int REQUEST_UNUSED_107 = 107;
    private static final int REQUEST_UNUSED_106 = 106;
    private static final int REQUEST_UNUSED_103 = 103;
    private static final int REQUEST_UNUSED_11 = 11;

    /**
     * Binds the views, reads the order id and starts the first detail load. The result arrives
     * later in responseHandler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_details);
        ButterKnife.bind(this);
        setLayoutParams(findViewById(R.id.view_top_my));
        activity = this;
        bookApplyId = getIntent().getStringExtra("bookApplyId");
        // Without an order id, the method returns before the title bar and myUserId are set and
        // before any request is made, so the screen stays unfilled.
        if (TextUtils.isEmpty(bookApplyId)) {
            Toast.makeText(this, "没有获取到借书订单号", Toast.LENGTH_LONG).show();
            return;
        }
        myUserId = MyApplication.instance.getCurrentUser().userId;
        titleBar = new TitleBar(activity, "借阅详情", true);

        // This is the only load at startup. Later loads come from the handler and from
        // onActivityResult after actions succeed.
        BookOrderApi.loadOrderDetail(bookApplyId, responseHandler);
    }

    /**
     * Fills every section from bookInfo and sets the shared fields that the click handlers use. It
     * requires applyUserPojo and resideUserPojo in the reply, because their ids are read straight
     * away.
     */
    private void bindOrderDetails() {
        applyUser = bookInfo.optJSONObject("applyUserPojo");
        resideUser = bookInfo.optJSONObject("resideUserPojo");
        applyUserId = applyUser.optString("id");
        resideUserId = resideUser.optString("id");
        // Hides the viewer's own block: the holder sees only the applicant block, the applicant
        // sees only the holder block, and anyone else sees both. If the viewer is both parties,
        // the first test wins and the holder block is hidden.
        if (myUserId.equals(resideUserId))
            layoutFrom.setVisibility(View.GONE);
        else if (myUserId.equals(applyUserId))
            layoutUserTo.setVisibility(View.GONE);
        else {
            layoutUserTo.setVisibility(View.VISIBLE);
            layoutFrom.setVisibility(View.VISIBLE);
        }
        // Only the two parties get the more button.
        if (myUserId.equals(applyUserId)) {
            titleBar.moreButton.setVisibility(View.VISIBLE);
        } else if (myUserId.equals(resideUserId)) {
            titleBar.moreButton.setVisibility(View.VISIBLE);
        } else {
            titleBar.moreButton.setVisibility(View.GONE);
        }
        Glide.with(this).load(bookInfo.optString("image")).placeholder(R.drawable.book).into(ivBookCover);
        tvBookTitle.setText(bookInfo.optString("title"));
        // Reads the fields as strings. A missing key gives an empty string, so the view would show
        // just the unit.
        tvDate.setText(bookInfo.optString("deadlineDay") + "天");
        deadlineDay = bookInfo.optString("deadlineDay");
        deposit = bookInfo.optString("deposit");
        tvDeposit.setText(bookInfo.optString("deposit") + "元");

        payStatus = bookInfo.optString("payStatus");
        String bookApplyStatus = bookInfo.optString("bookApplyStatus");
        // This local shadows the deadlineDay field for the rest of the method. Only the field
        // assigned above keeps the string value that the edit dialog uses.
        long deadlineDay;
        // Maps the server status to a BookStatus code, a status label and the bottom button labels
        // for the viewer's role. These labels are the keys that onActionButtonClick switches on,
        // so changing one means changing both.
        switch (bookApplyStatus) {
            case "TO_APPLY":
                bookStatusCode = BookStatus.TO_APPLY;
                tvState.setText("申请中");
                if (myUserId.equals(applyUserId)) {
                    // An empty middle label counts as no label in setBottomButtons, the same as
                    // null.
                    setBottomButtons("联系对方", "", null);
                } else if (myUserId.equals(resideUserId)) {
                    setBottomButtons("同意", "拒绝", null);
                }
                break;
            case "TO_AGREE":
                bookStatusCode = BookStatus.TO_AGREE;
                applyStatus = "TO_AGREE";
                if (myUserId.equals(applyUserId)) {
                    // After agreement, the applicant's main action is to pay the deposit. It
                    // becomes confirming receipt of the book once the deposit is paid or when none
                    // is needed. A payStatus outside the three cases leaves the label and the
                    // buttons as they were.
                    switch (payStatus) {
                        case "NOT_PAY":
                            tvState.setText("已同意·待支付");
                            setBottomButtons("支付押金", "联系Ta", null);
                            break;
                        case "IS_PAY":
                            tvState.setText("已支付押金");
                            setBottomButtons("已拿到书", "联系Ta", null);
                            break;
                        case "NEED_NOT_PAY":
                            tvState.setText("已同意·无需支付");
                            setBottomButtons("已拿到书", "联系Ta", null);
                            break;
                    }
                } else if (myUserId.equals(resideUserId)) {
                    // The holder only gets a contact button, and only the state label depends on
                    // payStatus.
                    setBottomButtons("已同意借书，联系Ta", null, null);
                    switch (payStatus) {
                        case "NOT_PAY":
                            tvState.setText("已同意·待支付");
                            break;
                        case "IS_PAY":
                            tvState.setText("已支付");
                            break;
                        case "NEED_NOT_PAY":
                            tvState.setText("已同意·无需支付");
                            break;
                    }
                }
                break;
            case "TO_REFUSED":
                tvState.setText("已拒绝");
                bookStatusCode = BookStatus.REFUSED;
                setBottomButtons(null, null, null);
                break;
            case "TO_LEND":
                bookStatusCode = BookStatus.TO_LEND;
                tvState.setText("外借中");
                // Here the server value is read as a number of days left, negative when overdue.
                // For example, 5 shows five days left, 2 shows two days left in red because it is
                // below 3, -4 shows four days overdue in red, and 0 sets no text but still turns
                // red.
                tvDeadlineHint.setVisibility(View.VISIBLE);
                deadlineDay = bookInfo.optLong("deadlineDay");
                if (deadlineDay > 0)
                    tvDeadlineHint.setText(deadlineDay + "天到期");
                else if (deadlineDay < 0)
                    tvDeadlineHint.setText("已超期" + (-deadlineDay) + "天");
                if (deadlineDay < 3L)
                    tvDeadlineHint.setTextColor(this.getResources().getColor(R.color.red300));
                // The applicant gets only a hint in the third button, which has no click binding.
                if (myUserId.equals(applyUserId)) {
                    setBottomButtons(null, null, "你已经拿到书了，读过以后尽快还给对方吧");
                } else if (myUserId.equals(resideUserId)) {
                    setBottomButtons("书已归还", "联系对方", null);
                }
                break;
            case "IGNORE":
                // IGNORE is split by cancel type. Any other cancel type leaves bookStatusCode and
                // the label unchanged.
                if (bookInfo.optString("bookApplyCancelType").equals("MANUALLY_OPERATION")) {
                    tvState.setText("已取消");
                    bookStatusCode = BookStatus.MANUALLY_CANCELLED;
                } else if (bookInfo.optString("bookApplyCancelType").equals("AUTOMATIC")) {
                    tvState.setText("系统自动取消");
                    bookStatusCode = BookStatus.SYSTEM_CANCELLED;
                }
                setBottomButtons(null, null, null);
                break;
            case "TO_RETURN":
                bookStatusCode = BookStatus.TO_RETURN;
                tvState.setText("书已归还");
                setBottomButtons(null, null, null);
                break;
        }
        // Runs after the switch because it reads the bookStatusCode that was just set.
        updateProgressSteps();
        // A viewer who is both parties gets no actions, which overrides the labels chosen above.
        if (myUserId.equals(applyUserId) && myUserId.equals(resideUserId))
            setBottomButtons(null, null, null);
        tvToNickname.setText(applyUser.optString("nickname"));
        Glide.with(this).load(applyUser.optString("avatar")).placeholder(R.drawable.ic_photo).bitmapTransform(new Transformation[] {
                new CircleTransform(this)
        }).into(ivToAvatar);
        layoutFromPhone.setVisibility(View.GONE);
        layoutToPhone.setVisibility(View.GONE);
        // Phone numbers show only once the order is agreed or later: codes 11 to 13 pass, while
        // the refused and cancelled codes 1 to 3 do not. For example, the holder viewing TO_LEND
        // (12) sees the applicant's number, and SYSTEM_CANCELLED (3) shows neither number.
        if (bookStatusCode >= BookStatus.TO_AGREE) {
            if (myUserId.equals(resideUserId)) {
                // The username value is shown here and later dialed or texted, so it serves as the
                // phone number.
                ViewUtils.setTextOrHide(tvToPhoneNumber, applyUser.optString("username"));
                layoutToPhone.setVisibility(View.VISIBLE);
                layoutFromPhone.setVisibility(View.GONE);
            } else if (myUserId.equals(applyUserId)) {
                ViewUtils.setTextOrHide(tvFromPhoneNumber, resideUser.optString("username"));
                layoutToPhone.setVisibility(View.GONE);
                layoutFromPhone.setVisibility(View.VISIBLE);
            }
        }
        // While the request is still pending, the holder also sees the applicant's number.
        if (bookStatusCode == BookStatus.TO_APPLY && myUserId.equals(resideUserId)) {
            layoutToPhone.setVisibility(View.VISIBLE);
            ViewUtils.setTextOrHide(tvToPhoneNumber, applyUser.optString("username"));
        }
        // Empty applicant remarks hide the whole remarks row.
        if (!TextUtils.isEmpty(bookInfo.optString("applyRemarks"))) {
            tvToRemarks.setText(bookInfo.optString("applyRemarks"));
        } else
            layoutToRemarks.setVisibility(View.GONE);
        tvToAddress.setText(bookInfo.optString("applyDescription"));
        tvFromNickname.setText(resideUser.optString("nickname"));
        Glide.with(this).load(resideUser.optString("avatar")).placeholder(R.drawable.ic_photo).bitmapTransform(new Transformation[] {
                new CircleTransform(this)
        }).into(ivFromAvatar);
        tvFromAddress.setText(bookInfo.optString("resideDescription"));
        // The holder's remarks go in an EditText because onActionButtonClick sends its text along
        // with agree or refuse.
        if (!TextUtils.isEmpty(bookInfo.optString("resideRemarks"))) {
            etFromRemarks.setText(bookInfo.optString("resideRemarks"));
        } else
            layoutFromRemarks.setVisibility(View.GONE);
    }

    /**
     * Falls back to a placeholder text when the given text is null or empty.
     */
    public void showToast(Context ctx, String text) {
        if (TextUtils.isEmpty(text))
            Toast.makeText(ctx, "TODO", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the progress timeline for bookStatusCode: each state sets the times it has reached and
     * hides the later step rows. TO_RETURN fills all four times and hides nothing, and an unknown
     * code changes nothing. Refused and cancelled reuse the reply step with their own label, and
     * the cancellations take the ignore time instead of the dispose time.
     */
    public void updateProgressSteps() {
        switch (bookStatusCode) {
            case BookStatus.TO_APPLY:
                tvApplyTime.setText(bookInfo.optString("applyTime"));
                layoutBorrowProgressReply.setVisibility(View.GONE);
                layoutBorrowProgressGetBook.setVisibility(View.GONE);
                layoutBorrowProgressReturnBook.setVisibility(View.GONE);
                break;
            case BookStatus.TO_AGREE:
                tvApplyTime.setText(bookInfo.optString("applyTime"));
                tvReplyTime.setText(bookInfo.optString("disposeTime"));
                tvReply.setText("同意借书");
                layoutBorrowProgressGetBook.setVisibility(View.GONE);
                layoutBorrowProgressReturnBook.setVisibility(View.GONE);
                break;
            // While lent, the reply label keeps its layout text, and the return row is the only
            // one hidden.
            case BookStatus.TO_LEND:
                tvApplyTime.setText(bookInfo.optString("applyTime"));
                tvReplyTime.setText(bookInfo.optString("disposeTime"));
                tvLendedTime.setText(bookInfo.optString("applyLogisticsTime"));
                layoutBorrowProgressReturnBook.setVisibility(View.GONE);
                break;
            case BookStatus.TO_RETURN:
                tvApplyTime.setText(bookInfo.optString("applyTime"));
                tvReplyTime.setText(bookInfo.optString("disposeTime"));
                tvLendedTime.setText(bookInfo.optString("applyLogisticsTime"));
                tvReturnedTime.setText(bookInfo.optString("returnTime"));
                break;
            case BookStatus.REFUSED:
                tvReply.setText("拒绝借书");
                tvApplyTime.setText(bookInfo.optString("applyTime"));
                tvReplyTime.setText(bookInfo.optString("disposeTime"));
                layoutBorrowProgressGetBook.setVisibility(View.GONE);
                layoutBorrowProgressReturnBook.setVisibility(View.GONE);
                break;
            case BookStatus.MANUALLY_CANCELLED:
                tvReply.setText("取消借书");
                tvApplyTime.setText(bookInfo.optString("applyTime"));
                tvReplyTime.setText(bookInfo.optString("ignoreTime"));
                layoutBorrowProgressGetBook.setVisibility(View.GONE);
                layoutBorrowProgressReturnBook.setVisibility(View.GONE);
                break;
            case BookStatus.SYSTEM_CANCELLED:
                tvReply.setText("系统自动取消");
                tvApplyTime.setText(bookInfo.optString("applyTime"));
                tvReplyTime.setText(bookInfo.optString("ignoreTime"));
                layoutBorrowProgressGetBook.setVisibility(View.GONE);
                layoutBorrowProgressReturnBook.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Opens the map screen at a user's stored position. A latitude or longitude of exactly 0
     * counts as no location and shows a message instead.
     */
    private void openLocation(String userId, double latitude, double longitude, String address) {
        if (latitude != 0 && longitude != 0) {
            Intent intent = new Intent(BorrowDetailActivity.this, SetLocationActivity.class);
            intent.putExtra("changeType", "borrow");
            intent.putExtra("uid", userId);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("address", address);
            startActivity(intent);
        } else {
            Toast.makeText(activity, "没有获取到位置信息", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers call or text for a number in a popup anchored to the title bar. Positions 0 and 1
     * follow the order in which the items are added, so reordering the list means changing the
     * switch too.
     */
    private void showContactOptions(final String phone) {
        AppLogger.debug(TAG, "phone:" + phone);
        final ArrayList<String> items = new ArrayList<>();
        items.add("打电话");
        items.add("发短信");
        PopupHelper.ItemSelectCallback selectCallback = new PopupHelper.ItemSelectCallback() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        DeviceUtil.dial(BorrowDetailActivity.this, phone);
                        break;
                    case 1:
                        // Passes an empty message text.
                        DeviceUtil.sendSms(BorrowDetailActivity.this, phone, "");
                        break;
                }
            }
        };
        PopupHelper.showSortPopup(this, titleBar.titleBarView, items, selectCallback);
    }

    private void openUserProfile(String userId) {
        Intent i = new Intent();
        i.setClass(activity, FriendUserActivity.class);
        i.putExtra("uid", userId);
        startActivity(i);
    }

    /**
     * ButterKnife routes these ids here. btn_third_action is not in the list, so that button only
     * displays text.
     */
    @OnClick({
            R.id.btn_top_more, R.id.iv_to_avatar, R.id.layout_to_phone, R.id.tv_to_address, R.id.iv_from_avatar,
            R.id.layout_from_phone, R.id.tv_from_address, R.id.btn_main_action, R.id.btn_second_action
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_more:
                showPopupMenu(titleBar.moreButton);
                break;

            case R.id.iv_to_avatar:
                openUserProfile(applyUserId);
                break;
            case R.id.layout_to_phone:
                // Uses the number shown on screen, which bindOrderDetails filled from the
                // username.
                showContactOptions(tvToPhoneNumber.getText().toString());
                break;
            case R.id.tv_to_address:
                // The coordinates come from the user object and the address text comes from the
                // order.
                openLocation(applyUserId, applyUser.optDouble("latitude"), applyUser.optDouble("longitude"), bookInfo.optString("applyDescription"));
                break;
            case R.id.iv_from_avatar:
                openUserProfile(resideUserId);
                break;
            case R.id.layout_from_phone:
                showContactOptions(tvFromPhoneNumber.getText().toString());
                break;
            case R.id.tv_from_address:
                openLocation(resideUserId, resideUser.optDouble("latitude"), resideUser.optDouble("longitude"), bookInfo.optString("resideDescription"));
                break;
            // Both action buttons share one handler that decides by the label.
            case R.id.btn_second_action:
            case R.id.btn_main_action:
                onActionButtonClick(v);
                break;
        }
    }

    /**
     * Labels the three bottom buttons through ViewUtils.setTextOrHide. The whole bar is hidden
     * only when all three labels are null or empty, and this method never sets it back to visible.
     */
    public void setBottomButtons(String leftText, String midText, String rightText) {
        ViewUtils.setTextOrHide(btnMainAction, leftText);
        ViewUtils.setTextOrHide(btnSecondAction, midText);
        ViewUtils.setTextOrHide(btnThirdAction, rightText);
        if (TextUtils.isEmpty(leftText) && TextUtils.isEmpty(midText) && TextUtils.isEmpty(rightText))
            layoutBottomAction.setVisibility(View.GONE);
    }

    // The action is chosen by the label the button currently shows
    private void onActionButtonClick(View v) {
        // For example, the holder of a pending order sees the agree label, which sends agree as
        // true together with the remarks text.
        String actionText = ((Button) v).getText().toString();
        switch (actionText) {
            case "同意":
                BookOrderApi.respondToApply(bookApplyId, myUserId, etFromRemarks.getText().toString(), true, responseHandler);
                break;
            case "拒绝":
                BookOrderApi.respondToApply(bookApplyId, myUserId, etFromRemarks.getText().toString(), false, responseHandler);
                break;
            // The deposit must parse as a number, because Double.valueOf throws
            // NumberFormatException otherwise. The pay screen reports back to onActivityResult
            // under REQUEST_PAY.
            case "支付押金":
                Intent i = new Intent(activity, PayActivity.class);
                i.putExtra("bookApplyId", bookApplyId).putExtra("price", Double.valueOf(deposit)).putExtra("bookName", tvBookTitle.getText());
                startActivityForResult(i, REQUEST_PAY);
                break;
            case "已拿到书":
                BookOrderApi.confirmReceiveBook(bookApplyId, responseHandler);
                break;
            case "书已归还":
                BookOrderApi.confirmReturnBook(bookApplyId, responseHandler);
                break;
            // Every contact label reaches the other party: the applicant contacts the holder, and
            // anyone else contacts the applicant.
            case "联系对方":
            case "联系Ta":
            case "已同意借书，联系Ta":
                showContactOptions((myUserId.equals(applyUserId) ? resideUser : applyUser).optString("username"));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 from the pay screen reloads the detail so the new pay status
        // shows. Any other result leaves the screen as it is.
        if (requestCode == REQUEST_PAY && resultCode == 1) {
            BookOrderApi.loadOrderDetail(bookApplyId, responseHandler);
        }
    }

    /**
     * Opens the edit dialog prefilled with the current deadline and deposit. Confirming sends an
     * edit request, and its reply comes back as REQUEST_EDIT_ORDER.
     */
    private void showEditDialog() {
        EditOrderDialog.OnOrderEditListener callback = new EditOrderDialog.OnOrderEditListener() {

            @Override
            public void onEdited(String deadline, String deposit) {
                BookOrderApi.editOrder(bookApplyId, deadline, deposit, responseHandler);
            }

        };
        // deadlineDay here is the string field set during the last bind, not the number read in
        // bindOrderDetails.
        editDialog = new EditOrderDialog(activity, deadlineDay, deposit, callback) {

        };
        editDialog.show();
    }

    /**
     * Builds the more menu from the full resource and then removes items by role and state. For
     * the applicant, edit is removed and cancel stays only while the order is pending or agreed.
     * For the holder, cancel is removed and edit stays only while the order is pending or agreed
     * and not yet paid; for example, the holder of a paid TO_AGREE order gets neither item. Other
     * viewers keep every item.
     */
    public void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        Menu menu = popup.getMenu();
        popup.setOnMenuItemClickListener(this);
        popup.getMenuInflater().inflate(R.menu.borrow_activity_menu, menu);
        if (myUserId.equals(applyUserId)) {
            titleBar.moreButton.setVisibility(View.VISIBLE);
            menu.removeItem(R.id.action_edit);
            if (bookStatusCode != BookStatus.TO_APPLY && bookStatusCode != BookStatus.TO_AGREE) {
                menu.removeItem(R.id.action_cancel);
            }
        } else if (myUserId.equals(resideUserId)) {
            titleBar.moreButton.setVisibility(View.VISIBLE);
            menu.removeItem(R.id.action_cancel);
            if (bookStatusCode != BookStatus.TO_APPLY && bookStatusCode != BookStatus.TO_AGREE) {
                menu.removeItem(R.id.action_edit);
            } else if (payStatus.equals("IS_PAY")) {
                menu.removeItem(R.id.action_edit);
            }
        }
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                showEditDialog();
                break;

            case R.id.action_cancel:

                // Cancelling needs confirmation. The request is sent only from the positive
                // button, and its reply comes back as REQUEST_CANCEL_ORDER.
                new AlertDialog.Builder(this)
                        .setTitle("确定取消借书?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BookOrderApi.cancelOrder(bookApplyId, responseHandler);
                            dialog.dismiss();
                        }

                    }).show();
                break;

            case R.id.action_help:
                Toast.makeText(activity, "todo", Toast.LENGTH_LONG).show();
                break;

        }
        return false;
    }

    /**
     * Static request builders. Each puts bookApplyId in the parameters and hands HttpUtil the
     * caller's handler plus a fixed request code, so the reply reaches responseHandler under the
     * matching case. None of them returns a result directly.
     */
    public static class BookOrderApi {

        /**
         * The order id goes into both the path and the parameters.
         */
        public static void loadOrderDetail(String bookApplyId, Handler handler) {
            String url = "http://203.0.113.10/book-api/v1/bookOrder/" + bookApplyId;
            Map<String, Object> params = new HashMap<>();
            params.put("bookApplyId", bookApplyId);
            HttpUtil.get(params, url, LOAD_DETAIL, handler);
        }

        /**
         * Sends the deposit and deadline strings from the edit dialog as they were entered.
         */
        public static void editOrder(String bookApplyId, String deadline, String price,
                                     Handler handler) {
            String url = "http://203.0.113.10/book-api/v1/v3/ec/bookApply";
            Map<String, Object> params = new HashMap<>();
            params.put("bookApplyId", bookApplyId);
            params.put("deposit", price);
            params.put("deadlineDay", deadline);
            HttpUtil.post(params, url, REQUEST_EDIT_ORDER, handler);
        }

        public static void cancelOrder(String bookApplyId, Handler handler) {
            String url = "http://203.0.113.10/book-api/v1/v2/bookApply/cancel";
            Map<String, Object> params = new HashMap<>();
            params.put("bookApplyId", bookApplyId);
            HttpUtil.get(params, url, REQUEST_CANCEL_ORDER, handler);

        }

        /**
         * The responding user's id goes in the path. agree selects TO_AGREE and otherwise
         * TO_REFUSED, matching the status strings that bindOrderDetails reads. Remarks are added
         * only when not empty.
         */
        public static void respondToApply(String bookApplyId, String myUserId, String remarks,
                                          boolean agree, Handler handler) {
            String url = "http://203.0.113.10/book-api/v1/bookApply/" + myUserId
                    + "/status";
            Map<String, Object> params = new HashMap<>();
            params.put("bookApplyId", bookApplyId);
            if (agree)
                params.put("applyStatusEnum", "TO_AGREE");
            else
                params.put("applyStatusEnum", "TO_REFUSED");
            if (!TextUtils.isEmpty(remarks)) {
                params.put("resideRemarks", remarks);
            }
            HttpUtil.post(params, url, REQUEST_RESPOND_APPLY, handler);
        }

        /**
         * The applicant confirms receiving the book, and the reply comes back as
         * REQUEST_RECEIVE_BOOK.
         */
        public static void confirmReceiveBook(String bookApplyId, Handler handler) {
            Map<String, Object> params = new HashMap<>();
            params.put("bookApplyId", bookApplyId);
            HttpUtil.post(params, "http://203.0.113.10/book-api/v1/bookApply/apply/receive",
                    REQUEST_RECEIVE_BOOK, handler);
        }

        /**
         * The holder confirms the book came back, and the reply comes back as
         * REQUEST_RECEIVE_RETURN.
         */
        public static void confirmReturnBook(String bookApplyId, Handler handler) {
            Map<String, Object> params = new HashMap<>();
            params.put("bookApplyId", bookApplyId);
            HttpUtil.post(params, "http://203.0.113.10/book-api/v1/bookApply/reside/receive",
                    REQUEST_RECEIVE_RETURN, handler);
        }

    }

    /**
     * Refused and cancelled end states use 1 to 3 and the active steps use 10 to 13. This lets
     * bindOrderDetails test bookStatusCode >= TO_AGREE to mean agreed or later. RETURNED shares
     * the value 13 with TO_RETURN.
     */
    public static class BookStatus {
        public static final int MANUALLY_CANCELLED = 2;
        public static final int REFUSED = 1;
        public static final int SYSTEM_CANCELLED = 3;
        public static final int TO_APPLY = 10;
        public static final int TO_AGREE = 11;
        public static final int TO_LEND = 12;
        public static final int TO_RETURN = 13;
        public static final int RETURNED = 13;
    }
}
