/*
 * Attaches the six views of one comment row, including the nested reply list and its container, to
 * a NewCommentAdapter.ViewHolder and releases them. The constructor finds each view by id in the
 * row and stores it in the matching field, failing on a missing id or a wrong type. unbind nulls
 * the holder reference and then every field.
 */
package com.lanrovik.homepage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;
import com.lanrovik.view.listview.MyListView;

public class NewCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewCommentAdapter.ViewHolder holder;

  @UiThread
  public NewCommentAdapter$ViewHolder_ViewBinding(NewCommentAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    holder.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    holder.tvCommentText = Utils.findRequiredViewAsType(source, R.id.tv_comment_text, "field 'tvCommentText'", TextView.class);
    holder.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The lookup checks for MyListView, so the row layout must declare the reply list with exactly
    // that type.
    holder.lvReply = Utils.findRequiredViewAsType(source, R.id.lv_reply, "field 'lvReply'", MyListView.class);
    holder.layoutReply = Utils.findRequiredViewAsType(source, R.id.layout_reply, "field 'layoutReply'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCommentAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      // Running unbind twice throws here, because the first call left the holder null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivAvatar = null;
    holder.tvNickname = null;
    holder.tvCommentText = null;
    holder.tvTime = null;
    holder.lvReply = null;
    holder.layoutReply = null;
  }
}
