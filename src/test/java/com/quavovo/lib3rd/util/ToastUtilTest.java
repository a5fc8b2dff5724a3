/*
 * Checks the toast that makeToastBroadcast builds: the given duration, top-centre placement with a
 * vertical margin of 0.2, the message, the author after "- ", and an image view that either shows
 * the bitmap or is gone. A Robolectric activity supplies the context for the toast's custom view.
 */
package com.quavovo.lib3rd.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovo.lib3rd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String text(Toast toast, int id) {
        return ((TextView) toast.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void toastAtTheTopCentreWithMessageAuthorImageAndDuration() {
        // A 4x4 bitmap is enough to make the image view visible with a drawable.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Toast toast = ToastUtil.makeToastBroadcast(activity, "Hello", image, "Ann", Toast.LENGTH_SHORT);
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, toast.getGravity());
        assertEquals(0.2f, toast.getVerticalMargin(), 0);
        assertEquals("Hello", text(toast, R.id.message_body));
        assertEquals("- Ann", text(toast, R.id.author));
        ImageView view = toast.getView().findViewById(R.id.image);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertNotNull(view.getDrawable());
    }

    @Test
    public void noAuthorReadsAnonimousAndNoImageIsGone() {
        // A null author and an empty one both read "- anonimous"; a null image leaves the view
        // GONE, taking no space.
        Toast toast = ToastUtil.makeToastBroadcast(activity, "Hello", null, null, Toast.LENGTH_LONG);
        assertEquals("- anonimous", text(toast, R.id.author));
        assertEquals(View.GONE, toast.getView().findViewById(R.id.image).getVisibility());
        assertEquals("- anonimous", text(ToastUtil.makeToastBroadcast(activity, "Hello", null, "", Toast.LENGTH_LONG), R.id.author));
    }
}
