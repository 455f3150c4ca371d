package com.sy.pet.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current local time as text.
 */
public class DateTimeUtil {

    /** Now in the server's form, "yyyy-MM-dd HH:mm:ss". */
    public static String getTime() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    /** Now to the minute, "yyyy-MM-dd HH:mm" (template function date2minstring). */
    public static String getTime1() {
        return format("yyyy-MM-dd HH:mm");
    }

    /** Now to the minute with dots, "yyyy.MM.dd HH:mm" (template function date2dotstring). */
    public static String getTime2() {
        return format("yyyy.MM.dd HH:mm");
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
