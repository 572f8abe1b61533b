/*
 * Returns the current hour of the day, 0 to 23, in the default time zone.
 */
package com.soltavan.travel.utils;

import java.util.Date;

public class TimeUtil {

    public static long getHour() {

        Date date = new Date(System.currentTimeMillis());
        return date.getHours();
    }
}
