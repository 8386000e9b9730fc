// Stand-in for the Baidu map search SDK: reverse geocoding answered from the configured address,
// asynchronously on the main looper. Settings (System properties, defaults in brackets):
// lanrovik.province [北京市], lanrovik.city [北京市], lanrovik.district [东城区],
// lanrovik.street [东长安街], lanrovik.streetNumber [1号], lanrovik.businessCircle [天安门].
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(final ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
        address.province = System.getProperty("lanrovik.province", "北京市");
        address.city = System.getProperty("lanrovik.city", "北京市");
        address.district = System.getProperty("lanrovik.district", "东城区");
        address.street = System.getProperty("lanrovik.street", "东长安街");
        address.streetNumber = System.getProperty("lanrovik.streetNumber", "1号");
        final String businessCircle = System.getProperty("lanrovik.businessCircle", "天安门");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(
                            new ReverseGeoCodeResult(option.location, address, businessCircle));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
