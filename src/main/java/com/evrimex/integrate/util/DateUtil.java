/*
 * Formats a date with a caller-supplied SimpleDateFormat pattern in the China locale, either for a
 * given date or for now.
 */
package com.evrimex.integrate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getTimeStringFormat(Date date, String pattern) {
        // A new formatter is built on every call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 当前时间
     */
    public static String getDefaultTimeStringFormat(String pattern) {
        return getTimeStringFormat(new Date(), pattern);
    }
}
