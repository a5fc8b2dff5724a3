/*
 * Checks the integer cells LocationProximityUtils derives from a latitude and longitude. IE2 is
 * degrees times 100, IE1 times 10 and IE04 times 4, each cut toward zero, so 127.13 gives 12713,
 * 1271 and 508.
 */
package com.quavovo.lib.base.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LocationProximityUtilsTest {

    @Test
    public void cellsOfAHundredthATenthAndAQuarterDegree() {
        LocationProximityUtils cells = new LocationProximityUtils(12.5, 127.13);
        assertEquals(1250, cells.getLatIE2());
        assertEquals(125, cells.getLatIE1());
        assertEquals(50, cells.getLatIE04());
        assertEquals(12713, cells.getLngIE2());
        assertEquals(1271, cells.getLngIE1());
        assertEquals(508, cells.getLngIE04());
    }

    @Test
    public void cellsTruncateTowardZeroSoTheZeroCellSpansBothSigns() {
        // -0.2 and 0.2 both land in quarter-degree cell 0; -12.57 times 4 is -50.28, which gives
        // -50 rather than -51.
        LocationProximityUtils south = new LocationProximityUtils(-0.2, -12.57);
        LocationProximityUtils north = new LocationProximityUtils(0.2, 12.57);
        assertEquals(0, south.getLatIE04());
        assertEquals(0, north.getLatIE04());
        assertEquals(-1257, south.getLngIE2());
        assertEquals(-125, south.getLngIE1());
        assertEquals(-50, south.getLngIE04());
    }
}
