/*
 * Finds each view bound in NoteShareDialog by id inside a source view and writes it into the
 * dialog's package-private fields, then clears those fields again on unbind. The one-argument
 * constructor uses the dialog window's decor view as the source, so it must run after
 * setContentView, which is the order onCreate keeps when it calls ButterKnife.bind.
 */
package com.lanrovik.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class NoteShareDialog_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; this is how a second unbind is detected.
     */
    private NoteShareDialog target;

    @UiThread
    public NoteShareDialog_ViewBinding(NoteShareDialog target) {
        // The decor view holds the whole content set by setContentView, so every id in the dialog
        // layout can be searched from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoteShareDialog_ViewBinding(NoteShareDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is missing or the view
        // has another type, and the quoted field name appears in the message.
        target.shareNoteImgCancle = Utils.findRequiredViewAsType(source, R.id.share_note_img_cancle, "field 'shareNoteImgCancle'", ImageView.class);
        target.shareNoteImgWeibo = Utils.findRequiredViewAsType(source, R.id.share_note_img_weibo, "field 'shareNoteImgWeibo'", ImageView.class);
        target.shareNoteImgPengyouquan = Utils.findRequiredViewAsType(source, R.id.share_note_img_pengyouquan, "field 'shareNoteImgPengyouquan'", ImageView.class);
        target.shareNoteImgWeixin = Utils.findRequiredViewAsType(source, R.id.share_note_img_weixin, "field 'shareNoteImgWeixin'", ImageView.class);
        target.shareNoteImgQq = Utils.findRequiredViewAsType(source, R.id.share_note_img_qq, "field 'shareNoteImgQq'", ImageView.class);
        target.shareNoteImgQzone = Utils.findRequiredViewAsType(source, R.id.share_note_img_qzone, "field 'shareNoteImgQzone'", ImageView.class);
        target.shareNoteImgLeft = Utils.findRequiredViewAsType(source, R.id.share_note_img_left, "field 'shareNoteImgLeft'", ImageView.class);
        target.shareNoteViewpager = Utils.findRequiredViewAsType(source, R.id.share_note_viewpager_view, "field 'shareNoteViewpager'", ViewPager.class);
        target.shareNoteImgRight = Utils.findRequiredViewAsType(source, R.id.share_note_img_right, "field 'shareNoteImgRight'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoteShareDialog target = this.target;
        // A second unbind fails loudly instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the dialog's view fields are null and must not be used; the views themselves
        // stay in the window.
        target.shareNoteImgCancle = null;
        target.shareNoteImgWeibo = null;
        target.shareNoteImgPengyouquan = null;
        target.shareNoteImgWeixin = null;
        target.shareNoteImgQq = null;
        target.shareNoteImgQzone = null;
        target.shareNoteImgLeft = null;
        target.shareNoteViewpager = null;
        target.shareNoteImgRight = null;
    }
}
