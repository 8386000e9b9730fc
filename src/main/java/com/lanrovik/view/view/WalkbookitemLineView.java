package com.lanrovik.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin grey line that joins one entry of a drift book's route to the one before it; the first
 * entry hides it.
 */
public class WalkbookitemLineView extends View {

    public WalkbookitemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFCCCCCC);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lineHeight = (int) Math.ceil(getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(lineHeight, heightMeasureSpec));
    }
}
