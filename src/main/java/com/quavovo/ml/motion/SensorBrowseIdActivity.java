/*
 * Lists recorded tracks from a content provider in a RecyclerView fed by a CursorLoader, deletes a
 * track after confirmation, and exports every track with its sensor samples as one CSV sent
 * through a share intent. onCreate builds the adapter with no cursor and then starts the loader,
 * and onLoadFinished hands the loaded cursor to the adapter. The floating button shows a snackbar
 * whose action runs listenerSend. That listener queries the tracks newest first and, for each one,
 * its sensor rows by signal_track_id. It builds the CSV text in memory, writes it to external
 * storage and fires ACTION_SEND.
 */
package com.quavovo.ml.motion;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavovo.ml.motion.adapter.CursorAdapter_Recycler_TrackId;
import com.quavovo.ml.motion.db.ContractMotionSensor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SensorBrowseIdActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Only one loader is created here, so onCreateLoader ignores its id argument; initLoader must
     * use this same id to reconnect to an existing loader.
     */
    private static final int LOADER_ID = 2000;
    /**
     * Keeps the most recently built delete dialog so that its positive-button handler can dismiss
     * it.
     */
    private AlertDialog adDelete;
    private RecyclerView recycler = null;
    /**
     * Created in onCreate before initLoader, so it is already set when the loader callbacks run.
     */
    private CursorAdapter_Recycler_TrackId mCursorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_browse_id);
        // main view
        recycler = (RecyclerView) findViewById(R.id.rv_browse_id);
        // The recycler's size does not depend on its content, which lets RecyclerView skip
        // relayout when the adapter's items change.
        recycler.setHasFixedSize(true);
        // adapter
        mCursorAdapter = new CursorAdapter_Recycler_TrackId(this, null);
        // layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        // The adapter starts with a null cursor; rows appear only once onLoadFinished swaps in the
        // query result.
        recycler.setAdapter(mCursorAdapter);

        // One listener serves every row; it tells buttons apart by view id in onItemClick.
        mCursorAdapter.setOnItemClickListener(itemClickListenerCursorAdapter);

        // loader
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Guards against a layout that has no view with this id, where findViewById returns null.
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The export does not start on the button tap itself; it starts only if the
                    // user taps the snackbar's action, which runs listenerSend.
                    Snackbar.make(view, getString(R.string.sb_message_send), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.sb_action_send),
                                    listenerSend).show();
                }
            });
        }
    }

    /**
     * Builds one CSV from all tracks and their samples, writes it to SensorData/Data.csv on
     * external storage, and shares it. The work runs on the UI thread inside the click handler.
     */
    View.OnClickListener listenerSend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the same projection and "_id desc" order as the loader, so tracks are exported
            // newest first, as the list shows them.
            Cursor c = getContentResolver().query(ContractMotionSensor.ColumnsTrackId.CONTENT_URI,
                    ContractMotionSensor.ColumnsTrackId.TRACK_PROJECTION1,
                    null, null,
                    "_id desc");

            // Only the day of the track's start is written, for example "05-03-2021", with no
            // time; Locale.US fixes the digit form.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            // create header
            StringBuilder sbHeader = new StringBuilder();
            // The header has 31 columns: Time, User, 27 sensor values (nine sensors with x, y and
            // z each), Label and Created at. Each data row must append exactly these in the same
            // order.
            sbHeader.append("Time").append(",");
            sbHeader.append("User").append(",");
            sbHeader.append("ACC.X").append(",").append("ACC.Y").append(",").append("ACC.Z").append(",");
            sbHeader.append("GRA.X").append(",").append("GRA.Y").append(",").append("GRA.Z").append(",");
            sbHeader.append("GYR.X").append(",").append("GYR.Y").append(",").append("GYR.Z").append(",");
            sbHeader.append("LIN.X").append(",").append("LIN.Y").append(",").append("LIN.Z").append(",");
            sbHeader.append("MAG.X").append(",").append("MAG.Y").append(",").append("MAG.Z").append(",");
            sbHeader.append("PRE.X").append(",").append("PRE.Y").append(",").append("PRE.Z").append(",");
            sbHeader.append("ORI.X").append(",").append("ORI.Y").append(",").append("ORI.Z").append(",");
            sbHeader.append("SIG.X").append(",").append("SIG.Y").append(",").append("SIG.Z").append(",");
            sbHeader.append("STP.X").append(",").append("STP.Y").append(",").append("STP.Z").append(",");
            sbHeader.append("Label").append(",");
            sbHeader.append("Created at").append("\n");

            String combinedString = sbHeader.toString();
            // If there are no tracks, moveToFirst fails, the cursor is closed, and no file is
            // written and no intent is sent.
            if ((c!=null) && c.moveToFirst()) {
                do {
                    int idId = c.getInt(c.getColumnIndex("_id"));
                    String user = c.getString(c.getColumnIndex("user_id"));
                    int idCategory = c.getInt(c.getColumnIndex("pose_category"));
                    // The stored start time is treated as epoch milliseconds when it is wrapped in
                    // a Date for the Created at column.
                    long timeCreated = c.getLong(c.getColumnIndex("pose_start_datetime"));
                    // create body in a loop
                    // fetch data of all sensors
                    Cursor cSig = getContentResolver().query(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI,
                            ContractMotionSensor.ColumnsMotionSensor.PROJECTION_ALL,
                            "signal_track_id=?",
                            new String[] {String.valueOf(idId)},
                            "_id");

                    if ((cSig != null)  && cSig.moveToFirst()) {
                        // Counts samples within the current track only; it resets to 0 for each
                        // track.
                        int idx = 0;
                        do {
                            StringBuilder sbCont = new StringBuilder();
                            // The Time column comes from the sample's position, not from stored
                            // data: the first sample gets 0, the second 100 and the third 200.
                            sbCont.append(String.valueOf(idx*100)).append(",");
                            sbCont.append(user).append(",");

                            double accx;
                            double accy;
                            double accz;
                            double grax;
                            double gray;
                            double graz;
                            double gyrx;
                            double gyry;
                            double gyrz;
                            double linx;
                            double liny;
                            double linz;
                            double magx;
                            double magy;
                            double magz;
                            double prsx;
                            double prsy;
                            double prsz;
                            double orix;
                            double oriy;
                            double oriz;
                            double sigx;
                            double sigy;
                            double sigz;
                            double stpx;
                            double stpy;
                            double stpz;

                            accx = cSig.getDouble(cSig.getColumnIndex("accelerometer_x"));
                            accy = cSig.getDouble(cSig.getColumnIndex("accelerometer_y"));
                            accz = cSig.getDouble(cSig.getColumnIndex("accelerometer_z"));

                            grax = cSig.getDouble(cSig.getColumnIndex("gravity_x"));
                            gray = cSig.getDouble(cSig.getColumnIndex("gravity_y"));
                            graz = cSig.getDouble(cSig.getColumnIndex("gravity_z"));

                            gyrx = cSig.getDouble(cSig.getColumnIndex("gyroscope_x"));
                            gyry = cSig.getDouble(cSig.getColumnIndex("gyroscope_y"));
                            gyrz = cSig.getDouble(cSig.getColumnIndex("gyroscope_z"));

                            linx = cSig.getDouble(cSig.getColumnIndex("linear_accel_x"));
                            liny = cSig.getDouble(cSig.getColumnIndex("linear_accel_y"));
                            linz = cSig.getDouble(cSig.getColumnIndex("linear_accel_z"));

                            magx = cSig.getDouble(cSig.getColumnIndex("magnetic_field_x"));
                            magy = cSig.getDouble(cSig.getColumnIndex("magnetic_field_y"));
                            magz = cSig.getDouble(cSig.getColumnIndex("magnetic_field_z"));

                            prsx = cSig.getDouble(cSig.getColumnIndex("pressure_x"));
                            prsy = cSig.getDouble(cSig.getColumnIndex("pressure_y"));
                            prsz = cSig.getDouble(cSig.getColumnIndex("pressure_z"));

                            orix = cSig.getDouble(cSig.getColumnIndex("rotation_vector_x"));
                            oriy = cSig.getDouble(cSig.getColumnIndex("rotation_vector_y"));
                            oriz = cSig.getDouble(cSig.getColumnIndex("rotation_vector_z"));

                            sigx = cSig.getDouble(cSig.getColumnIndex("significant_x"));
                            sigy = cSig.getDouble(cSig.getColumnIndex("significant_y"));
                            sigz = cSig.getDouble(cSig.getColumnIndex("significant_z"));

                            stpx = cSig.getDouble(cSig.getColumnIndex("step_counter_x"));
                            stpy = cSig.getDouble(cSig.getColumnIndex("step_counter_y"));
                            stpz = cSig.getDouble(cSig.getColumnIndex("step_counter_z"));

                            sbCont.append(String.valueOf(accx)).append(",").append(String.valueOf(accy)).append(",").append(String.valueOf(accz)).append(",");
                            sbCont.append(String.valueOf(grax)).append(",").append(String.valueOf(gray)).append(",").append(String.valueOf(graz)).append(",");
                            sbCont.append(String.valueOf(gyrx)).append(",").append(String.valueOf(gyry)).append(",").append(String.valueOf(gyrz)).append(",");
                            sbCont.append(String.valueOf(linx)).append(",").append(String.valueOf(liny)).append(",").append(String.valueOf(linz)).append(",");
                            sbCont.append(String.valueOf(magx)).append(",").append(String.valueOf(magy)).append(",").append(String.valueOf(magz)).append(",");
                            sbCont.append(String.valueOf(prsx)).append(",").append(String.valueOf(prsy)).append(",").append(String.valueOf(prsz)).append(",");
                            sbCont.append(String.valueOf(orix)).append(",").append(String.valueOf(oriy)).append(",").append(String.valueOf(oriz)).append(",");
                            sbCont.append(String.valueOf(sigx)).append(",").append(String.valueOf(sigy)).append(",").append(String.valueOf(sigz)).append(",");
                            sbCont.append(String.valueOf(stpx)).append(",").append(String.valueOf(stpy)).append(",").append(String.valueOf(stpz)).append(",");

                            // Every sample row repeats its track's category and start date, so
                            // each line stands alone in the CSV.
                            sbCont.append(String.valueOf(idCategory)).append(",");
                            sbCont.append(sdf.format(new Date(timeCreated))).append("\n");

                            // The whole export builds up in this one String before anything is
                            // written to disk.
                            combinedString = combinedString + sbCont.toString();

                            idx++;
                        } while (cSig.moveToNext());

                        cSig.close();
                    } else if (cSig != null) {
                        cSig.close();
                    }

                    // A blank line separates the rows of one track from those of the next.
                    combinedString = combinedString + '\n';
                } while (c.moveToNext());
                // The track cursor is closed only after every per-track query has run.
                c.close();

                // dump to file
                File file = null;
                // If external storage is not writable, file stays null and the intent is sent with
                // no attachment.
                File root = Environment.getExternalStorageDirectory();
                if (root.canWrite()){
                    File dir =new File(root.getAbsolutePath()+"/SensorData");
                    // Creates the SensorData folder when it is absent; an existing Data.csv is
                    // truncated by FileOutputStream.
                    dir.mkdirs();
                    file =new File(dir, "Data.csv");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Clearing file ensures that a file which failed to open is not attached.
                        file = null;
                    }

                    if (out != null) {
                        try {
                            // The text is encoded with the platform default charset.
                            out.write((combinedString).getBytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            // The stream is closed even when the write failed, so the file handle
                            // is released.
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Without a written file the mail goes without an attachment.
                Uri u1 = (file == null ? null : Uri.fromFile(file));


                // EXTRA_STREAM holds a file Uri, or null when nothing was written; the type
                // text/csv guides which apps are offered.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sensor Details");
                sendIntent.putExtra(Intent.EXTRA_STREAM, u1);
                sendIntent.setType("text/csv");
                startActivity(sendIntent);
            } else if (c != null) {
                c.close();
            }
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Same query as the export: every track with TRACK_PROJECTION1, newest first.
        return new CursorLoader(this,
                ContractMotionSensor.ColumnsTrackId.CONTENT_URI,
                ContractMotionSensor.ColumnsTrackId.TRACK_PROJECTION1,
                null,
                null,
                "_id desc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Since onCreate always creates the adapter first, the swap branch is the normal path
        // here.
        if (mCursorAdapter != null) {
            mCursorAdapter.swapCursor(data);
        } else {
            mCursorAdapter = new CursorAdapter_Recycler_TrackId(loader.getContext(), data);
            recycler.setAdapter(mCursorAdapter);
        }
        // Forces a full rebind so that rows deleted or added since the last load are redrawn.
        mCursorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor before the loader releases it, so the list never reads a
        // closed cursor.
        mCursorAdapter.swapCursor(null);
    }

    CursorAdapter_Recycler_TrackId.OnItemClickListener itemClickListenerCursorAdapter =
            new CursorAdapter_Recycler_TrackId.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The row's id as given by the adapter is used as the track _id in both delete
                    // calls.
                    final long itemId = mCursorAdapter.getItemId(position);
                    switch (view.getId()) {
                        case R.id.btn_delete:
                        // Both delete buttons share one confirmation flow; clicks on other views
                        // fall through and do nothing.
                        case R.id.btn_delete1: {
                            // dialogs need an activity context
                            AlertDialog.Builder abBuilder = new AlertDialog.Builder(SensorBrowseIdActivity.this);
                            abBuilder.setTitle(getString(R.string.delete));
                            abBuilder.setMessage(getResources().getString(R.string.dialog_message_delete));
                            abBuilder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the track row first, then every sensor row whose
                                    // signal_track_id matches, so no samples stay behind for a
                                    // deleted track.
                                    getContentResolver().delete(ContractMotionSensor.ColumnsTrackId.CONTENT_URI,
                                            "_id=?",
                                            new String[]{String.valueOf(itemId)});
                                    getContentResolver().delete(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI,
                                            "signal_track_id=?",
                                            new String[]{String.valueOf(itemId)});
                                    // Uses the field, not the dialog argument, so it dismisses the
                                    // dialog most recently built in this handler.
                                    adDelete.dismiss();
                                }
                            });
                            // A null listener makes Cancel only close the dialog, with nothing
                            // deleted.
                            abBuilder.setNegativeButton(getResources().getString(android.R.string.cancel), null);
                            adDelete = abBuilder.create();
                            adDelete.show();
                        }
                    }
                }

                @Override
                public boolean onLongClick(View view, int position) {
                    // Returns false so that long clicks are not consumed and get no special
                    // handling.
                    return false;
                }
            };
}
