/*
 * Wires BorrowRecordActivity to its layout. The constructor finds each bound view by id and stores
 * it in the activity's fields. It also sets click listeners on the back button and the five tab
 * labels, all forwarding to the activity's onClick. The six clickable views are kept here as well,
 * so unbind can remove their listeners as well as clear the activity's fields. Binding must run
 * after the activity's content view is set, and unbind may run only once.
 */
package com.lanrovik.borrow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class BorrowRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private BorrowRecordActivity target;

  /**
   * Each of these six fields holds a view that got a click listener, so unbind can take that
   * listener off.
   */
  private View viewBackTitlebar;

  private View viewToAgree;

  private View viewAll;

  private View viewToPay;

  private View viewToBorrow;

  private View viewToReturn;

  @UiThread
  public BorrowRecordActivity_ViewBinding(BorrowRecordActivity target) {
    // Uses the window's decor view as the root to search, which contains the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BorrowRecordActivity_ViewBinding(final BorrowRecordActivity target, View source) {
    this.target = target;

    View view;
    target.viewTopMy = Utils.findRequiredView(source, R.id.view_top_my, "field 'viewTopMy'");
    // This view is both a field and a click target, so it is looked up once without a type and
    // then cast; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.btn_back_titlebar, "field 'btnBackTitlebar' and method 'onClick'");
    target.btnBackTitlebar = Utils.castView(view, R.id.btn_back_titlebar, "field 'btnBackTitlebar'", ImageButton.class);
    viewBackTitlebar = view;
    // ButterKnife's debouncing listener ignores further clicks until its re-enable task posted on
    // the view has run, then passes the view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler are found and type-checked in one call; a missing or mistyped
    // view throws with the field name in the message.
    target.layoutLeftButton = Utils.findRequiredViewAsType(source, R.id.layout_left_button, "field 'layoutLeftButton'", LinearLayout.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", ImageButton.class);
    target.btnTopMore = Utils.findRequiredViewAsType(source, R.id.btn_top_more, "field 'btnTopMore'", ImageButton.class);
    target.layoutRight = Utils.findRequiredViewAsType(source, R.id.layout_right, "field 'layoutRight'", LinearLayout.class);
    target.tvTitleTitlebar = Utils.findRequiredViewAsType(source, R.id.tv_title_titlebar, "field 'tvTitleTitlebar'", TextView.class);
    target.layoutTopSearch = Utils.findRequiredViewAsType(source, R.id.layout_top_search, "field 'layoutTopSearch'", LinearLayout.class);
    target.layoutCenter = Utils.findRequiredViewAsType(source, R.id.layout_center, "field 'layoutCenter'", LinearLayout.class);
    target.myTitleBar = Utils.findRequiredViewAsType(source, R.id.my_title_bar, "field 'myTitleBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tvAll' and method 'onClick'");
    target.tvAll = Utils.castView(view, R.id.tv_all, "field 'tvAll'", TextView.class);
    viewAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_agree, "field 'tvToAgree' and method 'onClick'");
    target.tvToAgree = Utils.castView(view, R.id.tv_to_agree, "field 'tvToAgree'", TextView.class);
    viewToAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_pay, "field 'tvToPay' and method 'onClick'");
    target.tvToPay = Utils.castView(view, R.id.tv_to_pay, "field 'tvToPay'", TextView.class);
    viewToPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_borrow, "field 'tvToBorrow' and method 'onClick'");
    target.tvToBorrow = Utils.castView(view, R.id.tv_to_borrow, "field 'tvToBorrow'", TextView.class);
    viewToBorrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_return, "field 'tvToReturn' and method 'onClick'");
    target.tvToReturn = Utils.castView(view, R.id.tv_to_return, "field 'tvToReturn'", TextView.class);
    viewToReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutTab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'layoutTab'", LinearLayout.class);
    target.lvBorrow = Utils.findRequiredViewAsType(source, R.id.lv_borrow, "field 'lvBorrow'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BorrowRecordActivity target = this.target;
    // A second call throws here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.viewTopMy = null;
    target.btnBackTitlebar = null;
    target.layoutLeftButton = null;
    target.btnAdd = null;
    target.btnTopMore = null;
    target.layoutRight = null;
    target.tvTitleTitlebar = null;
    target.layoutTopSearch = null;
    target.layoutCenter = null;
    target.myTitleBar = null;
    target.tvAll = null;
    target.tvToAgree = null;
    target.tvToPay = null;
    target.tvToBorrow = null;
    target.tvToReturn = null;
    target.layoutTab = null;
    target.lvBorrow = null;

    // The listeners capture the activity as target, so removing them stops these views from
    // holding on to it.
    viewBackTitlebar.setOnClickListener(null);
    viewBackTitlebar = null;
    viewAll.setOnClickListener(null);
    viewAll = null;
    viewToAgree.setOnClickListener(null);
    viewToAgree = null;
    viewToPay.setOnClickListener(null);
    viewToPay = null;
    viewToBorrow.setOnClickListener(null);
    viewToBorrow = null;
    viewToReturn.setOnClickListener(null);
    viewToReturn = null;
  }
}
