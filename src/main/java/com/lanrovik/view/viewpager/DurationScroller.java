/*
 * A Scroller whose scrolls ignore any duration the caller passes. Both startScroll overloads last
 * duration times scaleFactor milliseconds, and either value can be changed through its setter
 * before the next scroll.
 */
package com.lanrovik.view.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller{

	private double scaleFactor = 1;
	private int duration = 100;

	public DurationScroller(Context context) {
		super(context);
	}
	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScaleFactor(double scale) {
		scaleFactor = scale;
	}

	// 忽略传入的时长，使用设定的时长乘以缩放系数
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Example: duration 100 and scale 2.5 give 250 ms; the cast truncates, so scale 0.333
		// gives 33.
		super.startScroll(startX, startY, dx, dy, (int)(this.duration * scaleFactor));
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, (int)(duration * scaleFactor));
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getScrollDuration() {
		return this.duration;
	}

}
