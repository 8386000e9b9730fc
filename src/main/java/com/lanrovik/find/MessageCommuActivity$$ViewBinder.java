/*
 * Binds MessageCommuActivity's back button and message list to their layout ids through
 * ButterKnife; unbind clears both fields again.
 */
package com.lanrovik.find;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.lanrovik.R;
import com.uploadandrefresh.PullMyListView;

public class MessageCommuActivity$$ViewBinder<T extends com.lanrovik.find.MessageCommuActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is missing from the
    // layout, and castView checks the view's type.
    view = finder.findRequiredView(source, R.id.activity_messagecommu_img_back, "field 'activityMessagecommuImgBack'");
    target.activityMessagecommuImgBack = (ImageButton) finder.castView(view, R.id.activity_messagecommu_img_back, "field 'activityMessagecommuImgBack'");
    view = finder.findRequiredView(source, R.id.activity_messagecommu_lv, "field 'listView'");
    target.listView = (PullMyListView) finder.castView(view, R.id.activity_messagecommu_lv, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.activityMessagecommuImgBack = null;
    target.listView = null;
  }
}
