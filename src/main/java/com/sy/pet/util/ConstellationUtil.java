package com.sy.pet.util;

/**
 * Western star sign of a birth date, in Chinese.
 */
public class ConstellationUtil {
    /** First day of the second sign in each month (January to December). */
    private static final int[] START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /** The sign for "yyyy-MM-dd", e.g. "1990-03-21" gives 白羊座; "" when the date cannot be read. */
    public static String calculateConstellation(String date) {
        try {
            String[] parts = date.trim().split("-");
            int month = Integer.parseInt(parts[1].trim());
            int day = Integer.parseInt(parts[2].trim());
            if (month < 1 || month > 12) {
                return "";
            }
            return day < START_DAY[month - 1] ? SIGNS[month - 1] : SIGNS[month];
        } catch (RuntimeException e) {
            return "";
        }
    }
}
