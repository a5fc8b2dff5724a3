/*
 * Helpers shared by the screen tests. They write and read rows through the application's content
 * resolver, so data lands where the screens read it. They also provide a polling loop that drives
 * the main looper until a condition holds.
 */
package com.quavovo.ml.motion;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.quavovo.ml.motion.db.ContractMotionSensor;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writes tracks and samples through the provider as the acquisition screens do, and waits. */
final class TestData {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static long track(String user, int category, long start) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", user);
        cv.put("pose_category", category);
        cv.put("pose_start_datetime", start);
        // The new row's id is parsed from the URI the provider returns for it.
        return ContentUris.parseId(context().getContentResolver().insert(ContractMotionSensor.ColumnsTrackId.CONTENT_URI, cv));
    }

    /** Adds one sample with the given accelerometer reading. */
    static void sample(long trackId, double x, double y, double z) {
        ContentValues cv = new ContentValues();
        cv.put("signal_track_id", trackId);
        // Each sample is stamped with the current wall-clock time; only the accelerometer columns
        // are set.
        cv.put("pose_datetime", System.currentTimeMillis());
        cv.put("accelerometer_x", x);
        cv.put("accelerometer_y", y);
        cv.put("accelerometer_z", z);
        context().getContentResolver().insert(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI, cv);
    }

    static Cursor query(android.net.Uri uri, String selection, String... args) {
        // A null projection returns every column, and ordering by _id puts the oldest row first
        // and the newest last.
        return context().getContentResolver().query(uri, null, selection, args, "_id");
    }

    static int count(android.net.Uri uri, String selection, String... args) {
        // try-with-resources closes the cursor even when getCount throws.
        try (Cursor c = query(uri, selection, args)) {
            return c.getCount();
        }
    }

    /** Runs the main looper, as the phone's UI thread would, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 8000 ms of wall-clock time; the condition is checked first, so one
        // already true returns at once.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the looper's clock by 20 ms and runs what is due, then sleeps 10
            // ms of real time so background threads can progress too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private TestData() {
    }
}
