package com.sy.pet.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends and expects them ("yyyy-MM-dd HH:mm:ss"; a bare "yyyy-MM-dd" is
 * read too): the corrected send time, ages and spans.
 */
public class DateUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Local time moved by the server offset saved at start-up: the "sendtime" of a request. */
    public static String getservertime(Context context) {
        long now = System.currentTimeMillis() + SaveData.getTIMEDIFFERENCE(context);
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date(now));
    }

    /** Server time minus local time, in milliseconds. Throws IllegalArgumentException on a bad date. */
    public static long deltaT(String local, String server) {
        return parse(server).getTime() - parse(local).getTime();
    }

    /** Milliseconds now; used to make cache keys unique. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Full years from the birth date to today. Throws IllegalArgumentException on a bad date. */
    public static int getAge(String date) {
        Calendar birth = calendar(date);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * A pet's age in years from full months, with one decimal when not a whole year: "2",
     * "0.5", "1.3". Throws IllegalArgumentException on a bad date.
     */
    public static String getpetAge(String date) {
        Calendar birth = calendar(date);
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        if (months % 12 == 0) {
            return String.valueOf(months / 12);
        }
        return String.format(Locale.US, "%.1f", months / 12.0);
    }

    /**
     * How long ago the time was: "刚刚", "5分钟前", "3小时前", "2天前", "4个月前", "1年前".
     * A time that cannot be read is returned as it is.
     */
    public static String elapsedTime(String time) {
        Date then;
        try {
            then = parse(time);
        } catch (IllegalArgumentException e) {
            return time == null ? "" : time;
        }
        long span = System.currentTimeMillis() - then.getTime();
        if (span < MINUTE) {
            return "刚刚";
        } else if (span < HOUR) {
            return span / MINUTE + "分钟前";
        } else if (span < DAY) {
            return span / HOUR + "小时前";
        } else if (span < 30 * DAY) {
            return span / DAY + "天前";
        } else if (span < 365 * DAY) {
            return span / (30 * DAY) + "个月前";
        }
        return span / (365 * DAY) + "年前";
    }

    /** Calendar days from the date to today (template function date2dayspan); "" for a bad date. */
    public static String elapsedTime1(String date) {
        Calendar then;
        try {
            then = calendar(date);
        } catch (IllegalArgumentException e) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        clearTime(then);
        clearTime(today);
        return String.valueOf(Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / (double) DAY));
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    private static Calendar calendar(String date) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(date));
        return c;
    }

    private static Date parse(String date) {
        if (date == null) {
            throw new IllegalArgumentException("no date");
        }
        String text = date.trim();
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
            } catch (ParseException e2) {
                throw new IllegalArgumentException("bad date: " + date);
            }
        }
    }
}
