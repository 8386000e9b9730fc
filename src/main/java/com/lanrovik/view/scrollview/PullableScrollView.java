/*
 * A ScrollView that tells a pull-to-refresh host whether it sits at its top or bottom edge, with
 * the canPull switch able to veto both answers. It also passes every scroll change to an optional
 * ScrollListener. moveViewByPosition can move floatingView between holderParent and this view,
 * depending on whether a position has reached switchThreshold.
 */
package com.lanrovik.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lanrovik.view.view.Pullable;

public class PullableScrollView extends ScrollView implements Pullable {

    /**
     * Gates both canPullDown and canPullUp; while false, neither reports true whatever the scroll
     * position.
     */
    private boolean canPull = true;

    private ScrollListener scrollListener = null;
    
    private View floatingView;
    private ViewGroup holderParent;
    private int switchThreshold;
    private ViewGroup outerContainer;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 根据位置将浮动View移入本控件，或移回原来的父容器
     */
    public void moveViewByPosition(final int position) {
        // The swap runs later from the view's message queue, not inside the caller's current call,
        // so the hierarchy changes outside that call.
        post(new Runnable() {
            @Override
            public void run() {
                // Nothing moves until holderParent is non-null.
                if(holderParent != null){
                    // Example with switchThreshold 300: position 350 while floatingView sits in
                    // holderParent moves it here, and position 200 while it sits here moves it
                    // back. The getParent checks make repeated calls with the same side a no-op,
                    // so the view is never added twice.
                    if (position >= switchThreshold
                            && floatingView.getParent() == holderParent) {
                        holderParent.removeView(floatingView);
                        addView(floatingView);
                    } else if (position < switchThreshold
                            && floatingView.getParent() == PullableScrollView.this) {
                        removeView(floatingView);
                        holderParent.addView(floatingView);
                    }
                }
            }

        });
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    public boolean getCanPull() {
        return canPull;
    }

    @Override
    public boolean canPullDown() {
        if (getScrollY() == 0 && canPull)
            // 滑到ScrollView顶部了
            return true;
        else
            return false;
    }

    @Override
    public boolean canPullUp() {
        // Example: a child 1500 tall in a view measured 600 tall is at the bottom once scrollY is
        // 900 or more. This needs a first child to exist.
        if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight())
                && canPull)
            // 滑到底部了
            return true;
        else
            return false;
    }

    public interface ScrollListener {
        public void onScrollChanged(PullableScrollView pullableScrollView, int l, int t, int oldl,
                int oldt);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener runs after ScrollView has applied the scroll, so it sees the updated
        // position.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

}
