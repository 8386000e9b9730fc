/*
 * Connects FriendRankActivity's back button, rank label and pull list to their fields by id.
 * unbind nulls them, and fails if called a second time.
 */
package com.lanrovik.homepage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.uploadandrefresh.PullMyListView;

public class FriendRankActivity_ViewBinding implements Unbinder {
  private FriendRankActivity target;

  @UiThread
  public FriendRankActivity_ViewBinding(FriendRankActivity target) {
    // Uses the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendRankActivity_ViewBinding(FriendRankActivity target, View source) {
    this.target = target;

    target.idTopBack = Utils.findRequiredViewAsType(source, R.id.id_top_back, "field 'idTopBack'", ImageButton.class);
    target.TvRank1 = Utils.findRequiredViewAsType(source, R.id.activity_friendrank_tv_rank1, "field 'TvRank1'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.activity_friendrank_listview, "field 'listview'", PullMyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendRankActivity target = this.target;
    // A cleared target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTopBack = null;
    target.TvRank1 = null;
    target.listview = null;
  }
}
