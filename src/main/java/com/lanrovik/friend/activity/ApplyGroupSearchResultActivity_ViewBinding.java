/*
 * Binds the activity's list view by id, taking the window's decor view as the search root unless a
 * root view is passed in. unbind clears the field and throws if it is called a second time.
 */
package com.lanrovik.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.uploadandrefresh.PullMyListView;

public class ApplyGroupSearchResultActivity_ViewBinding implements Unbinder {
  private ApplyGroupSearchResultActivity target;

  @UiThread
  public ApplyGroupSearchResultActivity_ViewBinding(ApplyGroupSearchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyGroupSearchResultActivity_ViewBinding(ApplyGroupSearchResultActivity target, View source) {
    this.target = target;

    target.listRecommend = Utils.findRequiredViewAsType(source, R.id.list_recommend, "field 'listRecommend'", PullMyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyGroupSearchResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listRecommend = null;
  }
}
