/*
 * Binds the eight footer views of the topic detail screen into a FootViewHolder: the comment and
 * praise tab headers, their triangle markers and their two lists. unbind releases them again. Each
 * view is looked up by id in source and then cast to the type of its field. The quoted text names
 * that field in the error raised when the view is absent.
 */
package com.lanrovik.homepage;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

public class NewsFeedDetailActivity$FootViewHolder$$ViewBinder<T extends NewsFeedDetailActivity.FootViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_comment_top, "field 'tvCommentTop'");
    target.tvCommentTop = finder.castView(view, R.id.tv_comment_top, "field 'tvCommentTop'");
    view = finder.findRequiredView(source, R.id.layout_comment_top, "field 'layoutCommentTop'");
    target.layoutCommentTop = finder.castView(view, R.id.layout_comment_top, "field 'layoutCommentTop'");
    view = finder.findRequiredView(source, R.id.tv_zan_top, "field 'tvZanTop'");
    target.tvZanTop = finder.castView(view, R.id.tv_zan_top, "field 'tvZanTop'");
    view = finder.findRequiredView(source, R.id.layout_zan_top, "field 'layoutZanTop'");
    target.layoutZanTop = finder.castView(view, R.id.layout_zan_top, "field 'layoutZanTop'");
    view = finder.findRequiredView(source, R.id.iv_triangle_comment, "field 'ivTriangleComment'");
    target.ivTriangleComment = finder.castView(view, R.id.iv_triangle_comment, "field 'ivTriangleComment'");
    view = finder.findRequiredView(source, R.id.iv_triangle_zan, "field 'ivTriangleZan'");
    target.ivTriangleZan = finder.castView(view, R.id.iv_triangle_zan, "field 'ivTriangleZan'");
    view = finder.findRequiredView(source, R.id.lv_comment, "field 'lvComment'");
    target.lvComment = finder.castView(view, R.id.lv_comment, "field 'lvComment'");
    view = finder.findRequiredView(source, R.id.lv_zan, "field 'lvZan'");
    target.lvZan = finder.castView(view, R.id.lv_zan, "field 'lvZan'");
  }

  /**
   * Dropping the references keeps the holder from holding the footer's views; its fields stay null
   * until it is bound again.
   */
  @Override public void unbind(T target) {
    target.tvCommentTop = null;
    target.layoutCommentTop = null;
    target.tvZanTop = null;
    target.layoutZanTop = null;
    target.ivTriangleComment = null;
    target.ivTriangleZan = null;
    target.lvComment = null;
    target.lvZan = null;
  }
}
