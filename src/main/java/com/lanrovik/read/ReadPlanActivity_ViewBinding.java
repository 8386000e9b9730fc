/*
 * Copies the activity's eight bound views into its fields and clears them on unbind. The
 * one-argument constructor searches from the window's decor view, so it finds the views only once
 * setContentView has run, which onCreate does before ButterKnife.bind. The two-argument form
 * searches under any given root. Unbind drops the activity reference first and then nulls every
 * field.
 */
package com.lanrovik.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.view.listview.MyListView;

public class ReadPlanActivity_ViewBinding implements Unbinder {
  private ReadPlanActivity target;

  @UiThread
  public ReadPlanActivity_ViewBinding(ReadPlanActivity target) {
    // Delegates with the decor view as root, which covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadPlanActivity_ViewBinding(ReadPlanActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name in its message if the id is missing from the
    // layout or the view has another type, so the layout must contain all eight ids.
    target.ivBook = Utils.findRequiredViewAsType(source, R.id.iv_book, "field 'ivBook'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLastReadTime = Utils.findRequiredViewAsType(source, R.id.tv_last_read_time, "field 'tvLastReadTime'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.tvNoteCount = Utils.findRequiredViewAsType(source, R.id.tv_note_count, "field 'tvNoteCount'", TextView.class);
    target.tvReadingFriends = Utils.findRequiredViewAsType(source, R.id.tv_reading_firends, "field 'tvReadingFriends'", TextView.class);
    target.lvFriendsProgrss = Utils.findRequiredViewAsType(source, R.id.lv_friends_progrss, "field 'lvFriendsProgrss'", MyListView.class);
    target.lvNewsfeed = Utils.findRequiredViewAsType(source, R.id.lv_newsfeed, "field 'lvNewsfeed'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadPlanActivity target = this.target;
    // The first unbind nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBook = null;
    target.tvTitle = null;
    target.tvLastReadTime = null;
    target.button = null;
    target.tvNoteCount = null;
    target.tvReadingFriends = null;
    target.lvFriendsProgrss = null;
    target.lvNewsfeed = null;
  }
}
