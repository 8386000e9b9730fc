/*
 * Fills ShareChoiceActivity's view fields from its layout and later releases them. The
 * constructors look up each id under a root view and store the result in the matching
 * package-visible field. unbind nulls those same fields and may succeed only once per instance.
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class ShareChoiceActivity_ViewBinding implements Unbinder {
    /**
     * Remembers which activity to clear. unbind sets it to null, and that null then marks the
     * binding as already released.
     */
    private ShareChoiceActivity target;

    @UiThread
    public ShareChoiceActivity_ViewBinding(ShareChoiceActivity target) {
        // Uses the window's decor view as the root, so every lookup searches the content set by
        // setContentView. That means setContentView has to run before this constructor.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareChoiceActivity_ViewBinding(ShareChoiceActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when an id is missing or its view is not the stated class.
        // The quoted field name goes into that exception's message.
        target.shareChoiceTvCancle = Utils.findRequiredViewAsType(source, R.id.share_choice_tv_cancle, "field 'shareChoiceTvCancle'", TextView.class);
        target.shareChoiceTvOk = Utils.findRequiredViewAsType(source, R.id.share_choice_tv_ok, "field 'shareChoiceTvOk'", TextView.class);
        target.shareImgChoiceWeibo = Utils.findRequiredViewAsType(source, R.id.share_img_choiceWeibo, "field 'shareImgChoiceWeibo'", ImageView.class);
        target.shareLinerWeibo = Utils.findRequiredViewAsType(source, R.id.share_liner_weibo, "field 'shareLinerWeibo'", LinearLayout.class);
        target.shareImgChoicePengyouquan = Utils.findRequiredViewAsType(source, R.id.share_img_choicePengyouquan, "field 'shareImgChoicePengyouquan'", ImageView.class);
        target.shareLinerPengyouquan = Utils.findRequiredViewAsType(source, R.id.share_liner_pengyouquan, "field 'shareLinerPengyouquan'", LinearLayout.class);
        target.shareImgChoiceWeixin = Utils.findRequiredViewAsType(source, R.id.share_img_choiceWeixin, "field 'shareImgChoiceWeixin'", ImageView.class);
        target.shareLinerWeixinfriend = Utils.findRequiredViewAsType(source, R.id.share_liner_weixinfriend, "field 'shareLinerWeixinfriend'", LinearLayout.class);
        target.shareImgChoiceQQ = Utils.findRequiredViewAsType(source, R.id.share_img_choiceQQ, "field 'shareImgChoiceQQ'", ImageView.class);
        target.shareLinerQq = Utils.findRequiredViewAsType(source, R.id.share_liner_qq, "field 'shareLinerQq'", LinearLayout.class);
        target.shareImgChoicebg1 = Utils.findRequiredViewAsType(source, R.id.share_img_choicebg1, "field 'shareImgChoicebg1'", ImageView.class);
        target.shareImgChoicebg2 = Utils.findRequiredViewAsType(source, R.id.share_img_choicebg2, "field 'shareImgChoicebg2'", ImageView.class);
        target.shareImgChoicebg3 = Utils.findRequiredViewAsType(source, R.id.share_img_choicebg3, "field 'shareImgChoicebg3'", ImageView.class);
        target.fra_bg1 = Utils.findRequiredViewAsType(source, R.id.share_fra_bg1, "field 'fra_bg1'", FrameLayout.class);
        target.fra_bg2 = Utils.findRequiredViewAsType(source, R.id.share_fra_bg2, "field 'fra_bg2'", FrameLayout.class);
        target.fra_bg3 = Utils.findRequiredViewAsType(source, R.id.share_fra_bg3, "field 'fra_bg3'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads and clears target before touching any field, so a second call finds null and
        // throws instead of clearing twice.
        ShareChoiceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views, so the activity must
        // not use these fields after unbind.
        target.shareChoiceTvCancle = null;
        target.shareChoiceTvOk = null;
        target.shareImgChoiceWeibo = null;
        target.shareLinerWeibo = null;
        target.shareImgChoicePengyouquan = null;
        target.shareLinerPengyouquan = null;
        target.shareImgChoiceWeixin = null;
        target.shareLinerWeixinfriend = null;
        target.shareImgChoiceQQ = null;
        target.shareLinerQq = null;
        target.shareImgChoicebg1 = null;
        target.shareImgChoicebg2 = null;
        target.shareImgChoicebg3 = null;
        target.fra_bg1 = null;
        target.fra_bg2 = null;
        target.fra_bg3 = null;
    }
}
