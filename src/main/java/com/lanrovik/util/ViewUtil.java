package com.lanrovik.util;

import android.view.View;

/**
 * The size a view wants for its content, measured without limits (also before it is laid out).
 */
public class ViewUtil {

    public static int measureWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    public static int measureHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    public static int getViewHeight(View view) {
        return measureHeight(view);
    }

    private static void measure(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
    }
}
