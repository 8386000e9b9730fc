/*
 * Binds the four text views of one NewReplyAdapter.ViewHolder row, found by id under the row's
 * view, and releases them on unbind. Each lookup fails when its id is absent or is not a TextView.
 */
package com.lanrovik.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class NewReplyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewReplyAdapter.ViewHolder target;

  @UiThread
  public NewReplyAdapter$ViewHolder_ViewBinding(NewReplyAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tvName1'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tvName2'", TextView.class);
    target.tvReplyText = Utils.findRequiredViewAsType(source, R.id.tv_reply_text, "field 'tvReplyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewReplyAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the holder from keeping the row's views.
    target.tvName1 = null;
    target.tvReply = null;
    target.tvName2 = null;
    target.tvReplyText = null;
  }
}
