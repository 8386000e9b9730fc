/*
 * Connects each view of SortBookEditActivity's layout to its matching field, then lets those links
 * be cleared. The constructor that takes only the activity searches from its window decor view, so
 * the content view must already be set. The two-argument form accepts any root view. Unbind ends
 * the link to the activity and may run only once.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.util.MyGridView;
import com.lanrovik.view.view.MyScrollView;

public class SortBookEditActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null afterwards marks the bindings as cleared.
   */
  private SortBookEditActivity target;

  @UiThread
  public SortBookEditActivity_ViewBinding(SortBookEditActivity target) {
    // The decor view holds the whole window, so ids anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SortBookEditActivity_ViewBinding(SortBookEditActivity target, View source) {
    this.target = target;

    // Each lookup is required and throws, naming the quoted field, when the id is missing from the
    // layout or the view is not of the given class. A layout change therefore fails here rather
    // than as a later null pointer.
    target.sortbookeditImgbtnBack = Utils.findRequiredViewAsType(source, R.id.sortbookedit_imgbtn_back, "field 'sortbookeditImgbtnBack'", ImageButton.class);
    target.sortbookeditTvTitle = Utils.findRequiredViewAsType(source, R.id.sortbookedit_tv_title, "field 'sortbookeditTvTitle'", TextView.class);
    target.sortbookeditTvEditCancle = Utils.findRequiredViewAsType(source, R.id.sortbookedit_tv_edit_cancle, "field 'sortbookeditTvEditCancle'", TextView.class);
    target.sortbookeditTvEdit = Utils.findRequiredViewAsType(source, R.id.sortbookedit_tv_edit, "field 'sortbookeditTvEdit'", TextView.class);
    target.sortbookeditGridviewBook = Utils.findRequiredViewAsType(source, R.id.sortbookedit_gridview_book, "field 'sortbookeditGridviewBook'", MyGridView.class);
    target.sortbookeditTvLoadingMore = Utils.findRequiredViewAsType(source, R.id.sortbookedit_tv_loading_more, "field 'sortbookeditTvLoadingMore'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", MyScrollView.class);
    // The field name does not follow its id, sortbook_edit_top, so a rename on either side must
    // keep this pair in step.
    target.rela_top = Utils.findRequiredViewAsType(source, R.id.sortbook_edit_top, "field 'rela_top'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortBookEditActivity target = this.target;
    // A second unbind throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from keeping references to these views after
    // unbinding.
    target.sortbookeditImgbtnBack = null;
    target.sortbookeditTvTitle = null;
    target.sortbookeditTvEditCancle = null;
    target.sortbookeditTvEdit = null;
    target.sortbookeditGridviewBook = null;
    target.sortbookeditTvLoadingMore = null;
    target.scrollview = null;
    target.rela_top = null;
  }
}
