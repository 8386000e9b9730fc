/*
 * Looks up the six views of a comment row by id under source and casts each to the type of the
 * matching NewCommentAdapter.ViewHolder field. unbind sets the same six fields back to null.
 */
package com.lanrovik.homepage;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.lanrovik.R;

public class NewCommentAdapter$ViewHolder$$ViewBinder<T extends NewCommentAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_comment_text, "field 'tvCommentText'");
    target.tvCommentText = finder.castView(view, R.id.tv_comment_text, "field 'tvCommentText'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    // lvReply is cast to the field's declared list view type, so the view with this id in the
    // layout must be of that type.
    view = finder.findRequiredView(source, R.id.lv_reply, "field 'lvReply'");
    target.lvReply = finder.castView(view, R.id.lv_reply, "field 'lvReply'");
    view = finder.findRequiredView(source, R.id.layout_reply, "field 'layoutReply'");
    target.layoutReply = finder.castView(view, R.id.layout_reply, "field 'layoutReply'");
  }

  /**
   * After this call the holder keeps none of its row views, and it must be bound again before it
   * can be used.
   */
  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvCommentText = null;
    target.tvTime = null;
    target.lvReply = null;
    target.layoutReply = null;
  }
}
