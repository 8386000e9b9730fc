package com.lanrovik.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanrovik.amain.MyApplication;

import java.text.DecimalFormat;

public class DistanceFormatter {
	
	public static String formatDistance(double lat, double lng) {
		String distance = "";
		// Zero in any of the six coordinates counts as unknown position and yields "0m" instead of
		// a distance.
		if (lat != 0 && lng != 0 && MyApplication.instance.getCurrentUser().latitude != 0 && MyApplication.instance.getCurrentUser().longitude != 0 &&
				MyApplication.instance.getCurrentUser().backupLatitude != 0 && MyApplication.instance.getCurrentUser().backupLongitude != 0) {

			// The cast truncates to whole meters.
			int dis = (int)DistanceUtil.getDistance(
						MyApplication.instance.getCurrentUser().latitude != 0 ? new LatLng(MyApplication.instance.getCurrentUser().latitude, MyApplication.instance.getCurrentUser().longitude)
							: new LatLng(MyApplication.instance.getCurrentUser().backupLatitude, MyApplication.instance.getCurrentUser().backupLongitude),
						new LatLng(lat, lng));
			AppLogger.verbose("getDistance", MyApplication.instance.getCurrentUser().latitude + "*" + MyApplication.instance.getCurrentUser().longitude + "%" + lat + "*" + lng + "=" + dis);

			// Example: 1234 becomes "1.2km"; exactly 1000 stays "1000m".
			if (dis > 1000) {
				DecimalFormat df = new DecimalFormat("##0.0");
				float dis_km = (float)((float)dis / 1000.0);
				distance = df.format(dis_km) + "km";
			} else {
				distance = dis + "m";
			}

		} else {
			distance = "0m";
		}

		return distance;
	}
}
