/*
 * Defines the provider authority, the URI paths and MIME types that ContentProviderMotionSensors
 * matches, and the column names and projection arrays for its two tables. ColumnsMotionSensor
 * describes sample rows, each holding a signal_track_id, a timestamp and x, y, z columns for every
 * sensor. ColumnsTrackId describes track rows, whose _id is the value sample rows store in
 * signal_track_id. Each nested class builds its CONTENT_URI by appending its path to the authority
 * URI.
 */
package com.quavovo.ml.motion.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contenido de la base de datos.
 */
public class ContractMotionSensor implements SchemaInterfaceMotionSensor {

    // The authority for the motion sensors provider
    public static final String AUTHORITY = "com.quavovo.provider.motionsensors";
    // The content:// style URL for this provider
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Contract for tbl_motion_sensor rows; _ID comes from BaseColumns.
     */
    public static final class ColumnsMotionSensor implements BaseColumns {
        /**
         * Path
         */
        public static final String CONTENT_ITEM = "elements";

        /**
         * The provider matches this URI as ROW_ALL, and this URI plus a numeric id as ROW_SINGLE.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ContractMotionSensor.CONTENT_URI, CONTENT_ITEM);

        /**
         * getType returns this for the table URI and CONTENT_ITEM_TYPE for a single-row URI.
         */
        public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/vnd.qqrm.motionsensor";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.qqrm.motionsensor";

        /**
         * Columns Names
         */
        public static final String COLUMN_NAME_SIGNAL_TRACK_ID = "signal_track_id";

        /**
         * Timestamp column of each sample; the per-sensor projections include it with the track
         * id.
         */
        public static final String COLUMN_NAME_POSE_DATETIME = "pose_datetime";

        /**
         * Each sensor below uses three columns following the same _X, _Y, _Z pattern.
         */
        public static final String COLUMN_NAME_ACC_X = "accelerometer_x";

        public static final String COLUMN_NAME_ACC_Y = "accelerometer_y";

        public static final String COLUMN_NAME_ACC_Z = "accelerometer_z";

        public static final String COLUMN_NAME_GRV_X = "gravity_x";

        public static final String COLUMN_NAME_GRV_Y = "gravity_y";

        public static final String COLUMN_NAME_GRV_Z = "gravity_z";

        public static final String COLUMN_NAME_GYR_X = "gyroscope_x";

        public static final String COLUMN_NAME_GYR_Y = "gyroscope_y";

        public static final String COLUMN_NAME_GYR_Z = "gyroscope_z";

        public static final String COLUMN_NAME_LAC_X = "linear_accel_x";

        public static final String COLUMN_NAME_LAC_Y = "linear_accel_y";

        public static final String COLUMN_NAME_LAC_Z = "linear_accel_z";

        public static final String COLUMN_NAME_MAG_X = "magnetic_field_x";

        public static final String COLUMN_NAME_MAG_Y = "magnetic_field_y";

        public static final String COLUMN_NAME_MAG_Z = "magnetic_field_z";

        public static final String COLUMN_NAME_PRE_X = "pressure_x";

        public static final String COLUMN_NAME_PRE_Y = "pressure_y";

        public static final String COLUMN_NAME_PRE_Z = "pressure_z";

        public static final String COLUMN_NAME_ROT_X = "rotation_vector_x";

        public static final String COLUMN_NAME_ROT_Y = "rotation_vector_y";

        public static final String COLUMN_NAME_ROT_Z = "rotation_vector_z";

        public static final String COLUMN_NAME_SGN_X = "significant_x";

        public static final String COLUMN_NAME_SGN_Y = "significant_y";

        public static final String COLUMN_NAME_SGN_Z = "significant_z";

        public static final String COLUMN_NAME_STP_X = "step_counter_x";

        public static final String COLUMN_NAME_STP_Y = "step_counter_y";

        public static final String COLUMN_NAME_STP_Z = "step_counter_z";

