/*
 * Formats and parses dates in two fixed patterns, day-only yyyy-MM-dd and yyyy-MM-dd HH:mm:ss, and
 * turns a server timestamp into a short relative label built from string resources. The patterns
 * live in per-thread SimpleDateFormat instances, since that class keeps mutable state and must not
 * be shared across threads. formatRelativeTime chains the pieces: parseDateTime reads the input,
 * formatDate compares calendar days and startOfDay counts whole days between them.
 */
package com.tortatix.veltavo.util;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.TGApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Each thread gets its own formatter, created on its first get().
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateTimeFormat();
        }

        protected SimpleDateFormat createDateTimeFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Null dates give null instead of throwing, here and in formatDateTime.
     */
    public static String formatDate(Date date) {
        return date != null ? dateFormat.get().format(date) : null;
    }

    public static String formatDateTime(Date date) {
        return date != null ? dateTimeFormat.get().format(date) : null;
    }

    public static Date now() {
        return new Date();
    }

    /**
     * Any parse failure, a null string included, prints the stack trace and returns null; text
     * after a valid leading date is ignored by SimpleDateFormat.parse.
     */
    public static Date parseDateTime(String dateTimeString) {
        try {
            return dateTimeFormat.get().parse(dateTimeString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date parseDate(String dateString) {
        try {
            return dateFormat.get().parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date startOfDay(Date date) {
        // Formats down to the day, then reparses with midnight appended, giving 00:00:00 local
        // time of that day; a null date yields null.
        return parseDateTime(formatDate(date) + " 00:00:00");
    }

    public static String formatRelativeTime(String apiTime) {
        // Unparseable input gives the placeholder ":)".
        Date date = parseDateTime(apiTime);
        if (date == null) {
            return ":)";
        }
        Calendar now = getCalendar();
        SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm");
        String dateTime = formatter1.format(date);
        String outputTime;
        // Different calendar days are labelled by whole-day distance, e.g. a time at 23:50
        // yesterday checked at 00:10 today gives differDay 1 and the yesterday text followed by
        // "23:50".
        if (!dateFormat.get().format(now.getTime()).equals(dateFormat.get().format(date))) {
            //2,昨天,前天
            int differDay = (int) ((startOfDay(now()).getTime() - startOfDay(
                    date).getTime()) / (24 * 3600 * 1000));
            if (differDay == 1) {
                outputTime = TGApplication.instance.getString(R.string.yesterday) + dateTime;
            } else if (differDay == 2) {
                outputTime = TGApplication.instance.getString(R.string.beforeday) + dateTime;
            } else {//3,1周内
                // Three to seven days back show the count plus the before_days text; more than
                // seven falls back to yyyy-MM-dd.
                if (differDay <= 7) {
                    outputTime = differDay
                            + TGApplication.instance.getString(R.string.before_days);
                } else {//4,其他
                    outputTime = formatDate(date);
                }
            }
        } else {//1,今天
            // Same day: an hour or more ago shows HH:mm; under two minutes, or a later time today
            // since the difference is negative, gives the just text; 31 to 59 minutes gives
            // half_before; otherwise, e.g. 15 minutes ago gives "15" plus the before text.
            int miniute = (int) ((now.getTimeInMillis() - date.getTime()) / (60 * 1000));
            int hour = (int) ((now.getTimeInMillis() - date.getTime()) / (60 * 60 * 1000));
            if (hour > 0) {
                outputTime = dateTime;
            } else {
                if (miniute < 2) {
                    outputTime = TGApplication.instance.getString(R.string.just);
                } else {
                    if (miniute > 30) {
                        outputTime = TGApplication.instance.getString(R.string.half_before);
                    } else {
                        outputTime = miniute + TGApplication.instance.getString(R.string.before);
                    }
                }
            }
        }
        return outputTime;
    }

    public static boolean isMoreThanADayApart(long newOne, long oldOne) {
        // Strictly more than 86,400,000 ms in either direction; exactly one day apart returns
        // false.
        long timeApart = Math.abs(newOne - oldOne);
        return timeApart > 1000 * 24 * 3600;
    }

    public static void main(String[] args) {
        // Prints the label for a fixed sample timestamp to stderr.
        System.err.println(DateUtils.formatRelativeTime("2013-09-16 11:27:19"));
    }
}
