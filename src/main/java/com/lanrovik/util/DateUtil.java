package com.lanrovik.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * Formats in the device's default time zone. A new formatter is built on each call because
	 * SimpleDateFormat is not thread-safe.
	 */
	public static String formatDateTime(long millis){
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        return f.format(millis);  
	}
	/**
	 * 将“2012-07-02 11:26:00” 格式的时间转换为毫秒
	 */
	public static long parseToMillis(String strTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		try {
			date = formatter.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		AppLogger.verbose("getStringToDate", date.getTime() + "");
		return date.getTime();
	}

	/**
	 * As parseToMillis, bad input yields the current date rather than null.
	 */
	public static Date parseToDate(String strTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		try {
			date = formatter.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		AppLogger.verbose("getStringToDate2", date + "");
		return date;
	}
	/**
	 * 把 “yyyy-MM-dd HH:mm:ss" 格式的时间字符串装换为 “ 20月18日” 的格式
	 */
	public static String getMonthAndDay(String dateFormatStr) {
		String dateStr = "";
		if (TextUtils.isEmpty(dateFormatStr)) {
			return dateStr;
		}
		String[] timeNodeArr = dateFormatStr.split(" ");
		if (timeNodeArr.length > 0) {
			String[] dateArr = timeNodeArr[0].split("-");
			if (dateArr.length > 2) {
				dateStr = dateArr[1] + "月" + dateArr[2] + "日";
			}
		}

		AppLogger.verbose("getMonthAndDay", dateStr + dateFormatStr);
		return dateStr;
	}

	/**
	 * 把 “yyyy-MM-dd HH:mm:ss" 格式的时间字符串装换为 “ 2011年20月18日” 的格式
	 */
	public static String formatChineseDate(String dateFormatStr) {
		String dateStr = "";
		if (TextUtils.isEmpty(dateFormatStr)) {
			return dateStr;
		}
		String[] timeNodeArr = dateFormatStr.split(" ");
		if (timeNodeArr.length > 0) {
			String[] dateArr = timeNodeArr[0].split("-");
			if (dateArr.length > 2) {
				dateStr = dateArr[0] + "年" + dateArr[1] + "月" + dateArr[2] + "日";
			}
		}
		return dateStr;
	}
	/**
	 * The millis are formatted in the device's time zone first, so the day can differ between
	 * zones.
	 */
	public static String formatChineseDateFromMillis(long millis){
		String dateFormatStr =formatDateTime(millis);
		String dateStr = "";
		if (TextUtils.isEmpty(dateFormatStr)) {
			return dateStr;
		}
		String[] timeNodeArr = dateFormatStr.split(" ");
		if (timeNodeArr.length > 0) {
			String[] dateArr = timeNodeArr[0].split("-");
			if (dateArr.length > 2) {
				dateStr = dateArr[0] + "年" + dateArr[1] + "月" + dateArr[2] + "日";
			}
		}
		return dateStr;
	}
}
