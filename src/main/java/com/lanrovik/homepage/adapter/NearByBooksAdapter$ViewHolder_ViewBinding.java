/*
 * Attaches the nine views of one nearby-book row to a NearByBooksAdapter.ViewHolder and releases
 * them. The constructor finds each view by id in the row and assigns it to the holder field of the
 * same name, failing if a view is absent or is not of the expected type. unbind first drops its
 * holder reference and then nulls every field, so the pairing can be undone only once.
 */
package com.lanrovik.homepage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class NearByBooksAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NearByBooksAdapter.ViewHolder holder;

  @UiThread
  public NearByBooksAdapter$ViewHolder_ViewBinding(NearByBooksAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    holder.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    holder.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    holder.ivBook = Utils.findRequiredViewAsType(source, R.id.iv_book, "field 'ivBook'", ImageView.class);
    holder.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    holder.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
    holder.tvBookRating = Utils.findRequiredViewAsType(source, R.id.tv_book_rating, "field 'tvBookRating'", TextView.class);
    holder.tvBookSummary = Utils.findRequiredViewAsType(source, R.id.tv_book_summary, "field 'tvBookSummary'", TextView.class);
    // The lookup checks for RelativeLayout, so the row layout must use that class for this id.
    holder.layoutBook = Utils.findRequiredViewAsType(source, R.id.layout_book, "field 'layoutBook'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearByBooksAdapter.ViewHolder holder = this.holder;
    // A null holder means unbind already ran, and calling it again throws.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.tvDistance = null;
    holder.tvNickname = null;
    holder.tvTime = null;
    holder.ivBook = null;
    holder.ivAvatar = null;
    holder.tvBookName = null;
    holder.tvBookRating = null;
    holder.tvBookSummary = null;
    holder.layoutBook = null;
  }
}
