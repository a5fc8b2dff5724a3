package com.quavovo.lib.base.util;

/** A utility class to handle colour data. */
public class MyColorUtils {

	public static final int COLOR_RED = 0;
	public static final int COLOR_YELLOW = 1;
	public static final int COLOR_GREEN = 2;
	public static final int COLOR_CYAN = 3;
	public static final int COLOR_BLUE = 4;
	public static final int COLOR_MAGENTA = 5;
	public static final int COLOR_WHITE = 6;
	public static final int COLOR_GRAY = 7;
	public static final int COLOR_BLACK = 8;

	/**
	 * Representation of an RGB encoded colour.
	 * <p>
	 * Each field of the RGB colour model takes the range [0, 255].
	 */
	public static class RGB_REP {
		public int r, g, b;

		public RGB_REP(int r, int g, int b) {
			this.r = r;
			this.g = g;
			this.b = b;
		}
	}

	/**
	 * Representation of an HSV encoded colour.
	 * <p>
	 * Each field of the HSV colour model takes the range [0.0, 100.0], except for hue, which takes
	 * the range [0.0, 360.0].
	 */
	public static class HSV_REP {
		public double hue, saturation, intensity;
	}

	/**
	 * Converts RGB to HSV.
	 *
	 * @param rgb RGB colour
	 * @return converted HSV values
	 */
	public static HSV_REP convertRgb2Hsv(final RGB_REP rgb) {

		// Channels are rescaled to 0..100 so value and saturation use the same range as HSV_REP.
		final HSV_REP hsv = new HSV_REP();

		double myr = (100. * rgb.r) / 255.;
		double myg = (100. * rgb.g) / 255.;
		double myb = (100. * rgb.b) / 255.;

		double max = Math.max(myb, Math.max(myr, myg));
		double min = Math.min(myb, Math.min(myr, myg));
		double t = max - min;
		double H = 0.0;
		double S = 0.0;
		double V = max;

		// Black (max 0) returns all zeros and avoids dividing by max.
		if(max > 0.0) {
			S = 100.0 * t / max;

			// When t is 0 all channels equal max, so this branch always takes it and the other
			// divisions never divide by zero.
			if(myr >= max) {
				if(t == 0.0) {
					H = 0.0;
				} else {
					H = (myg - myb) / t;
				}
			} else if(myg >= max) {
				H = 2.0 + (myb - myr) / t;
			} else {
				H = 4.0 + (myr - myg) / t;
			}

			// Sector offsets 0, 2 and 4 times 60 put red, green and blue at 0, 120 and 240
			// degrees; e.g. yellow (255,255,0) gives 1 * 60 = 60.
			H *= 60.0;

			if(H < 0.0) {
				H += 360.0;
			}

			hsv.hue = H;
			hsv.saturation = S;
			hsv.intensity = V;
		} else {
			hsv.hue = 0.0;
			hsv.saturation = 0.0;
			hsv.intensity = 0.0;
		}

		return hsv;
	}

	/**
	 * Low saturation picks white, grey or black by intensity; otherwise 60-degree hue bands, with
	 * red taking above 330 and up to exactly 30. Results match the COLOR_ constants.
	 */
	public static int convertHsvToIndex(final HSV_REP hsv) {
		if(hsv.saturation < 10.0) {
			if(hsv.intensity > 80.0) {
				// White
				return COLOR_WHITE;
			} else if(hsv.intensity > 10.0) {
				// Grey
				return COLOR_GRAY;
			} else {
				// Black
				return COLOR_BLACK;
			}
		} else {
			if(hsv.hue > 30.0 && hsv.hue <= 90.0) {
				// Yellow
				return COLOR_YELLOW;
			} else if(hsv.hue > 90.0 && hsv.hue <= 150.0) {
				// Green
				return COLOR_GREEN;
			} else if(hsv.hue > 150.0 && hsv.hue <= 210.0) {
				// Cyan
				return COLOR_CYAN;
			} else if(hsv.hue > 210.0 && hsv.hue <= 270.0) {
				// Blue
				return COLOR_BLUE;
			} else if(hsv.hue > 270.0 && hsv.hue <= 330.0) {
				// Magenta
				return COLOR_MAGENTA;
			} else
				// Red
				return COLOR_RED;
		}

	}

}
