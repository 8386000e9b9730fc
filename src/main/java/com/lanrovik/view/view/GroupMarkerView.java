/*
 * Builds the marker entirely in code: a vertical, centred LinearLayout on a fixed green
 * background, holding two single-line white labels with the name above the count.
 */
package com.lanrovik.view.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Map marker of a community library: its name over its book count (e.g. "12本") on a green label.
 */
public class GroupMarkerView extends LinearLayout {

    public GroupMarkerView(Context context, String name, String bookCount) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF2E7D32);
        // Six density-independent pixels in pixels, truncated, e.g. 6 × 2.0 = 12 px at xhdpi. The
        // top and bottom padding is half of that, 6 px.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        addView(label(context, name, 14));
        addView(label(context, bookCount, 12));
    }

    private static TextView label(Context context, String text, float size) {
        TextView view = new TextView(context);
        view.setText(text);
        // The sizes are in sp, the unit setTextSize(float) uses, so the name at 14 shows slightly
        // larger than the count at 12.
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setSingleLine(true);
        return view;
    }
}
