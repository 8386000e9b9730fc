/*
 * Binds four views of the help-book dialog's layout to the dialog's fields and clears them again
 * on unbind. Both constructors look up each id under a root view and fail when a view is missing
 * or has the wrong type. unbind may run only once per binding.
 */
package com.lanrovik.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class HelpBookDialog_ViewBinding implements Unbinder {
  private HelpBookDialog target;

  @UiThread
  public HelpBookDialog_ViewBinding(HelpBookDialog target) {
    // With no root given, the lookups search the dialog window's decor view, so the dialog's
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpBookDialog_ViewBinding(HelpBookDialog target, View source) {
    this.target = target;

    target.helpBookViewTop = Utils.findRequiredView(source, R.id.help_book_view_top, "field 'helpBookViewTop'");
    target.helpBookImgLook = Utils.findRequiredViewAsType(source, R.id.help_book_img_look, "field 'helpBookImgLook'", ImageView.class);
    target.helpBookImgOk = Utils.findRequiredViewAsType(source, R.id.help_book_img_ok, "field 'helpBookImgOk'", ImageView.class);
    target.help_book_rela = Utils.findRequiredViewAsType(source, R.id.help_book_rela, "field 'help_book_rela'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpBookDialog target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpBookViewTop = null;
    target.helpBookImgLook = null;
    target.helpBookImgOk = null;
    target.help_book_rela = null;
  }
}
