/*
 * Picks a coloured circle drawable for a numeric id from a fixed palette, so the same id always
 * gets the same colour. The palette is loaded fresh from resources on each call.
 */
package com.quavovo.lib.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quavovo.lib.base.R;

@SuppressWarnings("unused")
public class MyDrawableUtils {

	public static Drawable getCircleDrawable(final Context context, final long idCloud) {
		final Drawable[] arrayDrawables = getArrayDrawables(context);

		// The cast applies before the remainder, so the long id is narrowed to int first. With 18
		// entries, id 20 gives index 2, the blue-grey circle. The narrowed value must be
		// non-negative for the index to be in bounds.
		return arrayDrawables[(int) idCloud % arrayDrawables.length];

	}

	public static Drawable[] getArrayDrawables(final Context context) {

		// The order of this array fixes which colour each id maps to. Reordering or inserting
		// entries changes the colour of existing ids.
		final Drawable[] arrayDrawables = new Drawable[] {
				context.getResources().getDrawable(R.drawable.circle_amber500),
				context.getResources().getDrawable(R.drawable.circle_blue500),
				context.getResources().getDrawable(R.drawable.circle_blue_grey500),
				context.getResources().getDrawable(R.drawable.circle_brown500),
				context.getResources().getDrawable(R.drawable.circle_cyan500),
				context.getResources().getDrawable(R.drawable.circle_deep_orange500),
				context.getResources().getDrawable(R.drawable.circle_deep_purple500),
				context.getResources().getDrawable(R.drawable.circle_green500),
				context.getResources().getDrawable(R.drawable.circle_indigo500),
				context.getResources().getDrawable(R.drawable.circle_light_blue500),
				context.getResources().getDrawable(R.drawable.circle_light_green),
				context.getResources().getDrawable(R.drawable.circle_lime500),
				context.getResources().getDrawable(R.drawable.circle_orange500),
				context.getResources().getDrawable(R.drawable.circle_pink500),
				context.getResources().getDrawable(R.drawable.circle_purple500),
				context.getResources().getDrawable(R.drawable.circle_red500),
				context.getResources().getDrawable(R.drawable.circle_teal500),
				context.getResources().getDrawable(R.drawable.circle_yellow500) };
		// Each call creates 18 new drawables, so callers do not share drawable state between
		// returned arrays.
		return arrayDrawables;
	}
}
