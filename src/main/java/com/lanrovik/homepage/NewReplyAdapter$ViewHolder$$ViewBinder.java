/*
 * Binds the four TextViews of a reply row to NewReplyAdapter.ViewHolder by id and casts each to
 * its field type. unbind clears them again.
 */
package com.lanrovik.homepage;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.lanrovik.R;

public class NewReplyAdapter$ViewHolder$$ViewBinder<T extends NewReplyAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name1, "field 'tvName1'");
    target.tvName1 = finder.castView(view, R.id.tv_name1, "field 'tvName1'");
    // tvReply must exist in the layout like the others, since every lookup here is required.
    view = finder.findRequiredView(source, R.id.tv_reply, "field 'tvReply'");
    target.tvReply = finder.castView(view, R.id.tv_reply, "field 'tvReply'");
    view = finder.findRequiredView(source, R.id.tv_name2, "field 'tvName2'");
    target.tvName2 = finder.castView(view, R.id.tv_name2, "field 'tvName2'");
    view = finder.findRequiredView(source, R.id.tv_reply_text, "field 'tvReplyText'");
    target.tvReplyText = finder.castView(view, R.id.tv_reply_text, "field 'tvReplyText'");
  }

  /**
   * Nulls all four fields, so the holder keeps no reference to the row.
   */
  @Override public void unbind(T target) {
    target.tvName1 = null;
    target.tvReply = null;
    target.tvName2 = null;
    target.tvReplyText = null;
  }
}
