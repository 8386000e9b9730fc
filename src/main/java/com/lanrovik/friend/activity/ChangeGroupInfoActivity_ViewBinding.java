/*
 * Binds the widget fields of a ChangeGroupInfoActivity to views in its layout, and later detaches
 * them. The constructor looks up each view by resource id under a root view and stores it, cast to
 * the field's type, in the matching field of the target. unbind first drops the stored target and
 * then sets every bound field back to null, so the activity stops holding view references. The
 * one-argument constructor searches the window's decor view, so it must run after setContentView
 * has inflated the layout.
 */
package com.lanrovik.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.view.layout.FlowLayout;
import com.lanrovik.view.view.MyScrollView;

public class ChangeGroupInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it holds a value from construction until unbind, and null afterwards
   * marks the bindings as cleared.
   */
  private ChangeGroupInfoActivity target;

  @UiThread
  public ChangeGroupInfoActivity_ViewBinding(ChangeGroupInfoActivity target) {
    // The decor view contains the whole window, so every id looked up below must already exist in
    // the inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeGroupInfoActivity_ViewBinding(ChangeGroupInfoActivity target, View source) {
    this.target = target;

    // Each lookup passes the id, a description used in the error message when the view is absent,
    // and the class to cast to, so a missing id or wrong type fails here and not at the field's
    // first use.
    target.groupinfoImgbtnBack = Utils.findRequiredViewAsType(source, R.id.groupinfo_imgbtn_back, "field 'groupinfoImgbtnBack'", ImageButton.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
    target.groupinfoTvSubmit = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_submit, "field 'groupinfoTvSubmit'", TextView.class);
    target.groupinfoImgAvthor = Utils.findRequiredViewAsType(source, R.id.groupinfo_img_avthor, "field 'groupinfoImgAvthor'", ImageView.class);
    target.changeGroupEtName = Utils.findRequiredViewAsType(source, R.id.change_group_et_name, "field 'changeGroupEtName'", EditText.class);
    target.changeGroupTvLocation = Utils.findRequiredViewAsType(source, R.id.change_group_tv_location, "field 'changeGroupTvLocation'", TextView.class);
    target.changeGroupEtLocation = Utils.findRequiredViewAsType(source, R.id.change_group_et_location, "field 'changeGroupEtLocation'", EditText.class);
    target.changeGroupBtnLocation = Utils.findRequiredViewAsType(source, R.id.change_group_btn_location, "field 'changeGroupBtnLocation'", Button.class);
    target.changeGroupEtIntroduce = Utils.findRequiredViewAsType(source, R.id.change_group_et_introduce, "field 'changeGroupEtIntroduce'", EditText.class);
    target.groupInfoFlow = Utils.findRequiredViewAsType(source, R.id.group_info_flow, "field 'groupInfoFlow'", FlowLayout.class);
    target.changeGroupEtTag = Utils.findRequiredViewAsType(source, R.id.change_group_et_tag, "field 'changeGroupEtTag'", EditText.class);
    target.changeGroupBtnAddtag = Utils.findRequiredViewAsType(source, R.id.change_group_btn_addtag, "field 'changeGroupBtnAddtag'", Button.class);
    // Field names such as Rela_top and rela_topbar2 must match the activity's declarations
    // exactly, so renaming one there means the same change here.
    target.Rela_top = Utils.findRequiredViewAsType(source, R.id.change_group_rela_top, "field 'Rela_top'", RelativeLayout.class);
    // The scroll container is cast to the custom MyScrollView type, so the layout must declare
    // that class under this id or the cast fails.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.change_group_scroll, "field 'scrollView'", MyScrollView.class);
    target.rootview = Utils.findRequiredViewAsType(source, R.id.chang_rgoup_rootview, "field 'rootview'", RelativeLayout.class);
    target.rela_topbar2 = Utils.findRequiredViewAsType(source, R.id.top_bar2, "field 'rela_topbar2'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeGroupInfoActivity target = this.target;
    // A second unbind on the same binding throws, so each binding may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so the guard above trips on any later call.
    this.target = null;

    // Nulling each field releases the views, and the activity must not touch these fields after
    // unbind.
    target.groupinfoImgbtnBack = null;
    target.tvTopTitle = null;
    target.groupinfoTvSubmit = null;
    target.groupinfoImgAvthor = null;
    target.changeGroupEtName = null;
    target.changeGroupTvLocation = null;
    target.changeGroupEtLocation = null;
    target.changeGroupBtnLocation = null;
    target.changeGroupEtIntroduce = null;
    target.groupInfoFlow = null;
    target.changeGroupEtTag = null;
    target.changeGroupBtnAddtag = null;
    target.Rela_top = null;
    target.scrollView = null;
    target.rootview = null;
    target.rela_topbar2 = null;
  }
}
