/*
 * Looks up the six views of a comment row by id and stores them in a CommentAdapter.ViewHolder:
 * portrait, nickname, text, time, a nested MyListView and a LinearLayout. unbind clears them
 * again. Each lookup throws if the id is missing from the source view or the view has another
 * type, so the talk_item layout must contain all six.
 */
package com.lanrovik.find.adapter;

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

public class CommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.ViewHolder target;

  @UiThread
  public CommentAdapter$ViewHolder_ViewBinding(CommentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.talkItemImgPortrait = Utils.findRequiredViewAsType(source, R.id.talk_item_img_portrait, "field 'talkItemImgPortrait'", ImageView.class);
    target.talkItemTvNickname = Utils.findRequiredViewAsType(source, R.id.talk_item_tv_nickname, "field 'talkItemTvNickname'", TextView.class);
    target.talkItemTvTalk = Utils.findRequiredViewAsType(source, R.id.talk_item_tv_talk, "field 'talkItemTvTalk'", TextView.class);
    target.talkItemTvTime = Utils.findRequiredViewAsType(source, R.id.talk_item_tv_time, "field 'talkItemTvTime'", TextView.class);
    target.talkItemListview = Utils.findRequiredViewAsType(source, R.id.talk_item_listview, "field 'talkItemListview'", MyListView.class);
    target.talkItemLiner = Utils.findRequiredViewAsType(source, R.id.talk_item_liner, "field 'talkItemLiner'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapter.ViewHolder target = this.target;
    // unbind is allowed once; a second call throws IllegalStateException because the target
    // reference has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.talkItemImgPortrait = null;
    target.talkItemTvNickname = null;
    target.talkItemTvTalk = null;
    target.talkItemTvTime = null;
    target.talkItemListview = null;
    target.talkItemLiner = null;
  }
}
