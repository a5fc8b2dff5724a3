/*
 * Holds the database file name, table and column names, version and DDL strings that the open
 * helper runs. The signal table stores one row of sensor axis values per timestamp, tagged with a
 * track id. The track table stores a category, a user and a start time.
 */
package com.quavovo.ml.motion.db;

public interface SchemaInterfaceMotionSensor
{
	String	DB_NAME				= "quavovo.motion.db";

	String	TBL_NAME_SIGNAL		= "tbl_motion_sensor";
	String	TBL_NAME_TRACK_ID	= "tbl_motion_sensor_track";

	/**
	 * Both tables use this name for their autoincrement primary key.
	 */
	String CLM_ID					= "_id";
	String CLM_USER					= "user_id";
	/**
	 * Declared LONG, which matches none of SQLite's affinity keywords, so it gets NUMERIC affinity
	 * and still stores whole-number timestamps as integers.
	 */
	String CLM_CREATED				= "pose_start_datetime";
	String CLM_TIME					= "pose_datetime";
	/**
	 * NOT NULL in the signal table, but not declared as a foreign key, so SQLite does not check it
	 * against the track table.
	 */
	String CLM_TRACK_ID				= "signal_track_id";
	/**
	 * Fourteen sensor groups follow, each with _x, _y and _z columns, giving 42 value columns.
	 * DOUBLE contains "DOUB", so SQLite gives each of them REAL affinity.
	 */
	String CLM_ACCEL_X				= "accelerometer_x";
	String CLM_ACCEL_Y				= "accelerometer_y";
	String CLM_ACCEL_Z				= "accelerometer_z";
	String CLM_ATEMP_X				= "ambient_temperature_x";
	String CLM_ATEMP_Y				= "ambient_temperature_y";
	String CLM_ATEMP_Z				= "ambient_temperature_z";
	String CLM_GRAVI_X				= "gravity_x";
	String CLM_GRAVI_Y				= "gravity_y";
	String CLM_GRAVI_Z				= "gravity_z";
	String CLM_GYROS_X				= "gyroscope_x";
	String CLM_GYROS_Y				= "gyroscope_y";
	String CLM_GYROS_Z				= "gyroscope_z";
	String CLM_HEART_X				= "heart_rate_x";
	String CLM_HEART_Y				= "heart_rate_y";
	String CLM_HEART_Z				= "heart_rate_z";
	String CLM_LIGHT_X				= "light_x";
	String CLM_LIGHT_Y				= "light_y";
	String CLM_LIGHT_Z				= "light_z";
	String CLM_LINEA_X				= "linear_accel_x";
	String CLM_LINEA_Y				= "linear_accel_y";
	String CLM_LINEA_Z				= "linear_accel_z";
	String CLM_MAGNE_X				= "magnetic_field_x";
	String CLM_MAGNE_Y				= "magnetic_field_y";
	String CLM_MAGNE_Z				= "magnetic_field_z";
	String CLM_PRESS_X				= "pressure_x";
	String CLM_PRESS_Y				= "pressure_y";
	String CLM_PRESS_Z				= "pressure_z";
	String CLM_PROXY_X				= "proximity_x";
	String CLM_PROXY_Y				= "proximity_y";
	String CLM_PROXY_Z				= "proximity_z";
	String CLM_RELHU_X				= "relative_humidity_x";
	String CLM_RELHU_Y				= "relative_humidity_y";
	String CLM_RELHU_Z				= "relative_humidity_z";
	String CLM_ROTVE_X				= "rotation_vector_x";
	String CLM_ROTVE_Y				= "rotation_vector_y";
	String CLM_ROTVE_Z				= "rotation_vector_z";
	String CLM_SIGNI_X				= "significant_x";
	String CLM_SIGNI_Y				= "significant_y";
	String CLM_SIGNI_Z				= "significant_z";
	String CLM_STEPC_X				= "step_counter_x";
	String CLM_STEPC_Y				= "step_counter_y";
	String CLM_STEPC_Z				= "step_counter_z";
	/**
	 * Lives only in the track table, where it is NOT NULL.
	 */
	String CLM_CATEGORY				= "pose_category";
	
	/**
	 * Not a column of either table created below.
	 */
	String	CMC_TRACK_COUNT		= "count_signal_track";
	
