/*
 * Stores a coordinate snapped to three grid sizes by scaling and truncating to int. Two points
 * that fall in the same cell get equal values at that size.
 */
package com.quavovo.lib.base.util;

@SuppressWarnings("unused")
public class LocationProximityUtils {

	private int latIE2;
	private int lngIE2;
	private int latIE1;
	private int lngIE1;
	private int latIE04;
	private int lngIE04;

	/**
	 * The cast truncates toward zero. For example, lat 37.77 gives 3777, 377 and 151, and -1.23
	 * gives -123, -12 and -4. The setters change one field at a time and do not keep the sizes
	 * consistent.
	 */
	public LocationProximityUtils(double lat, double lng) {
		this.latIE2 = (int) (lat * 100);
		this.lngIE2 = (int) (lng * 100);

		this.latIE1 = (int) (lat * 10);
		this.lngIE1 = (int) (lng * 10);

		this.latIE04 = (int) (lat * 4);
		this.lngIE04 = (int) (lng * 4);
	}

	public int getLatIE04() {
		return this.latIE04;
	}

	public void setLatIE04(final int latIE04) {
		this.latIE04 = latIE04;
	}

	public int getLngIE04() {
		return this.lngIE04;
	}

	public void setLngIE04(final int lngIE04) {
		this.lngIE04 = lngIE04;
	}

	public int getLatIE1() {
		return this.latIE1;
	}

	public void setLatIE1(final int latIE1) {
		this.latIE1 = latIE1;
	}

	public int getLngIE1() {
		return this.lngIE1;
	}

	public void setLngIE1(final int lngIE1) {
		this.lngIE1 = lngIE1;
	}

	public int getLatIE2() {
		return this.latIE2;
	}

	public void setLatIE2(final int latIE2) {
		this.latIE2 = latIE2;
	}

	public int getLngIE2() {
		return this.lngIE2;
	}

	public void setLngIE2(final int lngIE2) {
		this.lngIE2 = lngIE2;
	}

}
