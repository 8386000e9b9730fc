/*
 * Connects BookSortActivity's view fields to the views in its layout and later releases them. The
 * one-argument constructor uses the activity window's decor view as the root and passes it to the
 * two-argument constructor, which does the lookups. Each lookup requires the id to exist and the
 * view to have the expected type. unbind clears the activity reference and every bound field, and
 * it can succeed only once.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.view.listview.MyListView;
import com.lanrovik.view.view.MyScrollView;

public class BookSortActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private BookSortActivity target;

  @UiThread
  public BookSortActivity_ViewBinding(BookSortActivity target) {
    // The decor view is the root of the whole window, so every view in the activity's layout can
    // be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookSortActivity_ViewBinding(BookSortActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type, so a layout mismatch fails at bind time rather than as a null later.
    target.sortbookImgbtnBack = Utils.findRequiredViewAsType(source, R.id.sortbook_imgbtn_back, "field 'sortbookImgbtnBack'", ImageButton.class);
    target.sortbookTvEdit = Utils.findRequiredViewAsType(source, R.id.sortbook_tv_edit, "field 'sortbookTvEdit'", TextView.class);
    target.sortbookImgSearch = Utils.findRequiredViewAsType(source, R.id.sortbook_img_search, "field 'sortbookImgSearch'", ImageView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
    target.sortbookTvSamebook = Utils.findRequiredViewAsType(source, R.id.sortbook_tv_samebook, "field 'sortbookTvSamebook'", TextView.class);
    target.sortbookTvAllbook = Utils.findRequiredViewAsType(source, R.id.sortbook_tv_allbook, "field 'sortbookTvAllbook'", TextView.class);
    target.sortbookListview = Utils.findRequiredViewAsType(source, R.id.sortbook_listview, "field 'sortbookListview'", MyListView.class);
    target.sortbookTvCancle = Utils.findRequiredViewAsType(source, R.id.sortbook_tv_edit_cancle, "field 'sortbookTvCancle'", TextView.class);
    target.sortbooktvAdd = Utils.findRequiredViewAsType(source, R.id.booksort_tv_newtype, "field 'sortbooktvAdd'", TextView.class);
    target.liner_new = Utils.findRequiredViewAsType(source, R.id.sortbook_liner_newadd, "field 'liner_new'", LinearLayout.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.sortbook_scroll, "field 'scroll'", MyScrollView.class);
    target.liner_srcoll = Utils.findRequiredViewAsType(source, R.id.sortbook_scroll_liner, "field 'liner_srcoll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookSortActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the bindings are
    // released.
    target.sortbookImgbtnBack = null;
    target.sortbookTvEdit = null;
    target.sortbookImgSearch = null;
    target.topBar = null;
    target.sortbookTvSamebook = null;
    target.sortbookTvAllbook = null;
    target.sortbookListview = null;
    target.sortbookTvCancle = null;
    target.sortbooktvAdd = null;
    target.liner_new = null;
    target.scroll = null;
    target.liner_srcoll = null;
  }
}
