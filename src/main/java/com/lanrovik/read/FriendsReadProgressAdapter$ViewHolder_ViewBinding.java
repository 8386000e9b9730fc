/*
 * Fills FriendsReadProgressAdapter.ViewHolder's seven view fields from one row and clears them in
 * unbind. Every lookup is required, so a row layout missing one of these ids fails in the
 * constructor; unbind may run only once.
 */
package com.lanrovik.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class FriendsReadProgressAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FriendsReadProgressAdapter.ViewHolder target;

    @UiThread
    public FriendsReadProgressAdapter$ViewHolder_ViewBinding(FriendsReadProgressAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        // The two progress views are bound as plain View, with no type check.
        target.viewProgressBack = Utils.findRequiredView(source, R.id.view_progress_back, "field 'viewProgressBack'");
        target.viewProgress = Utils.findRequiredView(source, R.id.view_progress, "field 'viewProgress'");
        target.tvReadPercent = Utils.findRequiredViewAsType(source, R.id.tv_read_percent, "field 'tvReadPercent'", TextView.class);
        target.tvLastReadTime = Utils.findRequiredViewAsType(source, R.id.tv_last_read_time, "field 'tvLastReadTime'", TextView.class);
        target.tvNoteCount = Utils.findRequiredViewAsType(source, R.id.tv_note_count, "field 'tvNoteCount'", TextView.class);
        target.btnRemind = Utils.findRequiredViewAsType(source, R.id.btn_remind, "field 'btnRemind'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendsReadProgressAdapter.ViewHolder target = this.target;
        // A second unbind fails here because target was already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.viewProgressBack = null;
        target.viewProgress = null;
        target.tvReadPercent = null;
        target.tvLastReadTime = null;
        target.tvNoteCount = null;
        target.btnRemind = null;
    }
}
