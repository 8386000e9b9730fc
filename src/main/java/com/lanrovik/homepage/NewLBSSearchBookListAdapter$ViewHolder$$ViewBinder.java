/*
 * Fills the fourteen view fields of NewLBSSearchBookListAdapter.ViewHolder from one inflated row,
 * and unbind nulls all fourteen. The fields fall into four groups: the user header, the book body,
 * the borrow button and the more section.
 */
package com.lanrovik.homepage;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.lanrovik.R;

/**
 * The type bound T lets this binder serve any subclass of the holder, including the anonymous
 * subclass the adapter creates in getView.
 */
public class NewLBSSearchBookListAdapter$ViewHolder$$ViewBinder<T extends NewLBSSearchBookListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Every id here is required. findRequiredView fails the bind if the row layout lacks one, so
    // all fourteen views must exist in the layout even when the adapter hides some of them.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.layout_avatar, "field 'layoutAvatar'");
    target.layoutAvatar = finder.castView(view, R.id.layout_avatar, "field 'layoutAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_book_count, "field 'tvBookCount'");
    target.tvBookCount = finder.castView(view, R.id.tv_book_count, "field 'tvBookCount'");
    // layoutUser is the header the adapter shows or hides for each book. It is also the click area
    // that opens the user page.
    view = finder.findRequiredView(source, R.id.layout_user, "field 'layoutUser'");
    target.layoutUser = finder.castView(view, R.id.layout_user, "field 'layoutUser'");
    view = finder.findRequiredView(source, R.id.iv_book, "field 'ivBook'");
    target.ivBook = finder.castView(view, R.id.iv_book, "field 'ivBook'");
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tvBookName'");
    target.tvBookName = finder.castView(view, R.id.tv_book_name, "field 'tvBookName'");
    view = finder.findRequiredView(source, R.id.tv_book_rating, "field 'tvBookRating'");
    target.tvBookRating = finder.castView(view, R.id.tv_book_rating, "field 'tvBookRating'");
    view = finder.findRequiredView(source, R.id.tv_book_summary, "field 'tvBookSummary'");
    target.tvBookSummary = finder.castView(view, R.id.tv_book_summary, "field 'tvBookSummary'");
    // btnBorrow and layoutBook share one click listener in the adapter, and both open the book
    // page.
    view = finder.findRequiredView(source, R.id.btn_borrow, "field 'btnBorrow'");
    target.btnBorrow = finder.castView(view, R.id.btn_borrow, "field 'btnBorrow'");
    view = finder.findRequiredView(source, R.id.layout_book, "field 'layoutBook'");
    target.layoutBook = finder.castView(view, R.id.layout_book, "field 'layoutBook'");
    view = finder.findRequiredView(source, R.id.tv_all_books, "field 'tvAllBooks'");
    target.tvAllBooks = finder.castView(view, R.id.tv_all_books, "field 'tvAllBooks'");
    // layoutMore is set to GONE at the start of every bind in the adapter.
    view = finder.findRequiredView(source, R.id.layout_more, "field 'layoutMore'");
    target.layoutMore = finder.castView(view, R.id.layout_more, "field 'layoutMore'");
  }

  /**
   * Clears the fields in the same order bind set them. A holder used after this call has null
   * views.
   */
  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.layoutAvatar = null;
    target.tvNickname = null;
    target.tvAddress = null;
    target.tvBookCount = null;
    target.layoutUser = null;
    target.ivBook = null;
    target.tvBookName = null;
    target.tvBookRating = null;
    target.tvBookSummary = null;
    target.btnBorrow = null;
    target.layoutBook = null;
    target.tvAllBooks = null;
    target.layoutMore = null;
  }
}
