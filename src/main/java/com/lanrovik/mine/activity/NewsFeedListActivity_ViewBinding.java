/*
 * Connects NewsFeedListActivity's list and swipe layout fields to views found by id, and clears
 * them again on unbind. Both lookups use findRequiredViewAsType, so a missing view or a view of
 * the wrong type fails during binding, not later.
 */
package com.lanrovik.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class NewsFeedListActivity_ViewBinding implements Unbinder {
  private NewsFeedListActivity target;

  @UiThread
  public NewsFeedListActivity_ViewBinding(NewsFeedListActivity target) {
    // With only the activity given, the views are looked up in its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsFeedListActivity_ViewBinding(NewsFeedListActivity target, View source) {
    this.target = target;

    target.lvNewsfeed = Utils.findRequiredViewAsType(source, R.id.lv_newsfeed, "field 'lvNewsfeed'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFeedListActivity target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvNewsfeed = null;
    target.swipeRefreshLayout = null;
  }
}
