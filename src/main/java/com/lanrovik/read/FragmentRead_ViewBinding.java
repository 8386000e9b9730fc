/*
 * Connects FragmentRead's @BindView fields and its onClick method to views in the fragment layout,
 * and undoes that in unbind. The constructor looks up each view by id, casts it into the matching
 * field and, for the seven clickable ones, keeps the view in a private field and installs a
 * DebouncingOnClickListener that forwards to target.onClick. ButterKnife.bind in FragmentRead
 * reaches this class by its name. unbind nulls the fragment's fields and removes those listeners,
 * and may run only once.
 */
package com.lanrovik.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class FragmentRead_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; that is how a second unbind is detected.
     */
    private FragmentRead target;

    /**
     * Clickable views are kept here so unbind can still remove their listeners after the
     * fragment's own fields are nulled.
     */
    private View viewAction4;
    private View viewAction1;
    private View viewAction3;
    private View viewTopAdd;
    private View viewAction2;
    private View viewRemindTime;

    private View viewAddBook;

    @UiThread
    public FragmentRead_ViewBinding(final FragmentRead target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, naming the field and method, if the id is
        // missing; castView throws if the view is not an ImageButton.
        view = Utils.findRequiredView(source, R.id.btn_top_add, "field 'btnTopAdd' and method 'onClick'");
        target.btnTopAdd = Utils.castView(view, R.id.btn_top_add, "field 'btnTopAdd'", ImageButton.class);
        viewTopAdd = view;
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the
        // main thread, so a double tap does not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every clickable view forwards to the same target.onClick, which tells them apart
                // by view id.
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_book, "field 'btnAddBook' and method 'onClick'");
        target.btnAddBook = Utils.castView(view, R.id.btn_add_book, "field 'btnAddBook'", Button.class);
        viewAddBook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_remind_time, "field 'tvRemindTime' and method 'onClick'");
        target.tvRemindTime = Utils.castView(view, R.id.tv_remind_time, "field 'tvRemindTime'", TextView.class);
        viewRemindTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.homepage2_liner_action1, "field 'homepage2LinerAction1' and method 'onClick'");
        target.homepage2LinerAction1 = Utils.castView(view, R.id.homepage2_liner_action1, "field 'homepage2LinerAction1'", LinearLayout.class);
        viewAction1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.homepage2_liner_action2, "field 'homepage2LinerAction2' and method 'onClick'");
        target.homepage2LinerAction2 = Utils.castView(view, R.id.homepage2_liner_action2, "field 'homepage2LinerAction2'", LinearLayout.class);
        viewAction2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.homepage2_liner_action3, "field 'homepage2LinerAction3' and method 'onClick'");
        target.homepage2LinerAction3 = Utils.castView(view, R.id.homepage2_liner_action3, "field 'homepage2LinerAction3'", LinearLayout.class);
        viewAction3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.homepage2_liner_action4, "field 'homepage2LinerAction4' and method 'onClick'");
        target.homepage2LinerAction4 = Utils.castView(view, R.id.homepage2_liner_action4, "field 'homepage2LinerAction4'", LinearLayout.class);
        viewAction4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The refresh layout has no click handler, so no view is stored for it.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentRead target = this.target;
        // A second unbind fails here because target was already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnTopAdd = null;
        target.btnAddBook = null;
        target.tvRemindTime = null;
        target.homepage2LinerAction1 = null;
        target.homepage2LinerAction2 = null;
        target.homepage2LinerAction3 = null;
        target.homepage2LinerAction4 = null;
        target.swipeRefreshLayout = null;

        // Removing the listeners stops the views from holding the fragment through this object.
        viewTopAdd.setOnClickListener(null);
        viewTopAdd = null;
        viewAddBook.setOnClickListener(null);
        viewAddBook = null;
        viewRemindTime.setOnClickListener(null);
        viewRemindTime = null;
        viewAction1.setOnClickListener(null);
        viewAction1 = null;
        viewAction2.setOnClickListener(null);
        viewAction2 = null;
        viewAction3.setOnClickListener(null);
        viewAction3 = null;
        viewAction4.setOnClickListener(null);
        viewAction4 = null;
    }
}
