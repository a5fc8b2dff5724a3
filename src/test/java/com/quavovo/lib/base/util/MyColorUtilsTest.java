/*
 * Checks MyColorUtils' RGB to HSV conversion and its mapping from an HSV value to a named colour
 * index. Hue comes out in degrees, and saturation and intensity come out as percentages. The index
 * mapping sorts low-saturation colours into white, gray or black by intensity, and otherwise picks
 * a hue band.
 */
package com.quavovo.lib.base.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyColorUtilsTest {

    private static MyColorUtils.HSV_REP hsv(int r, int g, int b) {
        return MyColorUtils.convertRgb2Hsv(new MyColorUtils.RGB_REP(r, g, b));
    }

    /**
     * Builds an HSV_REP directly, so band edges can be hit with exact values.
     */
    private static MyColorUtils.HSV_REP hsvOf(double hue, double saturation, double intensity) {
        MyColorUtils.HSV_REP hsv = new MyColorUtils.HSV_REP();
        hsv.hue = hue;
        hsv.saturation = saturation;
        hsv.intensity = intensity;
        return hsv;
    }

    private static void assertHsv(double hue, double saturation, double intensity, MyColorUtils.HSV_REP hsv) {
        assertEquals(hue, hsv.hue, 1e-9);
        assertEquals(saturation, hsv.saturation, 1e-9);
        assertEquals(intensity, hsv.intensity, 1e-9);
    }

    @Test
    public void rgbToHsvPutsEachSectorAtItsHue() {
        // Full primaries and secondaries sit at multiples of 60 degrees, with saturation and
        // intensity both 100.
        assertHsv(0, 100, 100, hsv(255, 0, 0));
        assertHsv(60, 100, 100, hsv(255, 255, 0));
        assertHsv(120, 100, 100, hsv(0, 255, 0));
        assertHsv(240, 100, 100, hsv(0, 0, 255));
        // A negative hue wraps around.
        assertHsv(300, 100, 100, hsv(255, 0, 255));
    }

    @Test
    public void greyAndBlackHaveNoHue() {
        // Equal components give saturation 0 and hue 0; intensity is the largest component over
        // 255, so 128 gives about 50.2.
        assertHsv(0, 0, 100. * 128 / 255, hsv(128, 128, 128));
        assertHsv(0, 0, 0, hsv(0, 0, 0));
    }

    @Test
    public void hsvToIndexUsesSixtyDegreeBandsWithRedAroundZero() {
        // 30 stays red while 30.5 is yellow, and 330 stays magenta while 330.5 is red, so both
        // these edges belong to the lower band and red spans zero.
        assertEquals(MyColorUtils.COLOR_RED, MyColorUtils.convertHsvToIndex(hsvOf(30, 50, 50)));
        assertEquals(MyColorUtils.COLOR_YELLOW, MyColorUtils.convertHsvToIndex(hsvOf(30.5, 50, 50)));
        assertEquals(MyColorUtils.COLOR_GREEN, MyColorUtils.convertHsvToIndex(hsvOf(120, 50, 50)));
        assertEquals(MyColorUtils.COLOR_CYAN, MyColorUtils.convertHsvToIndex(hsvOf(180, 50, 50)));
        assertEquals(MyColorUtils.COLOR_BLUE, MyColorUtils.convertHsvToIndex(hsvOf(240, 50, 50)));
        assertEquals(MyColorUtils.COLOR_MAGENTA, MyColorUtils.convertHsvToIndex(hsvOf(330, 50, 50)));
        assertEquals(MyColorUtils.COLOR_RED, MyColorUtils.convertHsvToIndex(hsvOf(330.5, 50, 50)));
    }

    @Test
    public void lowSaturationPicksWhiteGreyOrBlackByIntensity() {
        // Saturation 9 counts as low; intensity 81 gives white and 80 gives gray, so that cut lies
        // between them.
        assertEquals(MyColorUtils.COLOR_WHITE, MyColorUtils.convertHsvToIndex(hsvOf(200, 9, 81)));
        assertEquals(MyColorUtils.COLOR_GRAY, MyColorUtils.convertHsvToIndex(hsvOf(200, 9, 80)));
        assertEquals(MyColorUtils.COLOR_BLACK, MyColorUtils.convertHsvToIndex(hsvOf(200, 9, 10)));
    }
}
