/*
 * Connects the fields of NewsFeedAdapter.ViewHolder to the views inside one inflated news-feed
 * row, and later releases them. The constructor looks up each id under the given root view with
 * Butter Knife's Utils helpers, casts it to the field's declared widget type, and keeps the holder
 * so that unbind can clear the same set of fields. unbind may run only once: it drops its holder
 * reference first and then nulls every field it assigned, and a second call throws
 * IllegalStateException.
 */
package com.lanrovik.homepage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class NewsFeedAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding filled. unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private NewsFeedAdapter.ViewHolder holder;

  @UiThread
  public NewsFeedAdapter$ViewHolder_ViewBinding(NewsFeedAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType throws IllegalStateException if the id is absent under source, or if
    // the view is not of the given class. The quoted field description appears in that message.
    // The row layout must therefore contain every id below, each with a matching widget type.
    holder.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    holder.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    holder.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    holder.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    holder.tvTopBook = Utils.findRequiredViewAsType(source, R.id.tv_top_book, "field 'tvTopBook'", TextView.class);
    holder.tvPage = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tvPage'", TextView.class);
    holder.tvStar = Utils.findRequiredViewAsType(source, R.id.tv_star, "field 'tvStar'", TextView.class);
    holder.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", RelativeLayout.class);
    holder.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    holder.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    holder.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
    holder.ivEssayImage = Utils.findRequiredViewAsType(source, R.id.iv_essay_image, "field 'ivEssayImage'", ImageView.class);
    holder.tvEssayTitle = Utils.findRequiredViewAsType(source, R.id.tv_essay_title, "field 'tvEssayTitle'", TextView.class);
    holder.layoutEssay = Utils.findRequiredViewAsType(source, R.id.layout_essay, "field 'layoutEssay'", RelativeLayout.class);
    holder.tvCommentText = Utils.findRequiredViewAsType(source, R.id.tv_comment_text, "field 'tvCommentText'", TextView.class);
    holder.tvCommentTags = Utils.findRequiredViewAsType(source, R.id.tv_comment_tags, "field 'tvCommentTags'", TextView.class);
    holder.layoutBookTags = Utils.findRequiredViewAsType(source, R.id.layout_book_tags, "field 'layoutBookTags'", LinearLayout.class);
    holder.layoutBookComment = Utils.findRequiredViewAsType(source, R.id.layout_book_comment, "field 'layoutBookComment'", LinearLayout.class);
    holder.lvBooks = Utils.findRequiredViewAsType(source, R.id.lv_books, "field 'lvBooks'", ListView.class);
    holder.tvShowAll = Utils.findRequiredViewAsType(source, R.id.tv_show_all, "field 'tvShowAll'", TextView.class);
    holder.tvTags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tvTags'", TextView.class);
    holder.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    holder.ivLiked = Utils.findRequiredViewAsType(source, R.id.iv_liked, "field 'ivLiked'", ImageView.class);
    holder.tvLikedCount = Utils.findRequiredViewAsType(source, R.id.tv_liked_count, "field 'tvLikedCount'", TextView.class);
    holder.layoutZan = Utils.findRequiredViewAsType(source, R.id.layout_zan, "field 'layoutZan'", LinearLayout.class);
    holder.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'ivComment'", ImageView.class);
    holder.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    holder.layoutComment = Utils.findRequiredViewAsType(source, R.id.layout_comment, "field 'layoutComment'", LinearLayout.class);
    holder.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    holder.idNewsfeed = Utils.findRequiredViewAsType(source, R.id.id_newsfeed, "field 'idNewsfeed'", LinearLayout.class);
    // layoutBooks is declared as a plain View, so only the presence of the view is checked and no
    // narrowing cast is made.
    holder.layoutBooks = Utils.findRequiredView(source, R.id.layout_books, "field 'layoutBooks'");
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the view fields below can still be reached
    // through it.
    NewsFeedAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are nulled, so any later call to unbind hits the exception above.
    this.holder = null;

    // Nulling each field that the constructor assigned means the holder no longer references the
    // row's views once the binding is released.
    holder.ivAvatar = null;
    holder.tvNickname = null;
    holder.tvTime = null;
    holder.tvAction = null;
    holder.tvTopBook = null;
    holder.tvPage = null;
    holder.tvStar = null;
    holder.layoutTop = null;
    holder.tvText = null;
    holder.ivImage = null;
    holder.layoutContent = null;
    holder.ivEssayImage = null;
    holder.tvEssayTitle = null;
    holder.layoutEssay = null;
    holder.tvCommentText = null;
    holder.tvCommentTags = null;
    holder.layoutBookTags = null;
    holder.layoutBookComment = null;
    holder.lvBooks = null;
    holder.tvShowAll = null;
    holder.tvTags = null;
    holder.ivLike = null;
    holder.ivLiked = null;
    holder.tvLikedCount = null;
    holder.layoutZan = null;
    holder.ivComment = null;
    holder.tvCommentCount = null;
    holder.layoutComment = null;
    holder.layoutBottom = null;
    holder.idNewsfeed = null;
    holder.layoutBooks = null;
  }
}
