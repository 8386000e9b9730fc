/*
 * Fills the eleven view fields of UserWithBookAdapter.ViewHolder from a row view and nulls them
 * again on unbind. ButterKnife.bind in the holder's constructor creates this object, so the
 * adapter can use every field right after building the holder. The holder reference is both the
 * target and the live flag: unbind clears it first, so a second call throws.
 */
package com.lanrovik.homepage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class UserWithBookAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserWithBookAdapter.ViewHolder holder;

  @UiThread
  public UserWithBookAdapter$ViewHolder_ViewBinding(UserWithBookAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType throws an IllegalStateException naming the field when an id is absent
    // from the row or belongs to another widget type, so a layout change that drops any of these
    // ids fails at bind time.
    holder.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    holder.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    holder.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    holder.tvLastActiveTime = Utils.findRequiredViewAsType(source, R.id.tv_last_active_time, "field 'tvLastActiveTime'", TextView.class);
    holder.ivBook1 = Utils.findRequiredViewAsType(source, R.id.iv_book1, "field 'ivBook1'", ImageView.class);
    holder.ivBook2 = Utils.findRequiredViewAsType(source, R.id.iv_book2, "field 'ivBook2'", ImageView.class);
    holder.ivBook3 = Utils.findRequiredViewAsType(source, R.id.iv_book3, "field 'ivBook3'", ImageView.class);
    holder.tvBookCount = Utils.findRequiredViewAsType(source, R.id.tv_book_count, "field 'tvBookCount'", TextView.class);
    holder.layoutBooks = Utils.findRequiredViewAsType(source, R.id.layout_books, "field 'layoutBooks'", LinearLayout.class);
    holder.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserWithBookAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Dropping every reference lets the holder outlive its row without keeping that row's views.
    holder.ivAvatar = null;
    holder.tvName = null;
    holder.tvDistance = null;
    holder.tvDescription = null;
    holder.tvLastActiveTime = null;
    holder.ivBook1 = null;
    holder.ivBook2 = null;
    holder.ivBook3 = null;
    holder.tvBookCount = null;
    holder.layoutBooks = null;
    holder.parent = null;
  }
}
