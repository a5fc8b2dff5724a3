/*
 * Checks that appendIfNotNull returns the builder it was given and appends the text and then the
 * separator. It appends nothing for null or empty text, so "a" ends as "ab, ".
 */
package com.quavovo.lib3rd.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class QrUtilsStringTest {

    @Test
    public void appendsTextAndSeparatorOnlyForNonEmptyText() {
        StringBuilder sb = new StringBuilder("a");
        assertSame(sb, QrUtilsString.appendIfNotNull(sb, "b", ", "));
        QrUtilsString.appendIfNotNull(sb, null, ", ");
        QrUtilsString.appendIfNotNull(sb, "", ", ");
        assertEquals("ab, ", sb.toString());
    }
}
