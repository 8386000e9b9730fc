// Stand-in for the Baidu map SDK: map gesture and control switches. The stand-in map is flat and
// has no compass, so both switches change nothing.
package com.baidu.mapapi.map;

public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
