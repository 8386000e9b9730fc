/*
 * Fills the icon and name fields of a NewZanAdapter.ViewHolder from one praise row view, and
 * clears them again in unbind.
 */
package com.lanrovik.homepage;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

public class NewZanAdapter$ViewHolder$$ViewBinder<T extends NewZanAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in source and cast to its field's type; the quoted text names the field
   * in the error raised when the view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zan_item_img_icon, "field 'zanItemImgIcon'");
    target.zanItemImgIcon = finder.castView(view, R.id.zan_item_img_icon, "field 'zanItemImgIcon'");
    view = finder.findRequiredView(source, R.id.zan_item_tv_name, "field 'zanItemTvName'");
    target.zanItemTvName = finder.castView(view, R.id.zan_item_tv_name, "field 'zanItemTvName'");
  }

  @Override public void unbind(T target) {
    target.zanItemImgIcon = null;
    target.zanItemTvName = null;
  }
}
