package com.lanrovik.homepage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.view.scrollview.PullableScrollView;
import com.lanrovik.view.view.PullToRefreshLayout;
import com.lanrovik.view.viewpager.CustomViewPager;

public class FragmentHomePage2_ViewBinding implements Unbinder {
  private FragmentHomePage2 target;

  @UiThread
  public FragmentHomePage2_ViewBinding(FragmentHomePage2 target, View source) {
    this.target = target;

    target.viewTopMy = Utils.findRequiredView(source, R.id.view_top_my, "field 'viewTopMy'");
    target.homepage2LinerSearch = Utils.findRequiredViewAsType(source, R.id.homepage2_liner_search, "field 'homepage2LinerSearch'", RelativeLayout.class);
    target.homepage2LinerPoint = Utils.findRequiredViewAsType(source, R.id.homepage2_liner_point, "field 'homepage2LinerPoint'", LinearLayout.class);
    target.homepage2LinerAction1 = Utils.findRequiredViewAsType(source, R.id.homepage2_liner_action1, "field 'homepage2LinerAction1'", LinearLayout.class);
    target.homepage2LinerAction2 = Utils.findRequiredViewAsType(source, R.id.homepage2_liner_action2, "field 'homepage2LinerAction2'", LinearLayout.class);
    target.homepage2LinerAction3 = Utils.findRequiredViewAsType(source, R.id.homepage2_liner_action3, "field 'homepage2LinerAction3'", LinearLayout.class);
    target.homepage2LinerAction4 = Utils.findRequiredViewAsType(source, R.id.homepage2_liner_action4, "field 'homepage2LinerAction4'", LinearLayout.class);
    target.homepage2TvGroupname = Utils.findRequiredViewAsType(source, R.id.homepage2_tv_groupname, "field 'homepage2TvGroupname'", TextView.class);
    target.activityLibraryTab = Utils.findRequiredViewAsType(source, R.id.activity_library_tab, "field 'activityLibraryTab'", TabLayout.class);
    target.liner_group = Utils.findRequiredViewAsType(source, R.id.homepage2_liner_groupName, "field 'liner_group'", LinearLayout.class);
    target.homepage2ViewpagerContent = Utils.findRequiredViewAsType(source, R.id.homepage2_viewpager_content, "field 'homepage2ViewpagerContent'", CustomViewPager.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.homepage2_scroll, "field 'scrollView'", PullableScrollView.class);
    target.liner_button = Utils.findRequiredViewAsType(source, R.id.fragment_home2_liner_button, "field 'liner_button'", LinearLayout.class);
    target.noneview = Utils.findRequiredView(source, R.id.homepage2_view_none, "field 'noneview'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentHomePage2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTopMy = null;
    target.homepage2LinerSearch = null;
    target.homepage2LinerPoint = null;
    target.homepage2LinerAction1 = null;
    target.homepage2LinerAction2 = null;
    target.homepage2LinerAction3 = null;
    target.homepage2LinerAction4 = null;
    target.homepage2TvGroupname = null;
    target.activityLibraryTab = null;
    target.liner_group = null;
    target.homepage2ViewpagerContent = null;
    target.refreshLayout = null;
    target.scrollView = null;
    target.liner_button = null;
    target.noneview = null;
  }
}
