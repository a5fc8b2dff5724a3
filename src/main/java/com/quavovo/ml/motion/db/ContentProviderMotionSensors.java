/*
 * Exposes two SQLite tables, tbl_motion_sensor and tbl_motion_sensor_track, through a
 * ContentProvider. Each URI goes through URI_MATCHER to a table, and URIs ending in a numeric id
 * narrow the operation to the row with that _id. Each operation opens the database through the
 * helper created in onCreate. Insert, update and delete notify observers of the request URI unless
 * the calling thread is inside applyBatch, which runs all its operations in one transaction and
 * sends one notification on the authority URI. SQLiteUtils2 holds empty query-logging hooks and
 * the helper that builds inserted-row URIs.
 */
package com.quavovo.ml.motion.db;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * ContentProvider. Clase para inserción, actualización,... de contenidos de datos en la BD.
 */
public class ContentProviderMotionSensors extends ContentProvider {

    public final static String TAG = ContentProviderMotionSensors.class.getSimpleName();

    /**
     * Match codes: the ALL codes mark a table path, and the SINGLE codes mark the same path
     * followed by a numeric id.
     */
    private static final int ROW_ALL = 1;
    private static final int ROW_SINGLE = 2;
    private static final int ROW_TRACK_ALL = 3;
    private static final int ROW_TRACK_SINGLE = 4;

    private static final UriMatcher URI_MATCHER;

    static {
        // URIs that match no pattern return NO_MATCH, which every switch below sends to its
        // default branch that throws IllegalArgumentException.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(ContractMotionSensor.AUTHORITY, ContractMotionSensor.ColumnsMotionSensor.CONTENT_ITEM, ROW_ALL);
        // The '#' wildcard matches only numeric segments, so the last path segment later joined
        // into where clauses is a number.
        URI_MATCHER.addURI(ContractMotionSensor.AUTHORITY, ContractMotionSensor.ColumnsMotionSensor.CONTENT_ITEM + "/#", ROW_SINGLE);
        URI_MATCHER.addURI(ContractMotionSensor.AUTHORITY, ContractMotionSensor.ColumnsTrackId.CONTENT_ITEM, ROW_TRACK_ALL);
        URI_MATCHER.addURI(ContractMotionSensor.AUTHORITY, ContractMotionSensor.ColumnsTrackId.CONTENT_ITEM + "/#", ROW_TRACK_SINGLE);

    }

    private SQLiteOpenHelperMotionSensor mOpenHelper = null; // Clase de ayuda para abrir/crear la BD

    /**
     * Set only while applyBatch runs on a thread, so operations that batch dispatches skip their
     * own notifications; other threads calling at the same time still notify.
     */
    private final ThreadLocal<Boolean> mIsInBatchMode = new ThreadLocal<Boolean>();

