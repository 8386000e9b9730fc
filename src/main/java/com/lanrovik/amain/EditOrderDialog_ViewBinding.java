/*
 * Binds the order-editing dialog's date and price inputs and its cancel and confirm buttons to
 * fields of EditOrderDialog, and routes both button clicks into the dialog's single onClick
 * method. All lookups happen in the constructor, and unbind reverses them and may run only once.
 */
package com.lanrovik.amain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class EditOrderDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is also how a second unbind call is detected.
   */
  private EditOrderDialog target;

  /**
   * Kept apart from target.btnCancel because unbind nulls the dialog's fields before it removes
   * the listeners.
   */
  private View viewBtnCancel;

  private View viewBtnConfirm;

  @UiThread
  public EditOrderDialog_ViewBinding(EditOrderDialog target) {
    // Searches the window's decor view, so the dialog's content must already be set or every
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditOrderDialog_ViewBinding(final EditOrderDialog target, View source) {
    this.target = target;

    View view;
    target.etDate = Utils.findRequiredViewAsType(source, R.id.et_date, "field 'etDate'", EditText.class);
    target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    viewBtnCancel = view;
    // Both buttons call the same target.onClick, so it must tell them apart, for example by
    // v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditOrderDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDate = null;
    target.etPrice = null;
    target.btnCancel = null;
    target.btnConfirm = null;

    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
