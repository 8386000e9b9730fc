/*
 * Connects the five share-option layouts of the share dialog to its fields by resource id, and
 * clears those fields again on unbind.
 */
package com.lanrovik.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.lanrovik.R;

public class FragmentMy$ShareDialog$$ViewBinder<T extends FragmentMy.ShareDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required view is looked up under source and then cast into the matching field. The quoted
   * description names the field, so a missing id is reported against that field. The lookups don't
   * depend on each other, so their order does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_liner_weibo, "field 'shareLinerWeibo'");
    target.shareLinerWeibo = finder.castView(view, R.id.share_liner_weibo, "field 'shareLinerWeibo'");
    view = finder.findRequiredView(source, R.id.share_liner_pengyouquan, "field 'shareLinerPengyouquan'");
    target.shareLinerPengyouquan = finder.castView(view, R.id.share_liner_pengyouquan, "field 'shareLinerPengyouquan'");
    view = finder.findRequiredView(source, R.id.share_liner_weixinfriend, "field 'shareLinerWeixinfriend'");
    target.shareLinerWeixinfriend = finder.castView(view, R.id.share_liner_weixinfriend, "field 'shareLinerWeixinfriend'");
    view = finder.findRequiredView(source, R.id.share_liner_qq, "field 'shareLinerQq'");
    target.shareLinerQq = finder.castView(view, R.id.share_liner_qq, "field 'shareLinerQq'");
    view = finder.findRequiredView(source, R.id.share_liner_cancle, "field 'shareLinerCancle'");
    target.shareLinerCancle = finder.castView(view, R.id.share_liner_cancle, "field 'shareLinerCancle'");
  }

  /**
   * Nulls exactly the five fields that bind sets, so the dialog keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.shareLinerWeibo = null;
    target.shareLinerPengyouquan = null;
    target.shareLinerWeixinfriend = null;
    target.shareLinerQq = null;
    target.shareLinerCancle = null;
  }
}
