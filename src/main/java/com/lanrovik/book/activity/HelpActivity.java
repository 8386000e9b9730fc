/*
 * Shows the fixed help questions and answers. It sets the help layout, adds a title bar with an
 * empty title, and fills the ListView with a HelpAdapter built on this activity.
 */
package com.lanrovik.book.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.lanrovik.R;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.util.TitleBar;

public class HelpActivity extends BaseActivity {
    ListView listView;
    HelpAdapter adapter;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        activity = this;
        new TitleBar(activity, "", true);
        adapter = new HelpAdapter(activity);

        listView = (ListView) findViewById(R.id.lv_help);
        listView.setAdapter(adapter);
    }
}
