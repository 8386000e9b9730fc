// Stand-in for the Baidu map SDK: screen pixels <-> map points, a linear mapping around the map
// centre (the view's middle) at 360 / (256 * 2^zoom) degrees per pixel.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        double perPixel = map.degreesPerPixel();
        return new Point((int) Math.round(map.viewWidth() / 2.0 + (point.longitude - map.center.longitude) / perPixel),
                (int) Math.round(map.viewHeight() / 2.0 - (point.latitude - map.center.latitude) / perPixel));
    }

    public LatLng fromScreenLocation(Point point) {
        double perPixel = map.degreesPerPixel();
        return new LatLng(map.center.latitude - (point.y - map.viewHeight() / 2.0) * perPixel,
                map.center.longitude + (point.x - map.viewWidth() / 2.0) * perPixel);
    }
}
