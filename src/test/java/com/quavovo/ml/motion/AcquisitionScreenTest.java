/*
 * Drives the recording screen under Robolectric and checks what it shows, speaks and stores.
 * Before each test, an accelerometer and a light sensor are added to the shadow SensorManager.
 * Each test launches the screen through StartApp.launch with a voice-data check answer, presses
 * posture and Start, Pause, Stop or Send controls, feeds sensor events, and reads the track and
 * sample tables back through TestData. Samples are written over time, so checks poll with waitFor
 * or sleep. Each click idles the main looper, so the work the click posted has run.
 */
package com.quavovo.ml.motion;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavovo.ml.motion.db.ContractMotionSensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import static com.quavovo.ml.motion.TestData.context;
import static com.quavovo.ml.motion.TestData.count;
import static com.quavovo.ml.motion.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcquisitionScreenTest {

    /**
     * TRACKS holds one row per recording with its user, pose category and start time; SAMPLES
     * holds the readings, written once per tick while recording.
     */
    private static final Uri TRACKS = ContractMotionSensor.ColumnsTrackId.CONTENT_URI;
    private static final Uri SAMPLES = ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor light;
    private Activity activity;

    /**
     * Runs before every test, so both sensors exist before the screen is opened.
     */
    @Before
    public void phoneSensors() {
        sensorManager = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(light);
    }

    /**
     * PASS is the answer under which a TextToSpeech engine is created, as the first test shows.
     */
    private void open() throws Exception {
        activity = StartApp.launch(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS).get();
    }

    /**
     * Idling the main looper runs what the click posted, so the next check sees its result.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Looks the cell up inside the given sensor's table, because the tables share the same cell
     * ids.
     */
    private String cell(int table, int cell) {
        return ((TextView) activity.findViewById(table).findViewById(cell)).getText().toString();
    }

    /**
     * Delivers one reading to every listener registered with the shadow SensorManager.
     */
    private void feed(Sensor sensor, float... values) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
    }

    @Test
    public void openCreatesTtsAndDismissesDialogOnPass() throws Exception {
        open();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void openAsksToInstallTtsDataOnAnyOtherAnswer() throws Exception {
        // With FAIL, the screen starts the install-data action, keeps the check dialog showing and
        // creates no engine.
        ActivityController<? extends Activity> controller = StartApp.launch(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        activity = controller.get();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // Without the engine the countdown runs silently, and closing the screen ends recording.
        click(R.id.rbtn_walk);
        click(R.id.id_btn_start);
        waitFor(() -> count(SAMPLES, null) > 0);
        controller.destroy();
        // The first pause lets a write already under way finish; the count must then stay the same
        // over the next 300 ms.
        Thread.sleep(200);
        int samples = count(SAMPLES, null);
        Thread.sleep(300);
        assertEquals(samples, count(SAMPLES, null));
    }

    @Test
    public void choosingAPostureShowsItsNameAndTheDashboard() throws Exception {
        open();
        assertFalse(shown(R.id.ll_dashboard));
        Spinner spinner = activity.findViewById(R.id.inc_spinner_posture).findViewById(R.id.spinner);
        // Entry 3 is "limp"; the selection listener runs only once the looper is idled.
        spinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.tr_select_posture));
        assertEquals("Selected posture: limp", ((TextView) activity.findViewById(R.id.tv_select_posture)).getText().toString());
        assertTrue(shown(R.id.tr_buttons));
        assertTrue(shown(R.id.ll_dashboard));
    }

    /** The spinner shows its first entry from the start, and that entry never becomes a pose. */
    @Test
    public void startWithNothingChosenShowsSnackbarAndWritesNothing() throws Exception {
        open();
        // Nothing was chosen, so Start only prompts: no track row appears and Start stays visible.
        click(R.id.id_btn_start);
        // The snackbar text is found through the decor view by the design library's id.
        TextView snack = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please select a POSE to learn", snack.getText().toString());
        assertEquals(0, count(TRACKS, null));
        assertTrue(shown(R.id.id_btn_start));
    }

    @Test
    public void startRecordsATrackAndASampleEveryTick() throws Exception {
        // A stored "user_id" preference becomes the track's user.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("user_id", "tester").commit();
        open();
        click(R.id.rbtn_walk);
        assertTrue(shown(R.id.ll_dashboard));
        // Taken before the click, so the stored start time can't be earlier than it.
        long before = System.currentTimeMillis();
        click(R.id.id_btn_start);
        try (Cursor track = TestData.query(TRACKS, null)) {
            assertEquals(1, track.getCount());
            track.moveToFirst();
            assertEquals("tester", track.getString(track.getColumnIndex("user_id")));
            // Walk is stored as pose category 1000; run and ride, tested below, give 2000 and
            // 3000.
            assertEquals(1000, track.getInt(track.getColumnIndex("pose_category")));
            assertTrue(track.getLong(track.getColumnIndex("pose_start_datetime")) >= before);
        }
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // "ready" is spoken as soon as Start is pressed; the countdown words follow later.
        assertEquals("ready", tts.getSpokenTextList().get(0));

        feed(accelerometer, 1.5f, -2.25f, 9.81f);
        feed(light, 120f);
        // Nothing is stored while the countdown is spoken.
        Thread.sleep(300);
        assertEquals(0, count(SAMPLES, null));
        // Displayed values have three decimals and appear some time after the event, so the test
        // polls for them.
        waitFor(() -> cell(R.id.id_table_light, R.id.id_tv_tr_0).equals("120.000"));
        assertEquals("1.500", cell(R.id.id_table_accelerometer, R.id.id_tv_tr_0));
        assertEquals("-2.250", cell(R.id.id_table_accelerometer, R.id.id_tv_tr_1));
        assertEquals("9.810", cell(R.id.id_table_accelerometer, R.id.id_tv_tr_2));
        // A one-value sensor is padded to three.
        assertEquals("0.000", cell(R.id.id_table_light, R.id.id_tv_tr_2));
        // light_x > 0 picks a row written after both readings arrived. That row carries the fed
        // accelerometer values and 0 for light's padded y axis.
        waitFor(() -> count(SAMPLES, "light_x > 0") > 0);
        try (Cursor sample = TestData.query(SAMPLES, "light_x > 0")) {
            sample.moveToFirst();
            assertEquals(1.5, sample.getDouble(sample.getColumnIndex("accelerometer_x")), 1e-6);
            assertEquals(9.81, sample.getDouble(sample.getColumnIndex("accelerometer_z")), 1e-6);
            assertEquals(0.0, sample.getDouble(sample.getColumnIndex("light_y")), 0);
        }
        waitFor(() -> tts.getSpokenTextList().contains("one"));
        // The full list in order: "ready" and three countdown words, and nothing else.
        assertEquals(java.util.Arrays.asList("ready", "three", "two", "one"), tts.getSpokenTextList());
        // Stop ends recording, so no more samples are written after the test.
        click(R.id.id_btn_stop);
    }

    /** Records one short track with the given move and checks who and what it was recorded as. */
    private void assertRecords(int move, String user, int category) throws Exception {
        open();
        click(move);
        click(R.id.id_btn_start);
        click(R.id.id_btn_stop);
        try (Cursor track = TestData.query(TRACKS, null)) {
            track.moveToFirst();
            assertEquals(user, track.getString(track.getColumnIndex("user_id")));
            assertEquals(category, track.getInt(track.getColumnIndex("pose_category")));
        }
    }

    @Test
    public void userIdIsTheOwnersProfileNameWithoutAPreference() throws Exception {
        // Registers OwnerProfile as the contacts provider; with no user_id preference, its display
        // name becomes the user.
        Robolectric.setupContentProvider(OwnerProfile.class, ContactsContract.AUTHORITY);
        assertRecords(R.id.rbtn_run, "Owner Name", 2000);
    }

    @Test
    public void userIdIsMeWithoutPreferenceOrProfile() throws Exception {
        // With neither a preference nor a profile, the user falls back to "me".
        assertRecords(R.id.rbtn_ride, "me", 3000);
    }

    @Test
    public void pauseKeepsTheTrackAndStopEndsIt() throws Exception {
        open();
        click(R.id.rbtn_walk);
        click(R.id.id_btn_start);
        waitFor(() -> count(SAMPLES, null) > 0);
        // Pause shows Send and Start again. Start after Pause keeps the same track, while Start
        // after Stop adds a second one.
        click(R.id.id_btn_pause);
        assertTrue(shown(R.id.id_btn_send));
        assertTrue(shown(R.id.id_btn_start));
        click(R.id.id_btn_start);
        assertEquals(1, count(TRACKS, null));
        click(R.id.id_btn_stop);
        click(R.id.id_btn_start);
        assertEquals(2, count(TRACKS, null));
        click(R.id.id_btn_stop);
    }

    /** A Stop or a Pause before the countdown ends keeps recording off once the countdown ends. */
    @Test
    public void pauseOrStopDuringTheCountdownKeepsRecordingOff() throws Exception {
        open();
        click(R.id.rbtn_walk);
        // Stop comes inside the first countdown, then Pause inside a second one.
        click(R.id.id_btn_start);
        click(R.id.id_btn_stop);
        click(R.id.id_btn_start);
        click(R.id.id_btn_pause);
        feed(accelerometer, 3f, 4f, 5f);
        // The sleep outlasts the countdown, and idling runs whatever it posted. There are still no
        // samples, and the accelerometer cell keeps "-", its text before any value arrives.
        Thread.sleep(4800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(SAMPLES, null));
        assertEquals("-", cell(R.id.id_table_accelerometer, R.id.id_tv_tr_0));
        // With nothing recording, Back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendOpensTheBrowseScreenAndBackWaitsForAcquiringToEnd() throws Exception {
        open();
        click(R.id.rbtn_walk);
        click(R.id.id_btn_start);
        waitFor(() -> count(SAMPLES, null) > 0);
        // Back doesn't finish while samples are being written. After Stop, Send opens the browse
        // screen, and Back then finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        click(R.id.id_btn_stop);
        click(R.id.id_btn_send);
        assertEquals(SensorBrowseScrollingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensTheDeviceAndTrackScreens() throws Exception {
        open();
        // The two menu entries open the sensor list and the track list.
        shadowOf(activity).clickMenuItem(R.id.action_dev);
        assertEquals(SensorCoverActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_display);
        assertEquals(SensorDataDisplayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The phone's contacts provider, holding the owner's profile. */
    public static class OwnerProfile extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME});
            c.addRow(new Object[]{"Owner Name"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
