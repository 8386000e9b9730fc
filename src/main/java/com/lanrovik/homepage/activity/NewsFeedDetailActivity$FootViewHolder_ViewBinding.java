/*
 * Binds the eight view fields of NewsFeedDetailActivity's FootViewHolder to views under a given
 * root, and clears them again. The constructor finds each view by id and casts it to the field's
 * type, throwing if a view is missing or of another class. unbind nulls the fields and throws if
 * it is called twice. No click listeners are attached here; the activity sets them on the holder's
 * views.
 */
package com.lanrovik.homepage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.view.listview.MyListView;

public class NewsFeedDetailActivity$FootViewHolder_ViewBinding implements Unbinder {
  private NewsFeedDetailActivity.FootViewHolder target;

  /**
   * source is the footer root given to the holder. Lookups search only beneath it, so views with
   * the same ids elsewhere in the window are never picked.
   */
  @UiThread
  public NewsFeedDetailActivity$FootViewHolder_ViewBinding(NewsFeedDetailActivity.FootViewHolder target,
      View source) {
    this.target = target;

    target.tvCommentTop = Utils.findRequiredViewAsType(source, R.id.tv_comment_top, "field 'tvCommentTop'", TextView.class);
    target.layoutCommentTop = Utils.findRequiredViewAsType(source, R.id.layout_comment_top, "field 'layoutCommentTop'", LinearLayout.class);
    target.tvZanTop = Utils.findRequiredViewAsType(source, R.id.tv_zan_top, "field 'tvZanTop'", TextView.class);
    target.layoutZanTop = Utils.findRequiredViewAsType(source, R.id.layout_zan_top, "field 'layoutZanTop'", LinearLayout.class);
    target.ivTriangleComment = Utils.findRequiredViewAsType(source, R.id.iv_triangle_comment, "field 'ivTriangleComment'", ImageView.class);
    target.ivTriangleZan = Utils.findRequiredViewAsType(source, R.id.iv_triangle_zan, "field 'ivTriangleZan'", ImageView.class);
    target.lvComment = Utils.findRequiredViewAsType(source, R.id.lv_comment, "field 'lvComment'", MyListView.class);
    target.lvZan = Utils.findRequiredViewAsType(source, R.id.lv_zan, "field 'lvZan'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFeedDetailActivity.FootViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails at once rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
