// Stand-in for the Baidu map SDK (a renderer): a plain view that owns a BaiduMap. It draws a flat
// background, the markers and the device position; a tap reaches the marker or map listener and
// a drag moves the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in shows no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    /** The stand-in shows no scale bar. */
    public void showScaleControl(boolean show) {
    }

    /**
     * Empty here, as is onPause below, unlike the Baidu SDK, where both resume or pause the map's
     * rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                dragging |= Math.hypot(event.getX() - downX, event.getY() - downY) > slop;
                return true;
            // The map moves only once, when the finger lifts, by the whole drag. The Baidu SDK
            // pans while the finger moves and also zooms on a pinch, which this stub ignores.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.setMapStatus(MapStatusUpdateFactory.scrollBy((int) (downX - event.getX()),
                            (int) (downY - event.getY())));
                } else {
                    map.tap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xE0));
        Projection projection = map.getProjection();
        for (Marker marker : map.markersByZIndex(false)) {
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.options.icon == null ? null : marker.options.icon.getBitmap(getContext());
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
        MyLocationData me = map.myLocationData;
        if (map.myLocationEnabled && me != null) {
            Point p = projection.toScreenLocation(new com.baidu.mapapi.model.LatLng(me.latitude, me.longitude));
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 10, paint);
        }
    }
}
