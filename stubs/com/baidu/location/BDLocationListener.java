// Stand-in for the Baidu location SDK: receives the position fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    /** Wi-Fi hotspot news; the stand-in never sends any. */
    void onConnectHotSpotMessage(String message, int type);
}
