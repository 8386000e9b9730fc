/*
 * Lets a pager's swiping be switched off at run time: one flag gates both touch handlers, and
 * while it is false they return false without passing the event to the pager.
 */
package com.lanrovik.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以控制是否滚动的viewpager
 * 
 */
public class CustomViewPager extends ViewPager {

	private boolean scanScrollEnabled = true;
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setScanScroll(boolean isCan) {
		scanScrollEnabled = isCan;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scanScrollEnabled) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	/**
	 * Returning false here as well keeps the pager from taking over gestures while paging is off.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (scanScrollEnabled) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}
}
