// Stand-in for the Baidu map SDK: a change of the map status (new centre, zoom, area to show, or
// a move by pixels); parts left unset keep their value.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    LatLng target;
    float zoom = Float.NaN;
    LatLngBounds bounds;
    int scrollX;
    int scrollY;
}
