/*
 * Lists recorded tracks whose _id is above a saved marker, lets the user delete a track along with
 * its signal rows, and exports the unsent tracks as one CSV attached to an email intent. A
 * CursorLoader fills the list, newest first. Tapping the floating button shows a Snackbar, and its
 * action runs listenerSend. That listener reads each track and its signal rows, builds
 * combinedString, writes it to external storage, starts ACTION_SEND and stores the highest
 * exported id in the "last_sent_id" preferences. The fields combinedString and idLast carry the
 * export over to onRequestPermissionsResult, which writes and sends the same text again once
 * storage access is granted.
 */
package com.quavovo.ml.motion;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.quavovo.ml.motion.adapter.CursorAdapter_Recycler_TrackId;
import com.quavovo.ml.motion.db.ContractMotionSensor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SensorBrowseScrollingActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Identifies this activity's single loader within its LoaderManager.
     */
    private static final int LOADER_ID = 2000;
    /**
     * Holds the delete dialog most recently shown, so its positive button can dismiss it.
     */
    private AlertDialog adDelete;
    private CursorAdapter_Recycler_TrackId mCursorAdapter;
    private RecyclerView recycler = null;

    /**
     * CSV text of the latest export, kept as a field so the permission callback can write and send
     * exactly the same text.
     */
    private String combinedString;

    /**
     * Highest track id reached by the latest export, or the stored marker when no track was read.
     * The value -1 means no marker has ever been saved.
     */
    int idLast = -1;

    /**
     * Builds the CSV from every track above the marker and hands it to an email app, advancing the
     * marker when a file is attached.
     */
    private View.OnClickListener listenerSend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only tracks with ids strictly above the marker are read. With the default -1, any
            // non-negative id qualifies. Ascending order leaves idLast on the largest id after the
            // loop.
            idLast = getLastIdFromPrefs();
            String where = "_id > ?";
            String[] whereArgs = new String[]{String.valueOf(idLast)};
            String order = "_id asc";

            Cursor c = getContentResolver().query(
                    ContractMotionSensor.ColumnsTrackId.CONTENT_URI,
                    ContractMotionSensor.ColumnsTrackId.TRACK_PROJECTION1,
                    where, whereArgs, order);

            // Gives the "Created at" column a date with no time of day, for example 05-03-2020.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            // The header has 31 columns: Time, User, 27 sensor values (nine sensors with x, y and
            // z each), Label and Created at. Each data row below must append its values in this
            // same order.
            StringBuilder sbHeader = new StringBuilder();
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

            combinedString = sbHeader.toString();

            // When no track lies above the marker, nothing is written or sent and the cursor is
            // just closed.
            if (c != null && c.moveToFirst()) {
                do {
                    int idId = c.getInt(c.getColumnIndex("_id"));
                    // Ascending order means this ends on the largest exported id, which later
                    // becomes the new marker.
                    idLast = idId;
                    String user = c.getString(c.getColumnIndex("user_id"));
                    int idCategory = c.getInt(c.getColumnIndex("pose_category"));
                    long timeCreated = c.getLong(c.getColumnIndex("pose_start_datetime"));

                    // Signal rows are ordered by _id so the Time column follows the order in which
                    // the rows were stored.
                    Cursor cSig = getContentResolver().query(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI,
                            ContractMotionSensor.ColumnsMotionSensor.PROJECTION_ALL,
                            "signal_track_id=?",
                            new String[]{String.valueOf(idId)}, "_id");

                    if (cSig != null && cSig.moveToFirst()) {
                        do {
                            StringBuilder sbCont = new StringBuilder();
                            // Time is the row's position within this track times 100, not a stored
                            // value: the third row (position 2) gets 200, and each track starts
                            // again at 0.
                            sbCont.append(String.valueOf(cSig.getPosition() * 100)).append(",");
                            sbCont.append(user).append(",");

                            double accx = cSig.getDouble(cSig.getColumnIndex("accelerometer_x"));
                            double accy = cSig.getDouble(cSig.getColumnIndex("accelerometer_y"));
                            double accz = cSig.getDouble(cSig.getColumnIndex("accelerometer_z"));

                            double grax = cSig.getDouble(cSig.getColumnIndex("gravity_x"));
                            double gray = cSig.getDouble(cSig.getColumnIndex("gravity_y"));
                            double graz = cSig.getDouble(cSig.getColumnIndex("gravity_z"));

                            double gyrx = cSig.getDouble(cSig.getColumnIndex("gyroscope_x"));
                            double gyry = cSig.getDouble(cSig.getColumnIndex("gyroscope_y"));
                            double gyrz = cSig.getDouble(cSig.getColumnIndex("gyroscope_z"));

                            double linx = cSig.getDouble(cSig.getColumnIndex("linear_accel_x"));
                            double liny = cSig.getDouble(cSig.getColumnIndex("linear_accel_y"));
                            double linz = cSig.getDouble(cSig.getColumnIndex("linear_accel_z"));

                            double magx = cSig.getDouble(cSig.getColumnIndex("magnetic_field_x"));
                            double magy = cSig.getDouble(cSig.getColumnIndex("magnetic_field_y"));
                            double magz = cSig.getDouble(cSig.getColumnIndex("magnetic_field_z"));

                            double prsx = cSig.getDouble(cSig.getColumnIndex("pressure_x"));
                            double prsy = cSig.getDouble(cSig.getColumnIndex("pressure_y"));
                            double prsz = cSig.getDouble(cSig.getColumnIndex("pressure_z"));

                            double orix = cSig.getDouble(cSig.getColumnIndex("rotation_vector_x"));
                            double oriy = cSig.getDouble(cSig.getColumnIndex("rotation_vector_y"));
                            double oriz = cSig.getDouble(cSig.getColumnIndex("rotation_vector_z"));

                            double sigx = cSig.getDouble(cSig.getColumnIndex("significant_x"));
                            double sigy = cSig.getDouble(cSig.getColumnIndex("significant_y"));
                            double sigz = cSig.getDouble(cSig.getColumnIndex("significant_z"));

                            double stpx = cSig.getDouble(cSig.getColumnIndex("step_counter_x"));
                            double stpy = cSig.getDouble(cSig.getColumnIndex("step_counter_y"));
                            double stpz = cSig.getDouble(cSig.getColumnIndex("step_counter_z"));


                            sbCont.append(String.valueOf(accx)).append(",").append(String.valueOf(accy)).append(",").append(String.valueOf(accz)).append(",");
                            sbCont.append(String.valueOf(grax)).append(",").append(String.valueOf(gray)).append(",").append(String.valueOf(graz)).append(",");
                            sbCont.append(String.valueOf(gyrx)).append(",").append(String.valueOf(gyry)).append(",").append(String.valueOf(gyrz)).append(",");
                            sbCont.append(String.valueOf(linx)).append(",").append(String.valueOf(liny)).append(",").append(String.valueOf(linz)).append(",");
                            sbCont.append(String.valueOf(magx)).append(",").append(String.valueOf(magy)).append(",").append(String.valueOf(magz)).append(",");
                            sbCont.append(String.valueOf(prsx)).append(",").append(String.valueOf(prsy)).append(",").append(String.valueOf(prsz)).append(",");
                            sbCont.append(String.valueOf(orix)).append(",").append(String.valueOf(oriy)).append(",").append(String.valueOf(oriz)).append(",");
                            sbCont.append(String.valueOf(sigx)).append(",").append(String.valueOf(sigy)).append(",").append(String.valueOf(sigz)).append(",");
                            sbCont.append(String.valueOf(stpx)).append(",").append(String.valueOf(stpy)).append(",").append(String.valueOf(stpz)).append(",");
                            // Label repeats the track's pose category number on every signal row
                            // of that track.
                            sbCont.append(String.valueOf(idCategory)).append(",");
                            // Treats the track's start value as milliseconds since the epoch, as
                            // Date expects, and prints only its date part.
                            sbCont.append(sdf.format(new Date(timeCreated))).append("\n");

                            combinedString += sbCont.toString();

                        } while (cSig.moveToNext());
                        cSig.close();
                    } else if (cSig != null) {
                        cSig.close();
                    }

                    // A blank line separates one track's rows from the next track's rows in the
                    // CSV.
                    combinedString += "\n";

                } while (c.moveToNext());
                c.close();

                // From Android 6.0 on, writing to shared storage needs a runtime grant. The
                // request returns at once, so the write and send below still run now. A grant
                // given later leads to onRequestPermissionsResult, which writes and sends
                // combinedString again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Access to WRITE_EXTERNAL_STORAGE
                    if (checkSelfPermission(Manifest.permission
                            .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SensorBrowseScrollingActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                }

                // Each send overwrites SensorData/Data.csv with the current batch. A null Uri means
                // nothing was written, so the mail carries a fixed text in place of an attachment
                // and the tracks stay unsent.
                Uri u1 = writeToFile(combinedString);

                // The recipient and subject are fixed, so every export goes to the same mailbox
                // with the same subject.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);

                sendIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"recipient@mail.example"});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "training data for motion sensor");
                if (u1 != null) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, u1);
                } else

                    sendIntent.putExtra(Intent.EXTRA_TEXT, "the device couldn't hold data. it is empty data.");

                // The text/csv type applies whether the intent carries the file or only the
                // fallback text.
                sendIntent.setType("text/csv");
                // The marker is saved only when the file is attached and some app can take
                // ACTION_SEND. It is saved as soon as that app starts, not after the mail is
                // actually delivered.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    // Request code 101 is the one that onActivityResult handles, so the activity
                    // closes once the mail app returns.
                    startActivityForResult(sendIntent, 101);

                    if (idLast != -1 && u1 != null)
                        savePreference(idLast);
                }
            } else if (c != null) {
                c.close();
            }
        }
    };

    /**
     * Routes button clicks from the adapter's rows. The adapter supplies the position, and the
     * row's id is looked up from that position.
     */
    private CursorAdapter_Recycler_TrackId.OnItemClickListener itemClickListenerCursorAdapter = new CursorAdapter_Recycler_TrackId.OnItemClickListener() {
        @Override
        public void onItemClick(View view, final int position) {

            // The id is read before the dialog opens and captured as final, so confirming deletes
            // the row that was clicked.
            final long itemId = mCursorAdapter.getItemId(position);

            switch (view.getId()) {

                // Both delete button ids lead to the same confirmation dialog.
                case R.id.btn_delete1:
                case R.id.btn_delete:

                    AlertDialog.Builder adBuilder = new AlertDialog.Builder(view.getContext());
                    adBuilder.setTitle(getString(R.string.delete));
                    adBuilder.setMessage(getResources().getString(R.string.dialog_message_delete));
                    adBuilder.setPositiveButton(getResources().getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // Removes the track itself, then every signal row that points
                                    // to it by signal_track_id, so the export never meets signal
                                    // rows without their track.
                                    getContentResolver().delete(
                                            ContractMotionSensor.ColumnsTrackId.CONTENT_URI,
                                            "_id=?",
                                            new String[]{String.valueOf(itemId)});

                                    getContentResolver().delete(
                                            ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI,
                                            "signal_track_id=?",
                                            new String[]{String.valueOf(itemId)});

                                    adDelete.dismiss();
                                }
                            });
                    // A null listener makes Cancel just close the dialog without deleting
                    // anything.
                    adBuilder.setNegativeButton(getResources().getString(android.R.string.cancel), null);

                    adDelete = adBuilder.create();
                    adDelete.show();

                    break;
            }
        }


        // Returning false reports the long click as not handled.
        @Override
        public boolean onLongClick(View view, int position) {
            return false;
        }
    };

    /**
     * Stores the marker under "last_id" in the private "last_sent_id" file. apply() writes to disk
     * in the background, but later reads in this process already see the new value.
     */
    private void savePreference(int lastId) {
        SharedPreferences.Editor sentEditor = getSharedPreferences("last_sent_id", MODE_PRIVATE).edit();
        sentEditor.putInt("last_id", lastId);
        sentEditor.apply();

    }

    /**
     * Returns -1 when no marker was ever saved, so every track counts as unsent.
     */
    private int getLastIdFromPrefs() {
        return getSharedPreferences("last_sent_id", MODE_PRIVATE).getInt("last_id", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_browse_scrolling);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is cleared because the three TextViews below show the title,
        // tagline and footline.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ((TextView) findViewById(R.id.tv_appbar_title)).setText(getString(R.string.title_activity_sensor_browse_scrolling));
        ((TextView) findViewById(R.id.tv_appbar_tagline)).setText(getString(R.string.tv_tagline_motion_sensor));
        ((TextView) findViewById(R.id.tv_appbar_footline)).setText(getString(R.string.tv_footline_motion_sensor));

        //creating recycler
        recycler = (RecyclerView) findViewById(R.id.rv_browse_id);
        recycler.setHasFixedSize(true);//improve efficiency
        // The adapter starts without a cursor. Rows appear only when onLoadFinished supplies one.
        mCursorAdapter = new CursorAdapter_Recycler_TrackId(SensorBrowseScrollingActivity.this, null);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SensorBrowseScrollingActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(mCursorAdapter);

        //creating button handler in adapter
        mCursorAdapter.setOnItemClickListener(itemClickListenerCursorAdapter);

        // Reuses an existing loader with this id, for example after rotation, and calls
        // onCreateLoader only when none exists yet.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);

        // The button only shows a Snackbar. The export runs only when its action is tapped, so a
        // single tap on the button sends nothing.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Snackbar.make(view, getString(R.string.sb_message_send), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.sb_action_send), listenerSend).show();
                }
            });
        }
    }


    /**
     * Uses the same filter as the export but orders by _id descending, so the list shows unsent
     * tracks newest first. The marker is read once, when the loader is created.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        idLast = getLastIdFromPrefs();
        String where = "_id > ?";
        String[] whereArgs = new String[]{String.valueOf(idLast)};

        String order = "_id desc";

        return new CursorLoader(SensorBrowseScrollingActivity.this,
                ContractMotionSensor.ColumnsTrackId.CONTENT_URI,
                ContractMotionSensor.ColumnsTrackId.TRACK_PROJECTION1,
                where, whereArgs, order);
    }

    /**
     * Swaps the new cursor into the adapter when one exists, and otherwise builds an adapter
     * around it.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (mCursorAdapter != null) {
            mCursorAdapter.swapCursor(data);
        } else {
            mCursorAdapter = new CursorAdapter_Recycler_TrackId(loader.getContext(), data);
            recycler.setAdapter(mCursorAdapter);
        }
        mCursorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor so the adapter keeps no reference to one the loader is about to
        // release.
        mCursorAdapter.swapCursor(null);
    }

    /**
     * Only the first result is checked, matching the single permission requested. The request code
     * is not compared, so any grant repeats the export.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Writes the text that listenerSend built and kept in the field, not a fresh query, so
            // the marker saved below matches what is attached.
            Uri u1 = writeToFile(combinedString);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            sendIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{"recipient@mail.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "training data for motion sensor");
            if (u1 != null) {
                sendIntent.putExtra(Intent.EXTRA_STREAM, u1);
            } else
                sendIntent.putExtra(Intent.EXTRA_TEXT, "the device couldn't hold data. it is empty data.");

            sendIntent.setType("text/csv");
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(sendIntent, 101);

                // idLast is the highest id from the last export, or the stored marker if the list
                // was empty. It is saved only when the file is attached.
                if (idLast != -1 && u1 != null)
                    savePreference(idLast);
            }
        }
    }

    /**
     * Writes the text to SensorData/Data.csv under the external storage root and returns a file
     * Uri for it. It returns null when the root is not writable or the file cannot be opened. A
     * failed write or close is only printed, and the Uri is still returned.
     */
    private Uri writeToFile(String combinedString) {

        File file = null;
        File root = Environment.getExternalStorageDirectory();
        if (root.canWrite()) {
            File dir = new File(root.getAbsolutePath() + "/SensorData");
            // The mkdirs() result is not checked, so an existing folder or one that could not be
            // created both fall through to opening the file.
            dir.mkdirs();
            // The send listener and the permission result both write here, so the last write
            // replaces the earlier one.
            file = new File(dir, "Data.csv");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file = null;
            }
            if (out != null) {
                try {
                    // getBytes() encodes the text with the platform's default charset.
                    out.write((combinedString).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return (file == null ? null : Uri.fromFile(file));

    }

    /**
     * Handles only request 101, the email intent. It passes that app's result code and data back
     * to this activity's caller and closes. Any other request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                setResult(resultCode, data);
                finish();

                break;
        }
    }
}
