/*
 * Connects a BorrowListAdapter.ViewHolder to the views of one list row. The constructor looks up
 * each view by id in the row and stores it in a holder field, and unbind clears those fields
 * again. Each lookup throws if the id is missing or the view has another type, so the row layout
 * must contain all five views.
 */
package com.lanrovik.borrow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class BorrowListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BorrowListAdapter.ViewHolder target;

  @UiThread
  public BorrowListAdapter$ViewHolder_ViewBinding(BorrowListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivBook = Utils.findRequiredViewAsType(source, R.id.iv_book, "field 'ivBook'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", ImageView.class);
    target.tvTimestamp = Utils.findRequiredViewAsType(source, R.id.tv_timestamp, "field 'tvTimestamp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BorrowListAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBook = null;
    target.tvTitle = null;
    target.tvState = null;
    target.tvFrom = null;
    target.tvTimestamp = null;
  }
}
