/*
 * Turns epoch milliseconds into text with SimpleDateFormat in the China locale, to the minute
 * unless another pattern is given.
 */
package com.ixnetra.xiakeereader.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Formats epoch milliseconds; a null pattern means "yyyy-MM-dd HH:mm".
     */
    public static String format(long time, String pattern) {
        // A new formatter is built on each call, so calls share no formatter state; 0 with the
        // default pattern gives the epoch in the device's time zone.
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.CHINA).format(new Date(time));
    }

    public static String getCurrentTime() {
        return format(System.currentTimeMillis(), null);
    }
}
