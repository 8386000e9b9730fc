/*
 * Pages through a fixed number of items: a horizontal drag that passes a third of the screen width
 * plays a full-screen-width translate animation, then the current index steps forward or back and
 * a listener is told. onInterceptTouchEvent decides when a drag belongs to this group rather than
 * its children. onTouchEvent then starts at most one slide per gesture, and the animation
 * callbacks apply the move once the animation finishes. The view does not stay displaced, since
 * only curItem records the change.
 */
package com.lanrovik.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lanrovik.util.AppLogger;

public class SlideViewGroup extends RelativeLayout implements Animation.AnimationListener {
	public interface OnItemChangeListener {
		public void onItemChanged(int curItem);
	}
	
    /**
     * Static, so every instance shares it, and each init overwrites it with its own screen width
     * divided by three, e.g. 1080 px gives 360 px.
     */
    private static int slideThreshold = 50;

	private float downX = 0; 
	
    private boolean dragging = false;
    private boolean animating = false;
    private boolean touchReady = true;
    private boolean toNext = true;
    
    private int itemCount = 5;
    private int curItem = 0;
    
    private int screenWidth = 0;
    
    private TranslateAnimation leftAnimation, rightAnimation;
    private OnItemChangeListener listener;
    
    public void setOnItemChangeListener(OnItemChangeListener listener)
    {
    	this.listener = listener;
    }
    
    public void setItemCount(int count)
    {
    	itemCount = count;
    }
    
    public int getItemCount()
    {
    	return this.itemCount;
    }
    
    /**
     * Clamps into range, e.g. 7 with five items becomes 4; clearing animating first makes the
     * cancelled animation's end callback return without moving the index.
     */
    public void setCurItem(int item)
    {
    	if (item<0) item = 0;
    	else if (item>=itemCount) item = itemCount-1;
    	
    	animating = false;
    	this.clearAnimation();
    	curItem = item;
    }
    
    public int getCurItem()
    {
    	return this.curItem;
    }
    
    public SlideViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context);
    }
    public SlideViewGroup(Context context) {
        super(context);
        
        init(context);
    }
    
    private void init(Context context)
    {
    	resetState();
    	
    	screenWidth = this.getScreenWidth(context);
    	slideThreshold = screenWidth / 3;
    	
        //创建向左移动的TranslateAnimation对象  
    	leftAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
    	leftAnimation.setDuration(500);
    	//创建向右移动的TranslateAnimation对象  
    	rightAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
    	rightAnimation.setDuration(500);
        
    	leftAnimation.setAnimationListener(this);
    	rightAnimation.setAnimationListener(this);
    }
    
    /** 
     * 重置状态值
     */
    private void resetState()
    {
    	downX = 0.0f;
        dragging = false; 
        animating = false; 
        touchReady = false;
        toNext = true;
        // Runs from init, so a new view starts at item 0 of five items until setItemCount and
        // setCurItem are called.
        itemCount = 5;
        curItem = 0;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
    	boolean ret = false;
    	
    	AppLogger.error("onTouch", ev.toString());
    	
    	switch(ev.getAction()){
        case MotionEvent.ACTION_DOWN:
        	downX = ev.getX();
        	// A touch that lands while a slide is animating is claimed at once, so children do not
        	// receive it.
        	if (animating)
                dragging = true; 
        	else
        		dragging = false; 

        	break;
        	
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            dragging = false; 
        
        	break;
        	
        case MotionEvent.ACTION_MOVE:
        	
            if (dragging) 
            {
        		ret = true;
            	break;
            }
            
            final int dx = (int) Math.abs(ev.getX() - downX); 
            if (dx > slideThreshold) { 
                dragging = true; 
            }
            
            break;
        }
    	
    	// Once dragging is set, this event and the rest of the gesture go to onTouchEvent instead
    	// of the children.
    	return ret || dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
    	AppLogger.error("onTouch", ev.toString());
    	// Returning false for an edge-flagged down means the rest of that gesture is not delivered
    	// to this view.
    	if (ev.getAction()==MotionEvent.ACTION_DOWN && ev.getEdgeFlags()!=0)
    		return false;
    	
    	switch(ev.getAction()){
        case MotionEvent.ACTION_DOWN:

        	downX = ev.getX();
        	break;
        	
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        	touchReady = false;
        	break;
        	
        case MotionEvent.ACTION_MOVE:
        {
        	// touchReady limits each gesture to one slide attempt: it is set after the first
        	// dragging move, even when no slide could start, and cleared on up or cancel.
        	if (!dragging || touchReady)
        		break;
        	
        	if (!animating)
        	{
        		// A finger left of the down point means the next item; this local shadows the
        		// field, which startSlide then sets for onAnimationEnd.
        		boolean toNext = ev.getX()<downX;
        		if (canSlide(toNext))
        			this.startSlide(toNext);
        	}
        	
        	touchReady = true;
        	break;
        }
        }
    	
    	return true;
    }
    
    /** 
     * 开始滑动
     */
    private void startSlide(boolean toNext)
    {
    	if (toNext)
    		this.startAnimation(leftAnimation);
    	else
    		this.startAnimation(rightAnimation);
    	
    	this.toNext = toNext;
    }
    
    /**
     * 判断是否可以移动
     */
    private boolean canSlide(boolean toNext)
    {
    	// With five items, next is allowed from items 0 to 3 and previous from items 1 to 4.
    	return toNext?(curItem<itemCount-1):(curItem>0);
    }
    
    /** 
     * 移动到上一项或下一项
     */
    private void moveItem(boolean toNext)
    {
    	if (toNext)
    	{
    		curItem++;
    		if (curItem>=this.itemCount)
    			curItem = this.itemCount-1;
    	}
    	else
    	{
    		curItem--;
    		if (curItem<0)
    			curItem = 0;
    	}
    	
    	if (listener!=null)
    		listener.onItemChanged(curItem);
    }
    
    /** 
     * 获取屏幕宽度
     */
    private int getScreenWidth(Context context)
    {
    	// Width of the default display in pixels.
    	return ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

	@Override
	public void onAnimationStart(Animation animation) {

    	animating = true; 
	}

	@Override
	public void onAnimationEnd(Animation animation) {
 
		// Skipped when setCurItem cleared the animation, so an interrupted slide never moves the
		// index.
		if (!animating)
			return;
		animating = false;
		moveItem(toNext);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
