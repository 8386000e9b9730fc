/*
 * Connects each view of WalkBookActivity's layout to its field by id, and releases those links on
 * unbind. The constructor that takes only the activity searches from its window decor view, so the
 * content view must already be set. Every lookup is required and throws, naming the quoted field,
 * when an id is missing or holds a view of another class. After unbind the binding is spent, and a
 * second call throws.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.uploadandrefresh.PullMyListView;

public class WalkBookActivity_ViewBinding implements Unbinder {
  /**
   * Kept only between construction and unbind; null means the views have been released.
   */
  private WalkBookActivity target;

  @UiThread
  public WalkBookActivity_ViewBinding(WalkBookActivity target) {
    // Passing the decor view makes the whole window's hierarchy the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalkBookActivity_ViewBinding(WalkBookActivity target, View source) {
    this.target = target;

    target.idTopBack = Utils.findRequiredViewAsType(source, R.id.id_top_back, "field 'idTopBack'", ImageButton.class);
    // The field idToshare is bound to btn_top_more, not to an id of its own name, so layout edits
    // must keep that id.
    target.idToshare = Utils.findRequiredViewAsType(source, R.id.btn_top_more, "field 'idToshare'", ImageButton.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
    target.TvBookname = Utils.findRequiredViewAsType(source, R.id.walkbook_tv_bookname, "field 'TvBookname'", TextView.class);
    target.TvAuthor = Utils.findRequiredViewAsType(source, R.id.walkbook_tv_author, "field 'TvAuthor'", TextView.class);
    target.TvWalktime = Utils.findRequiredViewAsType(source, R.id.walkbook_tv_walktime, "field 'TvWalktime'", TextView.class);
    target.BtnBorrow = Utils.findRequiredViewAsType(source, R.id.walkbook_btn_borrow, "field 'BtnBorrow'", Button.class);
    // Topline is declared as a plain View, so it is looked up without a class check.
    target.Topline = Utils.findRequiredView(source, R.id.walkbook_topline, "field 'Topline'");
    target.ImgAvatar = Utils.findRequiredViewAsType(source, R.id.walkbook_img_avatar, "field 'ImgAvatar'", ImageView.class);
    target.ImgPoint1 = Utils.findRequiredViewAsType(source, R.id.walkbook_img_point1, "field 'ImgPoint1'", ImageView.class);
    target.ImgPoint2 = Utils.findRequiredViewAsType(source, R.id.walkbook_img_point2, "field 'ImgPoint2'", ImageView.class);
    target.TvBookuser = Utils.findRequiredViewAsType(source, R.id.walkbook_tv_bookuser, "field 'TvBookuser'", TextView.class);
    target.TvUsersay = Utils.findRequiredViewAsType(source, R.id.walkbook_tv_usersay, "field 'TvUsersay'", TextView.class);
    // PullMyListView must be the exact class here, or a class that extends it, for the cast check
    // to pass.
    target.listview = Utils.findRequiredViewAsType(source, R.id.walkbook_listview, "field 'listview'", PullMyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalkBookActivity target = this.target;
    // Clearing twice throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the activity keeps no references to these views after unbinding.
    target.idTopBack = null;
    target.idToshare = null;
    target.topBar = null;
    target.TvBookname = null;
    target.TvAuthor = null;
    target.TvWalktime = null;
    target.BtnBorrow = null;
    target.Topline = null;
    target.ImgAvatar = null;
    target.ImgPoint1 = null;
    target.ImgPoint2 = null;
    target.TvBookuser = null;
    target.TvUsersay = null;
    target.listview = null;
  }
}
