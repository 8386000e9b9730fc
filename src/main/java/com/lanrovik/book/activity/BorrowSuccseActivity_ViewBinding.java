/*
 * Binds and releases the four view fields of BorrowSuccseActivity. The constructor looks up each
 * view by id under the given root and casts it to its declared type, throwing if one is absent.
 * unbind nulls the fields and may succeed only once per instance.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class BorrowSuccseActivity_ViewBinding implements Unbinder {
  private BorrowSuccseActivity target;

  @UiThread
  public BorrowSuccseActivity_ViewBinding(BorrowSuccseActivity target) {
    // With only the activity given, lookups start at its window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BorrowSuccseActivity_ViewBinding(BorrowSuccseActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the message of the exception thrown when the id is not
    // found.
    target.activityBorrowTvBookname = Utils.findRequiredViewAsType(source, R.id.activity_borrow_tv_bookname, "field 'activityBorrowTvBookname'", TextView.class);
    target.activityBorrowTvUsername = Utils.findRequiredViewAsType(source, R.id.activity_borrow_tv_username, "field 'activityBorrowTvUsername'", TextView.class);
    target.activityBoorowSuccseBtnMsg = Utils.findRequiredViewAsType(source, R.id.activity_boorow_succse_btn_msg, "field 'activityBoorowSuccseBtnMsg'", Button.class);
    target.activityBoorowSuccseBtnSend = Utils.findRequiredViewAsType(source, R.id.activity_boorow_succse_btn_send, "field 'activityBoorowSuccseBtnSend'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BorrowSuccseActivity target = this.target;
    // A second unbind finds target null and throws, marking that the bindings were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityBorrowTvBookname = null;
    target.activityBorrowTvUsername = null;
    target.activityBoorowSuccseBtnMsg = null;
    target.activityBoorowSuccseBtnSend = null;
  }
}
