/*
 * Connects the views in the fragment's layout to FragmentHomePage2's fields and disconnects them
 * again. bind looks up each id in the source with findRequiredView, which throws when a view is
 * missing, and casts typed fields with castView. unbind clears the same fields. The fragment calls
 * ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView, which reach these two
 * methods.
 */
package com.lanrovik.homepage.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

/**
 * Typed on T so the same binder serves FragmentHomePage2 and its subclasses; the fields it writes
 * are package-private, which is why it lives in the fragment's package.
 */
public class FragmentHomePage2$$ViewBinder<T extends FragmentHomePage2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // viewTopMy and noneview are declared as plain View, so the found view is assigned without a
    // castView step.
    view = finder.findRequiredView(source, R.id.view_top_my, "field 'viewTopMy'");
    target.viewTopMy = view;
    view = finder.findRequiredView(source, R.id.homepage2_liner_search, "field 'homepage2LinerSearch'");
    // castView converts the found view to the field's declared type; the description string names
    // the field in the error raised if the lookup or the cast fails.
    target.homepage2LinerSearch = finder.castView(view, R.id.homepage2_liner_search, "field 'homepage2LinerSearch'");
    view = finder.findRequiredView(source, R.id.homepage2_liner_point, "field 'homepage2LinerPoint'");
    target.homepage2LinerPoint = finder.castView(view, R.id.homepage2_liner_point, "field 'homepage2LinerPoint'");
    view = finder.findRequiredView(source, R.id.homepage2_liner_action1, "field 'homepage2LinerAction1'");
    target.homepage2LinerAction1 = finder.castView(view, R.id.homepage2_liner_action1, "field 'homepage2LinerAction1'");
    view = finder.findRequiredView(source, R.id.homepage2_liner_action2, "field 'homepage2LinerAction2'");
    target.homepage2LinerAction2 = finder.castView(view, R.id.homepage2_liner_action2, "field 'homepage2LinerAction2'");
    view = finder.findRequiredView(source, R.id.homepage2_liner_action3, "field 'homepage2LinerAction3'");
    target.homepage2LinerAction3 = finder.castView(view, R.id.homepage2_liner_action3, "field 'homepage2LinerAction3'");
    view = finder.findRequiredView(source, R.id.homepage2_liner_action4, "field 'homepage2LinerAction4'");
    target.homepage2LinerAction4 = finder.castView(view, R.id.homepage2_liner_action4, "field 'homepage2LinerAction4'");
    view = finder.findRequiredView(source, R.id.homepage2_tv_groupname, "");
    target.homepage2TvGroupname = finder.castView(view, R.id.homepage2_tv_groupname, "");
    view = finder.findRequiredView(source, R.id.activity_library_tab, "field 'activityLibraryTab'");
    target.activityLibraryTab = finder.castView(view, R.id.activity_library_tab, "field 'activityLibraryTab'");
    // Field names are used as they stand: this id fills liner_group, the container that
    // moveHeaderView takes the pinned header out of and puts it back into.
    view = finder.findRequiredView(source, R.id.homepage2_liner_groupName, "field 'liner_group'");
    target.liner_group = finder.castView(view, R.id.homepage2_liner_groupName, "field 'liner_group'");
    view = finder.findRequiredView(source, R.id.homepage2_viewpager_content, "field 'homepage2ViewpagerContent'");
    target.homepage2ViewpagerContent = finder.castView(view, R.id.homepage2_viewpager_content, "field 'homepage2ViewpagerContent'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_view, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.homepage2_scroll, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.homepage2_scroll, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.fragment_home2_liner_button, "field 'liner_button'");
    target.liner_button = finder.castView(view, R.id.fragment_home2_liner_button, "field 'liner_button'");
    view = finder.findRequiredView(source, R.id.homepage2_view_none, "field 'noneview'");
    target.noneview = view;
  }

  /**
   * Nulls every field that bind set so the fragment stops holding the old view tree; any code that
   * reads these fields after onDestroyView gets null and throws NullPointerException.
   */
  @Override public void unbind(T target) {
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
