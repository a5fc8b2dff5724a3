/*
 * Opens the motion-sensor SQLite database with the name and version taken from
 * SchemaInterfaceMotionSensor. On creation it drops and then creates both the signal table and the
 * track table. On upgrade it drops both tables and rebuilds them, so every stored row is lost.
 */
package com.quavovo.ml.motion.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteOpenHelperMotionSensor extends SQLiteOpenHelper{
	
	private static final int DATABASE_VERSION = SchemaInterfaceMotionSensor.DATABASE_VERSION;
	private static final String DATABASE_NAME = SchemaInterfaceMotionSensor.DB_NAME;
	@SuppressWarnings("unused")
	private static final String TAG = SQLiteOpenHelperMotionSensor.class.getSimpleName();
		
	public SQLiteOpenHelperMotionSensor(Context context) {
		// Uses the schema constants, with a null factory so the default cursor type is used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public SQLiteOpenHelperMotionSensor(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// DROP ... IF EXISTS does nothing on a fresh file, so each create runs against an empty
		// slot.
		db.execSQL(SchemaInterfaceMotionSensor.SQL_DROP_TABLE_MOTION);
		db.execSQL(SchemaInterfaceMotionSensor.SQL_CREATE_TABLE_MOTION);
		db.execSQL(SchemaInterfaceMotionSensor.SQL_DROP_TABLE_TRACKID);
		db.execSQL(SchemaInterfaceMotionSensor.SQL_CREATE_TABLE_TRACKID);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int prev_ver, int new_ver) {
		// Both tables are dropped whatever prev_ver and new_ver are, so there is no step-by-step
		// migration.
		db.execSQL(SchemaInterfaceMotionSensor.SQL_DROP_TABLE_MOTION);
		db.execSQL(SchemaInterfaceMotionSensor.SQL_DROP_TABLE_TRACKID);
		onCreate(db);
	}

}
