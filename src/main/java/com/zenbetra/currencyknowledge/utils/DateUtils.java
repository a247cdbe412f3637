package com.zenbetra.currencyknowledge.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's times for display. The server sends local times such as
 * "2018-8-29 15:11:00", with or without leading zeros, and sometimes only the date ("2018-8-5").
 */
public class DateUtils {

    /**
     * Tried in order, each reading from the start of the text; one-letter fields also read
     * two-digit values.
     */
    private static final String[] SERVER_PATTERNS = {"yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d"};

    private DateUtils() {
    }

    /**
     * The server time in the given pattern, or the time unchanged when it can't be read.
     */
    public static String format(String time, String pattern) {
        Date date = parse(time);
        return date == null ? time : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The day of a server time, "yyyy-MM-dd"; lists group their items under it.
     */
    public static String formatDay(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * The time of the latest message of a kind: the hour for today, otherwise the date.
     */
    public static String formatMessageTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        String pattern = isToday(date) ? "HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The full time of a system message, "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * A chart's time in milliseconds as "HH:mm".
     */
    public static String formatHour(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A chart's time in milliseconds as "MM-dd".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Null for a null time or one in none of the server's patterns.
     */
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String text = time.trim();
        for (String pattern : SERVER_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            Date date = format.parse(text, new ParsePosition(0));
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static boolean isToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
