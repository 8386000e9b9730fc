/*
 * Wires a BooklistAdapter.ViewHolder to the views of one row and later releases them.
 */
package com.lanrovik.homepage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class BooklistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BooklistAdapter.ViewHolder target;

  @UiThread
  public BooklistAdapter$ViewHolder_ViewBinding(BooklistAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tvSummary'", TextView.class);
    target.tvClickCount = Utils.findRequiredViewAsType(source, R.id.tv_pageview, "field 'tvClickCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BooklistAdapter.ViewHolder target = this.target;
    // A second unbind is refused: the first call nulls target, so the next one throws
    // IllegalStateException before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvSummary = null;
    target.tvClickCount = null;
  }
}
