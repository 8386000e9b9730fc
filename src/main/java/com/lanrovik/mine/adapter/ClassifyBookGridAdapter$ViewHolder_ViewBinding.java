/*
 * ButterKnife binding for ClassifyBookGridAdapter.ViewHolder: it fills the holder's image and text
 * fields from the inflated grid cell, and unbind nulls them again. ButterKnife.bind(this, view) in
 * the holder's constructor creates it.
 */
package com.lanrovik.mine.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class ClassifyBookGridAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ClassifyBookGridAdapter.ViewHolder target;

    @UiThread
    public ClassifyBookGridAdapter$ViewHolder_ViewBinding(ClassifyBookGridAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivBook = Utils.findRequiredViewAsType(source, R.id.iv_book, "field 'ivBook'", ImageView.class);
        target.tvClassifyAndCount = Utils.findRequiredViewAsType(source, R.id.tv_classify_and_count, "field 'tvClassifyAndCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClassifyBookGridAdapter.ViewHolder target = this.target;
        // Unbinding twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBook = null;
        target.tvClassifyAndCount = null;
    }
}
