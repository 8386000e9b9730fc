/*
 * A ScrollView that reports overscroll events to an OnScrollToBottomListener and every
 * scroll-position change to an OnScrollChangedListener. Either listener may be absent, and each is
 * replaced by its setter.
 */
package com.lanrovik.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lanrovik.view.scrollview.PullableScrollView;

public class MyScrollView extends ScrollView {

    private PullableScrollView pullableView;
    private OnScrollToBottomListener bottomListener;
    private OnScrollChangedListener scrollChangedListener = null;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, PullableScrollView pullableView) {
        super(context);
        this.pullableView = pullableView;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
            boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Overscroll callbacks at scrollY 0 (the top) are dropped. Every other one is passed on,
        // with clampedY telling the listener whether the vertical scroll hit its limit.
        if (scrollY != 0 && bottomListener != null) {
            bottomListener.onScrollToBottom(clampedY);
        }
    }

    /**
     * The method name is used exactly as spelled; callers must match it.
     */
    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        bottomListener = listener;
    }

    public interface OnScrollToBottomListener {
        public void onScrollToBottom(boolean clampedY);
    }

    public interface OnScrollChangedListener {
        public void onScrollChanged(MyScrollView pullableScrollView, int l, int t, int oldl,
                int oldt);
    }

    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.scrollChangedListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwarded after super so the listener sees the already-applied position.
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
