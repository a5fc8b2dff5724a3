/*
 * Binds rows of a track-summary cursor into list items through the framework CursorAdapter.
 * newView inflates the item layout, and bindView fills in the track number, its signal count, its
 * pose label and its start time. Missing id, count or category columns show as -1 or an empty
 * label, and each step is logged.
 */
package com.quavovo.ml.motion.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.quavovo.ml.motion.R;

import java.util.Date;

public class MotionSignalCursorAdapter extends CursorAdapter {
  private static final String TAG = MotionSignalCursorAdapter.class.getSimpleName();

  public MotionSignalCursorAdapter(Context context, Cursor c) {
	super(context, c);
	Log.i(TAG, "<init>");
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
	Log.i(TAG, "b. newView");
	View view = LayoutInflater.from(context).inflate(R.layout.signal_item_list, parent, false);
	// Logs the first column of the current row, whatever the projection puts there.
	Log.i(TAG, "e. newView " + cursor.getInt(0));
	return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
	Log.i(TAG, "b. bindView " + cursor.getInt(0));
	TextView vId = (TextView) view.findViewById(R.id.id_tv_trackid);
	TextView vDate = (TextView) view.findViewById(R.id.id_tv_trackid_date);
	TextView vCnt = (TextView) view.findViewById(R.id.id_tv_tracks_count);
	TextView vCat = (TextView) view.findViewById(R.id.id_tv_trackid_pose);

	int cidxDate = cursor.getColumnIndex("pose_start_datetime");
	int cidxTID = cursor.getColumnIndex("_id");
	int cidxCM = cursor.getColumnIndex("count_signal_track");
	int cidxCat = cursor.getColumnIndex("pose_category");

	// -1 stands for an absent column and is shown as it is, for example "#-1".
	int valTID = (cidxTID == -1) ? -1 : cursor.getInt(cidxTID);
	int cntCM = (cidxCM == -1) ? -1 : cursor.getInt(cidxCM);
	int valCat = (cidxCat == -1) ? -1 : cursor.getInt(cidxCat);

	// Epoch milliseconds, wrapped in a Date to format in the default time zone.
	long valDate = cursor.getLong(cidxDate);
	Date d = new Date(valDate);

	String strPos = "";
	// Codes below 1000 index the posture array; 1000, 2000 and 3000 index the move array.
	if (valCat != -1) {
	  if (valCat < 1000) {
		strPos = context.getResources().getStringArray(R.array.strarr_sensor_train_posture)[valCat];
	  } else {
		strPos = context.getResources().getStringArray(R.array.strarr_sensor_train_move)[(valCat / 1000) - 1];
	  }
	}

	vCnt.setText(String.valueOf(cntCM));
	vId.setText("#" + String.valueOf(valTID));
	vCat.setText(strPos);
	// Date.getMonth is zero-based, hence the plus one; a start on March 5 at 14:07 shows as "3/5
	// 14:7".
	vDate.setText((d.getMonth() + 1) + "/" + d.getDate() + " " + d.getHours() + ":" + d.getMinutes());
	Log.i(TAG, "e. bindView " + d.toString() + " TID " + valTID + " cm " + cntCM);
  }
}
