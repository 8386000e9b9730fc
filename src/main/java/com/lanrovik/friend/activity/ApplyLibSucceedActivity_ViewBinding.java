/*
 * Binds the confirmation screen's views and routes clicks from the four share icons to the
 * activity's onClick. Each clickable view is found once, cast into its field, kept in a private
 * field, and given a debouncing listener that forwards to target.onClick. The text views and the
 * bottom layout are only looked up and cast. unbind nulls every field on the activity, then uses
 * the kept views to detach their listeners, so the same views can no longer call a released
 * activity. A second call to unbind throws instead of doing the work twice.
 */
package com.lanrovik.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class ApplyLibSucceedActivity_ViewBinding implements Unbinder {
  private ApplyLibSucceedActivity target;

  /**
   * Kept only so unbind can remove the click listener from the exact view it was attached to.
   */
  private View viewWeixin;

  private View viewWeibo;

  private View viewQq;

  private View viewMore;

  @UiThread
  public ApplyLibSucceedActivity_ViewBinding(ApplyLibSucceedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyLibSucceedActivity_ViewBinding(final ApplyLibSucceedActivity target, View source) {
    this.target = target;

    View view;
    target.tvApplying = Utils.findRequiredViewAsType(source, R.id.tv_applying, "field 'tvApplying'", TextView.class);
    target.tvApplyCount = Utils.findRequiredViewAsType(source, R.id.tv_apply_count, "field 'tvApplyCount'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Finding and casting are separate steps here because the same view is also needed for the
    // listener; the description names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.iv_weixin, "field 'ivWeixin' and method 'onClick'");
    target.ivWeixin = Utils.castView(view, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
    viewWeixin = view;
    // Butter Knife's debouncing listener drops extra clicks that arrive while an earlier click is
    // still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weibo, "field 'ivWeibo' and method 'onClick'");
    target.ivWeibo = Utils.castView(view, R.id.iv_weibo, "field 'ivWeibo'", ImageView.class);
    viewWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "field 'ivQq' and method 'onClick'");
    target.ivQq = Utils.castView(view, R.id.iv_qq, "field 'ivQq'", ImageView.class);
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onClick'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The bottom share layout gets no listener, so unbind only nulls it.
    target.layoutBottomShare = Utils.findRequiredViewAsType(source, R.id.layout_bottom_share, "field 'layoutBottomShare'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyLibSucceedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvApplying = null;
    target.tvApplyCount = null;
    target.tvTitle = null;
    target.ivWeixin = null;
    target.ivWeibo = null;
    target.ivQq = null;
    target.ivMore = null;
    target.layoutBottomShare = null;

    // Detaches each listener before dropping the view, so a later click has no handler left to
    // reach the activity.
    viewWeixin.setOnClickListener(null);
    viewWeixin = null;
    viewWeibo.setOnClickListener(null);
    viewWeibo = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
