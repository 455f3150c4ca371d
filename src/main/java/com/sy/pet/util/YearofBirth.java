package com.sy.pet.util;

/**
 * Chinese zodiac animal of a birth year.
 */
public class YearofBirth {
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    /**
     * The animal of the year of "yyyy-MM-dd", counted by calendar year (2020 is 鼠);
     * "" when the date cannot be read.
     */
    public static String date2Zodica(String date) {
        try {
            int year = Integer.parseInt(date.trim().split("-")[0].trim());
            return ANIMALS[((year - 4) % 12 + 12) % 12];
        } catch (RuntimeException e) {
            return "";
        }
    }
}
