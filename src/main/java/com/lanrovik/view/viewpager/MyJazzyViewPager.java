/*
 * Scales and shifts the incoming page as the user swipes. Pages must be registered by index
 * through setPageView. On each scroll callback, onPageScrolled looks up the pages at position and
 * position + 1 and passes both, with the offset, to transformPage before the normal pager handling
 * runs.
 */
package com.lanrovik.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MyJazzyViewPager extends ViewPager {

	private static final String TAG = "MyJazzyViewPager";
	
	private static final float MIN_SCALE = 0.5f;

	private float scale;
	private float translationX;
	/**
	 * Keyed by pager position; a position never registered yields null, and transformPage then
	 * skips that view.
	 */
	private HashMap<Integer, View> pageViews = new LinkedHashMap<Integer, View>();
	private View currentView;
	private View nextView;

	public MyJazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageView(View view, int index) {
		pageViews.put(index, view);
	}

	public View getPageView(int index) {
		return pageViews.get(index);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		float effectiveOffset = positionOffset;
		if (isNearZero(positionOffset)) {
			effectiveOffset = 0;
		}
		
		currentView = getPageView(position);
		nextView = getPageView(position + 1);
		
		transformPage(currentView, nextView, effectiveOffset, positionOffsetPixels);
		
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}
	
	
	protected void transformPage(View view, View nextView, float positionOffset, int positionOffsetPixels) {
		
		// 下一页随偏移从一半大小放大，并平移到当前页的位置
		if (nextView != null) {
			// Offset 0 gives scale 0.5 and offset 0.6 gives 0.8, reaching full size at 1.
			scale = (1 - MIN_SCALE) * positionOffset + MIN_SCALE;
			translationX = positionOffsetPixels + -getWidth() - getPageMargin();
			nextView.setScaleX(scale);
			nextView.setScaleY(scale);
			nextView.setTranslationX(translationX);
		}
		
		if (view != null) {
			view.bringToFront();
		}
	}
	
	private boolean isNearZero(float value) {
		return Math.abs(value) < 0.0001;
	}
}
