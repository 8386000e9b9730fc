package com.lanrovik.view.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * MyListView under the name the book header of a topic uses: measures all of its rows and does not
 * scroll itself.
 */
public class MyChildListview extends MyListView {

    public MyChildListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
