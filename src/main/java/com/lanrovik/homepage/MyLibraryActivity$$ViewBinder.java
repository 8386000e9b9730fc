/*
 * Connects MyLibraryActivity's ten annotated view fields to its layout and detaches them again.
 * bind resolves each id from the source with the ButterKnife finder, which fails with the quoted
 * field description when the view is missing. It then casts the view to the field's declared type,
 * such as TabLayout or the custom view pager. unbind sets the same ten fields to null, so after
 * unbinding the activity no longer holds references to its views.
 */
package com.lanrovik.homepage;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

public class MyLibraryActivity$$ViewBinder<T extends MyLibraryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'ImgBack'");
    target.ImgBack = finder.castView(view, R.id.img_back, "field 'ImgBack'");
    view = finder.findRequiredView(source, R.id.tv_titile, "field 'TvTitile'");
    target.TvTitile = finder.castView(view, R.id.tv_titile, "field 'TvTitile'");
    view = finder.findRequiredView(source, R.id.top_bar, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.top_bar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.activity_library_rank, "field 'TvRank'");
    target.TvRank = finder.castView(view, R.id.activity_library_rank, "field 'TvRank'");
    view = finder.findRequiredView(source, R.id.activity_library_rela_cup, "field 'RelaCup'");
    target.RelaCup = finder.castView(view, R.id.activity_library_rela_cup, "field 'RelaCup'");
    view = finder.findRequiredView(source, R.id.activity_library_tv_invite, "field 'TvInvite'");
    target.TvInvite = finder.castView(view, R.id.activity_library_tv_invite, "field 'TvInvite'");
    view = finder.findRequiredView(source, R.id.activity_library_tv_bookcount, "field 'TvBookcount'");
    target.TvBookcount = finder.castView(view, R.id.activity_library_tv_bookcount, "field 'TvBookcount'");
    view = finder.findRequiredView(source, R.id.activity_library_tab, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.activity_library_tab, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.activity_library_viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.activity_library_viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.fra_invite, "field 'fraInvite'");
    target.fraInvite = finder.castView(view, R.id.fra_invite, "field 'fraInvite'");
  }

  /**
   * Clears the fields in the order they were bound; a field added to bind must also be added here,
   * or the target keeps that view after unbind.
   */
  @Override public void unbind(T target) {
    target.ImgBack = null;
    target.TvTitile = null;
    target.topBar = null;
    target.TvRank = null;
    target.RelaCup = null;
    target.TvInvite = null;
    target.TvBookcount = null;
    target.tabLayout = null;
    target.viewpager = null;
    target.fraInvite = null;
  }
}
