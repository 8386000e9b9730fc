/*
 * Connects each view field of BookAdapter.ViewHolder to the matching view in a book row, found by
 * resource id, and clears those fields again in unbind. bind must run before the holder's fields
 * are read.
 */
package com.lanrovik.homepage;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.lanrovik.R;

public class BookAdapter$ViewHolder$$ViewBinder<T extends BookAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks up the id under source, and the quoted text names the field in any
    // failure report. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.iv_book_image, "field 'ivBookImage'");
    target.ivBookImage = finder.castView(view, R.id.iv_book_image, "field 'ivBookImage'");
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tvBookName'");
    target.tvBookName = finder.castView(view, R.id.tv_book_name, "field 'tvBookName'");
    view = finder.findRequiredView(source, R.id.tv_book_description, "field 'tvBookDescription'");
    target.tvBookDescription = finder.castView(view, R.id.tv_book_description, "field 'tvBookDescription'");
    view = finder.findRequiredView(source, R.id.layout_book, "field 'layoutBook'");
    target.layoutBook = finder.castView(view, R.id.layout_book, "field 'layoutBook'");
  }

  /**
   * Sets all four fields to null, so after unbind the holder no longer refers to its row views.
   */
  @Override public void unbind(T target) {
    target.ivBookImage = null;
    target.tvBookName = null;
    target.tvBookDescription = null;
    target.layoutBook = null;
  }
}
