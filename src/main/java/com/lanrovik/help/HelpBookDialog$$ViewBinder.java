/*
 * Binds the help dialog's four views from the given source: each id must be present in the
 * inflated layout or findRequiredView fails, with the quoted field name used in its message.
 * helpBookViewTop is stored as a plain View, the other three are cast to their field types, and
 * unbind nulls all four.
 */
package com.lanrovik.help;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

public class HelpBookDialog$$ViewBinder<T extends HelpBookDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.help_book_view_top, "field 'helpBookViewTop'");
    target.helpBookViewTop = view;
    view = finder.findRequiredView(source, R.id.help_book_img_look, "field 'helpBookImgLook'");
    target.helpBookImgLook = finder.castView(view, R.id.help_book_img_look, "field 'helpBookImgLook'");
    view = finder.findRequiredView(source, R.id.help_book_img_ok, "field 'helpBookImgOk'");
    target.helpBookImgOk = finder.castView(view, R.id.help_book_img_ok, "field 'helpBookImgOk'");
    view = finder.findRequiredView(source, R.id.help_book_rela, "field 'help_book_rela'");
    target.help_book_rela = finder.castView(view, R.id.help_book_rela, "field 'help_book_rela'");
  }

  @Override public void unbind(T target) {
    target.helpBookViewTop = null;
    target.helpBookImgLook = null;
    target.helpBookImgOk = null;
    target.help_book_rela = null;
  }
}
