/*
 * Connects EssayActivity's fields to the views in its layout by id and routes taps on the author
 * image to the activity's onClick. The constructor does all lookups at once. unbind clears every
 * field and the author listener, and may be called only once.
 */
package com.lanrovik.homepage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class EssayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private EssayActivity target;

  /**
   * Kept only so unbind can detach the click listener from the author image.
   */
  private View authorView;

  @UiThread
  public EssayActivity_ViewBinding(EssayActivity target) {
    // Looks views up in the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EssayActivity_ViewBinding(final EssayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another class. The quoted
    // text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_author, "field 'ivAuthor' and method 'onClick'");
    target.ivAuthor = Utils.castView(view, R.id.iv_author, "field 'ivAuthor'", ImageView.class);
    authorView = view;
    // The debouncing listener drops rapid repeat taps, so onClick is not run twice for a double
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.tvPublishDate = Utils.findRequiredViewAsType(source, R.id.tv_publish_date, "field 'tvPublishDate'", TextView.class);
    target.wvEssay = Utils.findRequiredViewAsType(source, R.id.wv_essay, "field 'wvEssay'", WebView.class);
    target.ivEssayCover = Utils.findRequiredViewAsType(source, R.id.iv_essay_cover, "field 'ivEssayCover'", ImageView.class);
    target.tvLikedCount = Utils.findRequiredViewAsType(source, R.id.tv_liked_count, "field 'tvLikedCount'", TextView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.ivLiked = Utils.findRequiredViewAsType(source, R.id.iv_liked, "field 'ivLiked'", ImageView.class);
    target.layoutZan = Utils.findRequiredViewAsType(source, R.id.layout_zan, "field 'layoutZan'", LinearLayout.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    target.layoutComment = Utils.findRequiredViewAsType(source, R.id.layout_comment, "field 'layoutComment'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EssayActivity target = this.target;
    // A second call fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivAuthor = null;
    target.tvAuthor = null;
    target.tvPublishDate = null;
    target.wvEssay = null;
    target.ivEssayCover = null;
    target.tvLikedCount = null;
    target.ivLike = null;
    target.ivLiked = null;
    target.layoutZan = null;
    target.tvCommentCount = null;
    target.layoutComment = null;

    // The listener is removed so the view no longer references the activity.
    authorView.setOnClickListener(null);
    authorView = null;
  }
}
