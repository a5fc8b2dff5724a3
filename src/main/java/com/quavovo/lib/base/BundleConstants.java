/*
 * Keys for passing a locale, a row id, a bitmap and an intro-display flag between components in a
 * Bundle.
 */
package com.quavovo.lib.base;

@SuppressWarnings("unused")
public final class BundleConstants {

	public static final String ARGS_LOCALE = "args for locale";
	public static final String ARGS_ROWID = "args for row_id";

	public static final String ARGS_BITMAP = "args for bitmap";

	public static final String ARGS_DISPLAY_INTRO = "args for display intro";


}
