/*
 * Binds MessageCommuActivity's back button and pull list to their views by id, and clears them
 * again on unbind. The one-argument constructor searches the activity's whole decor view.
 * findRequiredViewAsType throws if a view is missing or has another type.
 */
package com.lanrovik.find.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.uploadandrefresh.PullMyListView;

public class MessageCommuActivity_ViewBinding implements Unbinder {
  private MessageCommuActivity target;

  @UiThread
  public MessageCommuActivity_ViewBinding(MessageCommuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageCommuActivity_ViewBinding(MessageCommuActivity target, View source) {
    this.target = target;

    target.activityMessagecommuImgBack = Utils.findRequiredViewAsType(source, R.id.activity_messagecommu_img_back, "field 'activityMessagecommuImgBack'", ImageButton.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.activity_messagecommu_lv, "field 'listView'", PullMyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCommuActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityMessagecommuImgBack = null;
    target.listView = null;
  }
}
