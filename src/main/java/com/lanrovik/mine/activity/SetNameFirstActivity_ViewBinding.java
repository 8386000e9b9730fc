/*
 * Connects SetNameFirstActivity's view fields to the views in its layout. The constructor looks up
 * each id under a root view and assigns it to the matching field. findRequiredViewAsType fails
 * with the quoted field name when a view is missing or has the wrong type. unbind clears every
 * field and may be called only once.
 */
package com.lanrovik.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class SetNameFirstActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; its null value marks the bindings as released.
   */
  private SetNameFirstActivity target;

  @UiThread
  public SetNameFirstActivity_ViewBinding(SetNameFirstActivity target) {
    // The window's decor view is the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetNameFirstActivity_ViewBinding(SetNameFirstActivity target, View source) {
    this.target = target;

    target.activitySetnameTvNext = Utils.findRequiredViewAsType(source, R.id.activity_setname_tv_next, "field 'activitySetnameTvNext'", TextView.class);
    target.activitySetnameTop = Utils.findRequiredViewAsType(source, R.id.activity_setname_top, "field 'activitySetnameTop'", RelativeLayout.class);
    target.activitySetnameImgAvatar = Utils.findRequiredViewAsType(source, R.id.activity_setname_img_avatar, "field 'activitySetnameImgAvatar'", ImageView.class);
    target.activitySetnameGender2 = Utils.findRequiredViewAsType(source, R.id.activity_setname_gender2, "field 'activitySetnameGender2'", ImageView.class);
    target.activitySetnameEtName = Utils.findRequiredViewAsType(source, R.id.activity_setname_et_name, "field 'activitySetnameEtName'", EditText.class);
    // This field is declared as a plain View, so the lookup needs no type cast.
    target.activitySetnameline = Utils.findRequiredView(source, R.id.activity_setname_view_line, "field 'activitySetnameline'");
    target.activitySetnameboy = Utils.findRequiredViewAsType(source, R.id.activity_setname_liner_boy, "field 'activitySetnameboy'", LinearLayout.class);
    target.activitySetnamegirl = Utils.findRequiredViewAsType(source, R.id.activity_setname_liner_girl, "field 'activitySetnamegirl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetNameFirstActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the activity no longer holds the views after unbinding.
    target.activitySetnameTvNext = null;
    target.activitySetnameTop = null;
    target.activitySetnameImgAvatar = null;
    target.activitySetnameGender2 = null;
    target.activitySetnameEtName = null;
    target.activitySetnameline = null;
    target.activitySetnameboy = null;
    target.activitySetnamegirl = null;
  }
}
