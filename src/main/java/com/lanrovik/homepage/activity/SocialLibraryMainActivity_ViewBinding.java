/*
 * Binds the activity's views by resource id and routes clicks on the back, more and action buttons
 * to its onViewClicked. The two-argument constructor does all the work, looking views up under a
 * given root; the one-argument form uses the activity's window decor view. It keeps its own
 * references to the three clickable views, so unbind can detach their listeners after clearing the
 * activity's fields.
 */
package com.lanrovik.homepage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class SocialLibraryMainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind fails on the null check.
   */
  private SocialLibraryMainActivity target;

  private View viewTopMore;

  private View viewBackTitlebar;

  private View viewAction;

  @UiThread
  public SocialLibraryMainActivity_ViewBinding(SocialLibraryMainActivity target) {
    // The decor view is the window's root, so every id in the activity's layout can be reached
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialLibraryMainActivity_ViewBinding(final SocialLibraryMainActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source. A layout missing any of these
    // views therefore fails at binding time rather than with a null later on.
    target.viewTopMy = Utils.findRequiredView(source, R.id.view_top_my, "field 'viewTopMy'");
    view = Utils.findRequiredView(source, R.id.btn_back_titlebar, "field 'btnBackTitlebar' and method 'onViewClicked'");
    // The cast checks the view's type and, if it is not an ImageButton, fails with the field name
    // in the message.
    target.btnBackTitlebar = Utils.castView(view, R.id.btn_back_titlebar, "field 'btnBackTitlebar'", ImageButton.class);
    viewBackTitlebar = view;
    // The debouncing listener drops further clicks until the main thread's next pass. A rapid
    // double tap therefore calls onViewClicked once and does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutLeftButton = Utils.findRequiredViewAsType(source, R.id.layout_left_button, "field 'layoutLeftButton'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_top_more, "field 'btnTopMore' and method 'onViewClicked'");
    target.btnTopMore = Utils.castView(view, R.id.btn_top_more, "field 'btnTopMore'", ImageButton.class);
    viewTopMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutRight = Utils.findRequiredViewAsType(source, R.id.layout_right, "field 'layoutRight'", LinearLayout.class);
    target.tvTitleTitlebar = Utils.findRequiredViewAsType(source, R.id.tv_title_titlebar, "field 'tvTitleTitlebar'", TextView.class);
    target.layoutCenter = Utils.findRequiredViewAsType(source, R.id.layout_center, "field 'layoutCenter'", LinearLayout.class);
    target.myTitleBar = Utils.findRequiredViewAsType(source, R.id.my_title_bar, "field 'myTitleBar'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDiscription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDiscription'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onViewClicked'");
    target.btnAction = Utils.castView(view, R.id.btn_action, "field 'btnAction'", Button.class);
    viewAction = view;
    // Clicks on the action button reach onViewClicked, which chats or joins depending on the
    // activity's joined flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialLibraryMainActivity target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means that, even if a later step in this method fails, the binding
    // stays marked as cleared.
    this.target = null;

    target.viewTopMy = null;
    target.btnBackTitlebar = null;
    target.layoutLeftButton = null;
    target.btnTopMore = null;
    target.layoutRight = null;
    target.tvTitleTitlebar = null;
    target.layoutCenter = null;
    target.myTitleBar = null;
    target.tabLayout = null;
    target.mViewPager = null;
    target.tvName = null;
    target.tvDiscription = null;
    target.ivAvatar = null;
    target.btnAction = null;

    // Listeners are detached through the saved views, because the activity's fields were nulled
    // just above.
    viewBackTitlebar.setOnClickListener(null);
    viewBackTitlebar = null;
    viewTopMore.setOnClickListener(null);
    viewTopMore = null;
    viewAction.setOnClickListener(null);
    viewAction = null;
  }
}
