/*
 * Formats a Date as year-month-day hour:minute text in the default locale and time zone.
 */
package com.garrizo.cityplatform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    public static String getStringByDate(Date date) {
        // A new formatter is made on each call, so concurrent callers never share a
        // SimpleDateFormat.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