        /**
         * Names every data column of a sample row, but not _ID.
         */
        public static String[] PROJECTION_ALL = {
                COLUMN_NAME_SIGNAL_TRACK_ID,
                COLUMN_NAME_POSE_DATETIME,
                COLUMN_NAME_ACC_X,
                COLUMN_NAME_ACC_Y,
                COLUMN_NAME_ACC_Z,
                COLUMN_NAME_GRV_X,
                COLUMN_NAME_GRV_Y,
                COLUMN_NAME_GRV_Z,
                COLUMN_NAME_GYR_X,
                COLUMN_NAME_GYR_Y,
                COLUMN_NAME_GYR_Z,
                COLUMN_NAME_LAC_X,
                COLUMN_NAME_LAC_Y,
                COLUMN_NAME_LAC_Z,
                COLUMN_NAME_MAG_X,
                COLUMN_NAME_MAG_Y,
                COLUMN_NAME_MAG_Z,
                COLUMN_NAME_PRE_X,
                COLUMN_NAME_PRE_Y,
                COLUMN_NAME_PRE_Z,
                COLUMN_NAME_ROT_X,
                COLUMN_NAME_ROT_Y,
                COLUMN_NAME_ROT_Z,
                COLUMN_NAME_SGN_X,
                COLUMN_NAME_SGN_Y,
                COLUMN_NAME_SGN_Z,
                COLUMN_NAME_STP_X,
                COLUMN_NAME_STP_Y,
                COLUMN_NAME_STP_Z,
        };

        /**
         * Each per-sensor projection pairs the track id and timestamp with one sensor's three axis
         * columns.
         */
        public static final String[] PROJECTION_ACC = new String[]{
                COLUMN_NAME_SIGNAL_TRACK_ID,
                COLUMN_NAME_POSE_DATETIME,
                COLUMN_NAME_ACC_X,
                COLUMN_NAME_ACC_Y,
                COLUMN_NAME_ACC_Z
        };

        public static final String[] PROJECTION_GYR = new String[]{
                COLUMN_NAME_SIGNAL_TRACK_ID,
                COLUMN_NAME_POSE_DATETIME,
                COLUMN_NAME_GYR_X,
                COLUMN_NAME_GYR_Y,
                COLUMN_NAME_GYR_Z
        };


        /**
         * Unlike the other per-sensor projections, this one also names user_id from
         * ColumnsTrackId, so any query using it needs a source that provides that column.
         */
        public static final String[] PROJECTION_MAGN = new String[]{
                COLUMN_NAME_SIGNAL_TRACK_ID,
                ColumnsTrackId.COLUMN_NAME_USER_ID,
                COLUMN_NAME_POSE_DATETIME,
                COLUMN_NAME_MAG_X,
                COLUMN_NAME_MAG_Y,
                COLUMN_NAME_MAG_Z
        };

        public static final String[] PROJECTION_LINA = new String[]{
                COLUMN_NAME_SIGNAL_TRACK_ID,
                COLUMN_NAME_POSE_DATETIME,
                COLUMN_NAME_LAC_X,
                COLUMN_NAME_LAC_Y,
                COLUMN_NAME_LAC_Z
        };

        public static final String[] PROJECTION_PRES = new String[]{
                COLUMN_NAME_SIGNAL_TRACK_ID,
                COLUMN_NAME_POSE_DATETIME,
                COLUMN_NAME_PRE_X,
                COLUMN_NAME_PRE_Y,
                COLUMN_NAME_PRE_Z
        };

        public static final String[] PROJECTION_ROTV = new String[]{
                COLUMN_NAME_SIGNAL_TRACK_ID,
                COLUMN_NAME_POSE_DATETIME,
                COLUMN_NAME_ROT_X,
                COLUMN_NAME_ROT_Y,
                COLUMN_NAME_ROT_Z
        };

        public static final String[] PROJECTION_SIGN = new String[]{
                COLUMN_NAME_SIGNAL_TRACK_ID,
                COLUMN_NAME_POSE_DATETIME,
                COLUMN_NAME_SGN_X,
                COLUMN_NAME_SGN_Y,
                COLUMN_NAME_SGN_Z
        };

