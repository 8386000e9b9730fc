/*
 * Fills the two view fields of NewZanAdapter.ViewHolder from a row view when ButterKnife.bind runs
 * in the holder's constructor, and nulls them again on unbind. A missing or mistyped id throws at
 * bind time, and a second unbind throws because the holder reference is already cleared.
 */
package com.lanrovik.homepage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class NewZanAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewZanAdapter.ViewHolder holder;

  @UiThread
  public NewZanAdapter$ViewHolder_ViewBinding(NewZanAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.zanItemImgIcon = Utils.findRequiredViewAsType(source, R.id.zan_item_img_icon, "field 'zanItemImgIcon'", ImageView.class);
    holder.zanItemTvName = Utils.findRequiredViewAsType(source, R.id.zan_item_tv_name, "field 'zanItemTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewZanAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.zanItemImgIcon = null;
    holder.zanItemTvName = null;
  }
}
