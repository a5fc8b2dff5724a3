/*
 * Lists recorded tracks from a CursorLoader over the track table, newest id first. onCreate
 * attaches an adapter with no cursor and only then starts the loader. Each finished load swaps its
 * cursor into the adapter, and onLoaderReset, called when the loader's data is about to become
 * unavailable, swaps in null.
 */
package com.quavovo.ml.motion;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.quavovo.ml.motion.adapter.MotionSignalCursorAdapter;
import com.quavovo.ml.motion.db.ContractMotionSensor;

/**
 * Lists every recorded track newest first, with its sample count, posture and start.
 */
public class SensorDataDisplayActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * initLoader with this id reconnects to a loader that already exists, as after a rotation,
     * instead of querying again.
     */
    private static final int LOADER_ID = 3000;
    private MotionSignalCursorAdapter mCursorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        mCursorAdapter = new MotionSignalCursorAdapter(this, null);
        listView.setAdapter(mCursorAdapter);
        setContentView(listView);
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null selection and null arguments read every track, and "_id desc" sorts the newest
        // first.
        return new CursorLoader(this,
                ContractMotionSensor.ColumnsTrackId.CONTENT_URI,
                ContractMotionSensor.ColumnsTrackId.TRACK_PROJECTION2,
                null, null, "_id desc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mCursorAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mCursorAdapter.swapCursor(null);
    }
}
