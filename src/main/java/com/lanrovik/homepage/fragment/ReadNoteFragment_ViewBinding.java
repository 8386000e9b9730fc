/*
 * Binds ReadNoteFragment's view fields from an inflated layout and sends clicks on the three tabs
 * and the add-note button to target.onViewClicked. The constructor looks up each required view by
 * id and casts it to its field's type. It keeps the clickable views so unbind can later remove
 * their listeners. unbind sets the target's fields to null, clears those listeners and may run
 * only once.
 */
package com.lanrovik.homepage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class ReadNoteFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private ReadNoteFragment target;

  private View viewTab1;

  private View viewTab2;

  private View viewTab3;

  private View viewAddNote;

  @UiThread
  public ReadNoteFragment_ViewBinding(final ReadNoteFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife uses the description string in its error if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tab_1, "field 'tab1' and method 'onViewClicked'");
    target.tab1 = Utils.castView(view, R.id.tab_1, "field 'tab1'", TextView.class);
    viewTab1 = view;
    // ButterKnife's debouncing listener filters out rapid repeated clicks before calling
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_2, "field 'tab2' and method 'onViewClicked'");
    target.tab2 = Utils.castView(view, R.id.tab_2, "field 'tab2'", TextView.class);
    viewTab2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_3, "field 'tab3' and method 'onViewClicked'");
    target.tab3 = Utils.castView(view, R.id.tab_3, "field 'tab3'", TextView.class);
    viewTab3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views have no click handler, so no reference to them is kept for unbinding.
    target.layoutClassify = Utils.findRequiredViewAsType(source, R.id.layout_classify, "field 'layoutClassify'", LinearLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.lv_note, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_note, "field 'btnAddNote' and method 'onViewClicked'");
    target.btnAddNote = Utils.castView(view, R.id.btn_add_note, "field 'btnAddNote'", Button.class);
    viewAddNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadNoteFragment target = this.target;
    // A second unbind throws instead of acting again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.layoutClassify = null;
    target.listview = null;
    target.btnAddNote = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous classes.
    viewTab1.setOnClickListener(null);
    viewTab1 = null;
    viewTab2.setOnClickListener(null);
    viewTab2 = null;
    viewTab3.setOnClickListener(null);
    viewTab3 = null;
    viewAddNote.setOnClickListener(null);
    viewAddNote = null;
  }
}
