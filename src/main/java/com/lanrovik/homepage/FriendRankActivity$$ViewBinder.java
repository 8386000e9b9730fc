/*
 * Connects FriendRankActivity's annotated fields to views in its layout and releases them again.
 * bind looks up each required id in the source through the ButterKnife finder, fails if the view
 * is absent, and casts it to the field's type; unbind clears the same three fields to null.
 */
package com.lanrovik.homepage;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

public class FriendRankActivity$$ViewBinder<T extends FriendRankActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_top_back, "field 'idTopBack'");
    target.idTopBack = finder.castView(view, R.id.id_top_back, "field 'idTopBack'");
    view = finder.findRequiredView(source, R.id.activity_friendrank_tv_rank1, "field 'TvRank1'");
    target.TvRank1 = finder.castView(view, R.id.activity_friendrank_tv_rank1, "field 'TvRank1'");
    view = finder.findRequiredView(source, R.id.activity_friendrank_listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.activity_friendrank_listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.idTopBack = null;
    target.TvRank1 = null;
    target.listview = null;
  }
}
