/*
 * Binds the eleven annotated view fields of MyLibraryActivity to views looked up by id, and clears
 * them again. MyLibraryActivity.onCreate reaches this class through ButterKnife.bind(this) right
 * after setContentView. The constructor fills each field; unbind nulls all eleven and drops the
 * target, so a second call fails.
 */
package com.lanrovik.homepage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.view.viewpager.CustomViewPager;

public class MyLibraryActivity_ViewBinding implements Unbinder {
  private MyLibraryActivity target;

  @UiThread
  public MyLibraryActivity_ViewBinding(MyLibraryActivity target) {
    // Searches the activity window's decor view, so the content view must be set first or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyLibraryActivity_ViewBinding(MyLibraryActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name in its message when the id is missing or the
    // view has another type, so the activity never receives a null view from here.
    target.ImgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'ImgBack'", ImageButton.class);
    target.TvTitile = Utils.findRequiredViewAsType(source, R.id.tv_titile, "field 'TvTitile'", TextView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", RelativeLayout.class);
    target.TvRank = Utils.findRequiredViewAsType(source, R.id.activity_library_rank, "field 'TvRank'", TextView.class);
    target.RelaCup = Utils.findRequiredViewAsType(source, R.id.activity_library_rela_cup, "field 'RelaCup'", LinearLayout.class);
    target.TvInvite = Utils.findRequiredViewAsType(source, R.id.activity_library_tv_invite, "field 'TvInvite'", TextView.class);
    target.TvBookcount = Utils.findRequiredViewAsType(source, R.id.activity_library_tv_bookcount, "field 'TvBookcount'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.activity_library_tab, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.activity_library_viewpager, "field 'viewpager'", CustomViewPager.class);
    target.fraInvite = Utils.findRequiredViewAsType(source, R.id.fra_invite, "field 'fraInvite'", FrameLayout.class);
    target.rela_top = Utils.findRequiredViewAsType(source, R.id.mylibrary_rela_top, "field 'rela_top'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLibraryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means that any later unbind throws at the check above.
    this.target = null;

    // After unbind the activity no longer holds these views, and any later use of the fields fails
    // with a NullPointerException.
    target.ImgBack = null;
    target.TvTitile = null;
    target.topBar = null;
    target.TvRank = null;
    target.RelaCup = null;
    target.TvInvite = null;
    target.TvBookcount = null;
    target.tabLayout = null;
    target.viewpager = null;
    target.fraInvite = null;
    target.rela_top = null;
  }
}