        public static final String[] PROJECTION_STEP = new String[]{
                COLUMN_NAME_SIGNAL_TRACK_ID,
                COLUMN_NAME_POSE_DATETIME,
                COLUMN_NAME_STP_X,
                COLUMN_NAME_STP_Y,
                COLUMN_NAME_STP_Z
        };

    }  // columns_motion_sensor_data

    /**
     * Contract for tbl_motion_sensor_track rows; its track id column is BaseColumns._ID itself,
     * which the subqueries below compare with signal_track_id in tbl_motion_sensor.
     */
    public static final class ColumnsTrackId implements BaseColumns {
        /**
         * Path
         */
        public static final String CONTENT_ITEM = "tracks";

        /**
         * The provider matches this URI as ROW_TRACK_ALL, and this URI plus a numeric id as
         * ROW_TRACK_SINGLE.
         */
        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(ContractMotionSensor.CONTENT_URI, CONTENT_ITEM);

        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/vnd.qqrm.motionsensor.trackid";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.qqrm.motionsensor.trackid";

        /**
         * Columns Names
         */
        public static final String COLUMN_NAME_SIGNAL_TRACK_ID = BaseColumns._ID;

        /**
         * Track-level columns; sample rows reach them only through their signal_track_id.
         */
        public static final String COLUMN_NAME_USER_ID = "user_id";

        public static final String COLUMN_NAME_POSE_CATEGORY = "pose_category";

        public static final String COLUMN_NAME_POSE_STARTDATETIME = "pose_start_datetime";

        /**
         * Adds a count() aggregate of the tracks and a correlated subquery counting the
         * tbl_motion_sensor rows whose signal_track_id matches. Both are aliased
         * count_signal_track. The aggregate sums all tracks up in one row.
         */
        public static final String[] TRACK_PROJECTION = {
                COLUMN_NAME_SIGNAL_TRACK_ID,
                COLUMN_NAME_USER_ID,
                COLUMN_NAME_POSE_CATEGORY,
                COLUMN_NAME_POSE_STARTDATETIME,
                "count(" + COLUMN_NAME_SIGNAL_TRACK_ID + ") as count_signal_track",
                "(SELECT count(" + ColumnsTrackId._ID + ") FROM " + "tbl_motion_sensor"
                        + " WHERE " + ColumnsMotionSensor.COLUMN_NAME_SIGNAL_TRACK_ID + " = "
                        + "tbl_motion_sensor_track" + "." + COLUMN_NAME_SIGNAL_TRACK_ID +
                        ") as count_signal_track",
        };

        /**
         * Keeps only the correlated per-track count, so each track returns its own row; for
         * example, a track with _id 3 and 50 sample rows gives count_signal_track 50.
         */
        public static final String[] TRACK_PROJECTION2 = {
                COLUMN_NAME_SIGNAL_TRACK_ID,
                COLUMN_NAME_USER_ID,
                COLUMN_NAME_POSE_CATEGORY,
                COLUMN_NAME_POSE_STARTDATETIME,
                "(SELECT count(" + ColumnsTrackId._ID + ") FROM " + "tbl_motion_sensor"
                        + " WHERE " + ColumnsMotionSensor.COLUMN_NAME_SIGNAL_TRACK_ID + " = "
                        + "tbl_motion_sensor_track" + "." + COLUMN_NAME_SIGNAL_TRACK_ID +
                        ") as count_signal_track",
        };

        /**
         * Track columns only, without any count, so no subquery runs per row.
         */
        public static final String[] TRACK_PROJECTION1 = {
                COLUMN_NAME_SIGNAL_TRACK_ID,
                COLUMN_NAME_USER_ID,
                COLUMN_NAME_POSE_CATEGORY,
                COLUMN_NAME_POSE_STARTDATETIME,
        };

    } // columns_signal_track_id
}
