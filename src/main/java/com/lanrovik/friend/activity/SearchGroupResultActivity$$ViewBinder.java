/*
 * Wires the activity's list field: bind looks up the list_recommend view in the given source,
 * which must exist, casts it and stores it on the target, and unbind clears that field again.
 */
package com.lanrovik.friend.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

public class SearchGroupResultActivity$$ViewBinder<T extends SearchGroupResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_recommend, "field 'listRecommend'");
    target.listRecommend = finder.castView(view, R.id.list_recommend, "field 'listRecommend'");
  }

  @Override public void unbind(T target) {
    target.listRecommend = null;
  }
}
