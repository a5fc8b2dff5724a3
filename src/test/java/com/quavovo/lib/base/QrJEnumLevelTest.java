/*
 * Checks that QrJEnumLevel.getErrorIDFromInt maps the codes 0, 5 and 255 to Verbose, Error and
 * Special, and gives null for 7, a code with no level.
 */
package com.quavovo.lib.base;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class QrJEnumLevelTest {

    @Test
    public void codeGivesItsLevelAndAnUnknownCodeGivesNull() {
        assertEquals(QrJEnumLevel.Verbose, QrJEnumLevel.getErrorIDFromInt(0));
        assertEquals(QrJEnumLevel.Error, QrJEnumLevel.getErrorIDFromInt(5));
        assertEquals(QrJEnumLevel.Special, QrJEnumLevel.getErrorIDFromInt(255));
        assertNull(QrJEnumLevel.getErrorIDFromInt(7));
    }
}
