/*
 * Binds each track row of a cursor into a RecyclerView card showing the start date and time, the
 * pose kind, and per-sensor statistics from a second query. onCreateViewHolder inflates the row
 * and builds a ViewHolder that caches its views. onBindViewHolder reads the track's _id and
 * queries the signal rows for that id. It feeds each nonzero sensor triple into one SignalModel
 * per sensor, then shows each model's estimated stats. Clicks and long clicks on the delete
 * buttons go to the listener set through setOnItemClickListener, which may be null.
 */
package com.quavovo.ml.motion.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavovo.lib3rd.adapter.CursorAdapter_Recycler_Base;
import com.quavovo.ml.motion.R;
import com.quavovo.ml.motion.bean.SignalModel;
import com.quavovo.ml.motion.db.ContractMotionSensor;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CursorAdapter_Recycler_TrackId extends CursorAdapter_Recycler_Base<CursorAdapter_Recycler_TrackId.ViewHolder> {

  /**
   * Receives the delete-button events from every ViewHolder. Until setOnItemClickListener supplies
   * one, clicks are ignored and long clicks report false.
   */
  private OnItemClickListener mItemClickListener;

  public CursorAdapter_Recycler_TrackId(Context context, Cursor cursor) {
	super(context, cursor);

  }
  @Override
  public CursorAdapter_Recycler_TrackId.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	// attachToRoot is false because RecyclerView adds the row to parent itself.
	View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_trackid, parent, false);
	return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder viewHolder, Cursor cursor) {
	// _id is read unconditionally and later keys the signal query. The date column is optional,
	// and its section is skipped when getColumnIndex returns -1.
	int cidxId = cursor.getColumnIndex("_id");
	int cidxDate = cursor.getColumnIndex("pose_start_datetime");
	int cvalId = cursor.getInt(cidxId);

	if (cidxDate != -1) {
	  // The stored value is epoch milliseconds, which GregorianCalendar reads in the device's
	  // default time zone.
	  long dataCreated = cursor.getLong(cidxDate);
	  GregorianCalendar gcal0 = new GregorianCalendar();
	  gcal0.setTimeInMillis(dataCreated);
	  String strMon = "";
	  String strWeek = "";
	  // MONTH is zero-based, so it indexes arr_month directly, and March gives 2. The range check
	  // leaves the label empty rather than throwing.
	  int idxMon = gcal0.get(Calendar.MONTH);
	  if ((idxMon > -1) && (idxMon < 12)) {
		strMon = mContext.getResources().getStringArray(R.array.arr_month)[idxMon];
	  }
	  // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the minus one, so Sunday reads
	  // arr_week[0].
	  int idxWeek = gcal0.get(Calendar.DAY_OF_WEEK);
	  if ((idxWeek > 0) && (idxWeek <= 7)) {
		strWeek = mContext.getResources().getStringArray(R.array.arr_week)[idxWeek - 1];
	  }
	  String strDate0 = String.valueOf(gcal0.get(Calendar.DAY_OF_MONTH));
	  viewHolder.tvMon.setText(strMon);
	  viewHolder.tvDay.setText(strDate0);
	  viewHolder.tvWeek.setText(strWeek);

	  String strHour = String.valueOf(gcal0.get(Calendar.HOUR_OF_DAY));
	  String strMinu = String.valueOf(gcal0.get(Calendar.MINUTE));
	  viewHolder.tvTime.setText(strHour +  " : " + strMinu);
	}

	// тип задания
	int idKind = cursor.getInt(cursor.getColumnIndex("pose_category"));
	// Codes under 1000 index the posture array as they are. Larger codes are divided by 1000 in
	// integer arithmetic and shifted down one, so 2000 and 2500 both pick move entry 1. A negative
	// code leaves tvKind as it was.
	if (idKind > -1) {
	  String strKind;
	  if (idKind < 1000) {
		strKind = mContext.getResources().getStringArray(R.array.strarr_sensor_train_posture)[idKind];
	  } else {
		strKind = mContext.getResources().getStringArray(R.array.strarr_sensor_train_move)[(idKind / 1000) - 1];
	  }
	  viewHolder.tvKind.setText(strKind);
	}

	// A recycled row may still show another track's statistics; a sensor without samples shows none.
	viewHolder.tvAcc.setText("");
	viewHolder.tvLinearAcc.setText("");
	viewHolder.tvGyr.setText("");
	viewHolder.tvMagnet.setText("");
	viewHolder.tvPressure.setText("");
	viewHolder.tvRotation.setText("");
	viewHolder.tvSignificant.setText("");
	// Fetches every signal row of this track, ordered by _id. cvalId is passed as a bound
	// selection argument.
	Cursor cSig = mContext.getContentResolver()
			.query(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI,
					ContractMotionSensor.ColumnsMotionSensor.PROJECTION_ALL,
					"signal_track_id = ? ", new String[]{String.valueOf(cvalId)},
					"_id");
	// Per-sensor sample counts. Only countAcc is shown, appended to the kind label.
	int countAcc = 0;
	int countLAcc = 0;
	int countGyr = 0;
	int countMag = 0;
	int countPres = 0;
	int countRot = 0;
	int countSig = 0;

	// A null cursor skips the statistics. An empty one is only closed in the else branch, so the
	// cleared text views stay blank.
	if ((cSig != null) && (cSig.moveToFirst())) {
	  double x;
	  double y;
	  double z;

	  SignalModel smAcc = new SignalModel();
	  SignalModel smLAcc = new SignalModel();
	  SignalModel smGyr = new SignalModel();
	  SignalModel smMag = new SignalModel();
	  SignalModel smPres = new SignalModel();
	  SignalModel smRot = new SignalModel();
	  SignalModel smSig = new SignalModel();

	  // Each signal row carries columns for all sensors. A sensor's triple is taken only when its
	  // x value is nonzero, so a row whose x is exactly 0.0 is left out of that sensor's model and
	  // count.
	  do {
		if (cSig.getDouble(cSig.getColumnIndex("accelerometer_x")) != 0.00000) {
		  x = cSig.getDouble(cSig.getColumnIndex("accelerometer_x"));
		  y = cSig.getDouble(cSig.getColumnIndex("accelerometer_y"));
		  z = cSig.getDouble(cSig.getColumnIndex("accelerometer_z"));
		  smAcc.addData(x, y, z);

		  countAcc++;
		}
		if (cSig.getDouble(cSig.getColumnIndex("linear_accel_x")) != 0.00000) {
		  x = cSig.getDouble(cSig.getColumnIndex("linear_accel_x"));
		  y = cSig.getDouble(cSig.getColumnIndex("linear_accel_y"));
		  z = cSig.getDouble(cSig.getColumnIndex("linear_accel_z"));
		  smLAcc.addData(x, y, z);

		  countLAcc++;
		}
		if (cSig.getDouble(cSig.getColumnIndex("gyroscope_x")) != 0.00000) {
		  x = cSig.getDouble(cSig.getColumnIndex("gyroscope_x"));
		  y = cSig.getDouble(cSig.getColumnIndex("gyroscope_y"));
		  z = cSig.getDouble(cSig.getColumnIndex("gyroscope_z"));
		  smGyr.addData(x, y, z);

		  countGyr++;
		}
		if (cSig.getDouble(cSig.getColumnIndex("magnetic_field_x")) != 0.00000) {
		  x = cSig.getDouble(cSig.getColumnIndex("magnetic_field_x"));
		  y = cSig.getDouble(cSig.getColumnIndex("magnetic_field_y"));
		  z = cSig.getDouble(cSig.getColumnIndex("magnetic_field_z"));
		  smMag.addData(x, y, z);

		  countMag++;
		}
		if (cSig.getDouble(cSig.getColumnIndex("pressure_x")) != 0.00000) {
		  x = cSig.getDouble(cSig.getColumnIndex("pressure_x"));
		  y = cSig.getDouble(cSig.getColumnIndex("pressure_y"));
		  z = cSig.getDouble(cSig.getColumnIndex("pressure_z"));
		  smPres.addData(x, y, z);

		  countPres++;
		}
		if (cSig.getDouble(cSig.getColumnIndex("rotation_vector_x")) != 0.00000) {
		  x = cSig.getDouble(cSig.getColumnIndex("rotation_vector_x"));
		  y = cSig.getDouble(cSig.getColumnIndex("rotation_vector_y"));
		  z = cSig.getDouble(cSig.getColumnIndex("rotation_vector_z"));

		  smRot.addData(x, y, z);

		  countRot++;
		}
		if (cSig.getDouble(cSig.getColumnIndex("significant_x")) != 0.00000) {
		  x = cSig.getDouble(cSig.getColumnIndex("significant_x"));
		  y = cSig.getDouble(cSig.getColumnIndex("significant_y"));
		  z = cSig.getDouble(cSig.getColumnIndex("significant_z"));

		  smSig.addData(x, y, z);

		  countSig++;
		}
	  } while (cSig.moveToNext());
	  // Closed before the display work, since every needed value is now held in the models.
	  cSig.close();

	  String strNew;
	  // Appends the accelerometer sample count to the current kind label; with 120 samples the
	  // label gains a newline and " (120)".
	  strNew = viewHolder.tvKind.getText() + "\n (" + countAcc + ")";
	  viewHolder.tvKind.setText(strNew);

	  // For each model, estimateStats runs before display, and only models that received data are
	  // shown. The rest keep the empty text set above.
	  if (!smAcc.isEmpty()) {
		smAcc.estimateStats();
		strNew = "acceler:\n" + smAcc.display();
		viewHolder.tvAcc.setText(strNew);
	  }

	  if (!smLAcc.isEmpty()) {
		smLAcc.estimateStats();
		strNew = "linear:\n" + smLAcc.display();
		viewHolder.tvLinearAcc.setText(strNew);
	  }
	  if (!smGyr.isEmpty()) {
		smGyr.estimateStats();
		strNew = "gyroscop:\n" + smGyr.display();
		viewHolder.tvGyr.setText(strNew);
	  }

	  if (!smMag.isEmpty()) {
		smMag.estimateStats();
		strNew = "magnet:\n" + smMag.display();
		viewHolder.tvMagnet.setText(strNew);
	  }

	  if (!smPres.isEmpty()) {
		smPres.estimateStats();
		strNew = "pressure:\n" + smPres.display();
		viewHolder.tvPressure.setText(strNew);
	  }
	  if (!smRot.isEmpty()) {
		smRot.estimateStats();
		strNew = "rotate:\n" + smRot.display();
		viewHolder.tvRotation.setText(strNew);
	  }
	  if (!smSig.isEmpty()) {
		smSig.estimateStats();
		// Unlike the other sensors, this label is followed by a space rather than a newline.
		strNew = "signific: " + smSig.display();
		viewHolder.tvSignificant.setText(strNew);
	  }

	} else if (cSig != null) {
	  cSig.close();
	}
  }
  /**
   * Replaces any earlier listener; passing null stops forwarding.
   */
  public void setOnItemClickListener(OnItemClickListener itemClickListener){
	mItemClickListener=itemClickListener;
  }
  /**
   * The position comes from the holder's getPosition, and a true return from onLongClick consumes
   * the long press.
   */
  public interface OnItemClickListener{
	void onItemClick(View view,int position);
	boolean onLongClick(View view, int position);
  }
  /**
   * Holds the row's views; both delete buttons forward their clicks and long clicks to the
   * adapter's listener.
   */
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
	public View view = null;
	public TextView tvMon; // созданно
	public TextView tvDay;
	public TextView tvWeek;
	public TextView tvTime;
	public TextView tvKind;
	public TextView tvAcc;
	public TextView tvLinearAcc;
	public TextView tvGyr;
	public TextView tvMagnet;
	public TextView tvPressure;
	public TextView tvRotation;
	public TextView tvSignificant;
	public ImageButton btnDelete;
	public Button btnDelete1;

	public ViewHolder(View itemView) {
	  super(itemView);
	  view = itemView;
	  tvMon = (TextView) view.findViewById(R.id.id_tv_date_created_mon);
	  tvDay = (TextView) view.findViewById(R.id.id_tv_date_created_day);
	  tvWeek = (TextView) view.findViewById(R.id.id_tv_week);

	  tvKind = (TextView) view.findViewById(R.id.tv_kind);
	  tvAcc = (TextView) view.findViewById(R.id.tv_sensor_acc);
	  tvLinearAcc = (TextView) view.findViewById(R.id.tv_sensor_linear_acc);
	  tvGyr = (TextView) view.findViewById(R.id.tv_sensor_gyr);
	  tvMagnet = (TextView) view.findViewById(R.id.tv_sensor_magnet);
	  tvPressure = (TextView) view.findViewById(R.id.tv_sensor_pres);
	  tvRotation = (TextView) view.findViewById(R.id.tv_sensor_rotv);
	  tvSignificant = (TextView) view.findViewById(R.id.tv_sensor_sigm);

	  btnDelete = (ImageButton) view.findViewById(R.id.btn_delete);
	  btnDelete1 = (Button) view.findViewById(R.id.btn_delete1);
	  tvTime = (TextView) view.findViewById(R.id.id_tv_time);

	  // One holder listens to both buttons, so the listener receives the pressed view and can tell
	  // the two buttons apart by it.
	  btnDelete.setOnClickListener(this);
	  btnDelete1.setOnClickListener(this);
	  btnDelete.setOnLongClickListener(this);
	  btnDelete1.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
	  if(mItemClickListener!=null){
		// The position is read when the click happens, not captured at bind time.
		mItemClickListener.onItemClick(v,getPosition());
	  }
	}

	@Override
	public boolean onLongClick(View v) {
	  // Without a listener the long press is reported as unhandled (false).
	  return mItemClickListener!=null && mItemClickListener.onLongClick(v,getPosition());
	}
  }
}
