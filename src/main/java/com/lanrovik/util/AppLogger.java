package com.lanrovik.util;

public class AppLogger {
    /**
     * A message prints only when logLevel is strictly above its level. At the default 0 nothing
     * prints, and verbose needs 6 or more.
     */
    public static int logLevel = 0;
    public static int levelError = 1;
    public static int levelWarn = 2;
    public static int levelInfo = 3;
    public static int levelDebug = 4;
    public static int levelVerbose = 5;

    public static void error(String tag, String meg){
        if (logLevel > levelError)
            android.util.Log.e(tag, meg);
    }
    public static void warn(String tag, String meg){
        if (logLevel > levelWarn)
            android.util.Log.w(tag, meg);
    }
    public static void info(String tag, String meg){
        if (logLevel > levelInfo)
            android.util.Log.i(tag, meg);
    }
    public static void debug(String tag, String meg){
        if (logLevel > levelDebug)
            android.util.Log.d(tag, meg);
    }
    public static void verbose(String tag, String meg){
        if (logLevel > levelVerbose)
            android.util.Log.v(tag, meg);
    }
    // short names used by some callers
    public static void e(String tag, String meg){ error(tag, meg); }
    public static void w(String tag, String meg){ warn(tag, meg); }
    public static void i(String tag, String meg){ info(tag, meg); }
    public static void d(String tag, String meg){ debug(tag, meg); }
    public static void v(String tag, String meg){ verbose(tag, meg); }
}
