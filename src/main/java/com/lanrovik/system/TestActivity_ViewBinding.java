/*
 * Binds five required buttons of TestActivity by id and clears them on unbind. The one-argument
 * constructor looks them up under the window's decor view, so the activity's content view must be
 * set before binding.
 */
package com.lanrovik.system;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  @UiThread
  public TestActivity_ViewBinding(TestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestActivity_ViewBinding(TestActivity target, View source) {
    this.target = target;

    // Each lookup is required: a layout missing any of these ids throws here.
    target.button12 = Utils.findRequiredViewAsType(source, R.id.button12, "field 'button12'", Button.class);
    target.button13 = Utils.findRequiredViewAsType(source, R.id.button13, "field 'button13'", Button.class);
    target.button14 = Utils.findRequiredViewAsType(source, R.id.button14, "field 'button14'", Button.class);
    target.button15 = Utils.findRequiredViewAsType(source, R.id.button15, "field 'button15'", Button.class);
    target.button7 = Utils.findRequiredViewAsType(source, R.id.button7, "field 'button7'", Button.class);
  }

  /**
   * Only the fields are cleared. Listeners that initViews set stay on the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    TestActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button12 = null;
    target.button13 = null;
    target.button14 = null;
    target.button15 = null;
    target.button7 = null;
  }
}
