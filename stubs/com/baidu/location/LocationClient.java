// Stand-in for the Baidu location SDK (a device): after start() it reports the configured position
// to its listeners on the main looper, at once and then every scan span, until stop().
// Settings (System properties): lanrovik.lat and lanrovik.lng (degrees; default 39.915119,
// 116.403963, Tiananmen Square in Beijing) and lanrovik.city (default 北京市). Accuracy: 10 m.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final double DEFAULT_LATITUDE = 39.915119;
    private static final double DEFAULT_LONGITUDE = 116.403963;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(setting("lanrovik.lat", DEFAULT_LATITUDE),
                    setting("lanrovik.lng", DEFAULT_LONGITUDE), 10f, System.getProperty("lanrovik.city", "北京市"));
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    private static double setting(String name, double defaultValue) {
        try {
            return Double.parseDouble(System.getProperty(name, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
