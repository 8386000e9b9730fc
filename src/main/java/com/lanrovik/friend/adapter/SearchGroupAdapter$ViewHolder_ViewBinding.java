/*
 * Assigns the seven view fields of a SearchGroupAdapter row holder from a row view, by id and
 * expected type, and clears them on unbind(). Every id must exist in the row layout with the
 * stated class, or the lookup fails. btnApply is typed as a TextView, so the view under that id
 * must be one.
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

public class SearchGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchGroupAdapter.ViewHolder target;

  @UiThread
  public SearchGroupAdapter$ViewHolder_ViewBinding(SearchGroupAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tv_avatar, "field 'tvAvatar'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPeopleCount = Utils.findRequiredViewAsType(source, R.id.tv_people_count, "field 'tvPeopleCount'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    // The apply control is looked up as a TextView, so a Button in the layout also passes this
    // type check.
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.btn_apply, "field 'btnApply'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchGroupAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The first unbind() nulls target, so a second call throws here.
    this.target = null;

    target.ivAvatar = null;
    target.tvAvatar = null;
    target.tvName = null;
    target.tvPeopleCount = null;
    target.tvLocation = null;
    target.tvDistance = null;
    target.btnApply = null;
  }
}
