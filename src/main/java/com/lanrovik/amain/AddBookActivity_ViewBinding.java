/*
 * Connects AddBookActivity's view fields to the views of its layout and routes clicks on the scan,
 * search and select rows to its onClick. The constructor looks up each id under a root view, casts
 * it, stores it into the activity, and keeps the three clickable views in its own fields. unbind
 * reverses this by nulling the activity's fields and detaching the listeners, and it may run only
 * once.
 */
package com.lanrovik.amain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class AddBookActivity_ViewBinding implements Unbinder {
  private AddBookActivity target;

  private View viewLayoutScan;

  private View viewLayoutSearch;

  private View viewLayoutSelect;

  @UiThread
  public AddBookActivity_ViewBinding(AddBookActivity target) {
    // Uses the window's decor view as the root, so lookups see the whole content set by
    // setContentView, which must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddBookActivity_ViewBinding(final AddBookActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field, when an id is missing from the layout, so a
    // layout change breaks binding at once instead of leaving a null field.
    target.tvHintAdd = Utils.findRequiredViewAsType(source, R.id.tv_hint_add, "field 'tvHintAdd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_scan, "field 'layoutScan' and method 'onClick'");
    target.layoutScan = Utils.castView(view, R.id.layout_scan, "field 'layoutScan'", LinearLayout.class);
    viewLayoutScan = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap starts one screen for result rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layoutSearch' and method 'onClick'");
    target.layoutSearch = Utils.castView(view, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
    viewLayoutSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_select, "field 'layoutSelect' and method 'onClick'");
    target.layoutSelect = Utils.castView(view, R.id.layout_select, "field 'layoutSelect'", LinearLayout.class);
    viewLayoutSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvFriendsRead = Utils.findRequiredViewAsType(source, R.id.tv_friends_read, "field 'tvFriendsRead'", TextView.class);
    target.tvFriendsReadLine = Utils.findRequiredView(source, R.id.tv_friends_read_line, "field 'tvFriendsReadLine'");
    target.tvHotRead = Utils.findRequiredViewAsType(source, R.id.tv_hot_read, "field 'tvHotRead'", TextView.class);
    target.tvHotReadLine = Utils.findRequiredView(source, R.id.tv_hot_read_line, "field 'tvHotReadLine'");
    target.lvOthersRead = Utils.findRequiredViewAsType(source, R.id.lv_others_read, "field 'lvOthersRead'", ListView.class);
    target.activityAddBook = Utils.findRequiredViewAsType(source, R.id.activity_add_book, "field 'activityAddBook'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBookActivity target = this.target;
    // A second unbind throws instead of passing silently; nulling this.target right after is what
    // marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // The kept view references let the listeners, which hold the activity, be removed even though
    // the activity's own fields are already null.
    viewLayoutScan.setOnClickListener(null);
    viewLayoutScan = null;
    viewLayoutSearch.setOnClickListener(null);
    viewLayoutSearch = null;
    viewLayoutSelect.setOnClickListener(null);
    viewLayoutSelect = null;
  }
}
