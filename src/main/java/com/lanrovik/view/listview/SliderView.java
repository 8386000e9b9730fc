/*
 * Hosts a row's content in a horizontal layout that can scroll sideways by up to menuWidth pixels
 * to expose what lies past the content. It follows finger moves directly and animates to rest with
 * a Scroller. onTouchEvent applies each move's delta and keeps the scroll within 0..menuWidth.
 * settle and the start methods pick a target and hand it to smoothScrollTo, and computeScroll
 * advances that Scroller frame by frame.
 */
package com.lanrovik.view.listview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lanrovik.R;

public class SliderView extends LinearLayout{
    private static final String TAG = "SlideView";
 
    private static final int SPEED_FACTOR = 2;
 
    /**
     * Given in dp and converted to pixels in init, e.g. 120 dp at density 2 becomes 240 px.
     */
    private int menuWidth = 120;
 
    private float lastX = 0;
    private float lastY = 0;
     
    private Scroller scroller;
    private LinearLayout contentLayout;
    private Context context;
 
    public SliderView(Context context, Resources resources) {
        super(context);
        init();
    }
 
    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
     
    public SliderView(Context context) {
        super(context);
        init();
    }
     
    /**
     * 初始化函数
     */
    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
         
        context = getContext();
         
        scroller = new Scroller(context);
         
        // The inflated layout must contain a LinearLayout with id view_content, which
        // setContentView fills.
        View.inflate(context, R.layout.slide_view_merge, this);
         
        contentLayout = (LinearLayout) findViewById(R.id.view_content);
         
        menuWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, menuWidth, getResources().getDisplayMetrics()));      
    }
     
    public void setContentView(View view)
    {
        contentLayout.addView(view);
    }
     
    /**
     * Jumps closed without animation, unlike smoothScrollToStart.
     */
    public void snapToStart()
    {
    	if (getScrollX()!=0)
    		this.scrollTo(0, 0);
    }
    
    public void smoothScrollToStart()
    {
    	if (getScrollX()!=0)
    		this.smoothScrollTo(0, 0);
    }
    
    /**
     * With menuWidth 240, offset 10 closes, 230 opens, and 100 opens only when toRight is true.
     */
    public void settle(boolean toRight)
    {
    	int sx = getScrollX();
    	if (sx==0)
    		return;
    	
    	if (sx<20)
    	{
    		this.smoothScrollTo(0, 0);
    	}
    	else if (sx<menuWidth-20)
    	{
    		if (toRight)
    			this.smoothScrollTo(menuWidth, 0);
    		else
    			this.smoothScrollTo(0, 0);
    	}
    	else
    	{
    		this.smoothScrollTo(menuWidth, 0);
    	}
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
 
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = x;
            lastY = y;
            break;
         
        case MotionEvent.ACTION_MOVE:
            float dx = x - lastX;
            float dy = y - lastY;
 
            lastX = x;
            lastY = y;
             
            // 判断是否为用户滑动
            if (Math.abs(dx) < Math.abs(dy) * 2) {
                break;
            }
 
            // A rightward move while already closed is ignored, as is a move with no horizontal
            // change.
            if (!(dx > 0 && getScrollX() == 0) && dx != 0) {
                // The scroll offset grows as the finger moves left: offset 50 with dx -30 gives
                // 80, then it is clamped to 0..menuWidth.
                float deltaX = getScrollX() - dx;
 
                if (deltaX < 0) {
                    deltaX = 0;
                } else if (deltaX > menuWidth) {
                    deltaX = menuWidth;
                }
                     
                this.scrollTo((int)deltaX, 0);
            }
     
            break;
         
        case MotionEvent.ACTION_UP:
            lastX = 0;
            break;
        }
    	 
        return super.onTouchEvent(event);
    }
     
    /**
     * 平滑滚动到
     */
     private void smoothScrollTo(int destX, int destY) {
         int scrollX = getScrollX();
         int delta = destX - scrollX;
         // Duration is 3 ms per pixel of travel, so 240 px takes 720 ms.
         scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta)
                 * 3);
         invalidate();
     }
    
    @Override
    public void computeScroll() {
        // Each drawn frame applies the next Scroller position and asks for another frame until the
        // scroll finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
