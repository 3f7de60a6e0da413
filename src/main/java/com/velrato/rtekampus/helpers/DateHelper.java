/*
 * Static helpers that turn epoch milliseconds into date text and count whole days between two
 * dates.
 */
package com.velrato.rtekampus.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateHelper {

    /**
     * Display form, e.g. "05 Mar 2024".
     */
    public static String getDateOnly(long millis) {
        // A new formatter on each call, so the month name and the day follow the device's default
        // locale and time zone.
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(millis));
    }

    /**
     * Server form, e.g. "05.03.2024".
     */
    public static String getDefaultDateOnly(long millis) {
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date(millis));
    }

    /**
     * Whole days from start to end.
     */
    public static long getDifferenceDays(Date start, Date end) {
        // toDays truncates toward zero, so 47 hours gives 1. An end before the start gives a
        // negative count: minus 25 hours gives -1.
        return TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime());
    }
}
