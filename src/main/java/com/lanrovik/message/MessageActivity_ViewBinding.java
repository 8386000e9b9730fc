/*
 * Binds MessageActivity's back button, top view, tab layout and pager from its layout. It attaches
 * a click listener that calls onViewClicked. unbind nulls those fields and detaches the listener,
 * and it throws if called twice.
 */
package com.lanrovik.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  /**
   * The back button is kept here so that unbind can remove its listener after the activity's field
   * has been cleared.
   */
  private View btnBackView;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back_titlebar, "field 'btnBackTitlebar' and method 'onViewClicked'");
    target.btnBackTitlebar = Utils.castView(view, R.id.btn_back_titlebar, "field 'btnBackTitlebar'", ImageButton.class);
    btnBackView = view;
    // DebouncingOnClickListener drops a click that arrives while a previous one is still pending,
    // so the back button cannot trigger finish twice in one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.viewTopMy = Utils.findRequiredView(source, R.id.view_top_my, "field 'viewTopMy'");
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBackTitlebar = null;
    target.viewTopMy = null;
    target.tabs = null;
    target.viewpager = null;

    // Removing the listener drops its reference to the activity held by the anonymous class.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
