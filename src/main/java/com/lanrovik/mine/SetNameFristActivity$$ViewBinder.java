/*
 * Connects each view field of SetNameFristActivity to its view in the inflated layout, and later
 * releases them. bind looks up every required ID through the Finder and casts it to the field's
 * type. unbind sets the same eight fields back to null. ButterKnife.bind(this) in the activity's
 * onCreate reaches this binder, so setContentView must already have run.
 */
package com.lanrovik.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovik.R;

public class SetNameFristActivity$$ViewBinder<T extends com.lanrovik.mine.SetNameFristActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error naming the quoted field when the ID is absent, so a layout
    // without this view fails at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.activity_setname_tv_next, "field 'activitySetnameTvNext'");
    target.activitySetnameTvNext = (TextView) finder.castView(view, R.id.activity_setname_tv_next, "field 'activitySetnameTvNext'");
    view = finder.findRequiredView(source, R.id.activity_setname_top, "field 'activitySetnameTop'");
    target.activitySetnameTop = (RelativeLayout) finder.castView(view, R.id.activity_setname_top, "field 'activitySetnameTop'");
    view = finder.findRequiredView(source, R.id.activity_setname_img_avatar, "field 'activitySetnameImgAvatar'");
    target.activitySetnameImgAvatar = (ImageView) finder.castView(view, R.id.activity_setname_img_avatar, "field 'activitySetnameImgAvatar'");
    view = finder.findRequiredView(source, R.id.activity_setname_gender2, "field 'activitySetnameGender2'");
    target.activitySetnameGender2 = (ImageView) finder.castView(view, R.id.activity_setname_gender2, "field 'activitySetnameGender2'");
    view = finder.findRequiredView(source, R.id.activity_setname_et_name, "field 'activitySetnameEtName'");
    target.activitySetnameEtName = (EditText) finder.castView(view, R.id.activity_setname_et_name, "field 'activitySetnameEtName'");
    view = finder.findRequiredView(source, R.id.activity_setname_view_line, "field 'activitySetnameline'");
    // The divider is held as a plain View, so it needs no cast.
    target.activitySetnameline = view;
    view = finder.findRequiredView(source, R.id.activity_setname_liner_boy, "field 'activitySetnameboy'");
    target.activitySetnameboy = (LinearLayout) finder.castView(view, R.id.activity_setname_liner_boy, "field 'activitySetnameboy'");
    view = finder.findRequiredView(source, R.id.activity_setname_liner_girl, "field 'activitySetnamegirl'");
    target.activitySetnamegirl = (LinearLayout) finder.castView(view, R.id.activity_setname_liner_girl, "field 'activitySetnamegirl'");
  }

  @Override public void unbind(T target) {
    // After unbind every bound field is null, so any later use of these fields in the activity
    // would throw.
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
