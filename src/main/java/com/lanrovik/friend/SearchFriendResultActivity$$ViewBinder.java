/*
 * ButterKnife binder that finds the back button and the list_recommend list in the source view,
 * casts them into the activity's idTopBack and list fields, and nulls both on unbind.
 */
package com.lanrovik.friend;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.lanrovik.R;
import com.uploadandrefresh.PullMyListView;

public class SearchFriendResultActivity$$ViewBinder<T extends SearchFriendResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail and name the field in the quoted description.
    view = finder.findRequiredView(source, R.id.id_top_back, "field 'idTopBack'");
    target.idTopBack = finder.castView(view, R.id.id_top_back, "field 'idTopBack'");
    view = finder.findRequiredView(source, R.id.list_recommend, "field 'list'");
    target.list = finder.castView(view, R.id.list_recommend, "field 'list'");
  }

  @Override public void unbind(T target) {
    target.idTopBack = null;
    target.list = null;
  }
}
