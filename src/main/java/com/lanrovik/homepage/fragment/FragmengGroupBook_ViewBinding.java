/*
 * Finds the tab layout and the pager in a FragmengGroupBook's view and assigns them to its fields.
 * unbind clears both fields and throws IllegalStateException if it is called a second time.
 */
package com.lanrovik.homepage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class FragmengGroupBook_ViewBinding implements Unbinder {
  private FragmengGroupBook target;

  @UiThread
  public FragmengGroupBook_ViewBinding(FragmengGroupBook target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, naming the field in
    // the message.
    target.groupbooksTab = Utils.findRequiredViewAsType(source, R.id.groupbooks_tab, "field 'groupbooksTab'", TabLayout.class);
    target.groupbooksViewpager = Utils.findRequiredViewAsType(source, R.id.groupbooks_viewpager, "field 'groupbooksViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmengGroupBook target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupbooksTab = null;
    target.groupbooksViewpager = null;
  }
}
