/*
 * Wires three views of a RemarkActivity to its fields and later clears them. A constructor looks
 * up each view by id under a root view, checks its type and assigns it, and unbind() nulls the
 * same fields.
 */
package com.lanrovik.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class RemarkActivity_ViewBinding implements Unbinder {
  private RemarkActivity target;

  @UiThread
  public RemarkActivity_ViewBinding(RemarkActivity target) {
    // With no root given, the activity window's decor view is searched, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemarkActivity_ViewBinding(RemarkActivity target, View source) {
    this.target = target;

    target.idTopBack = Utils.findRequiredViewAsType(source, R.id.id_top_back, "field 'idTopBack'", ImageButton.class);
    target.remarkTvSave = Utils.findRequiredViewAsType(source, R.id.remark_tv_save, "field 'remarkTvSave'", TextView.class);
    target.remarkEtRecord = Utils.findRequiredViewAsType(source, R.id.remark_et_record, "field 'remarkEtRecord'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemarkActivity target = this.target;
    // A second unbind() call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTopBack = null;
    target.remarkTvSave = null;
    target.remarkEtRecord = null;
  }
}
