/*
 * Tests the two track browse screens against tracks and samples inserted through TestData.
 * SensorBrowseScrollingActivity lists only tracks whose id is above the stored last sent id, with
 * per-sensor statistics, while SensorBrowseIdActivity lists every track; both list newest first.
 * Sending taps the fab and confirms in the snackbar, writes SensorData/Data.csv under external
 * storage and starts an ACTION_SEND with it. The scrolling screen also asks for a result and
 * stores the last id it exported as sent. The tall screen qualifier lays out every row at once, so
 * rows can be read by child index.
 */
package com.quavovo.ml.motion;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavovo.ml.motion.db.ContractMotionSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static com.quavovo.ml.motion.TestData.context;
import static com.quavovo.ml.motion.TestData.count;
import static com.quavovo.ml.motion.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BrowseScreensTest {

    /**
     * Time, user, three axes for each of nine sensors, then the label and the creation date.
     */
    private static final String HEADER = "Time,User,ACC.X,ACC.Y,ACC.Z,GRA.X,GRA.Y,GRA.Z,GYR.X,GYR.Y,GYR.Z,"
            + "LIN.X,LIN.Y,LIN.Z,MAG.X,MAG.Y,MAG.Z,PRE.X,PRE.Y,PRE.Z,ORI.X,ORI.Y,ORI.Z,"
            + "SIG.X,SIG.Y,SIG.Z,STP.X,STP.Y,STP.Z,Label,Created at\n";
    /** Sunday, 3 May 2026, 9:05. */
    private static final long START = new GregorianCalendar(2026, Calendar.MAY, 3, 9, 5).getTimeInMillis();

    private Activity activity;
    private RecyclerView list;

    /**
     * Waits until the adapter holds the expected number of items and as many row views are laid
     * out, because the loader delivers its cursor later.
     */
    private void open(Class<? extends Activity> screen, int rows) throws Exception {
        activity = Robolectric.buildActivity(screen).setup().get();
        list = activity.findViewById(R.id.rv_browse_id);
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Registers a fake activity that answers ACTION_SEND for text/csv, so sending finds a mail
     * app; without it, nothing is started.
     */
    private static void mailApp() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        PackageManager pm = context().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/csv");
        shadowOf(pm).addIntentFilterForActivity(mail, filter);
    }

    /**
     * Taps the fab, checks that the snackbar shows the send prompt, and taps the snackbar's action
     * to go on.
     */
    private void send() {
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.sb_message_send),
                ((TextView) decor.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        decor.findViewById(android.support.design.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File csv() {
        return new File(Environment.getExternalStorageDirectory(), "SensorData/Data.csv");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Expected CSV line for one sample: x, then 2.0 and 3.0, then 24 zeros for the other eight
     * sensors, then the label and START's day as dd-MM-yyyy.
     */
    private static String line(int time, double x, int label) {
        StringBuilder sb = new StringBuilder().append(time).append(",me,").append(x).append(",2.0,3.0,");
        for (int i = 0; i < 24; i++) {
            sb.append("0.0,");
        }
        return sb.append(label).append(",03-05-2026\n").toString();
    }

    /**
     * The scrolling screen shows only tracks with a higher id than this value, which is stored as
     * an int.
     */
    private static void markSent(long id) {
        context().getSharedPreferences("last_sent_id", 0).edit().putInt("last_id", (int) id).commit();
    }

    /**
     * -1 means no track was ever marked sent.
     */
    private static int lastSent() {
        return context().getSharedPreferences("last_sent_id", 0).getInt("last_id", -1);
    }

    @Test
    public void browseListsUnsentTracksNewestFirstWithStatistics() throws Exception {
        // The first track is marked sent, so only limp and walk are listed, with walk, the newest,
        // at the top.
        long sent = TestData.track("me", 5, START);
        long limp = TestData.track("me", 3, START);
        for (int i = 1; i <= 3; i++) {
            TestData.sample(limp, i, 2, 3);
        }
        long walk = TestData.track("me", 1000, START);
        for (int i = 1; i <= 20; i++) {
            TestData.sample(walk, i, 2, 3);
        }
        markSent(sent);

        open(SensorBrowseScrollingActivity.class, 2);
        assertEquals(walk, list.getAdapter().getItemId(0));
        assertEquals("May", text(0, R.id.id_tv_date_created_mon));
        assertEquals("3", text(0, R.id.id_tv_date_created_day));
        assertEquals("Sunday", text(0, R.id.id_tv_week));
        // Hours and minutes aren't zero-padded, so 9:05 reads "9 : 5".
        assertEquals("9 : 5", text(0, R.id.id_tv_time));
        // Category 1000 reads "walk", with the sample count in parentheses.
        assertEquals("walk\n (20)", text(0, R.id.tv_kind));
        String acc = text(0, R.id.tv_sensor_acc);
        // The mean x of 1 to 20 is 10.50; DCT figures appear for these 20 samples but not for
        // limp's 3.
        assertTrue(acc, acc.startsWith("acceler:\nMean: 10.50, 2.00, 3.00\t"));
        assertTrue(acc, acc.contains("DCTx: "));
        // The gyroscope text is empty even though the track has samples.
        assertEquals("", text(0, R.id.tv_sensor_gyr));

        assertEquals("limp\n (3)", text(1, R.id.tv_kind));
        acc = text(1, R.id.tv_sensor_acc);
        // The mean x of 1, 2 and 3 is 2.00.
        assertTrue(acc, acc.startsWith("acceler:\nMean: 2.00, 2.00, 3.00\t0.00, 0.00, 0.00\n"));
        assertFalse(acc, acc.contains("DCT"));
    }

    @Test
    public void idScreenListsAllTracksNewestFirst() throws Exception {
        // The sent mark hides nothing here: both tracks show, newest first, and category 2000
        // reads "run" and 0 reads "amble", with no count.
        long first = TestData.track("me", 0, START);
        long second = TestData.track("me", 2000, START);
        markSent(second);
        open(SensorBrowseIdActivity.class, 2);
        assertEquals(second, list.getAdapter().getItemId(0));
        assertEquals("run", text(0, R.id.tv_kind));
        assertEquals(first, list.getAdapter().getItemId(1));
        assertEquals("amble", text(1, R.id.tv_kind));
    }

    @Test
    public void deleteAsksThenRemovesTheTrackAndItsSamples() throws Exception {
        long keep = TestData.track("me", 1, START);
        TestData.sample(keep, 1, 2, 3);
        long gone = TestData.track("me", 2, START);
        TestData.sample(gone, 1, 2, 3);
        open(SensorBrowseScrollingActivity.class, 2);

        // Row 0 holds gone, the newest track; confirming deletes its track row and its samples,
        // while keep's sample stays.
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(keep, list.getAdapter().getItemId(0));
        assertEquals(0, count(ContractMotionSensor.ColumnsTrackId.CONTENT_URI, "_id=?", String.valueOf(gone)));
        assertEquals(0, count(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI, "signal_track_id=?", String.valueOf(gone)));
        assertEquals(1, count(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI, null));
    }

    @Test
    public void cancelKeepsTheTrack() throws Exception {
        TestData.track("me", 1, START);
        open(SensorBrowseIdActivity.class, 1);
        // The id screen's delete button has its own id; the negative button closes the dialog and
        // keeps the track.
        list.getChildAt(0).findViewById(R.id.btn_delete1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, count(ContractMotionSensor.ColumnsTrackId.CONTENT_URI, null));
    }

    @Test
    public void sendExportsUnsentTracksMarksThemSentAndHandsBackTheResult() throws Exception {
        mailApp();
        long sent = TestData.track("me", 7, START);
        TestData.sample(sent, 9, 2, 3);
        long walk = TestData.track("me", 1000, START);
        TestData.sample(walk, 1, 2, 3);
        TestData.sample(walk, 1.5, 2, 3);
        long limp = TestData.track("me", 3, START);
        TestData.sample(limp, 4, 2, 3);
        markSent(sent);
        open(SensorBrowseScrollingActivity.class, 2);

        send();
        // The sent track is left out and walk comes before limp. Each track's sample times start
        // again at 0, and each track ends with an empty line.
        String expected = HEADER + line(0, 1.0, 1000) + line(100, 1.5, 1000) + "\n" + line(0, 4.0, 3) + "\n";
        assertEquals(expected, read(csv()));
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Uri.fromFile(csv()), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // The last exported id, limp's, is stored as sent, and a write permission request is made
        // as well.
        assertEquals(limp, lastSent());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Granted: the same text is written and sent again.
        csv().delete();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The file was deleted before the grant, so matching text shows it was written again.
        assertEquals(expected, read(csv()));
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // A RESULT_OK from the mail app is passed back, and the screen finishes.
        shadowOf(activity).receiveResult(mail, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendWithNoUnsentTrackWritesAndSendsNothing() throws Exception {
        mailApp();
        long sent = TestData.track("me", 7, START);
        markSent(sent);
        open(SensorBrowseScrollingActivity.class, 0);
        send();
        // With nothing unsent, sending writes no file and starts nothing.
        assertFalse(csv().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sendWithoutAMailAppKeepsTheTracksUnsent() throws Exception {
        // The permission is granted from the start; without a mail app, the file is still written,
        // but nothing is started and lastSent stays -1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestData.track("me", 7, START);
        open(SensorBrowseScrollingActivity.class, 1);
        send();
        assertTrue(csv().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(-1, lastSent());
    }

    @Test
    public void idScreenExportsAllTracksNewestFirst() throws Exception {
        mailApp();
        long walk = TestData.track("me", 1000, START);
        TestData.sample(walk, 1, 2, 3);
        long limp = TestData.track("me", 3, START);
        TestData.sample(limp, 4, 2, 3);
        TestData.sample(limp, 5, 2, 3);
        markSent(limp);
        open(SensorBrowseIdActivity.class, 2);

        send();
        // The id screen exports every track, the sent one included, with limp first as the newest.
        // It starts ACTION_SEND without asking for a result.
        assertEquals(HEADER + line(0, 4.0, 3) + line(100, 5.0, 3) + "\n" + line(0, 1.0, 1000) + "\n", read(csv()));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Uri.fromFile(csv()), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Sends from both screens when Data.csv can't be written: no attachment, and nothing is marked sent. */
    private void exportFails() throws Exception {
        open(SensorBrowseIdActivity.class, 1);
        send();
        // The id screen still sends, but with no attachment.
        assertNull(shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        open(SensorBrowseScrollingActivity.class, 1);
        send();
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // The scrolling screen's mail carries this text in place of the attachment, and no track
        // is marked sent.
        assertEquals("the device couldn't hold data. it is empty data.", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(-1, lastSent());
    }

    @Test
    public void exportThatCannotWriteTheFileSendsNoAttachmentAndKeepsTracksUnsent() throws Exception {
        mailApp();
        TestData.sample(TestData.track("me", 7, START), 1, 2, 3);
        // A directory named Data.csv sits where the file should go, so the file can't be written.
        assertTrue(csv().mkdirs());
        exportFails();
        // Next, external storage is moved to a directory that doesn't exist.
        ShadowEnvironment.setExternalStorageDirectory(new File(csv(), "missing").toPath());
        exportFails();
    }

    @Test
    public void aRowReusedForATrackWithoutSamplesShowsNoStatistics() throws Exception {
        // The first track has no samples; the second, the newest, has one and shows its statistics
        // in row 0.
        TestData.track("me", 1, START);
        TestData.sample(TestData.track("me", 1000, START), 1, 2, 3);
        open(SensorBrowseScrollingActivity.class, 2);
        assertTrue(text(0, R.id.tv_sensor_acc).startsWith("acceler:"));
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding position 1 into row 0's holder mimics view reuse: the sample-less track shows
        // "falter" with no count, and the statistics left from the previous track are cleared.
        adapter.bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 1);
        assertEquals("falter", text(0, R.id.tv_kind));
        assertEquals("", text(0, R.id.tv_sensor_acc));
    }
}
