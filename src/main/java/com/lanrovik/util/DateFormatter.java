package com.lanrovik.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the lists show them: date and minute ("2016-05-04 09:30") for message, borrow and note
 * rows, the day alone ("2016-05-04") where only the day is shown.
 */
public class DateFormatter {

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * True when both times show the same text, so a chat row repeats no time stamp of the row
     * above it.
     */
    public static boolean isSameTime(long time1, long time2) {
        return format(new Date(time1)).equals(format(new Date(time2)));
    }
}
