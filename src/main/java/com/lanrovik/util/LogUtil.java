package com.lanrovik.util;

/**
 * Short log calls used by the screens; each passes its tag and text on to {@link AppLogger}, whose
 * logLevel decides what prints.
 */
public class LogUtil {

    public static void a(String tag, String msg) {
        AppLogger.verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        AppLogger.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AppLogger.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLogger.error(tag, msg);
    }

    public static void i(String tag, String msg) {
        AppLogger.info(tag, msg);
    }

    public static void log(String tag, String msg) {
        AppLogger.debug(tag, msg);
    }
}
