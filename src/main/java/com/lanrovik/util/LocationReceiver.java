package com.lanrovik.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The app-wide location listener MyApplication starts: it stores a fix as currentLat/currentLng
 * in the user preferences (as MainTabActivity's listener does) and then stops its client.
 */
public class LocationReceiver implements BDLocationListener {

    private final LocationClient client;

    public LocationReceiver(LocationClient client) {
        this.client = client;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // a latitude printed in E notation is near zero: no fix
        if (location == null || String.valueOf(location.getLatitude()).contains("E")) {
            return;
        }
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("currentLat", location.getLatitude());
        user.put("currentLng", location.getLongitude());
        SharedPreferencesUtil.saveMap(user);
        client.stop();
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {
    }
}
