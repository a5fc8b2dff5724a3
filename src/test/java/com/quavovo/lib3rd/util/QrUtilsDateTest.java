/*
 * Checks that QrUtilsDate.toDate and toTime follow the default locale's short formats, first for
 * the US and then for Germany. @After restores the locale the JVM started with, so other tests are
 * unaffected.
 */
package com.quavovo.lib3rd.util;

import org.junit.After;
import org.junit.Test;

import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class QrUtilsDateTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void shortDateAndTimeOfTheDefaultLocale() {
        Locale.setDefault(Locale.US);
        // Months count from 0, so 4 is May.
        GregorianCalendar gcal = new GregorianCalendar(2026, 4, 3, 21, 5);
        assertEquals("5/3/26", QrUtilsDate.toDate(gcal));
        // Some Java locale data puts U+202F before PM; it is turned into a plain space, so the
        // check holds either way.
        assertEquals("9:05 PM", QrUtilsDate.toTime(gcal).replace('\u202f', ' '));
        Locale.setDefault(Locale.GERMANY);
        assertEquals("03.05.26", QrUtilsDate.toDate(gcal));
        assertEquals("21:05", QrUtilsDate.toTime(gcal));
    }
}
