/*
 * Connects a BorrowDetailActivity to its inflated layout. bind looks up each view by resource id
 * through the ButterKnife Finder, casts it to the type of the matching activity field and stores
 * it there; unbind sets those same fields back to null. Nine ids, the top-bar more button among
 * them, also get a DebouncingOnClickListener that forwards to target.onClick, matching the
 * @OnClick list on the activity. The activity calls ButterKnife.bind right after setContentView,
 * because findRequiredView fails for any id missing from the current view tree.
 */
package com.dortenix;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanrovik.R;

/**
 * The bound T extends BorrowDetailActivity, so one binder serves the activity and any subclass and
 * can assign the package-private view fields directly.
 */
public class BorrowDetailActivity$$ViewBinder<T extends BorrowDetailActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup passes a description string such as "field 'tvState'", which ButterKnife puts
     * into the exception it throws when the id is missing or the view has the wrong type; a layout
     * change that drops or retypes a view therefore fails here with the field named.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // viewTopMy is declared as a plain View, so the found view is stored without a castView
        // step.
        target.viewTopMy = (View) finder.findRequiredView(source, R.id.view_top_my, "field 'viewTopMy'");
        // Most fields use two steps: findRequiredView returns the raw View, then castView checks
        // it against the field type (here ImageView) before the explicit cast.
        target.ivBookCover = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_book_cover, "field 'ivBookCover'")
                ,R.id.iv_book_cover, "field 'ivBookCover'");
        target.tvBookTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_book_title, "field 'tvBookTitle'")
                ,R.id.tv_book_title, "field 'tvBookTitle'");
        target.tvCornerOrder = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_corner_order, "field 'tvCornerOrder'")
                ,R.id.tv_corner_order, "field 'tvCornerOrder'");
        target.tvState = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_state, "field 'tvState'")
                ,R.id.tv_state, "field 'tvState'");
        target.tvDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'")
                ,R.id.tv_date, "field 'tvDate'");
        target.tvDeadlineHint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_deadlineday_hint, "field 'tvDeadlineHint'")
                ,R.id.tv_deadlineday_hint, "field 'tvDeadlineHint'");
        target.tvDeposit = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_deposit, "field 'tvDeposit'")
                ,R.id.tv_deposit, "field 'tvDeposit'");
        target.layoutBorrowInfo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_borrow_info, "field 'layoutBorrowInfo'")
                ,R.id.layout_borrow_info, "field 'layoutBorrowInfo'");
        // For a view that is both a field and a click target, the view is fetched once into a
        // local, so the same instance is stored and given the listener; the description names both
        // uses for the error message.
        View toAvatarView = (View) finder.findRequiredView(source,
                R.id.iv_to_avatar, "field 'ivToAvatar' and method 'onClick'");
        target.ivToAvatar = (ImageView) finder.castView(toAvatarView, R.id.iv_to_avatar, "field 'ivToAvatar'");
        // DebouncingOnClickListener ignores a click that comes right after one it has just passed
        // on, so a quick double tap calls onClick once; this matters for the action buttons that
        // send requests.
        toAvatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener forwards to the single onClick, which tells the views apart by
                // view.getId().
                target.onClick(v);
            }
        });
        // Applicant-side nickname and phone number; the phone text itself has no listener, the row
        // below does.
        target.tvToNickname = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_to_nickname, "field 'tvToNickname'")
                ,R.id.tv_to_nickname, "field 'tvToNickname'");
        target.tvToPhoneNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_to_phoneNumber, "field 'tvToPhoneNumber'")
                ,R.id.tv_to_phoneNumber, "field 'tvToPhoneNumber'");
        View toPhoneView = (View) finder.findRequiredView(source,
                R.id.layout_to_phone, "field 'layoutToPhone' and method 'onClick'");
        // The click target is the layoutToPhone row; onClick then reads the number from
        // tvToPhoneNumber.
        target.layoutToPhone = (LinearLayout) finder.castView(toPhoneView, R.id.layout_to_phone, "field 'layoutToPhone'");
        toPhoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View toAddressView = (View) finder.findRequiredView(source,
                R.id.tv_to_address, "field 'tvToAddress' and method 'onClick'");
        // The applicant address text is itself the click target; onClick opens the location screen
        // with the applicant's coordinates.
        target.tvToAddress = (TextView) finder.castView(toAddressView, R.id.tv_to_address, "field 'tvToAddress'");
        toAddressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Applicant remark row; the activity hides layoutToRemarks when the order carries no
        // applicant remarks.
        target.tvToRemarks = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_to_remarks, "field 'tvToRemarks'")
                ,R.id.tv_to_remarks, "field 'tvToRemarks'");
        target.layoutToRemarks = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_to_remarks, "field 'layoutToRemarks'")
                ,R.id.layout_to_remarks, "field 'layoutToRemarks'");
        target.layoutUserTo = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_user_to, "field 'layoutUserTo'")
                ,R.id.layout_user_to, "field 'layoutUserTo'");
        // From here on the views belong to the lender block, mirroring the applicant block above.
        target.tvFromTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_from_title, "field 'tvFromTitle'")
                ,R.id.tv_from_title, "field 'tvFromTitle'");
        View fromAvatarView = (View) finder.findRequiredView(source,
                R.id.iv_from_avatar, "field 'ivFromAvatar' and method 'onClick'");
        target.ivFromAvatar = (ImageView) finder.castView(fromAvatarView, R.id.iv_from_avatar, "field 'ivFromAvatar'");
        fromAvatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvFromNickname = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_from_nickname, "field 'tvFromNickname'")
                ,R.id.tv_from_nickname, "field 'tvFromNickname'");
        // The resource id is spelled tv_form_phoneNumber while the field is tvFromPhoneNumber; the
        // id here must stay identical to the one in the activity's @Bind and in the layout.
        target.tvFromPhoneNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_form_phoneNumber, "field 'tvFromPhoneNumber'")
                ,R.id.tv_form_phoneNumber, "field 'tvFromPhoneNumber'");
        View fromPhoneView = (View) finder.findRequiredView(source,
                R.id.layout_from_phone, "field 'layoutFromPhone' and method 'onClick'");
        target.layoutFromPhone = (LinearLayout) finder.castView(fromPhoneView, R.id.layout_from_phone, "field 'layoutFromPhone'");
        fromPhoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View fromAddressView = (View) finder.findRequiredView(source,
                R.id.tv_from_address, "field 'tvFromAddress' and method 'onClick'");
        // Same arrangement for the lender: the address text is clickable, and onClick uses the
        // lender's coordinates.
        target.tvFromAddress = (TextView) finder.castView(fromAddressView, R.id.tv_from_address, "field 'tvFromAddress'");
        fromAddressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // etFromRemarks is an EditText rather than a TextView; the activity reads its text back as
        // the remarks sent when the lender agrees or refuses.
        target.etFromRemarks = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_from_remarks, "field 'etFromRemarks'")
                ,R.id.et_from_remarks, "field 'etFromRemarks'");
        target.layoutFromRemarks = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_from_remarks, "field 'layoutFromRemarks'")
                ,R.id.layout_from_remarks, "field 'layoutFromRemarks'");
        target.layoutFrom = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_From, "field 'layoutFrom'")
                ,R.id.layout_From, "field 'layoutFrom'");
        // Progress timeline rows: each stage pairs a time TextView with its container, and
        // updateProgressView hides the reply, get-book and return containers for stages the order
        // has not reached.
        target.tvApplyTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_apply_time, "field 'tvApplyTime'")
                ,R.id.tv_apply_time, "field 'tvApplyTime'");
        target.layoutBorrowProgressApply = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_borrow_progress_apply, "field 'layoutBorrowProgressApply'")
                ,R.id.layout_borrow_progress_apply, "field 'layoutBorrowProgressApply'");
        target.tvReply = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_reply, "field 'tvReply'")
                ,R.id.tv_reply, "field 'tvReply'");
        target.tvReplyTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_reply_time, "field 'tvReplyTime'")
                ,R.id.tv_reply_time, "field 'tvReplyTime'");
        target.layoutBorrowProgressReply = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_borrow_progress_reply, "field 'layoutBorrowProgressReply'")
                ,R.id.layout_borrow_progress_reply, "field 'layoutBorrowProgressReply'");
        target.tvLended = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_lended, "field 'tvLended'")
                ,R.id.tv_lended, "field 'tvLended'");
        target.tvLendedTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_lended_time, "field 'tvLendedTime'")
                ,R.id.tv_lended_time, "field 'tvLendedTime'");
        target.layoutBorrowProgressGetBook = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_borrow_progress_get_book, "field 'layoutBorrowProgressGetBook'")
                ,R.id.layout_borrow_progress_get_book, "field 'layoutBorrowProgressGetBook'");
        target.tvReturnWalkbookTvFinish = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_return_walkbook_tv_finish, "field 'tvReturnWalkbookTvFinish'")
                ,R.id.tv_return_walkbook_tv_finish, "field 'tvReturnWalkbookTvFinish'");
        target.tvReturnedTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_returned_time, "field 'tvReturnedTime'")
                ,R.id.tv_returned_time, "field 'tvReturnedTime'");
        target.layoutBorrowProgressReturnBook = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_borrow_progress_return_book, "field 'layoutBorrowProgressReturnBook'")
                ,R.id.layout_borrow_progress_return_book, "field 'layoutBorrowProgressReturnBook'");
        target.tvCommentTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_comment_time, "field 'tvCommentTime'")
                ,R.id.tv_comment_time, "field 'tvCommentTime'");
        target.layoutBorrowProgressCommented = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_borrow_progress_commented, "field 'layoutBorrowProgressCommented'")
                ,R.id.layout_borrow_progress_commented, "field 'layoutBorrowProgressCommented'");
        target.layoutProgress = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'")
                ,R.id.layout_progress, "field 'layoutProgress'");
        // Second and main action buttons both forward to onClick, which passes them on to
        // onBottomButtonClick; that method acts on the button's current label, not its id.
        View secondActionView = (View) finder.findRequiredView(source,
                R.id.btn_second_action, "field 'btnSecondAction' and method 'onClick'");
        target.btnSecondAction = (Button) finder.castView(secondActionView, R.id.btn_second_action, "field 'btnSecondAction'");
        secondActionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View mainActionView = (View) finder.findRequiredView(source,
                R.id.btn_main_action, "field 'btnMainAction' and method 'onClick'");
        target.btnMainAction = (Button) finder.castView(mainActionView, R.id.btn_main_action, "field 'btnMainAction'");
        mainActionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // btnThirdAction is bound without a listener; the activity only uses it to show a hint
        // text.
        target.btnThirdAction = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_third_action, "field 'btnThirdAction'")
                ,R.id.btn_third_action, "field 'btnThirdAction'");
        // layoutBottomAction is the container the activity hides when all three button texts are
        // empty.
        target.layoutBottomAction = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_bottom_action, "field 'layoutBottomAction'")
                ,R.id.layout_bottom_action, "field 'layoutBottomAction'");

        ((View) finder.findRequiredView(source, R.id.btn_top_more, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // btn_top_more is listened to but not kept in a field; onClick anchors the popup menu
            // on titleBar.moreButton rather than on the clicked view.
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * unbind clears exactly the fields bind assigned, so the target no longer holds the views;
     * click listeners set in bind remain on the views themselves, and btn_top_more has no field to
     * clear.
     */
    @Override
    public void unbind(T target) {
        target.viewTopMy = null;
        target.ivBookCover = null;
        target.tvBookTitle = null;
        target.tvCornerOrder = null;
        target.tvState = null;
        target.tvDate = null;
        target.tvDeadlineHint = null;
        target.tvDeposit = null;
        target.layoutBorrowInfo = null;
        target.ivToAvatar = null;
        target.tvToNickname = null;
        target.tvToPhoneNumber = null;
        target.layoutToPhone = null;
        target.tvToAddress = null;
        target.tvToRemarks = null;
        target.layoutToRemarks = null;
        target.layoutUserTo = null;
        target.tvFromTitle = null;
        target.ivFromAvatar = null;
        target.tvFromNickname = null;
        target.tvFromPhoneNumber = null;
        target.layoutFromPhone = null;
        target.tvFromAddress = null;
        target.etFromRemarks = null;
        target.layoutFromRemarks = null;
        target.layoutFrom = null;
        target.tvApplyTime = null;
        target.layoutBorrowProgressApply = null;
        target.tvReply = null;
        target.tvReplyTime = null;
        target.layoutBorrowProgressReply = null;
        target.tvLended = null;
        target.tvLendedTime = null;
        target.layoutBorrowProgressGetBook = null;
        target.tvReturnWalkbookTvFinish = null;
        target.tvReturnedTime = null;
        target.layoutBorrowProgressReturnBook = null;
        target.tvCommentTime = null;
        target.layoutBorrowProgressCommented = null;
        target.layoutProgress = null;
        target.btnSecondAction = null;
        target.btnMainAction = null;
        target.btnThirdAction = null;
        target.layoutBottomAction = null;
    }
}
