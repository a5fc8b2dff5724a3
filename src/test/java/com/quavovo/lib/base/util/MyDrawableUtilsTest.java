/*
 * Checks the circle drawables MyDrawableUtils hands out: getArrayDrawables returns all eighteen in
 * a fixed order, and getCircleDrawable picks the same one for the same id. Robolectric's drawable
 * shadow reports the resource each drawable was created from, so circles are identified by
 * resource id, not by pixels.
 */
package com.quavovo.lib.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quavovo.lib.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyDrawableUtilsTest {

    private static final int[] CIRCLES = {R.drawable.circle_amber500, R.drawable.circle_blue500,
            R.drawable.circle_blue_grey500, R.drawable.circle_brown500, R.drawable.circle_cyan500,
            R.drawable.circle_deep_orange500, R.drawable.circle_deep_purple500, R.drawable.circle_green500,
            R.drawable.circle_indigo500, R.drawable.circle_light_blue500, R.drawable.circle_light_green,
            R.drawable.circle_lime500, R.drawable.circle_orange500, R.drawable.circle_pink500,
            R.drawable.circle_purple500, R.drawable.circle_red500, R.drawable.circle_teal500,
            R.drawable.circle_yellow500};

    private final Context context = RuntimeEnvironment.getApplication();

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void theEighteenCirclesComeInTheirOrder() {
        Drawable[] circles = MyDrawableUtils.getArrayDrawables(context);
        // The length is checked first, so a missing or extra circle fails before the index
        // comparisons run.
        assertEquals(CIRCLES.length, circles.length);
        for (int i = 0; i < CIRCLES.length; i++) {
            assertEquals(CIRCLES[i], resId(circles[i]));
        }
    }

    @Test
    public void theSameIdAlwaysGivesTheSameCircle() {
        // Each pick matches CIRCLES[id % 18]: 20 gives index 2, blue_grey; 18 gives 0, amber; 17
        // gives 17, yellow. Calling twice with 20 shows the pick doesn't vary between calls.
        assertEquals(R.drawable.circle_blue_grey500, resId(MyDrawableUtils.getCircleDrawable(context, 20)));
        assertEquals(R.drawable.circle_blue_grey500, resId(MyDrawableUtils.getCircleDrawable(context, 20)));
        assertEquals(R.drawable.circle_amber500, resId(MyDrawableUtils.getCircleDrawable(context, 18)));
        assertEquals(R.drawable.circle_yellow500, resId(MyDrawableUtils.getCircleDrawable(context, 17)));
    }
}
