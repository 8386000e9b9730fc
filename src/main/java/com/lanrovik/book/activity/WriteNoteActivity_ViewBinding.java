/*
 * Connects each view of WriteNoteActivity's layout to its field by id, and releases those links on
 * unbind. The constructor that takes only the activity searches from its window decor view, so
 * setContentView must already have run. Each lookup is required and throws, naming the quoted
 * field, when the id is absent or the view has another class. Unbind clears the target first, so a
 * repeated call is detected and throws.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class WriteNoteActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is the only record that the bindings
   * were cleared.
   */
  private WriteNoteActivity target;

  @UiThread
  public WriteNoteActivity_ViewBinding(WriteNoteActivity target) {
    // The decor view covers the whole window, so ids in any part of the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteNoteActivity_ViewBinding(WriteNoteActivity target, View source) {
    this.target = target;

    target.ivAddImage = Utils.findRequiredViewAsType(source, R.id.iv_add_image, "field 'ivAddImage'", ImageView.class);
    target.ivDeleteImage = Utils.findRequiredViewAsType(source, R.id.iv_delete_image, "field 'ivDeleteImage'", ImageView.class);
    // The text input is cast to EditText here, so the layout must declare an EditText or a class
    // that extends it at et_note.
    target.etNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'etNote'", EditText.class);
    target.checkBoxShare = Utils.findRequiredViewAsType(source, R.id.check_box_share, "field 'checkBoxShare'", CheckBox.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", LinearLayout.class);
    target.layoutInput = Utils.findRequiredViewAsType(source, R.id.layout_input, "field 'layoutInput'", RelativeLayout.class);
    target.ivCheckUpdate = Utils.findRequiredViewAsType(source, R.id.iv_check_update, "field 'ivCheckUpdate'", ImageView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    target.layoutUpdateTitle = Utils.findRequiredViewAsType(source, R.id.layout_update_title, "field 'layoutUpdateTitle'", LinearLayout.class);
    // viewLine is a plain View, so it is found without a class check and any view type at that id
    // is accepted.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // Both spinners are bound the same way; a layout that drops either id makes this constructor
    // throw.
    target.spReadingBooks = Utils.findRequiredViewAsType(source, R.id.sp_reading_books, "field 'spReadingBooks'", Spinner.class);
    target.spPages = Utils.findRequiredViewAsType(source, R.id.sp_pages, "field 'spPages'", Spinner.class);
    target.layoutBookPage = Utils.findRequiredViewAsType(source, R.id.layout_book_page, "field 'layoutBookPage'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteNoteActivity target = this.target;
    // A second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from keeping references to these views once the
    // binding is released.
    target.ivAddImage = null;
    target.ivDeleteImage = null;
    target.etNote = null;
    target.checkBoxShare = null;
    target.tvShare = null;
    target.layoutShare = null;
    target.layoutInput = null;
    target.ivCheckUpdate = null;
    target.tvUpdate = null;
    target.layoutUpdateTitle = null;
    target.viewLine = null;
    target.spReadingBooks = null;
    target.spPages = null;
    target.layoutBookPage = null;
  }
}
