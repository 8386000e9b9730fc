/*
 * Connects BorrowDetailActivity's view fields to its layout: the book summary, the "to" and "from"
 * parties' blocks, a progress timeline and a bottom action bar. Nine views get a debounced click
 * listener that forwards to the activity's single onClick, so that method must tell them apart by
 * view id. Those nine View references are kept in this object's own fields because unbind needs
 * them to detach the listeners after the activity's fields are cleared. Binding happens once in
 * the constructor, and unbind may be called once; a second call throws.
 */
package com.lanrovik.amain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class BorrowDetailActivity_ViewBinding implements Unbinder {
  private BorrowDetailActivity target;

  /**
   * Each view* field here holds one clickable view so unbind can remove its listener; all are set
   * in the constructor and nulled in unbind.
   */
  private View viewIvToAvatar;

  private View viewTvToAddress;

  private View viewIvFromAvatar;

  private View viewLayoutFromPhone;

  private View viewTvFromAddress;

  private View viewBtnMainAction;

  /**
   * btn_top_more is bound for its click only; the activity keeps no field for it, so this is the
   * sole reference used to detach it.
   */
  private View viewBtnTopMore;

  private View viewBtnSecondAction;

  private View viewLayoutToPhone;

  @UiThread
  public BorrowDetailActivity_ViewBinding(BorrowDetailActivity target) {
    // Roots the lookups at the decor view, so the activity's content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BorrowDetailActivity_ViewBinding(final BorrowDetailActivity target, View source) {
    // target is stored first; unbind relies on it being non-null to know the binding is still
    // live.
    this.target = target;

    View view;
    // viewTopMy is kept as a plain View, so no cast is checked for it; the typed lookups below
    // throw if the view under the id is not the stated class.
    target.viewTopMy = Utils.findRequiredView(source, R.id.view_top_my, "field 'viewTopMy'");
    target.ivBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'ivBookCover'", ImageView.class);
    target.tvBookTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tvBookTitle'", TextView.class);
    target.tvCornerOrder = Utils.findRequiredViewAsType(source, R.id.tv_corner_order, "field 'tvCornerOrder'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // The field tvDeadlineHint is bound to the id tv_deadlineday_hint; field and id names differ,
    // so renaming one does not rename the other.
    target.tvDeadlineHint = Utils.findRequiredViewAsType(source, R.id.tv_deadlineday_hint, "field 'tvDeadlineHint'", TextView.class);
    target.tvDeposit = Utils.findRequiredViewAsType(source, R.id.tv_deposit, "field 'tvDeposit'", TextView.class);
    target.layoutBorrowInfo = Utils.findRequiredViewAsType(source, R.id.layout_borrow_info, "field 'layoutBorrowInfo'", LinearLayout.class);
    // On the "to" side, the avatar, phone row and address are clickable; the nickname, phone
    // number text and remarks are only displayed.
    view = Utils.findRequiredView(source, R.id.iv_to_avatar, "field 'ivToAvatar' and method 'onClick'");
    target.ivToAvatar = Utils.castView(view, R.id.iv_to_avatar, "field 'ivToAvatar'", ImageView.class);
    viewIvToAvatar = view;
    // Every listener calls the same target.onClick(v) with the clicked view, so its id is the only
    // thing identifying which of the nine was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvToNickname = Utils.findRequiredViewAsType(source, R.id.tv_to_nickname, "field 'tvToNickname'", TextView.class);
    target.tvToPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_to_phoneNumber, "field 'tvToPhoneNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_to_phone, "field 'layoutToPhone' and method 'onClick'");
    target.layoutToPhone = Utils.castView(view, R.id.layout_to_phone, "field 'layoutToPhone'", LinearLayout.class);
    viewLayoutToPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_address, "field 'tvToAddress' and method 'onClick'");
    target.tvToAddress = Utils.castView(view, R.id.tv_to_address, "field 'tvToAddress'", TextView.class);
    viewTvToAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvToRemarks = Utils.findRequiredViewAsType(source, R.id.tv_to_remarks, "field 'tvToRemarks'", TextView.class);
    target.layoutToRemarks = Utils.findRequiredViewAsType(source, R.id.layout_to_remarks, "field 'layoutToRemarks'", LinearLayout.class);
    target.layoutUserTo = Utils.findRequiredViewAsType(source, R.id.layout_user_to, "field 'layoutUserTo'", LinearLayout.class);
    target.tvFromTitle = Utils.findRequiredViewAsType(source, R.id.tv_from_title, "field 'tvFromTitle'", TextView.class);
    // The "from" side mirrors the "to" side: avatar, phone row and address are clickable, and the
    // rest are display fields plus one editable remarks box.
    view = Utils.findRequiredView(source, R.id.iv_from_avatar, "field 'ivFromAvatar' and method 'onClick'");
    target.ivFromAvatar = Utils.castView(view, R.id.iv_from_avatar, "field 'ivFromAvatar'", ImageView.class);
    viewIvFromAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvFromNickname = Utils.findRequiredViewAsType(source, R.id.tv_from_nickname, "field 'tvFromNickname'", TextView.class);
    target.tvFromPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_form_phoneNumber, "field 'tvFromPhoneNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_from_phone, "field 'layoutFromPhone' and method 'onClick'");
    target.layoutFromPhone = Utils.castView(view, R.id.layout_from_phone, "field 'layoutFromPhone'", LinearLayout.class);
    viewLayoutFromPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_from_address, "field 'tvFromAddress' and method 'onClick'");
    target.tvFromAddress = Utils.castView(view, R.id.tv_from_address, "field 'tvFromAddress'", TextView.class);
    viewTvFromAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // etFromRemarks is the only EditText bound here, so it is the one text input among this
    // screen's bound views.
    target.etFromRemarks = Utils.findRequiredViewAsType(source, R.id.et_from_remarks, "field 'etFromRemarks'", EditText.class);
    target.layoutFromRemarks = Utils.findRequiredViewAsType(source, R.id.layout_from_remarks, "field 'layoutFromRemarks'", LinearLayout.class);
    // The id layout_From is capitalized and must match the layout exactly, because resource ids
    // are case sensitive Java identifiers.
    target.layoutFrom = Utils.findRequiredViewAsType(source, R.id.layout_From, "field 'layoutFrom'", LinearLayout.class);
    // Five timeline stages follow (apply, reply, get book, return book, commented), each bound as
    // a container layout with its text and time views, then layoutProgress.
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
    target.layoutBorrowProgressApply = Utils.findRequiredViewAsType(source, R.id.layout_borrow_progress_apply, "field 'layoutBorrowProgressApply'", LinearLayout.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
    target.tvReplyTime = Utils.findRequiredViewAsType(source, R.id.tv_reply_time, "field 'tvReplyTime'", TextView.class);
    target.layoutBorrowProgressReply = Utils.findRequiredViewAsType(source, R.id.layout_borrow_progress_reply, "field 'layoutBorrowProgressReply'", LinearLayout.class);
    target.tvLended = Utils.findRequiredViewAsType(source, R.id.tv_lended, "field 'tvLended'", TextView.class);
    target.tvLendedTime = Utils.findRequiredViewAsType(source, R.id.tv_lended_time, "field 'tvLendedTime'", TextView.class);
    target.layoutBorrowProgressGetBook = Utils.findRequiredViewAsType(source, R.id.layout_borrow_progress_get_book, "field 'layoutBorrowProgressGetBook'", LinearLayout.class);
    target.tvReturnWalkbookTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_return_walkbook_tv_finish, "field 'tvReturnWalkbookTvFinish'", TextView.class);
    target.tvReturnedTime = Utils.findRequiredViewAsType(source, R.id.tv_returned_time, "field 'tvReturnedTime'", TextView.class);
    target.layoutBorrowProgressReturnBook = Utils.findRequiredViewAsType(source, R.id.layout_borrow_progress_return_book, "field 'layoutBorrowProgressReturnBook'", LinearLayout.class);
    target.tvCommentTime = Utils.findRequiredViewAsType(source, R.id.tv_comment_time, "field 'tvCommentTime'", TextView.class);
    target.layoutBorrowProgressCommented = Utils.findRequiredViewAsType(source, R.id.layout_borrow_progress_commented, "field 'layoutBorrowProgressCommented'", LinearLayout.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
    // The second and main action buttons get click listeners, while btn_third_action below is
    // bound as a field only and gets no listener from this binding.
    view = Utils.findRequiredView(source, R.id.btn_second_action, "field 'btnSecondAction' and method 'onClick'");
    target.btnSecondAction = Utils.castView(view, R.id.btn_second_action, "field 'btnSecondAction'", Button.class);
    viewBtnSecondAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_main_action, "field 'btnMainAction' and method 'onClick'");
    target.btnMainAction = Utils.castView(view, R.id.btn_main_action, "field 'btnMainAction'", Button.class);
    viewBtnMainAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.btnThirdAction = Utils.findRequiredViewAsType(source, R.id.btn_third_action, "field 'btnThirdAction'", Button.class);
    target.layoutBottomAction = Utils.findRequiredViewAsType(source, R.id.layout_bottom_action, "field 'layoutBottomAction'", LinearLayout.class);
    // Looked up without a cast and not stored into the activity, since only its click is wired.
    view = Utils.findRequiredView(source, R.id.btn_top_more, "method 'onClick'");
    viewBtnTopMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BorrowDetailActivity target = this.target;
    // Throws on a second call; nulling this.target right after makes any later call hit this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every activity field set in the constructor is nulled here; a field added to the constructor
    // needs a matching line here, or the activity keeps holding that view after unbind.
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

    // Each listener captured the activity through the constructor's final target parameter, so
    // removing it from all nine kept views is what stops clicks, and those references, from
    // reaching the activity after unbind.
    viewIvToAvatar.setOnClickListener(null);
    viewIvToAvatar = null;
    viewLayoutToPhone.setOnClickListener(null);
    viewLayoutToPhone = null;
    viewTvToAddress.setOnClickListener(null);
    viewTvToAddress = null;
    viewIvFromAvatar.setOnClickListener(null);
    viewIvFromAvatar = null;
    viewLayoutFromPhone.setOnClickListener(null);
    viewLayoutFromPhone = null;
    viewTvFromAddress.setOnClickListener(null);
    viewTvFromAddress = null;
    viewBtnSecondAction.setOnClickListener(null);
    viewBtnSecondAction = null;
    viewBtnMainAction.setOnClickListener(null);
    viewBtnMainAction = null;
    viewBtnTopMore.setOnClickListener(null);
    viewBtnTopMore = null;
  }
}
