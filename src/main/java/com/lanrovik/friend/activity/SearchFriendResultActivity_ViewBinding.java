/*
 * Assigns the back button and the result list of a SearchFriendResultActivity from its view tree,
 * by id and expected type, and clears both fields on unbind().
 */
package com.lanrovik.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.uploadandrefresh.PullMyListView;

public class SearchFriendResultActivity_ViewBinding implements Unbinder {
  private SearchFriendResultActivity target;

  @UiThread
  public SearchFriendResultActivity_ViewBinding(SearchFriendResultActivity target) {
    // Uses the window's decor view as the search root when none is given, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchFriendResultActivity_ViewBinding(SearchFriendResultActivity target, View source) {
    this.target = target;

    target.idTopBack = Utils.findRequiredViewAsType(source, R.id.id_top_back, "field 'idTopBack'", ImageButton.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list_recommend, "field 'list'", PullMyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFriendResultActivity target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTopBack = null;
    target.list = null;
  }
}
