/*
 * Attaches the four views of one book row to a BookAdapter.ViewHolder and detaches them again. The
 * constructor looks up each view by id in the inflated row and stores it in the holder field of
 * the same name, failing if an id is absent or the view has another type. unbind nulls the same
 * fields and works only once per binding.
 */
package com.lanrovik.homepage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class BookAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BookAdapter.ViewHolder holder;

  @UiThread
  public BookAdapter$ViewHolder_ViewBinding(BookAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.ivBookImage = Utils.findRequiredViewAsType(source, R.id.iv_book_image, "field 'ivBookImage'", ImageView.class);
    holder.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
    holder.tvBookDescription = Utils.findRequiredViewAsType(source, R.id.tv_book_description, "field 'tvBookDescription'", TextView.class);
    holder.layoutBook = Utils.findRequiredViewAsType(source, R.id.layout_book, "field 'layoutBook'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookAdapter.ViewHolder holder = this.holder;
    // A second unbind finds the holder already cleared and throws rather than doing nothing.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivBookImage = null;
    holder.tvBookName = null;
    holder.tvBookDescription = null;
    holder.layoutBook = null;
  }
}
