/*
 * Attaches the seven views that GroupBooksActivity declares with @BindView, and detaches them
 * again. Each lookup searches by id under the given root view, checks the type, and throws if the
 * view is missing, so the layout must hold every id listed. unbind nulls the same fields and
 * leaves the binding unusable afterwards.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class GroupBooksActivity_ViewBinding implements Unbinder {
  private GroupBooksActivity target;

  @UiThread
  public GroupBooksActivity_ViewBinding(GroupBooksActivity target) {
    // Lookups start at the window's decor view, so the activity's content view has to be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupBooksActivity_ViewBinding(GroupBooksActivity target, View source) {
    this.target = target;

    // The quoted field name only appears in the exception message when the id is not found or has
    // the wrong type.
    target.groupbooksImgbtnBack = Utils.findRequiredViewAsType(source, R.id.groupbooks_imgbtn_back, "field 'groupbooksImgbtnBack'", ImageButton.class);
    target.groupbooksTvTitle = Utils.findRequiredViewAsType(source, R.id.groupbooks_tv_title, "field 'groupbooksTvTitle'", TextView.class);
    target.groupbooksTvEdit = Utils.findRequiredViewAsType(source, R.id.groupbooks_tv_edit, "field 'groupbooksTvEdit'", TextView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
    target.groupbookLinerHint = Utils.findRequiredViewAsType(source, R.id.groupbook_liner_hint, "field 'groupbookLinerHint'", LinearLayout.class);
    target.groupbooksTab = Utils.findRequiredViewAsType(source, R.id.groupbooks_tab, "field 'groupbooksTab'", TabLayout.class);
    target.groupbooksViewpager = Utils.findRequiredViewAsType(source, R.id.groupbooks_viewpager, "field 'groupbooksViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBooksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeat call throw instead of touching the activity
    // again.
    this.target = null;

    target.groupbooksImgbtnBack = null;
    target.groupbooksTvTitle = null;
    target.groupbooksTvEdit = null;
    target.topBar = null;
    target.groupbookLinerHint = null;
    target.groupbooksTab = null;
    target.groupbooksViewpager = null;
  }
}
