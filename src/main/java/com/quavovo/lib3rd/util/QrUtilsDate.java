/*
 * Formats a calendar's instant as a short date or short time string, using DateFormat's default
 * locale and default time zone rather than the calendar's own zone.
 */
package com.quavovo.lib3rd.util;

import java.text.DateFormat;
import java.util.GregorianCalendar;

@Deprecated
public class QrUtilsDate {

    public static String toDate(GregorianCalendar gcal) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(gcal.getTime());
    }

    public static String toTime(GregorianCalendar gcal) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(gcal.getTime());
    }
}
