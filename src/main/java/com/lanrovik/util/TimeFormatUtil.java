package com.lanrovik.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * How long ago a time was, as the feeds and friend rows show it: 刚刚, N分钟前, N小时前, N天前,
 * and the date for anything a month old or older.
 */
public class TimeFormatUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(Date date) {
        long passed = System.currentTimeMillis() - date.getTime();
        if (passed < MINUTE) {
            return "刚刚";
        } else if (passed < HOUR) {
            return passed / MINUTE + "分钟前";
        } else if (passed < DAY) {
            return passed / HOUR + "小时前";
        } else if (passed < 30 * DAY) {
            return passed / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Takes the server's "yyyy-MM-dd HH:mm:ss" text; text in another form is returned as it is.
     */
    public static String formatTime(String time) {
        try {
            return format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