    @Override
    public boolean onCreate() {
        // The database itself opens lazily on first use; the check below always yields true
        // because a constructor never returns null.
        mOpenHelper = new SQLiteOpenHelperMotionSensor(getContext());

        return (mOpenHelper != null);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c = null;

        String groupBy = null;
        String having = null;

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        if (db == null) {
            return null;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        boolean useAuthorityUri = false;

        // An unknown URI throws before any query runs.
        switch (URI_MATCHER.match(uri)) {
            case ROW_ALL:
                qb.setTables("tbl_motion_sensor");
                break;

            case ROW_SINGLE:
                qb.setTables("tbl_motion_sensor");
                // SQLiteQueryBuilder ANDs this clause with the caller's selection; for example,
                // elements/7 restricts the query to _id = 7.
                qb.appendWhere(ContractMotionSensor.ColumnsMotionSensor._ID + " = " + uri.getLastPathSegment());
                break;
            case ROW_TRACK_ALL:
                qb.setTables("tbl_motion_sensor_track");
                break;
            case ROW_TRACK_SINGLE:
                qb.setTables("tbl_motion_sensor_track");
                qb.appendWhere(ContractMotionSensor.ColumnsTrackId._ID + " = " + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Picks the logging hook by API level; both hooks have empty bodies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SQLiteUtils2.logQuery(qb, projection, selection, sortOrder);
        } else {
            SQLiteUtils2.logQueryDeprecated(qb, projection, selection, sortOrder);
        }

        // groupBy and having are always null here, so projections containing aggregates fold the
        // result into one row.
        c = qb.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder);

        if (useAuthorityUri) {
            c.setNotificationUri(getContext().getContentResolver(), ContractMotionSensor.CONTENT_URI);
        } else {
            // Registers the cursor for change notifications on the request URI.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        // MIME types come from the contract, with a dir type for table URIs and an item type for
        // single-row URIs.
        switch (URI_MATCHER.match(uri)) {
            case ROW_ALL:
                return ContractMotionSensor.ColumnsMotionSensor.CONTENT_DIR_TYPE;
            case ROW_SINGLE:
                return ContractMotionSensor.ColumnsMotionSensor.CONTENT_ITEM_TYPE;
            case ROW_TRACK_ALL:
                return ContractMotionSensor.ColumnsTrackId.CONTENT_DIR_TYPE;
            case ROW_TRACK_SINGLE:
                return ContractMotionSensor.ColumnsTrackId.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        int uriType = URI_MATCHER.match(uri);

        SQLiteDatabase db;

        // If opening for writing throws SQLiteException, the readable handle is used instead;
        // delete, update and applyBatch do the same.
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            db = mOpenHelper.getReadableDatabase();
        }

        if (db == null) {
            return null;
        }

        long id = -1;

        Uri rowUri = null;

        // Only table URIs are accepted, so an insert at a single-row URI throws.
        switch (uriType) {
            case ROW_ALL:
                // db.insert returns -1 on failure, and qqrmGetUriForId then returns null without
                // notifying.
                id = db.insert("tbl_motion_sensor", null, values);
                rowUri = SQLiteUtils2.qqrmGetUriForId(getContext(), id, uri, isInBatchMode());
                break;
            case ROW_TRACK_ALL:
                id = db.insert("tbl_motion_sensor_track", null, values);
                rowUri = SQLiteUtils2.qqrmGetUriForId(getContext(), id, uri, isInBatchMode());
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return rowUri;
    }

    @Override
    public int delete(@NonNull Uri uri, String whereClause, String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase db;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            db = mOpenHelper.getReadableDatabase();
        }

        if (db == null) {
            return 0;
        }

        int delCount = 0;
        switch (uriType) {
            case ROW_ALL:
                // A null whereClause on a table URI deletes every row of that table.
                delCount = db.delete("tbl_motion_sensor", whereClause, selectionArgs);
                break;

            case ROW_SINGLE:
                // The caller's clause is appended with AND; for example, elements/7 with
                // 'pose_datetime < ?' deletes where '_id = 7 AND pose_datetime < ?'.
                String idStr = uri.getLastPathSegment();
                String where = ContractMotionSensor.ColumnsMotionSensor._ID + " = " + idStr;
                if (!TextUtils.isEmpty(whereClause)) {
                    where += " AND " + whereClause;
                }
                delCount = db.delete("tbl_motion_sensor", where, selectionArgs);
                break;
            case ROW_TRACK_ALL:
                delCount = db.delete("tbl_motion_sensor_track", whereClause, selectionArgs);
                break;
            case ROW_TRACK_SINGLE:
                idStr = uri.getLastPathSegment();
                where = ContractMotionSensor.ColumnsTrackId._ID + " = " + idStr;
                if (!TextUtils.isEmpty(whereClause)) {
                    where += " AND " + whereClause;
                }
                delCount = db.delete("tbl_motion_sensor_track", where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Notify the resolver of the change
        if (delCount > 0 && !isInBatchMode()) {
            // Skipped when nothing was deleted or inside applyBatch, which notifies once after
            // commit.
            ContentResolver cr = getContext().getContentResolver();
            synchronized (cr) {
                cr.notifyChange(uri, null);
            }
        }

        return delCount;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String whereClause,
                      String[] selectionArgs) {
        int updateCount = 0;
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase db;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            db = mOpenHelper.getReadableDatabase();
        }

        if (db == null) {
            return 0;
        }

        switch (uriType) {
            case ROW_ALL:
                // A null whereClause updates every row of the table.
                updateCount = db.update("tbl_motion_sensor", values, whereClause, selectionArgs);
                break;
            case ROW_SINGLE:
                // Same id-plus-clause combination as in delete, so the row id always limits the
                // update.
                String idStr = uri.getLastPathSegment();
                String where = ContractMotionSensor.ColumnsMotionSensor._ID + " = " + idStr;
                if (!TextUtils.isEmpty(whereClause)) {
                    where += " AND " + whereClause;
                }
                updateCount = db.update("tbl_motion_sensor", values, where, selectionArgs);
                break;
            case ROW_TRACK_ALL:
                updateCount = db.update("tbl_motion_sensor_track", values, whereClause, selectionArgs);
                break;
            case ROW_TRACK_SINGLE:
                idStr = uri.getLastPathSegment();
                where = ContractMotionSensor.ColumnsTrackId._ID + " = " + idStr;
                if (!TextUtils.isEmpty(whereClause)) {
                    where += " AND " + whereClause;
                }
                updateCount = db.update("tbl_motion_sensor_track", values, where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Notify the resolver of the change
        if (updateCount > 0 && !isInBatchMode()) {
            // As in delete, no notification follows an update of zero rows or one made inside a
            // batch.
            ContentResolver cr = getContext().getContentResolver();
            synchronized (cr) {
                cr.notifyChange(uri, null);
            }
        }

        return updateCount;
    }

    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        // Stays null and is returned as null when no database handle is available.
        ContentProviderResult[] result = null;

        SQLiteDatabase db;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            db = mOpenHelper.getReadableDatabase();
        }

        if (db != null) {
            // The flag is set before any operation runs so that each dispatched insert, update or
            // delete sees it.
            mIsInBatchMode.set(true);
            // the db is going to be used multiple times, so create a transaction
            db.beginTransaction();
            try {
                // The base implementation applies each operation through this provider's own
                // methods on this thread, so they share the open transaction and the batch flag.
                result = super.applyBatch(operations);

                // If any operation throws, this line is skipped and endTransaction rolls back the
                // whole batch before the exception propagates.
                db.setTransactionSuccessful();

                // notify a change on the authority uri
                getContext().getContentResolver().notifyChange(ContractMotionSensor.CONTENT_URI, null);
            } finally {
                // Cleared even on failure, so later calls on the same thread notify again.
                mIsInBatchMode.remove();

                db.endTransaction();
            }
        }
        return result;
    }

    private boolean isInBatchMode() {
        // get() returns null on threads that never set the flag; testing for null first avoids
        // unboxing null.
        return mIsInBatchMode.get() != null && mIsInBatchMode.get();
    }

    public static class SQLiteUtils2 {

        /**
         * Query logging hook; currently does nothing.
         *
         * @param builder   builder
         * @param projectIn projectIn
         * @param selection selection
         * @param sortOrder sortOrder
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public static void logQuery(SQLiteQueryBuilder builder, String[] projectIn, String selection,
                                    String sortOrder) {
        }

        /**
         * Hook for API levels below HONEYCOMB, with the same empty body as logQuery.
         */
        public static void logQueryDeprecated(SQLiteQueryBuilder builder, String[] projectIn, String selection,
                                              String sortOrder) {
        }

        /**
         * @param c           context used to notify the content resolver
         * @param tableUri    The base content provider uri
         * @param inBatchMode If the method is currently in applyBatch mode
         */
        public static Uri qqrmGetUriForId(Context c, long id, Uri tableUri,
                                          boolean inBatchMode) {
            Uri row = null;
            // A negative id, such as -1 from a failed insert, yields null and no notification. Id
            // 12 on the elements URI yields elements/12.
            if (id > -1) {
                row = ContentUris.withAppendedId(tableUri, id);
                // In batch mode the notification is left to applyBatch's single authority-wide
                // notifyChange.
                if (!inBatchMode) {
                    ContentResolver cr = c.getContentResolver();
                    synchronized (cr) {
                        cr.notifyChange(tableUri, null);
                    }
                }
            }
            return row;
        }
    }

}
