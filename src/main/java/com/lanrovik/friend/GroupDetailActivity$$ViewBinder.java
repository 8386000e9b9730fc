/*
 * Binds the group detail screen's views for ButterKnife. bind looks up each view by resource id in
 * the given source, casts it to the type of the target field and stores it. unbind sets the same
 * sixteen fields back to null. The two methods must stay in step: a field added to bind needs a
 * matching null in unbind.
 */
package com.lanrovik.friend;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

/**
 * T is bounded by GroupDetailActivity, so the binder also serves its subclasses. Each field it
 * writes must be visible from this package, because the binder assigns the fields directly.
 */
public class GroupDetailActivity$$ViewBinder<T extends GroupDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the quoted field when an id is missing from
   * source, so a layout without one of these views stops binding at that line. castView then
   * converts the view to the field's declared type and reuses the same description in its error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines reuses the one local view: first a lookup, then a cast and assignment, in
    // the same order as the fields in unbind.
    view = finder.findRequiredView(source, R.id.src_in, "field 'idTopBack'");
    target.idTopBack = finder.castView(view, R.id.src_in, "field 'idTopBack'");
    view = finder.findRequiredView(source, R.id.customPanel, "field 'tvTopTitle'");
    target.tvTopTitle = finder.castView(view, R.id.customPanel, "field 'tvTopTitle'");
    view = finder.findRequiredView(source, R.id.contentPanel, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.contentPanel, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.container_borrow_progress_return_book, "field 'ivAvatar'");
    target.avatarView = finder.castView(view, R.id.container_borrow_progress_return_book, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.activity_feedback_view, "field 'tvBookCount'");
    target.tvBookCount = finder.castView(view, R.id.activity_feedback_view, "field 'tvBookCount'");
    view = finder.findRequiredView(source, R.id.activity_feedback_view_line, "field 'tvName'");
    target.nameText = finder.castView(view, R.id.activity_feedback_view_line, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.activity_feedback_lineremail, "field 'tvDescription'");
    target.descriptionText = finder.castView(view, R.id.activity_feedback_lineremail, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.activity_feedback_tv_phone, "field 'tvMembercount'");
    target.tvMembercount = finder.castView(view, R.id.activity_feedback_tv_phone, "field 'tvMembercount'");
    view = finder.findRequiredView(source, R.id.activity_feedback_linereqq, "field 'enter'");
    target.enter = finder.castView(view, R.id.activity_feedback_linereqq, "field 'enter'");
    view = finder.findRequiredView(source, R.id.spinner_search_mode, "field 'groupDetailImg1'");
    target.memberAvatar1 = finder.castView(view, R.id.spinner_search_mode, "field 'groupDetailImg1'");
    view = finder.findRequiredView(source, R.id.et_find_search, "field 'groupDetailImg2'");
    target.memberAvatar2 = finder.castView(view, R.id.et_find_search, "field 'groupDetailImg2'");
    view = finder.findRequiredView(source, R.id.btn_find_search1, "field 'groupDetailImg3'");
    target.memberAvatar3 = finder.castView(view, R.id.btn_find_search1, "field 'groupDetailImg3'");
    view = finder.findRequiredView(source, R.id.btn_find_search, "field 'groupDetailImg4'");
    target.memberAvatar4 = finder.castView(view, R.id.btn_find_search, "field 'groupDetailImg4'");
    view = finder.findRequiredView(source, R.id.btn_find_change, "field 'groupDetailImg5'");
    target.memberAvatar5 = finder.castView(view, R.id.btn_find_change, "field 'groupDetailImg5'");
    view = finder.findRequiredView(source, R.id.mapView, "field 'groupDetailImg6'");
    target.memberAvatar6 = finder.castView(view, R.id.mapView, "field 'groupDetailImg6'");
    view = finder.findRequiredView(source, R.id.activity_feedback_linerephone, "field 'viewGroupMember'");
    target.viewGroupMember = finder.castView(view, R.id.activity_feedback_linerephone, "field 'viewGroupMember'");
  }

  /**
   * Clears every reference that bind set, so the target no longer holds the views. No lookup
   * happens here, so it does not depend on the layout still existing.
   */
  @Override public void unbind(T target) {
    target.idTopBack = null;
    target.tvTopTitle = null;
    target.topBar = null;
    target.avatarView = null;
    target.tvBookCount = null;
    target.nameText = null;
    target.descriptionText = null;
    target.tvMembercount = null;
    target.enter = null;
    target.memberAvatar1 = null;
    target.memberAvatar2 = null;
    target.memberAvatar3 = null;
    target.memberAvatar4 = null;
    target.memberAvatar5 = null;
    target.memberAvatar6 = null;
    target.viewGroupMember = null;
  }
}
