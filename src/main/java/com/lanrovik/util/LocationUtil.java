/*
 * Reports whether the device can provide a location at all: true when the network provider, the
 * GPS provider or both are enabled, and false only when both are off.
 */
package com.lanrovik.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {

	/**
	 * 检测系统定位是否开启
	 * @param context 上下文
	 * @return 没有开启：false，开启：true
	 */
	public static final boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (networkProvider || gpsProvider){
			return true;
		} else {
			return false;
		}
	}
}
