/*
 * Turns a date string in one of two fixed patterns into its Chinese weekday name.
 */
package com.zenrirel.yituan.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期转星期
 */
public class DateUtils {
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * @param date yyyy年MM月dd日
     */
    public static String getWeek(String date) {
        return week(date, "yyyy年MM月dd日");
    }

    /**
     * @param date yyyy-MM-dd
     */
    public static String getWeekTwo(String date) {
        return week(date, "yyyy-MM-dd");
    }

    private static String week(String date, String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern).parse(date));
            // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to SATURDAY (7), so subtracting 1 indexes
            // WEEKS from 周日 to 周六. The format is lenient, so a day such as 32 rolls into the next
            // month, while unparseable text returns an empty string.
            return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }
}
