package com.lanrovik.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.lanrovik.amain.MyApplication;

import java.util.List;

public class AppInfoUtil {

	public static final String PACKAGE_NAME = "com.lanrovik";
	/**
	 * Computed once at class load, so MyApplication.appContext must be set before this class is
	 * first used.
	 */
	public static final int VERSION_CODE = getVersionCode(MyApplication.appContext);
	public static final String VERSION_NAME = getVersionName(MyApplication.appContext);
	public static final boolean IS_KITKAT_OR_HIGHER = isSdkAtLeast(19);

	public static boolean isSdkAtLeast(int sdk) {
		return Build.VERSION.SDK_INT >= sdk;
	}

	/**
	 * Returns the name of the running process with this pid, or null if none matches.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		PackageManager pm = cxt.getPackageManager();
		for (RunningAppProcessInfo procInfo : runningApps) {
			try {
				if (procInfo.pid == pid) {
					return procInfo.processName;
				}
			} catch (Exception e) {
				// ignore
			}
		}
		AppLogger.verbose("getVersionCode1", "静态变量初始化" + VERSION_CODE);
		return null;
	}

	public static int getVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionCode;
	}
	public static String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}
}
