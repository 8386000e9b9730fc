/*
 * Clears the layout and adds a label for each non-empty entry of the split text, so calling it
 * again replaces the tags instead of adding to them; each label is white text on the tag
 * background, one line ending in an ellipsis, 18 dp high, sized to its content.
 */
package com.lanrovik.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.view.layout.FlowLayout;

/**
 * Fills a FlowLayout with one tag label per entry of a comma list (reading preferences).
 */
public class TagViews {

    public static void fillTags(Activity activity, FlowLayout layout, String tags) {
        layout.removeAllViews();
        for (String tag : InputValidator.splitCommaList(tags)) {
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            TextView view = new TextView(activity);
            view.setTextColor(Color.WHITE);
            view.setBackgroundResource(R.drawable.selector_tag);
            view.setGravity(Gravity.CENTER);
            // Side padding is in pixels, not dp, so it looks narrower on denser screens.
            view.setPadding(20, 0, 20, 0);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setHeight(FlowLayout.dpToPx(activity, 18));
            view.setText(tag);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            layout.addView(view, new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
