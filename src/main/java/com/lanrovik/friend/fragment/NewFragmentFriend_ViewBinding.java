/*
 * Connects NewFragmentFriend's annotated fields to views in its inflated layout and sends clicks
 * on its two add buttons to onViewClicked. The constructor looks up each required view by id and
 * casts it to the field's type. It keeps the two button views so that unbind can remove their
 * listeners. unbind clears every bound field and may run only once per binding.
 */
package com.lanrovik.friend.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class NewFragmentFriend_ViewBinding implements Unbinder {
  private NewFragmentFriend target;

  private View btnAddView;
  private View btnAdd1View;

  @UiThread
  public NewFragmentFriend_ViewBinding(final NewFragmentFriend target, View source) {
    this.target = target;

    View view;
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tvGroup'", TextView.class);
    // A missing id makes the lookup fail with an error that names the field and the method.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onViewClicked'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", ImageButton.class);
    btnAddView = view;
    // The debouncing listener filters rapid repeat clicks, then forwards the click to
    // onViewClicked, which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.lvGroup = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'lvGroup'", ListView.class);
    target.layoutGroup = Utils.findRequiredViewAsType(source, R.id.layout_group, "field 'layoutGroup'", LinearLayout.class);
    target.tvFriends = Utils.findRequiredViewAsType(source, R.id.tv_friends, "field 'tvFriends'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add1, "field 'btnAdd1' and method 'onViewClicked'");
    target.btnAdd1 = Utils.castView(view, R.id.btn_add1, "field 'btnAdd1'", ImageButton.class);
    btnAdd1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.lvFriend = Utils.findRequiredViewAsType(source, R.id.lv_friend, "field 'lvFriend'", ListView.class);
    target.layoutFriend = Utils.findRequiredViewAsType(source, R.id.layout_friend, "field 'layoutFriend'", LinearLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.layoutSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'layoutSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFragmentFriend target = this.target;
    // The target is set to null below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroup = null;
    target.btnAdd = null;
    target.lvGroup = null;
    target.layoutGroup = null;
    target.tvFriends = null;
    target.btnAdd1 = null;
    target.lvFriend = null;
    target.layoutFriend = null;
    target.scrollview = null;
    target.layoutSwipeRefresh = null;

    // Removes the listeners so the button views no longer hold a route back to the fragment.
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    btnAdd1View.setOnClickListener(null);
    btnAdd1View = null;
  }
}
