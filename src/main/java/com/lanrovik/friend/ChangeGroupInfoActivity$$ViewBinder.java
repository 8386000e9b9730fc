/*
 * Copies each view of the group-editing screen into the matching field of a
 * ChangeGroupInfoActivity and later clears those fields again. ButterKnife.bind on the activity
 * reaches bind with the activity as both target and source. It must therefore run after
 * setContentView has inflated the layout. unbind is the reverse step and sets the same fifteen
 * fields back to null.
 */
package com.lanrovik.friend;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanrovik.R;
import com.lanrovik.view.FlowLayout;
import com.lanrovik.view.MyScrollView;

public class ChangeGroupInfoActivity$$ViewBinder<T extends ChangeGroupInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when an id is absent from the
   * inflated layout, so a removed or renamed id stops the screen at bind time instead of leaving a
   * null field. castView then casts the found view to the declared type, for example FlowLayout
   * for group_info_flow, and fails with the same description if the types differ.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.groupinfoImgbtnBack = (ImageButton) finder.castView(finder.findRequiredView(source, R.id.groupinfo_imgbtn_back, "field 'groupinfoImgbtnBack'"), R.id.groupinfo_imgbtn_back, "field 'groupinfoImgbtnBack'");
    target.tvTopTitle = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_top_title, "field 'tvTopTitle'"), R.id.tv_top_title, "field 'tvTopTitle'");
    target.groupinfoTvSubmit = (TextView) finder.castView(finder.findRequiredView(source, R.id.groupinfo_tv_submit, "field 'groupinfoTvSubmit'"), R.id.groupinfo_tv_submit, "field 'groupinfoTvSubmit'");
    target.groupinfoImgAvthor = (ImageView) finder.castView(finder.findRequiredView(source, R.id.groupinfo_img_avthor, "field 'groupinfoImgAvthor'"), R.id.groupinfo_img_avthor, "field 'groupinfoImgAvthor'");
    target.changeGroupEtName = (EditText) finder.castView(finder.findRequiredView(source, R.id.change_group_et_name, "field 'changeGroupEtName'"), R.id.change_group_et_name, "field 'changeGroupEtName'");
    target.changeGroupTvLocation = (TextView) finder.castView(finder.findRequiredView(source, R.id.change_group_tv_location, "field 'changeGroupTvLocation'"), R.id.change_group_tv_location, "field 'changeGroupTvLocation'");
    target.changeGroupEtLocation = (EditText) finder.castView(finder.findRequiredView(source, R.id.change_group_et_location, "field 'changeGroupEtLocation'"), R.id.change_group_et_location, "field 'changeGroupEtLocation'");
    target.changeGroupBtnLocation = (Button) finder.castView(finder.findRequiredView(source, R.id.change_group_btn_location, "field 'changeGroupBtnLocation'"), R.id.change_group_btn_location, "field 'changeGroupBtnLocation'");
    target.changeGroupEtIntroduce = (EditText) finder.castView(finder.findRequiredView(source, R.id.change_group_et_introduce, "field 'changeGroupEtIntroduce'"), R.id.change_group_et_introduce, "field 'changeGroupEtIntroduce'");
    target.groupInfoFlow = (FlowLayout) finder.castView(finder.findRequiredView(source, R.id.group_info_flow, "field 'groupInfoFlow'"), R.id.group_info_flow, "field 'groupInfoFlow'");
    target.changeGroupEtTag = (EditText) finder.castView(finder.findRequiredView(source, R.id.change_group_et_tag, "field 'changeGroupEtTag'"), R.id.change_group_et_tag, "field 'changeGroupEtTag'");
    target.changeGroupBtnAddtag = (Button) finder.castView(finder.findRequiredView(source, R.id.change_group_btn_addtag, "field 'changeGroupBtnAddtag'"), R.id.change_group_btn_addtag, "field 'changeGroupBtnAddtag'");
    // Rela_top, scrollView and rootview are bound by ids that do not follow their field names
    // (change_group_rela_top, change_group_scroll, chang_rgoup_rootview). Renaming either side
    // means changing the string here and the @Bind annotation in the activity together.
    target.Rela_top = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.change_group_rela_top, "field 'Rela_top'"), R.id.change_group_rela_top, "field 'Rela_top'");
    target.scrollView = (MyScrollView) finder.castView(finder.findRequiredView(source, R.id.change_group_scroll, "field 'scrollView'"), R.id.change_group_scroll, "field 'scrollView'");
    target.rootview = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.chang_rgoup_rootview, "field 'rootview'"), R.id.chang_rgoup_rootview, "field 'rootview'");
  }

  /**
   * Clearing every field drops the activity's references to the view tree. Any code in the
   * activity that reads these fields after unbind sees null.
   */
  @Override public void unbind(T target) {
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
  }
}
