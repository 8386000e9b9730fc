/*
 * A wheel-style picker that draws its strings around a fixed centre slot, with text shrinking and
 * fading with distance from the middle. Dragging changes scrollOffset and rotates the list
 * whenever half an item spacing is crossed, so selectedIndex itself stays put while the content
 * moves past it. On release, a Timer task posts a message every 10 ms to the handler. The handler
 * pulls the offset toward zero in MIN_OFFSET steps, then reports the centred item to the listener.
 */
package com.lanrovik.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NumberPicker extends View {

    public static final String TAG = "PickerView";
    /**
     * The gap between item centres is this factor times minTextSize. With a view height of 400,
     * minTextSize is 50 and the spacing is 140.
     */
    public static final float ITEM_SPACING_FACTOR = 2.8f;
    /**
     * The pixels moved per snap tick, and also the distance under which the offset snaps to zero.
     */
    public static final float MIN_OFFSET = 2.0f;

    private List<String> items;
    private int selectedIndex;

    private int viewHeight;
    private int viewWidth;
    private Paint paint;

    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;

    private OnSelectListener onSelectListener;
    private float lastTouchY;
    private float scrollOffset = 0;

    private Timer timer;
    private SmoothScrollTask scrollTask;
    private int textColor = 0x333333;
    /**
     * drawItems relies on sizes computed in onMeasure, so drawing is skipped until measuring has
     * happened.
     */
    private boolean isMeasured = false;

    public NumberPicker(Context context) {
        super(context);
        initView();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public interface OnSelectListener {
        public void onItemSelected(String item);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    private void notifySelected() {
        if (onSelectListener != null) {
            onSelectListener.onItemSelected(items.get(selectedIndex));
        }
    }

    public void setData(List<String> items) {
        this.items = items;
        // Starts at the middle, for example index 3 of 7 items. Rotating the list later never
        // changes this index.
        this.selectedIndex = items.size() / 2;
        invalidate();
    }

    public void setSelected(int index) {
        selectedIndex = index;
    }

    /**
     * Shifts content up one slot under the fixed selectedIndex. moveLastToStart shifts it down.
     */
    private void moveFirstToEnd() {
        String firtIten = items.get(0);
        items.remove(0);
        items.add(firtIten);
    }

    /**
     * move last item to first
     */
    private void moveLastToStart() {
        String lastItme = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, lastItme);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Example: height 400 gives a largest text size of 100 and a smallest of 50.
        maxTextSize = viewHeight / 4.0f;
        minTextSize = maxTextSize / 2f;
        isMeasured = true;
        invalidate();
    }

    private void initView() {
        timer = new Timer();
        items = new ArrayList<String>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A timer is rebuilt only after onDetachedFromWindow nulled it. A snap that was still
        // pending at detach is restarted on the new timer.
        if (timer == null) {
            timer = new Timer();
            if (scrollTask != null) {
                scrollTask = new SmoothScrollTask(handler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            // Cancelling the Timer drops its scheduled tasks. Nulling it lets the next attach
            // create a fresh one.
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isMeasured)
            drawItems(canvas);

    }

    private void drawItems(Canvas canvas) {

        float scale = calculateScale(viewHeight / 4.0f, scrollOffset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        // text start drawY
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Font top is negative and bottom positive, so subtracting their midpoint from y centres
        // the glyphs vertically on y.
        float baseLineY = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // draw hovering text
        canvas.drawText(items.get(selectedIndex), x, baseLineY, paint);

        // draw the rest above
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // draw the rest below
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    private void drawItem(Canvas canvas, int rawOffset, int sign) {
        // Example with minTextSize 50 and scrollOffset 20: the item above (rawOffset 1, sign -1)
        // gets offset 140 - 20 = 120 and is drawn 120 above the centre, so dragging down brings it
        // closer.
        float offset = rawOffset * ITEM_SPACING_FACTOR * minTextSize + sign * scrollOffset;
        float scale = calculateScale(viewHeight / 4.0f, offset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + offset * sign);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseLineY = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0)); // 计算item的baseLineY坐标

        canvas.drawText(items.get(selectedIndex + rawOffset * sign), (float) (viewWidth / 2.0),
                baseLineY, paint);
    }

    private float calculateScale(float max, float offset) {
        // A parabolic falloff, clamped to 0. With max 100, an offset of 50 gives 0.75 (size 87.5
        // on a 50-100 range), and an offset of 120 gives 1 - 1.44, clamped to the minimum size and
        // alpha.
        float y = (float) (1 - Math.pow(offset / max, 2));

        return y < 0 ? 0 : y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        // Consumes every event so that MOVE and UP keep arriving after DOWN.
        return true;
    }

    private void onTouchDown(MotionEvent event) {
        // A new touch stops any snap still in progress, so the finger takes over the offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        float dy = event.getY() - lastTouchY;
        scrollOffset += dy;
        // With spacing 140, going past +70 rotates the last item to the front and subtracts 140,
        // for example 75 becomes -65. The picture stays continuous while the offset stays within
        // half a spacing.
        if (scrollOffset > ((minTextSize * ITEM_SPACING_FACTOR) / 2.0f)) {
            moveLastToStart();
            scrollOffset -= minTextSize * ITEM_SPACING_FACTOR;
        } else if (scrollOffset < -((minTextSize * ITEM_SPACING_FACTOR) / 2.0f)) {
            moveFirstToEnd();
            scrollOffset += minTextSize * ITEM_SPACING_FACTOR;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        // An offset that is already near zero needs no animation. In that branch no selection
        // callback fires.
        if (Math.abs(scrollOffset) < 1.0e-4) { // offset = 0
            scrollOffset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new SmoothScrollTask(handler);
            timer.schedule(scrollTask, 0, 10);
        }
    }

    // auto scroll back to the selected position
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick moves the offset 2 toward zero, for example 7, 5, 3, 1, and then it snaps
            // to 0. The null check ensures notifySelected fires once per snap, alongside
            // cancelling the task.
            if (Math.abs(scrollOffset) < MIN_OFFSET) {
                scrollOffset = 0; // reset
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // move the offset one step towards zero
                scrollOffset = scrollOffset - scrollOffset
                        / Math.abs(scrollOffset) * MIN_OFFSET;
            }
            invalidate();
        }
    };

    /*
     * auto smooth autoscroll task
     */
    class SmoothScrollTask extends TimerTask {

        Handler handler;

        public SmoothScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // run executes on the Timer's own thread. Posting a message moves the offset update
            // and invalidate onto the thread that owns the handler.
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
