// Stand-in for the Baidu map SDK (a renderer): the state of one map view. It keeps the markers,
// the map status (centre, zoom, visible bound), the device position and the listeners; status
// changes are reported on the main looper, taps on the view reach the marker or map listener.
// A new map starts at 39.915119, 116.403963 (Beijing), zoom 12.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;
    /** Tap distance (px) that hits a marker without an image. */
    private static final int TOUCH_RADIUS = 24;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    LatLng center = new LatLng(39.915119, 116.403963);
    float zoom = 12;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * Jumps to the new status at once, exactly as setMapStatus does, whereas the Baidu SDK moves
     * the map there gradually over an animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            center = new LatLng((b.northeast.latitude + b.southwest.latitude) / 2,
                    (b.northeast.longitude + b.southwest.longitude) / 2);
            double spanLat = b.northeast.latitude - b.southwest.latitude;
            double spanLng = b.northeast.longitude - b.southwest.longitude;
            if (viewWidth() > 0 && viewHeight() > 0 && (spanLat > 0 || spanLng > 0)) {
                double pixelsPerDegree = Math.min(spanLng > 0 ? viewWidth() / spanLng : Double.MAX_VALUE,
                        spanLat > 0 ? viewHeight() / spanLat : Double.MAX_VALUE);
                zoom = (float) (Math.log(pixelsPerDegree * 360 / 256) / Math.log(2));
            }
        }
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        if (update.scrollX != 0 || update.scrollY != 0) {
            double perPixel = degreesPerPixel();
            center = new LatLng(center.latitude - update.scrollY * perPixel,
                    center.longitude + update.scrollX * perPixel);
        }
        view.invalidate();
        final MapStatus status = status();
        // All three listener callbacks fire back to back in one posted task with the same final
        // status; the Baidu SDK instead reports a start, a run of changes while a gesture or
        // animation is under way, then the finish.
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(status);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /**
     * Only MarkerOptions have any effect here and nothing is returned, whereas the Baidu SDK also
     * draws other overlay kinds such as polylines and returns the Overlay it added.
     */
    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            markers.add(new Marker((MarkerOptions) options));
            view.invalidate();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** The stand-in map has no tiles to load: the callback follows on the main looper. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /** A tap at view pixel (x, y): the topmost marker whose image covers it, else the map point. */
    void tap(int x, int y) {
        Projection projection = getProjection();
        for (Marker marker : markersByZIndex(true)) {
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.options.icon == null ? null : marker.options.icon.getBitmap(view.getContext());
            boolean hit = icon == null
                    ? Math.hypot(x - p.x, y - p.y) <= TOUCH_RADIUS
                    : Math.abs(x - p.x) <= icon.getWidth() / 2 && y <= p.y && y >= p.y - icon.getHeight();
            if (hit) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        // A tap here never reaches onMapPoiClick, which the Baidu SDK calls when a labelled place
        // on the map is tapped.
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    List<Marker> markersByZIndex(final boolean topFirst) {
        List<Marker> sorted = new ArrayList<>(markers);
        Collections.sort(sorted, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                int order = Integer.compare(a.options.zIndex, b.options.zIndex);
                return topFirst ? -order : order;
            }
        });
        return sorted;
    }

    double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, zoom));
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    private MapStatus status() {
        double halfLat = viewHeight() / 2.0 * degreesPerPixel();
        double halfLng = viewWidth() / 2.0 * degreesPerPixel();
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(new LatLng(center.latitude + halfLat, center.longitude + halfLng))
                .include(new LatLng(center.latitude - halfLat, center.longitude - halfLng))
                .build();
        return new MapStatus(center, zoom, bound);
    }
}
