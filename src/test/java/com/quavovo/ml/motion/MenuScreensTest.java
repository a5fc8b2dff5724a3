/*
 * Checks the two list screens opened from the acquisition screen's menu: one lists the phone's
 * sensors and the other lists recorded tracks. Each test first seeds state, either shadow sensors
 * or tracks and samples written through the provider by TestData. It then opens the launcher
 * screen through StartApp, clicks a menu item, builds the activity that click started and reads
 * rows straight from the list's adapter.
 */
package com.quavovo.ml.motion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static com.quavovo.ml.motion.TestData.context;
import static com.quavovo.ml.motion.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /** Opens the screen that the acquisition screen's menu item starts. */
    private static ListView openFromMenu(int item) throws Exception {
        // The TTS check is answered as passing so the launcher screen finishes its start-up before
        // the menu is used.
        Activity main = StartApp.launch(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS).get();
        shadowOf(main).clickMenuItem(item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started class is loaded by name and built with the same intent that was sent, so the
        // screen sees the same extras as on a phone; a click that starts nothing leaves
        // getNextStartedActivity null and this line fails.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        // The screen's content frame must hold the list as its first child, or this cast fails.
        return (ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Fails if the row has no TextView with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceScreenListsEachSensorWithNameAndType() throws Exception {
        // Sensors are registered on the shadow manager before the screen is built so it finds
        // them; rows are expected in the order the sensors were added.
        SensorManager sm = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setName("Accel 3-axis");
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setName("Ambient light");
        shadowOf(sm).addSensor(accelerometer);
        shadowOf(sm).addSensor(light);

        ListView list = openFromMenu(R.id.action_dev);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("Accel 3-axis", text(row, android.R.id.text1));
        // The second line of each row is the platform's type string for the sensor, not its
        // number.
        assertEquals(Sensor.STRING_TYPE_ACCELEROMETER, text(row, android.R.id.text2));
        row = adapter.getView(1, null, list);
        assertEquals("Ambient light", text(row, android.R.id.text1));
        assertEquals(Sensor.STRING_TYPE_LIGHT, text(row, android.R.id.text2));
    }

    @Test
    public void deviceWithoutSensorsShowsAnEmptyList() throws Exception {
        // Robolectric resets the shadow sensor manager between tests, so no sensor is registered
        // here and the adapter has no rows.
        assertEquals(0, openFromMenu(R.id.action_dev).getAdapter().getCount());
    }

    @Test
    public void trackScreenListsEveryTrackNewestFirstWithCountPostureAndStart() throws Exception {
        GregorianCalendar start = new GregorianCalendar(2026, Calendar.MAY, 3, 9, 5);
        // Categories 3 and 1000 are stored as numbers; the screen is expected to show them as
        // "limp" and "walk".
        long limp = TestData.track("me", 3, start.getTimeInMillis());
        for (int i = 0; i < 2; i++) {
            TestData.sample(limp, 1, 2, 3);
        }
        // The second track starts 3,600,000 ms (one hour) later and has more samples, so order,
        // counts and times below tell the two rows apart.
        long walk = TestData.track("me", 1000, start.getTimeInMillis() + 3600_000L);
        for (int i = 0; i < 5; i++) {
            TestData.sample(walk, 1, 2, 3);
        }

        ListView list = openFromMenu(R.id.action_display);
        // The rows may appear only after queued work runs, so the main looper is pumped until both
        // tracks are listed.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("#" + walk, text(row, R.id.id_tv_trackid));
        assertEquals("5", text(row, R.id.id_tv_tracks_count));
        assertEquals("walk", text(row, R.id.id_tv_trackid_pose));
        // The start shows as month/day hour:minute without leading zeros, one hour after the older
        // track's.
        assertEquals("5/3 10:5", text(row, R.id.id_tv_trackid_date));
        row = list.getAdapter().getView(1, null, list);
        assertEquals("#" + limp, text(row, R.id.id_tv_trackid));
        assertEquals("2", text(row, R.id.id_tv_tracks_count));
        assertEquals("limp", text(row, R.id.id_tv_trackid_pose));
        assertEquals("5/3 9:5", text(row, R.id.id_tv_trackid_date));
    }
}