	// Authority of Content Provider
	String AUTHORITY_MOTION = "com.quavovo.provider.motionsensors";
	
	/**
	 * Raising this makes the helper's onUpgrade drop and recreate both tables when the database is
	 * next opened.
	 */
	int DATABASE_VERSION = 4;

	/**
	 * Every sensor column defaults to 0, so an insert that sets only the track id, the time and a
	 * few axes reads back 0 for the rest rather than NULL. The newline characters only split the
	 * statement across lines, and SQLite treats them as whitespace.
	 */
	String SQL_CREATE_TABLE_MOTION = ""
			+ "CREATE TABLE " 	+ TBL_NAME_SIGNAL 
			+ " ("				+ CLM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
								+ CLM_TRACK_ID + " INTEGER NOT NULL, \n"
								+ CLM_TIME + " LONG, \n"
								+ CLM_ACCEL_X + " DOUBLE DEFAULT 0, " + CLM_ACCEL_Y + " DOUBLE DEFAULT 0, " + CLM_ACCEL_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_ATEMP_X + " DOUBLE DEFAULT 0, " + CLM_ATEMP_Y + " DOUBLE DEFAULT 0, " + CLM_ATEMP_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_GRAVI_X + " DOUBLE DEFAULT 0, " + CLM_GRAVI_Y + " DOUBLE DEFAULT 0, " + CLM_GRAVI_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_GYROS_X + " DOUBLE DEFAULT 0, " + CLM_GYROS_Y + " DOUBLE DEFAULT 0, " + CLM_GYROS_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_HEART_X + " DOUBLE DEFAULT 0, " + CLM_HEART_Y + " DOUBLE DEFAULT 0, " + CLM_HEART_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_LIGHT_X + " DOUBLE DEFAULT 0, " + CLM_LIGHT_Y + " DOUBLE DEFAULT 0, " + CLM_LIGHT_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_LINEA_X + " DOUBLE DEFAULT 0, " + CLM_LINEA_Y + " DOUBLE DEFAULT 0, " + CLM_LINEA_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_MAGNE_X + " DOUBLE DEFAULT 0, " + CLM_MAGNE_Y + " DOUBLE DEFAULT 0, " + CLM_MAGNE_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_PRESS_X + " DOUBLE DEFAULT 0, " + CLM_PRESS_Y + " DOUBLE DEFAULT 0, " + CLM_PRESS_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_PROXY_X + " DOUBLE DEFAULT 0, " + CLM_PROXY_Y + " DOUBLE DEFAULT 0, " + CLM_PROXY_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_RELHU_X + " DOUBLE DEFAULT 0, " + CLM_RELHU_Y + " DOUBLE DEFAULT 0, " + CLM_RELHU_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_ROTVE_X + " DOUBLE DEFAULT 0, " + CLM_ROTVE_Y + " DOUBLE DEFAULT 0, " + CLM_ROTVE_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_SIGNI_X + " DOUBLE DEFAULT 0, " + CLM_SIGNI_Y + " DOUBLE DEFAULT 0, " + CLM_SIGNI_Z + " DOUBLE DEFAULT 0, \n"
								+ CLM_STEPC_X + " DOUBLE DEFAULT 0, " + CLM_STEPC_Y + " DOUBLE DEFAULT 0, " + CLM_STEPC_Z + " DOUBLE DEFAULT 0 \n"
			+ ")";

	/**
	 * With IF EXISTS this is safe to run before the table has ever been created.
	 */
	String SQL_DROP_TABLE_MOTION = ""
			+ "DROP TABLE IF EXISTS " + TBL_NAME_SIGNAL
			;
	
	/**
	 * Holds the id, the category, the user id as TEXT and the creation time, again as LONG, which
	 * gives it NUMERIC affinity.
	 */
	String SQL_CREATE_TABLE_TRACKID = ""
			+ "CREATE TABLE " 	+ TBL_NAME_TRACK_ID 
			+ " ("				+ CLM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
								+ CLM_CATEGORY + " INTEGER NOT NULL, \n"
								+ CLM_USER + " TEXT, \n"
								+ CLM_CREATED + " LONG \n"
			+ ")";

	String SQL_DROP_TABLE_TRACKID = ""
			+ "DROP TABLE IF EXISTS " + TBL_NAME_TRACK_ID
			;
	
}
