/*
 * Binds the five share-option LinearLayouts of a ShareDialog to its fields by id, and clears them
 * again on unbind. Each lookup goes through butterknife's Utils.findRequiredViewAsType, which
 * throws, naming the field, when the id is not found.
 */
package com.lanrovik.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target) {
    // Searches the dialog window's decor view, so the dialog's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target, View source) {
    this.target = target;

    target.shareLinerWeibo = Utils.findRequiredViewAsType(source, R.id.share_liner_weibo, "field 'shareLinerWeibo'", LinearLayout.class);
    target.shareLinerPengyouquan = Utils.findRequiredViewAsType(source, R.id.share_liner_pengyouquan, "field 'shareLinerPengyouquan'", LinearLayout.class);
    target.shareLinerWeixinfriend = Utils.findRequiredViewAsType(source, R.id.share_liner_weixinfriend, "field 'shareLinerWeixinfriend'", LinearLayout.class);
    target.shareLinerQq = Utils.findRequiredViewAsType(source, R.id.share_liner_qq, "field 'shareLinerQq'", LinearLayout.class);
    target.shareLinerCancle = Utils.findRequiredViewAsType(source, R.id.share_liner_cancle, "field 'shareLinerCancle'", LinearLayout.class);
  }

  /**
   * unbind works once. target is cleared first, so a second call throws. The fields are then
   * nulled so the dialog stops holding its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    ShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareLinerWeibo = null;
    target.shareLinerPengyouquan = null;
    target.shareLinerWeixinfriend = null;
    target.shareLinerQq = null;
    target.shareLinerCancle = null;
  }
}
