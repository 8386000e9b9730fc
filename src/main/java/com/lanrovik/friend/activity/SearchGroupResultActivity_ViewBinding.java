/*
 * Connects the group search results activity to its list view. Construction does the lookup and
 * assignment, and unbind undoes it exactly once.
 */
package com.lanrovik.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.uploadandrefresh.PullMyListView;

/**
 * Binds listRecommend to R.id.list_recommend. findRequiredView fails if the layout lacks that id,
 * and unbind sets the field back to null.
 */
public class SearchGroupResultActivity_ViewBinding implements Unbinder {
  private SearchGroupResultActivity target;

  @UiThread
  public SearchGroupResultActivity_ViewBinding(SearchGroupResultActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set or the
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchGroupResultActivity_ViewBinding(SearchGroupResultActivity target, View source) {
    this.target = target;

    target.listRecommend = Utils.findRequiredViewAsType(source, R.id.list_recommend, "field 'listRecommend'", PullMyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchGroupResultActivity target = this.target;
    // Because target is nulled on the first call, a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listRecommend = null;
  }
}
