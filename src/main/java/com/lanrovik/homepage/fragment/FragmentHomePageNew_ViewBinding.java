/*
 * Assigns the view with id view_top_my to the viewTopMy field of a FragmentHomePageNew, and unbind
 * sets it back to null. A second unbind throws IllegalStateException because the first call clears
 * the target.
 */
package com.lanrovik.homepage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class FragmentHomePageNew_ViewBinding implements Unbinder {
  private FragmentHomePageNew target;

  @UiThread
  public FragmentHomePageNew_ViewBinding(FragmentHomePageNew target, View source) {
    this.target = target;

    target.viewTopMy = Utils.findRequiredView(source, R.id.view_top_my, "field 'viewTopMy'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentHomePageNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTopMy = null;
  }
}
