/*
 * Wires the five ButterKnife-annotated view fields of BorrowListActivity by finding each id under
 * a root view and casting it, then sets them back to null in unbind(). It covers the four tab
 * labels and the header text button; the activity's other views are found by hand in initViews().
 */
package com.lanrovik.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class BorrowListActivity_ViewBinding implements Unbinder {

    private BorrowListActivity target;

    @UiThread
    public BorrowListActivity_ViewBinding(BorrowListActivity target) {
        // The activity-only constructor searches from the window's decor view, so the content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BorrowListActivity_ViewBinding(BorrowListActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.activityBorrowTv0 = Utils.findRequiredViewAsType(source, R.id.activity_borrow_tv_0, "field 'activityBorrowTv0'", TextView.class);
        target.activityBorrowTv1 = Utils.findRequiredViewAsType(source, R.id.activity_borrow_tv_1, "field 'activityBorrowTv1'", TextView.class);
        target.activityBorrowTv2 = Utils.findRequiredViewAsType(source, R.id.activity_borrow_tv_2, "field 'activityBorrowTv2'", TextView.class);
        target.activityBorrowTv3 = Utils.findRequiredViewAsType(source, R.id.activity_borrow_tv_3, "field 'activityBorrowTv3'", TextView.class);
        target.tv_outAndin =Utils.findRequiredViewAsType(source, R.id.bookcorner_outOrin, "field 'tv_outAndin'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BorrowListActivity target = this.target;
        // A second unbind() throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activityBorrowTv0 = null;
        target.activityBorrowTv1 = null;
        target.activityBorrowTv2 = null;
        target.activityBorrowTv3 = null;
        target.tv_outAndin=null;
    }
}
