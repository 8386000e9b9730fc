/*
 * Connects each view field of NewLBSSearchBookListAdapter.ViewHolder to its child view in a row
 * and later releases those references. ButterKnife.bind in the holder's constructor creates an
 * instance of this class with the holder and the row view, so every field is filled before the
 * adapter reads it. The holder reference doubles as the flag that says whether the bindings are
 * still live, and unbind may succeed only once.
 */
package com.lanrovik.homepage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class NewLBSSearchBookListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled and cleared; it becomes null after unbind, which is what marks
   * the bindings as released.
   */
  private NewLBSSearchBookListAdapter.ViewHolder holder;

  @UiThread
  public NewLBSSearchBookListAdapter$ViewHolder_ViewBinding(NewLBSSearchBookListAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup searches the row for the id and casts the view to the expected widget type.
    // ButterKnife throws an IllegalStateException naming the field if the id is absent or the view
    // has another type, so a row lacking any of these fourteen ids fails at bind time rather than
    // later.
    holder.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    holder.layoutAvatar = Utils.findRequiredViewAsType(source, R.id.layout_avatar, "field 'layoutAvatar'", LinearLayout.class);
    holder.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    holder.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    holder.tvBookCount = Utils.findRequiredViewAsType(source, R.id.tv_book_count, "field 'tvBookCount'", TextView.class);
    holder.layoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'layoutUser'", RelativeLayout.class);
    holder.ivBook = Utils.findRequiredViewAsType(source, R.id.iv_book, "field 'ivBook'", ImageView.class);
    holder.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
    holder.tvBookRating = Utils.findRequiredViewAsType(source, R.id.tv_book_rating, "field 'tvBookRating'", TextView.class);
    holder.tvBookSummary = Utils.findRequiredViewAsType(source, R.id.tv_book_summary, "field 'tvBookSummary'", TextView.class);
    holder.btnBorrow = Utils.findRequiredViewAsType(source, R.id.btn_borrow, "field 'btnBorrow'", Button.class);
    holder.layoutBook = Utils.findRequiredViewAsType(source, R.id.layout_book, "field 'layoutBook'", RelativeLayout.class);
    holder.tvAllBooks = Utils.findRequiredViewAsType(source, R.id.tv_all_books, "field 'tvAllBooks'", TextView.class);
    holder.layoutMore = Utils.findRequiredViewAsType(source, R.id.layout_more, "field 'layoutMore'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewLBSSearchBookListAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a second unbind call fails the null check above and throws
    // instead of running again.
    this.holder = null;

    // Nulling every field stops the holder from referencing the row's views once the bindings are
    // released.
    holder.ivAvatar = null;
    holder.layoutAvatar = null;
    holder.tvNickname = null;
    holder.tvAddress = null;
    holder.tvBookCount = null;
    holder.layoutUser = null;
    holder.ivBook = null;
    holder.tvBookName = null;
    holder.tvBookRating = null;
    holder.tvBookSummary = null;
    holder.btnBorrow = null;
    holder.layoutBook = null;
    holder.tvAllBooks = null;
    holder.layoutMore = null;
  }
}
