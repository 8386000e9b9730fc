package com.lanrovik.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lanrovik.amain.MyApplication;

import java.lang.reflect.Field;
import java.util.List;

public class DeviceUtil {

	/**
	 * Read once at class load from appContext, which must already be set before this class is
	 * first used. The values do not follow later rotation.
	 */
	public static final int SCREEN_WIDTH = ((WindowManager) MyApplication.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	public static final int SCREEN_HEIGHT = ((WindowManager) MyApplication.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	public static final int STATUS_BAR_HEIGHT = getStatusBarHeight(MyApplication.appContext);

	/**
	 * context must be an Activity, or the cast throws ClassCastException.
	 */
	public static float getDensity(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		return metrics.density;
	}

	public static void dial(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	public static void sendSms(Context context, String number, String body) {
		// Nothing is launched unless number passes the global phone number check.
		if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ number));
			intent.putExtra("sms_body", body);
			context.startActivity(intent);
		}
	}

	/**
	 * Looks up the internal status_bar_height resource id by reflection. Returns 0 if any step of
	 * the lookup fails.
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		int statusBarHeight = 0;
		Object obj = null;
		Field field = null;
		int x = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
			AppLogger.verbose("statusBarHeight", statusBarHeight + "");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * True only when some task has both its top and base activity in packageName. Only the first
	 * 100 tasks are checked, and on newer platform versions getRunningTasks may list only the
	 * caller's own tasks.
	 */
	public static boolean isAppOnTop(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(100); 
		boolean isAppOnTop = false;
		for (RunningTaskInfo runningTaskInfo : runningTaskInfos) {
			if (runningTaskInfo.topActivity.getPackageName().equals(
					packageName)
					&& runningTaskInfo.baseActivity.getPackageName().equals(
							packageName)) {
				isAppOnTop = true;
				break;
			}
		}
		return isAppOnTop;
	}
}
