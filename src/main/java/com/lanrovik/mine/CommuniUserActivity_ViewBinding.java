package com.lanrovik.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.uploadandrefresh.PullMyListView;

public class CommuniUserActivity_ViewBinding implements Unbinder {
  private CommuniUserActivity target;

  @UiThread
  public CommuniUserActivity_ViewBinding(CommuniUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommuniUserActivity_ViewBinding(CommuniUserActivity target, View source) {
    this.target = target;

    target.activityFindSelfBack = Utils.findRequiredViewAsType(source, R.id.activity_find_self_back, "field 'activityFindSelfBack'", ImageButton.class);
    target.activityFindTvTitle = Utils.findRequiredViewAsType(source, R.id.activity_find_tv_title, "field 'activityFindTvTitle'", TextView.class);
    target.listView_share = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_share, "field 'listView_share'", PullMyListView.class);
    target.listView_note = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_note, "field 'listView_note'", PullMyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommuniUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityFindSelfBack = null;
    target.activityFindTvTitle = null;
    target.listView_share = null;
    target.listView_note = null;
  }
}
