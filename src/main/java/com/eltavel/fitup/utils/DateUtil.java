package com.eltavel.fitup.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {

    /** Full years since a yyyy-MM-dd birthday. */
    public static int getAge(String birthday) {
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
        } catch (Exception e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /** A time in milliseconds as yyyy-MM-dd HH:mm. */
    public static String toTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    /** The start (00:00) of a yyyy-MM-dd day, in milliseconds; 0 if it can't be read. */
    public static long getDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number of days in the month of a yyyy-MM-dd day. */
    public static int getDayCountOfMonth(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDate(date));
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The day the given number of days after a yyyy-MM-dd day, as MM/dd. */
    public static String getMonthDay(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDate(date));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return formatMd(calendar.getTimeInMillis());
    }

    /** The day some days after a yyyy-MM-dd day (before it when negative), as yyyy-MM-dd. */
    public static String getDateByDate(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDate(date));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return toDate(calendar.getTimeInMillis());
    }

    /** The day of a time in milliseconds as the phone's language writes it ("Jan 5, 2026"). */
    public static String toDate3(Context context, long time) {
        return android.text.format.DateFormat.getMediumDateFormat(context).format(new Date(time));
    }

    /** The week of the year of a yyyy-MM-dd day. */
    public static int getWeekNum(String date) {
        return field(getDate(date), Calendar.WEEK_OF_YEAR);
    }

    /** The starts (00:00) of the seven days of the week of a yyyy-MM-dd day, first day first. */
    public static List<Long> getWeekDate(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDate(date));
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        return days(calendar, 7);
    }

    /** The starts (00:00) of the days of the month of a yyyy-MM-dd day, the 1st first. */
    public static List<Long> getMonthDate(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDate(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return days(calendar, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static List<Long> days(Calendar first, int count) {
        List<Long> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            days.add(first.getTimeInMillis());
            first.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The hour and minute of a time in milliseconds, as HH:mm. */
    public static String formatHm(long time) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
    }

    /** The month and day of a time in milliseconds, as M/d. */
    public static String formatMd2(long time) {
        return new SimpleDateFormat("M/d", Locale.US).format(new Date(time));
    }

    public static int getDayOfYear(long time) {
        return field(time, Calendar.DAY_OF_YEAR);
    }

    /** Today as yyyy-MM-dd. */
    public static String getTodayDate() {
        return toDate(getCurTime());
    }

    /** Now, in milliseconds. */
    public static long getCurTime() {
        return System.currentTimeMillis();
    }

    /** A time in milliseconds as yyyy-MM-dd. */
    public static String toDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** The year of a time in milliseconds, as yyyy. */
    public static String formatYear(long time) {
        return new SimpleDateFormat("yyyy", Locale.US).format(new Date(time));
    }

    /** The month and day of a time in milliseconds, as MM/dd. */
    public static String formatMd(long time) {
        return new SimpleDateFormat("MM/dd", Locale.US).format(new Date(time));
    }

    /** A time in milliseconds as yyyy-MM-dd. */
    public static String formatYMD(long time) {
        return toDate(time);
    }

    /** The start (00:00) of the day of a time in milliseconds. */
    public static long getDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int getYear(long time) {
        return field(time, Calendar.YEAR);
    }

    /** 1 to 12. */
    public static int getMonth(long time) {
        return field(time, Calendar.MONTH) + 1;
    }

    public static int getDay(long time) {
        return field(time, Calendar.DAY_OF_MONTH);
    }

    private static int field(long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }
}
