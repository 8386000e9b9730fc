/*
 * Connects ArticlesActivity's annotated fields to views found by id under a source view, and
 * routes clicks on the five tab views to the activity's onClick. Each tab's click listener is a
 * DebouncingOnClickListener, so taps that arrive before it re-enables are dropped. unbind reverses
 * the work: it nulls the activity's view fields, detaches the click listeners and drops its own
 * references. unbind may be called only once.
 */
package com.lanrovik.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrovik.R;

public class ArticlesActivity_ViewBinding implements Unbinder {
    private ArticlesActivity target;

    private View viewTab1;

    private View viewTab2;

    private View viewTab3;

    private View viewTab4;

    private View viewTab0;

    @UiThread
    public ArticlesActivity_ViewBinding(ArticlesActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set, as onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ArticlesActivity_ViewBinding(final ArticlesActivity target, View source) {
        this.target = target;

        View view;
        // A missing or wrongly typed view fails at once, and the description string names the
        // field, and the method where there is one, in that error.
        target.lvEssay = Utils.findRequiredViewAsType(source, R.id.lv_essay, "field 'lvEssay'", ListView.class);
        // Ids and names are offset by one: tv_tab_0 fills tvTab1 and its view is kept in viewTab0,
        // and so on up to tv_tab_4, tvTab5 and viewTab4.
        view = Utils.findRequiredView(source, R.id.tv_tab_0, "field 'tvTab1' and method 'onClick'");
        target.tvTab1 = Utils.castView(view, R.id.tv_tab_0, "field 'tvTab1'", TextView.class);
        // The view is kept so that unbind can remove its listener later.
        viewTab0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tab_1, "field 'tvTab2' and method 'onClick'");
        target.tvTab2 = Utils.castView(view, R.id.tv_tab_1, "field 'tvTab2'", TextView.class);
        viewTab1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tab_2, "field 'tvTab3' and method 'onClick'");
        target.tvTab3 = Utils.castView(view, R.id.tv_tab_2, "field 'tvTab3'", TextView.class);
        viewTab2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tab_3, "field 'tvTab4' and method 'onClick'");
        target.tvTab4 = Utils.castView(view, R.id.tv_tab_3, "field 'tvTab4'", TextView.class);
        viewTab3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tab_4, "field 'tvTab5' and method 'onClick'");
        target.tvTab5 = Utils.castView(view, R.id.tv_tab_4, "field 'tvTab5'", TextView.class);
        viewTab4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ArticlesActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvEssay = null;
        target.tvTab1 = null;
        target.tvTab2 = null;
        target.tvTab3 = null;
        target.tvTab4 = null;
        target.tvTab5 = null;

        // Each listener closure captures target, so removing the listeners stops the tab views
        // from keeping the activity reachable.
        viewTab0.setOnClickListener(null);
        viewTab0 = null;
        viewTab1.setOnClickListener(null);
        viewTab1 = null;
        viewTab2.setOnClickListener(null);
        viewTab2 = null;
        viewTab3.setOnClickListener(null);
        viewTab3 = null;
        viewTab4.setOnClickListener(null);
        viewTab4 = null;
    }
}
