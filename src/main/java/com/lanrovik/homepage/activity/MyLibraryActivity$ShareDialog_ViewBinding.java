/*
 * Connects the share dialog's six option rows to its fields, and clears them again. The
 * constructors look up each row by id in a view tree and store it in the matching field of
 * MyLibraryActivity.ShareDialog. unbind nulls every field and drops the target. The dialog's
 * onCreate reaches this class through ButterKnife.bind(this) right after setContentView, so the
 * rows already exist when they are looked up.
 */
package com.lanrovik.homepage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class MyLibraryActivity$ShareDialog_ViewBinding implements Unbinder {
  private MyLibraryActivity.ShareDialog target;

  @UiThread
  public MyLibraryActivity$ShareDialog_ViewBinding(MyLibraryActivity.ShareDialog target) {
    // Uses the window's decor view as the search root, so the rows can only be found once the
    // dialog's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyLibraryActivity$ShareDialog_ViewBinding(MyLibraryActivity.ShareDialog target,
      View source) {
    this.target = target;

    // If an id is absent or its view is not a LinearLayout, the lookup throws an exception that
    // names the quoted field, rather than leaving the field null.
    target.shareLinerWeibo = Utils.findRequiredViewAsType(source, R.id.share_liner_weibo, "field 'shareLinerWeibo'", LinearLayout.class);
    target.shareLinerConcact = Utils.findRequiredViewAsType(source, R.id.share_liner_concact, "field 'shareLinerConcact'", LinearLayout.class);
    target.shareLinerWeixinfriend = Utils.findRequiredViewAsType(source, R.id.share_liner_weixinfriend, "field 'shareLinerWeixinfriend'", LinearLayout.class);
    target.shareLinerQq = Utils.findRequiredViewAsType(source, R.id.share_liner_qq, "field 'shareLinerQq'", LinearLayout.class);
    target.shareLinerMore = Utils.findRequiredViewAsType(source, R.id.share_liner_more, "field 'shareLinerMore'", LinearLayout.class);
    target.shareLinerCancle = Utils.findRequiredViewAsType(source, R.id.share_liner_cancle, "field 'shareLinerCancle'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLibraryActivity.ShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means that a repeated unbind throws at the check above.
    this.target = null;

    target.shareLinerWeibo = null;
    target.shareLinerConcact = null;
    target.shareLinerWeixinfriend = null;
    target.shareLinerQq = null;
    target.shareLinerMore = null;
    target.shareLinerCancle = null;
  }
}
