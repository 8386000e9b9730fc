// Stand-in for the Baidu map SDK: the map's centre, zoom level and the visible area (bound).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {

    final LatLng target;
    final float zoom;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    public static class Builder {

        private float zoom = Float.NaN;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** A status that changes only what was set (here: the zoom). */
        public MapStatus build() {
            return new MapStatus(null, zoom, null);
        }
    }
}
