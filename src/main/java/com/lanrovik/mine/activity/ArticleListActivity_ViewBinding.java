/*
 * Connects ArticleListActivity's two view fields to their views by id and clears them again in
 * unbind, which may run only once.
 */
package com.lanrovik.mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class ArticleListActivity_ViewBinding implements Unbinder {
  private ArticleListActivity target;

  @UiThread
  public ArticleListActivity_ViewBinding(ArticleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleListActivity_ViewBinding(ArticleListActivity target, View source) {
    this.target = target;

    target.layoutTopTab = Utils.findRequiredViewAsType(source, R.id.layout_top_tab, "field 'layoutTopTab'", LinearLayout.class);
    target.lvEssay = Utils.findRequiredViewAsType(source, R.id.lv_essay, "field 'lvEssay'", ListView.class);
  }

  /**
   * Throws IllegalStateException if the bindings were already cleared; otherwise it drops the
   * target and nulls both fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    ArticleListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTopTab = null;
    target.lvEssay = null;
  }
}
