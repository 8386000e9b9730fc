package com.lanrovik.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanrovik.R;

/**
 * The title bar of a screen's layout (my_title_bar): back button (btn_back_titlebar) that closes
 * the screen, title (tv_title_titlebar) and a "more" button (btn_top_more) that the screen shows
 * when it has a menu.
 */
public class TitleBar {

    public View titleBarView;
    public View moreButton;

    /**
     * @param context  the screen (an Activity) whose layout holds the bar
     * @param showBack whether the back button shows
     */
    public TitleBar(Context context, String title, boolean showBack) {
        final Activity activity = (Activity) context;
        titleBarView = activity.findViewById(R.id.my_title_bar);
        moreButton = activity.findViewById(R.id.btn_top_more);
        ((TextView) activity.findViewById(R.id.tv_title_titlebar)).setText(title);
        View backButton = activity.findViewById(R.id.btn_back_titlebar);
        backButton.setVisibility(showBack ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
