/*
 * Connects the eight view fields of a BookCornerActivity to widgets found by id under a root view,
 * and clears them on unbind. Without a root, the activity's window decor view is searched. unbind
 * works once; a second call throws.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.util.MyGridView;

public class BookCornerActivity_ViewBinding implements Unbinder {
  private BookCornerActivity target;

  @UiThread
  public BookCornerActivity_ViewBinding(BookCornerActivity target) {
    // The activity's content view must be set before this, because the decor view is searched for
    // every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookCornerActivity_ViewBinding(BookCornerActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different class, naming the field
    // in the message.
    target.idTopBack = Utils.findRequiredViewAsType(source, R.id.id_top_back, "field 'idTopBack'", ImageButton.class);
    target.bookcornerImgHint = Utils.findRequiredViewAsType(source, R.id.bookcorner_img_hint, "field 'bookcornerImgHint'", ImageView.class);
    target.bookconerTvRecord = Utils.findRequiredViewAsType(source, R.id.bookconer_tv_record, "field 'bookconerTvRecord'", TextView.class);
    target.bookGridView = Utils.findRequiredViewAsType(source, R.id.gridview_book, "field 'bookGridView'", MyGridView.class);
    target.tvLoadingMore = Utils.findRequiredViewAsType(source, R.id.tv_loading_more, "field 'tvLoadingMore'", TextView.class);
    // This button is bound under an id named like a text view, so the layout must declare a
    // Button, or a subclass of it, under that id.
    target.btn_scan = Utils.findRequiredViewAsType(source, R.id.bookcorner_tv_scan, "field 'btn_scan'", Button.class);
    target.btn_byhand = Utils.findRequiredViewAsType(source, R.id.bookcorner_btn_byhand, "field 'btn_byhand'", Button.class);
    target.liner_add = Utils.findRequiredViewAsType(source, R.id.bookcorner_liner_add, "field 'liner_add'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookCornerActivity target = this.target;
    // A second unbind finds no target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point any access to these fields in the activity gets null.
    target.idTopBack = null;
    target.bookcornerImgHint = null;
    target.bookconerTvRecord = null;
    target.bookGridView = null;
    target.tvLoadingMore = null;
    target.btn_scan = null;
    target.btn_byhand = null;
    target.liner_add = null;
  }
}
