/*
 * Fills the seven view fields of a FriendAdapter row holder from a row view and clears them again
 * on unbind(). Each lookup requires its id to exist in the row layout. For typed fields, the view
 * must also be of that class, so any change to the row layout must keep these ids and types.
 */
package com.lanrovik.friend.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class FriendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FriendAdapter.ViewHolder target;

  @UiThread
  public FriendAdapter$ViewHolder_ViewBinding(FriendAdapter.ViewHolder target, View source) {
    this.target = target;

    target.friendItemPhoto = Utils.findRequiredViewAsType(source, R.id.friend_item_photo, "field 'friendItemPhoto'", ImageView.class);
    target.friendItemName = Utils.findRequiredViewAsType(source, R.id.friend_item_name, "field 'friendItemName'", TextView.class);
    target.friendItemBookcountsUnit = Utils.findRequiredViewAsType(source, R.id.friend_item_bookcounts_unit, "field 'friendItemBookcountsUnit'", TextView.class);
    target.friendItemBookcounts = Utils.findRequiredViewAsType(source, R.id.friend_item_bookcounts, "field 'friendItemBookcounts'", TextView.class);
    // itemFriendView is taken as a plain View, so any view type is accepted under this id.
    target.itemFriendView = Utils.findRequiredView(source, R.id.item_friend_view, "field 'itemFriendView'");
    target.friendItemDistance = Utils.findRequiredViewAsType(source, R.id.friend_item_distance, "field 'friendItemDistance'", TextView.class);
    target.friendItemDescibe = Utils.findRequiredViewAsType(source, R.id.friend_item_descibe, "field 'friendItemDescibe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendAdapter.ViewHolder target = this.target;
    // A second unbind() throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendItemPhoto = null;
    target.friendItemName = null;
    target.friendItemBookcountsUnit = null;
    target.friendItemBookcounts = null;
    target.itemFriendView = null;
    target.friendItemDistance = null;
    target.friendItemDescibe = null;
  }
}
