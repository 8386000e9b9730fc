/*
 * A ViewPager whose swipe paging can be switched off. With scanScroll false it neither intercepts
 * touches from its pages nor handles them itself, so drags reach the children and no swipe changes
 * the page.
 */
package com.lanrovik.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager，可设置是否阻止滑动
 */
public class CustomViewPager extends ViewPager {
    private boolean scanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置其是否能滑动换页
     *
     * @param scanScroll true-可以滑动， false-禁止滑动
     */
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scanScroll) {
            // Returning false here leaves every touch for the child pages.
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scanScroll) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }
}
