/*
 * Turns horizontal drags on a list row into a sideways slide of that row's SliderView, while
 * vertical drags keep scrolling the list. A touch-down records the start point and the row under
 * it, and closes the previously opened row when a different row is touched. Moves within 30 px
 * vertically and beyond 20 px horizontally are forwarded to the row and consumed. The lifting
 * finger makes the row settle open or closed.
 */
package com.lanrovik.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SilderListView extends ListView{
    private static final String TAG = "SilderListView";
 
    float downX = 0;
    float downY = 0;
 
    /**
     * 当前用户滑动的item position
     */
    private int touchedPosition = -1;
 
    private SliderView currentSlider;
    boolean sliding = false;
 
    public SilderListView(Context context) {
        super(context);
    }

    public SilderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SilderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
 
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            sliding = false;
        	downX = x; downY = y;   
            // pointToPosition returns -1 when the touch is not on a row, and that value makes
            // later moves skip the slide logic.
            int pos = this.pointToPosition((int) x, (int) y);
            if (touchedPosition!=pos)
            {
                touchedPosition = pos;
                if (currentSlider != null) {
                    currentSlider.smoothScrollToStart();
                }
            } 
            break;
 
        case MotionEvent.ACTION_MOVE:
        	if (touchedPosition == -1)
        		break;
        	
        	if (Math.abs(downY-y)<30 && Math.abs(downX-x)>20)
        	{
                int first = this.getFirstVisiblePosition();
                // Children are indexed from the first visible row, so adapter position 7 with row
                // 5 first on screen is child 2.
                currentSlider = (SliderView) this.getChildAt(touchedPosition - first);
            	currentSlider.onTouchEvent(ev);
        		sliding = true;
        		return true;
        	}
            break;
        case MotionEvent.ACTION_UP:
        	if (sliding)
        	{
        		sliding = false;
        		if (currentSlider != null)
        		{
        			currentSlider.onTouchEvent(ev);
            		// True when the finger ended left of where it went down, which lets settle
            		// open the menu after a partial drag.
            		currentSlider.settle(downX-x>0);
            		return true;
        		}
        	}
            break;
        }
         
        return super.onTouchEvent(ev);
    }
}
