/*
 * Drives the training screen as a user would. A before-step fakes a phone with location granted
 * and on, a last GPS fix, and an accelerometer and a light sensor, then opens the screen. Tests
 * press buttons through click and feed sensor events through the shadow sensor manager. They check
 * both the on-screen tables and the provider's rows, using TestData to count rows and waitFor
 * where the screen updates later.
 */
package com.quavovo.ml.motion;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.quavovo.ml.motion.db.ContractMotionSensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static com.quavovo.ml.motion.TestData.context;
import static com.quavovo.ml.motion.TestData.count;
import static com.quavovo.ml.motion.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainingScreenTest {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor light;
    private ActivityController<SensorDataAcquisition4MLTrainingActivity> controller;
    private Activity activity;

    @Before
    public void phone() {
        // Permission, provider state, last fix and sensors are all set up before the activity is
        // built, which happens last in this step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.4502);
        fix.setLongitude(127.1288);
        // The location table is expected to show this fix rounded to three decimals.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        sensorManager = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensorManager).addSensor(light);
        controller = Robolectric.buildActivity(SensorDataAcquisition4MLTrainingActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs what the click posted, so the next check sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String cell(int table, int cell) {
        // The table is looked up first because the same cell ids repeat in every table.
        return ((TextView) activity.findViewById(table).findViewById(cell)).getText().toString();
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private int lastCategory() {
        // Rows come ordered by _id, so the last row is the newest track.
        try (Cursor c = TestData.query(ContractMotionSensor.ColumnsTrackId.CONTENT_URI, null)) {
            c.moveToLast();
            // With no user_id preference set, tracks are stored for the user "me".
            assertEquals("me", c.getString(c.getColumnIndex("user_id")));
            return c.getInt(c.getColumnIndex("pose_category"));
        }
    }

    @Test
    public void openLabelsTheScreenAsksForLocationAndRefreshesTheTables() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("GACHON UNIV.", title());
        assertEquals(activity.getResources().getColor(R.color.primary), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals("TYPE_ACCELEROMETER", cell(R.id.id_table_accelerometer, R.id.id_tv_tr_head));
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // Exactly one GPS listener must be registered, so opening the screen asks for updates
        // once.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // The location cell fills later, so the test waits for it rather than reading it at once.
        waitFor(() -> cell(R.id.id_table_location, R.id.id_tv_tr_0).equals("37.450"));
        assertEquals("127.129", cell(R.id.id_table_location, R.id.id_tv_tr_1));

        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0.5f, 1f, 9.8f}).build());
        // The z value 9.8 is shown with three decimals as "9.800".
        waitFor(() -> cell(R.id.id_table_accelerometer, R.id.id_tv_tr_2).equals("9.800"));
        // No sample is stored because recording was never started.
        assertEquals(0, count(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI, null));
    }

    @Test
    public void eachPoseButtonSetsItsIndexAsCategoryAndItsNameInTheTitle() {
        String[] poses = activity.getResources().getStringArray(R.array.strarr_sensor_train_posture);
        // Each of the 34 postures has a button whose id is "btn_pose_" plus its name.
        assertEquals(34, poses.length);
        for (int i = 0; i < poses.length; i++) {
            // getIdentifier returns 0 when no such id exists, so a missing button makes
            // findViewById return null and the click fail.
            click(activity.getResources().getIdentifier("btn_pose_" + poses[i], "id", activity.getPackageName()));
            assertEquals("GACHON UNIV.: " + poses[i], title());
            // Each start and stop pair writes a new track, so the newest track after stop carries
            // this posture.
            click(R.id.id_btn_start);
            click(R.id.id_btn_stop);
            // The stored category is the posture's index in the string array.
            assertEquals(i, lastCategory());
        }
    }

    @Test
    public void startWithNoPoseShowsSnackbar() {
        click(R.id.id_btn_start);
        // The snackbar is looked up from the decor view rather than from the activity's content.
        TextView snack = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please select a POSE to learn", snack.getText().toString());
        // No track is written without a posture.
        assertEquals(0, count(ContractMotionSensor.ColumnsTrackId.CONTENT_URI, null));
    }

    @Test
    public void startRecordsPauseKeepsStopEndsAndSendOpensTheBrowseScreen() throws Exception {
        // commit writes synchronously, so the preference is in place before start is pressed.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("user_id", "tester").commit();
        click(R.id.btn_pose_sit);
        click(R.id.id_btn_start);
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0.5f, 1f, 9.8f}).build());
        // A one-value sensor is shown and stored with zeros for its other two values.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{120f}).build());
        // Requires one stored row that carries both the accelerometer x and the light reading.
        waitFor(() -> count(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI,
                "accelerometer_x = 0.5 AND light_x = 120 AND light_z = 0") > 0);
        waitFor(() -> cell(R.id.id_table_light, R.id.id_tv_tr_0).equals("120.000"));
        assertEquals("0.000", cell(R.id.id_table_light, R.id.id_tv_tr_2));
        try (Cursor track = TestData.query(ContractMotionSensor.ColumnsTrackId.CONTENT_URI, null)) {
            track.moveToFirst();
            assertEquals("tester", track.getString(track.getColumnIndex("user_id")));
            // 19 is the index of "sit" in the posture array, since each posture's category is its
            // index.
            assertEquals(19, track.getInt(track.getColumnIndex("pose_category")));
        }
        click(R.id.id_btn_pause);
        click(R.id.id_btn_start);
        // Start after pause resumes the same track, so there is still one track.
        assertEquals(1, count(ContractMotionSensor.ColumnsTrackId.CONTENT_URI, null));
        click(R.id.id_btn_stop);
        click(R.id.id_btn_start);
        click(R.id.id_btn_stop);
        // Stop ends the track and the next start opens a second one.
        assertEquals(2, count(ContractMotionSensor.ColumnsTrackId.CONTENT_URI, null));

        click(R.id.id_btn_send);
        assertEquals(SensorBrowseScrollingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Sending also closes the training screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheScreenEndsRecording() throws Exception {
        click(R.id.btn_pose_sit);
        click(R.id.id_btn_start);
        // Samples arrive here without any sensor event being sent, so the first one shows that
        // recording has begun.
        waitFor(() -> count(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI, null) > 0);
        controller.destroy();
        // The pause lets any write already in progress land before the count is taken.
        Thread.sleep(200);
        int samples = count(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI, null);
        Thread.sleep(300);
        // If recording still ran after destroy, more samples would appear during these 300 ms and
        // the counts would differ.
        assertEquals(samples, count(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI, null));
    }

    @Test
    public void opensWithLocationOff() throws Exception {
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // This overrides the before-step's location setup for a second screen built below; the
        // first screen stays open.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setLocationEnabled(false);
        activity = Robolectric.buildActivity(SensorDataAcquisition4MLTrainingActivity.class).setup().get();
        // Formatting 0.0 with %.3f in the default locale gives the expected text, so with no fix
        // the location table falls back to zeros.
        waitFor(() -> cell(R.id.id_table_location, R.id.id_tv_tr_0).equals(String.format("%.3f", 0.0)));
    }
}
