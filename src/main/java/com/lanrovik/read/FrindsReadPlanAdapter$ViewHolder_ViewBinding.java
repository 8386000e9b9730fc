/*
 * Copies the nine row widgets of a friends' reading-plan list item into the fields of its view
 * holder, and clears them again on unbind. The constructor looks up each widget under the row view
 * by resource id and casts it to the field's type. Unbind drops the holder reference first and
 * then nulls every field, so the holder no longer keeps the views alive.
 */
package com.lanrovik.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class FrindsReadPlanAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; its null value is what marks the binding as
   * spent.
   */
  private FrindsReadPlanAdapter.ViewHolder target;

  @UiThread
  public FrindsReadPlanAdapter$ViewHolder_ViewBinding(FrindsReadPlanAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name only serves the error ButterKnife raises when the id is absent from
    // the row or the view has another type.
    target.ivBook = Utils.findRequiredViewAsType(source, R.id.iv_book, "field 'ivBook'", ImageView.class);
    target.tvTile = Utils.findRequiredViewAsType(source, R.id.tv_tile, "field 'tvTile'", TextView.class);
    target.tvRating = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'tvRating'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tvSummary'", TextView.class);
    target.ivFirends1 = Utils.findRequiredViewAsType(source, R.id.iv_firends_1, "field 'ivFirends1'", ImageView.class);
    target.ivFirends2 = Utils.findRequiredViewAsType(source, R.id.iv_firends_2, "field 'ivFirends2'", ImageView.class);
    target.ivFirends3 = Utils.findRequiredViewAsType(source, R.id.iv_firends_3, "field 'ivFirends3'", ImageView.class);
    target.tvReadCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'tvReadCount'", TextView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrindsReadPlanAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBook = null;
    target.tvTile = null;
    target.tvRating = null;
    target.tvSummary = null;
    target.ivFirends1 = null;
    target.ivFirends2 = null;
    target.ivFirends3 = null;
    target.tvReadCount = null;
    target.btnAdd = null;
  }
}
