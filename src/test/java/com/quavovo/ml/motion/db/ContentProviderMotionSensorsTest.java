/*
 * Robolectric tests that drive the motion-sensor content provider only through the application's
 * ContentResolver, covering inserts, queries, updates, deletes, change notifications, MIME types,
 * batch transactions and refused URIs. Small helpers build track and sample ContentValues and read
 * a row count or one column back, so every check passes through the provider's URI matching. Exact
 * counts such as two samples assume each test starts from an empty store.
 */
package com.quavovo.ml.motion.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderMotionSensorsTest {

    private static final Uri TRACKS = ContractMotionSensor.ColumnsTrackId.CONTENT_URI;
    private static final Uri SAMPLES = ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI;

    /**
     * Resolver of the Robolectric application; the calls below reach the provider only through the
     * authority that the contract URIs carry.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Every track gets user_id "me", which the selections in the first test match against, and the
     * same fixed start time.
     */
    private static ContentValues track(int category) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", "me");
        cv.put("pose_category", category);
        cv.put("pose_start_datetime", 1000L);
        return cv;
    }

    /**
     * The track id links the sample to its track; accelerometer_x is the only sensor value set.
     */
    private static ContentValues sample(long trackId, double x) {
        ContentValues cv = new ContentValues();
        cv.put("signal_track_id", trackId);
        cv.put("accelerometer_x", x);
        return cv;
    }

    /**
     * Queries the whole URI with no projection or selection; try-with-resources closes the cursor.
     */
    private int count(Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Meant for a single-row sample URI and reads the first row without checking that one exists.
     */
    private double accX(Uri sampleUri) {
        try (Cursor c = resolver.query(sampleUri, null, null, null, null)) {
            c.moveToFirst();
            return c.getDouble(c.getColumnIndex("accelerometer_x"));
        }
    }

    @Test
    public void tracksAndSamplesAreInsertedQueriedUpdatedAndDeleted() {
        // Steps run in order and each assertion depends on rows left by the earlier ones.
        Uri track = resolver.insert(TRACKS, track(4));
        long id = ContentUris.parseId(track);
        Uri first = resolver.insert(SAMPLES, sample(id, 1.5));
        Uri second = resolver.insert(SAMPLES, sample(id, 2.5));
        assertEquals(2, count(SAMPLES));
        assertEquals(1.5, accX(first), 0);
        try (Cursor c = resolver.query(track, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(4, c.getInt(c.getColumnIndex("pose_category")));
        }

        ContentValues x = new ContentValues();
        x.put("accelerometer_x", 7.0);
        // An item URI limits the update to that row, so one row changes and the first sample keeps
        // 1.5.
        assertEquals(1, resolver.update(second, x, null, null));
        assertEquals(1.5, accX(first), 0);
        assertEquals(7.0, accX(second), 0);
        // On the directory URI the selection alone picks rows; both samples carry this track id,
        // giving 2.
        assertEquals(2, resolver.update(SAMPLES, x, "signal_track_id=?", new String[]{String.valueOf(id)}));
        ContentValues category = new ContentValues();
        category.put("pose_category", 9);
        // Item URI and selection combine, so "other" matches nothing and 0 rows change.
        assertEquals(0, resolver.update(track, category, "user_id=?", new String[]{"other"}));
        assertEquals(1, resolver.update(track, category, "user_id=?", new String[]{"me"}));
        // A null selection on the directory updates every track, and only one exists.
        assertEquals(1, resolver.update(TRACKS, category, null, null));

        assertEquals(1, resolver.delete(first, null, null));
        // After the first sample is deleted only one remains, so deleting the directory removes 1.
        assertEquals(1, resolver.delete(SAMPLES, null, null));
        assertEquals(0, resolver.delete(track, "user_id=?", new String[]{"other"}));
        assertEquals(1, resolver.delete(track, null, null));
        // Re-inserts a track so that deleting through the directory URI can be counted.
        resolver.insert(TRACKS, track(1));
        assertEquals(1, resolver.delete(TRACKS, null, null));
        assertEquals(0, count(TRACKS));
    }

    /** TRACK_PROJECTION sums the tracks up in one row. */
    @Test
    public void trackProjectionCountsTheTracks() {
        resolver.insert(TRACKS, track(1));
        resolver.insert(TRACKS, track(2));
        // Two tracks inserted collapse into one aggregate row whose count is 2.
        try (Cursor c = resolver.query(TRACKS, ContractMotionSensor.ColumnsTrackId.TRACK_PROJECTION, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The aggregate is the fifth column; the subquery after it shares its name.
            assertEquals(2, c.getInt(4));
        }
    }

    @Test
    public void changesAreNotifiedOnTheChangedUri() {
        final ArrayList<Uri> changes = new ArrayList<>();
        // notifyForDescendants is true so changes reported on item URIs under TRACKS also reach
        // this observer.
        resolver.registerContentObserver(TRACKS, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        Uri track = resolver.insert(TRACKS, track(1));
        resolver.delete(track, null, null);
        // Runs the pending main-looper work so the dispatched notifications are recorded before
        // the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Insert notifies the directory URI and delete notifies the item URI, in that order.
        assertEquals(Arrays.asList(TRACKS, track), changes);
    }

    @Test
    public void getTypeTellsCollectionsFromSingleRows() {
        assertEquals(ContractMotionSensor.ColumnsMotionSensor.CONTENT_DIR_TYPE, resolver.getType(SAMPLES));
        // Id 3 need not exist; the type follows from the URI's shape.
        assertEquals(ContractMotionSensor.ColumnsMotionSensor.CONTENT_ITEM_TYPE, resolver.getType(ContentUris.withAppendedId(SAMPLES, 3)));
        assertEquals(ContractMotionSensor.ColumnsTrackId.CONTENT_DIR_TYPE, resolver.getType(TRACKS));
        assertEquals(ContractMotionSensor.ColumnsTrackId.CONTENT_ITEM_TYPE, resolver.getType(ContentUris.withAppendedId(TRACKS, 3)));
    }

    @Test
    public void applyBatchRunsInOneTransaction() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(TRACKS).withValues(track(1)).build());
        // The sample names track id 1 literally rather than back-referencing the first operation.
        ops.add(ContentProviderOperation.newInsert(SAMPLES).withValues(sample(1, 2.0)).build());
        // applyBatch returns one result per operation.
        assertEquals(2, resolver.applyBatch(ContractMotionSensor.AUTHORITY, ops).length);
        assertEquals(1, count(SAMPLES));

        // A sample without its track id breaks NOT NULL: the whole batch is rolled back.
        ops.clear();
        ops.add(ContentProviderOperation.newInsert(TRACKS).withValues(track(2)).build());
        ops.add(ContentProviderOperation.newInsert(SAMPLES).withValue("accelerometer_x", 1.0).build());
        try {
            resolver.applyBatch(ContractMotionSensor.AUTHORITY, ops);
            fail();
        } catch (OperationApplicationException expected) {
        }
        // Counts match the first batch, so the track inserted in the failing batch was rolled back
        // too.
        assertEquals(1, count(TRACKS));
        assertEquals(1, count(SAMPLES));
    }

    @Test
    public void aUriThatTheProviderDoesNotServeIsRefused() {
        Uri unknown = Uri.withAppendedPath(ContractMotionSensor.CONTENT_URI, "unknown");
        // A single-track URI is valid for queries, but insert accepts only the directory URI.
        Uri singleTrack = ContentUris.withAppendedId(TRACKS, 1);
        Runnable[] calls = {
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.getType(unknown),
                () -> resolver.insert(singleTrack, track(1)),
                () -> resolver.update(unknown, track(1), null, null),
                () -> resolver.delete(unknown, null, null),
        };
        // Each call must throw IllegalArgumentException; fail() raises an AssertionError that this
        // catch does not swallow.
        for (Runnable call : calls) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
