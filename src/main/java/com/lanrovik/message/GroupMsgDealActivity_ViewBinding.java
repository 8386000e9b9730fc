/*
 * Binds GroupMsgDealActivity's annotated view fields to the views in its layout, and clears them
 * again on unbind. The constructor looks up each id under the source view and assigns the cast
 * result to the activity's field. The one-argument constructor uses the window's decor view as the
 * root. This binding attaches no click listeners.
 */
package com.lanrovik.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class GroupMsgDealActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks bindings that have already been cleared.
   */
  private GroupMsgDealActivity target;

  @UiThread
  public GroupMsgDealActivity_ViewBinding(GroupMsgDealActivity target) {
    // The decor view is the window's root, so every id in the content view set by onCreate can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMsgDealActivity_ViewBinding(GroupMsgDealActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name appears in that error.
    target.idTopBack = Utils.findRequiredViewAsType(source, R.id.id_top_back, "field 'idTopBack'", ImageButton.class);
    target.activityGroupmsgdealTitle = Utils.findRequiredViewAsType(source, R.id.activity_groupmsgdeal_title, "field 'activityGroupmsgdealTitle'", TextView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
    target.activityGroupmsgdealAvatar = Utils.findRequiredViewAsType(source, R.id.activity_groupmsgdeal_avatar, "field 'activityGroupmsgdealAvatar'", ImageView.class);
    target.activityGroupmsgdealName = Utils.findRequiredViewAsType(source, R.id.activity_groupmsgdeal_name, "field 'activityGroupmsgdealName'", TextView.class);
    target.activityGroupmsgdealSign = Utils.findRequiredViewAsType(source, R.id.activity_groupmsgdeal_sign, "field 'activityGroupmsgdealSign'", TextView.class);
    target.activityGroupmsgdealGroup = Utils.findRequiredViewAsType(source, R.id.activity_groupmsgdeal_group, "field 'activityGroupmsgdealGroup'", RelativeLayout.class);
    target.activityGroupmsgdealInvitename = Utils.findRequiredViewAsType(source, R.id.activity_groupmsgdeal_invitename, "field 'activityGroupmsgdealInvitename'", TextView.class);
    target.activityGroupmsgdealTime = Utils.findRequiredViewAsType(source, R.id.activity_groupmsgdeal_time, "field 'activityGroupmsgdealTime'", TextView.class);
    target.activityGroupmsgdealMark = Utils.findRequiredViewAsType(source, R.id.activity_groupmsgdeal_mark, "field 'activityGroupmsgdealMark'", TextView.class);
    target.activityGroupmsgdealBtnRfeuse = Utils.findRequiredViewAsType(source, R.id.activity_groupmsgdeal_btn_rfeuse, "field 'activityGroupmsgdealBtnRfeuse'", Button.class);
    target.activityGroupmsgdealBtnAgree = Utils.findRequiredViewAsType(source, R.id.activity_groupmsgdeal_btn_agree, "field 'activityGroupmsgdealBtnAgree'", Button.class);
    target.activityGroupmsgdealTvinvitehint = Utils.findRequiredViewAsType(source, R.id.activity_groupmsgdeal_invitehint, "field 'activityGroupmsgdealTvinvitehint'", TextView.class);
    target.activityGroupmsgdeallinerdeal = Utils.findRequiredViewAsType(source, R.id.activity_groupmsgdeal_liner_deal, "field 'activityGroupmsgdeallinerdeal'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMsgDealActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be collected once the activity lets go of the binding.
    target.idTopBack = null;
    target.activityGroupmsgdealTitle = null;
    target.topBar = null;
    target.activityGroupmsgdealAvatar = null;
    target.activityGroupmsgdealName = null;
    target.activityGroupmsgdealSign = null;
    target.activityGroupmsgdealGroup = null;
    target.activityGroupmsgdealInvitename = null;
    target.activityGroupmsgdealTime = null;
    target.activityGroupmsgdealMark = null;
    target.activityGroupmsgdealBtnRfeuse = null;
    target.activityGroupmsgdealBtnAgree = null;
    target.activityGroupmsgdealTvinvitehint = null;
    target.activityGroupmsgdeallinerdeal = null;
  }
}
