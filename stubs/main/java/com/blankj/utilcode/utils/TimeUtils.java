// Stand-in for blankj AndroidUtilCode 1.x TimeUtils (package com.blankj.utilcode.utils), which no
// registry serves: conversions between epoch milliseconds and formatted date strings.
package com.blankj.utilcode.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Formats epoch milliseconds with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd".
     */
    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Parses a date string with a SimpleDateFormat pattern; -1 when it does not parse.
     */
    public static long string2Millis(String time, String pattern) {
        if (time == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static long getNowTimeMills() {
        return System.currentTimeMillis();
    }
}
