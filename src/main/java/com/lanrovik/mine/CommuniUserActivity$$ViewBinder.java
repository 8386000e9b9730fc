/*
 * Filled in by ButterKnife.bind to set the four @Bind fields of CommuniUserActivity from the
 * layout, and to null them again in unbind. findRequiredView rejects a missing view, and the
 * quoted field name goes into that error.
 */
package com.lanrovik.mine;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanrovik.R;
import com.uploadandrefresh.PullMyListView;

public class CommuniUserActivity$$ViewBinder<T extends CommuniUserActivity> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.activity_find_self_back, "field \'activityFindSelfBack\'");
        // castView converts the view to the field's type and reports the id and field name if it
        // is of another class.
        target.activityFindSelfBack = (ImageButton) finder.castView(view, R.id.activity_find_self_back, "field \'activityFindSelfBack\'");
        view = (View) finder.findRequiredView(source, R.id.activity_find_tv_title, "field \'activityFindTvTitle\'");
        target.activityFindTvTitle = (TextView) finder.castView(view, R.id.activity_find_tv_title, "field \'activityFindTvTitle\'");
        view = (View) finder.findRequiredView(source, R.id.pull_refresh_list_share, "field \'listView_share\'");
        target.listView_share = (PullMyListView) finder.castView(view, R.id.pull_refresh_list_share, "field \'listView_share\'");
        view = (View) finder.findRequiredView(source, R.id.pull_refresh_list_note, "field \'listView_note\'");
        target.listView_note = (PullMyListView) finder.castView(view, R.id.pull_refresh_list_note, "field \'listView_note\'");
    }

    @Override
    public void unbind(final T target) {
        // Nulling each field drops the target's references to the views after unbinding.
        target.activityFindSelfBack = null;
        target.activityFindTvTitle = null;
        target.listView_share = null;
        target.listView_note = null;
    }
}
