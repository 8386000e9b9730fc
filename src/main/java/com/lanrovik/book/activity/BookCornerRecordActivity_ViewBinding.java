/*
 * Binds two views from BookCornerRecordActivity's layout into its fields and clears them again on
 * unbind. The one-argument constructor looks them up under the window's decor view. Each lookup
 * fails if the id is missing or the view has another type.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.uploadandrefresh.PullMyListView;

public class BookCornerRecordActivity_ViewBinding implements Unbinder {
  private BookCornerRecordActivity target;

  @UiThread
  public BookCornerRecordActivity_ViewBinding(BookCornerRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookCornerRecordActivity_ViewBinding(BookCornerRecordActivity target, View source) {
    this.target = target;

    target.idTopBack = Utils.findRequiredViewAsType(source, R.id.id_top_back, "field 'idTopBack'", ImageButton.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.bookcorner_record_listview, "field 'listview'", PullMyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookCornerRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call throw instead of repeating the work.
    this.target = null;

    target.idTopBack = null;
    target.listview = null;
  }
}
