/*
 * Wires an AddBookActivity's views into its fields. bind looks up each view by id in the given
 * source, casts it to the field's type and stores it. For the three entry layouts it also installs
 * a click listener that forwards to the target's onClick. unbind clears every field that bind set,
 * so it belongs after bind and leaves the target holding no view references.
 */
package com.dortenix;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanrovik.R;

public class AddBookActivity$$ViewBinder<T extends AddBookActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description instead of returning null when the id is
    // absent, so every field is non-null once bind returns.
    view = finder.findRequiredView(source, R.id.tv_hint_add, "field 'tvHintAdd'");
    target.tvHintAdd = finder.castView(view, R.id.tv_hint_add, "field 'tvHintAdd'");
    view = finder.findRequiredView(source, R.id.layout_scan, "field 'layoutScan' and method 'onClick'");
    target.layoutScan = finder.castView(view, R.id.layout_scan, "field 'layoutScan'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onClick once.
    // The clicked view is passed through so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_search, "field 'layoutSearch' and method 'onClick'");
    target.layoutSearch = finder.castView(view, R.id.layout_search, "field 'layoutSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_select, "field 'layoutSelect' and method 'onClick'");
    target.layoutSelect = finder.castView(view, R.id.layout_select, "field 'layoutSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_friends_read, "field 'tvFriendsRead'");
    target.tvFriendsRead = finder.castView(view, R.id.tv_friends_read, "field 'tvFriendsRead'");
    view = finder.findRequiredView(source, R.id.tv_friends_read_line, "field 'tvFriendsReadLine'");
    // The underline is stored as a plain View, so no cast is needed.
    target.tvFriendsReadLine = view;
    view = finder.findRequiredView(source, R.id.tv_hot_read, "field 'tvHotRead'");
    target.tvHotRead = finder.castView(view, R.id.tv_hot_read, "field 'tvHotRead'");
    view = finder.findRequiredView(source, R.id.tv_hot_read_line, "field 'tvHotReadLine'");
    target.tvHotReadLine = view;
    view = finder.findRequiredView(source, R.id.lv_others_read, "field 'lvOthersRead'");
    target.lvOthersRead = finder.castView(view, R.id.lv_others_read, "field 'lvOthersRead'");
    view = finder.findRequiredView(source, R.id.activity_add_book, "field 'activityAddBook'");
    target.activityAddBook = finder.castView(view, R.id.activity_add_book, "field 'activityAddBook'");
  }

  /**
   * Nulls the same ten fields that bind assigned; the click listeners set on the views are not
   * removed here.
   */
  @Override public void unbind(T target) {
    target.tvHintAdd = null;
    target.layoutScan = null;
    target.layoutSearch = null;
    target.layoutSelect = null;
    target.tvFriendsRead = null;
    target.tvFriendsReadLine = null;
    target.tvHotRead = null;
    target.tvHotReadLine = null;
    target.lvOthersRead = null;
    target.activityAddBook = null;
  }
}
