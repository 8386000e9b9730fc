/*
 * Binds the six share-option rows of MyLibraryActivity.ShareDialog. It looks each id up through
 * the ButterKnife finder and casts it to LinearLayout; a missing id makes bind fail with the
 * quoted field name. unbind nulls the same six fields.
 */
package com.lanrovik.homepage;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

public class MyLibraryActivity$ShareDialog$$ViewBinder<T extends MyLibraryActivity.ShareDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * ShareDialog calls ButterKnife.bind only after setContentView, so the finder searches the
   * dialog_share2 content rather than the activity's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_liner_weibo, "field 'shareLinerWeibo'");
    target.shareLinerWeibo = finder.castView(view, R.id.share_liner_weibo, "field 'shareLinerWeibo'");
    view = finder.findRequiredView(source, R.id.share_liner_concact, "field 'shareLinerConcact'");
    target.shareLinerConcact = finder.castView(view, R.id.share_liner_concact, "field 'shareLinerConcact'");
    view = finder.findRequiredView(source, R.id.share_liner_weixinfriend, "field 'shareLinerWeixinfriend'");
    target.shareLinerWeixinfriend = finder.castView(view, R.id.share_liner_weixinfriend, "field 'shareLinerWeixinfriend'");
    view = finder.findRequiredView(source, R.id.share_liner_qq, "field 'shareLinerQq'");
    target.shareLinerQq = finder.castView(view, R.id.share_liner_qq, "field 'shareLinerQq'");
    view = finder.findRequiredView(source, R.id.share_liner_more, "field 'shareLinerMore'");
    target.shareLinerMore = finder.castView(view, R.id.share_liner_more, "field 'shareLinerMore'");
    view = finder.findRequiredView(source, R.id.share_liner_cancle, "field 'shareLinerCancle'");
    target.shareLinerCancle = finder.castView(view, R.id.share_liner_cancle, "field 'shareLinerCancle'");
  }

  /**
   * Dropping these references means the dialog object no longer points at its views once unbound.
   */
  @Override public void unbind(T target) {
    target.shareLinerWeibo = null;
    target.shareLinerConcact = null;
    target.shareLinerWeixinfriend = null;
    target.shareLinerQq = null;
    target.shareLinerMore = null;
    target.shareLinerCancle = null;
  }
}
