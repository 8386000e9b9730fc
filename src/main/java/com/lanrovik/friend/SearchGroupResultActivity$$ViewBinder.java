/*
 * ButterKnife binder that finds the list_recommend list in the source view, casts it into
 * listRecommend, and clears that field on unbind.
 */
package com.lanrovik.friend;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;
import com.uploadandrefresh.PullMyListView;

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
