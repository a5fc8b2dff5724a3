/*
 * Records labelled motion samples: the user picks a pose, presses Start, and a background timer
 * then writes the latest sensor readings into a content provider about ten times a second, one row
 * per tick, tied to a track row. The sensor and location listeners keep only the newest value of
 * each source in fields. A timer tick reads those fields, posts them to the on-screen tables
 * through the UI thread and, while acquiring, builds a sample row. Button clicks drive the state,
 * and their order matters: a pose must set categoryId before Start works. Start opens a track once
 * and keeps its id in trackId, Pause only stops storing, and Stop clears trackId so the next Start
 * opens a new track. onDestroy releases the listeners and the timer.
 */
package com.quavovo.ml.motion;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavovo.ml.motion.db.ContractMotionSensor;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One screen whose fields are shared across threads: the listener callbacks and button clicks
 * write them, and the timer's background thread reads them on every tick.
 */
@Deprecated
public class SensorDataAcquisition4MLTrainingActivity extends AppCompatActivity {
    private static final String TAG = SensorDataAcquisition4MLTrainingActivity.class.getSimpleName();
    private static final double CALIBRATION = 9.806650161743164;
    // Sensors
    private LocationManager locationManager;
    /**
     * Each sensor handle is null when the device has no sensor of that type, and setupSensors
     * registers only the non-null ones.
     */
    private SensorManager mSensorManager;
    private Sensor mSensorAccel;
    private Sensor mSensorAmbTm;
    private Sensor mSensorGeoRo;
    private Sensor mSensorGravi;
    private Sensor mSensorGyros;
    private Sensor mSensorHeart;
    private Sensor mSensorLight;
    private Sensor mSensorLinAc;
    private Sensor mSensorMagne;
    private Sensor mSensorPress;
    private Sensor mSensorProxi;
    private Sensor mSensorRelHu;
    private Sensor mSensorRotat;
    private Sensor mSensorSigMo;
    private Sensor mSensorStepC;
    private Sensor mSensorStepD;
    // location variables
    private double latitude = 0.0;
    /**
     * Both coordinates stay 0.0 until a location fix arrives, so fillLocation shows 0.000 until
     * then.
     */
    private double longitude = 0.0;
    // values of sensors
    private float[] valueAccel;
    private float[] valueAmbTm;
    private float[] valueGeoRo;
    private float[] valueGravi;
    private float[] valueGyros;
    private float[] valueHeart;
    private float[] valueLight;
    private float[] valueLinAc;
    private float[] valueMagne;
    private float[] valuePress;
    private float[] valueProxi;
    private float[] valueRelHu;
    private float[] valueRotat;
    private float[] valueSigMo;
    private float[] valueStepC;
    private float[] valueStepD;
    // informations
    private float gForceCur = 0.0f;
    private float gForceMax = 0.0f;
    private float altitudeMax = -Float.MAX_VALUE;
    private float altitudeMin = Float.MAX_VALUE;
    private float pressureCurrent;
    private float altitudeCurrent;
    // parameters
    private int rotation;
    /**
     * Row id of the open track, or -1 when none is open. Start sets it, Pause keeps it and Stop
     * resets it.
     */
    private int trackId = -1;
    /**
     * Index of the chosen pose into arrayPoses, from 0 to 33, or -1 before any pose button is
     * pressed. Start refuses to run while it is -1.
     */
    private int categoryId = -1;
    /**
     * Set on the UI thread by the operation buttons and read by each timer tick to decide whether
     * to store a row.
     */
    private boolean acquiring = false;
    private String userId;
    /**
     * Pose names loaded in onCreate. Each name sits at the same index that the pose listener
     * stores in categoryId.
     */
    private String[] arrayPoses = null;
    /**
     * Base toolbar title captured in onCreate. Every pose name shown in the toolbar is prefixed
     * with it.
     */
    private String toolbarTitle = null;
    private SharedPreferences pref;
    /**
     * Runs the 100 ms tick set up in onCreate and is cancelled in onDestroy.
     */
    private Timer updateTimer;


    /**
     * GPS LocationListener
     */
    private final LocationListener locationListener = new LocationListener() {
        // Each update from the provider chosen in setupLocationManager arrives here. The other
        // three callbacks ignore provider changes, so a disabled provider just leaves the last
        // coordinates in place.
        public void onLocationChanged(Location location) {
            updateWithNewLocation(location);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * GENERAL SensorEventListener
     */
    final SensorEventListener seListenerGeneral = new SensorEventListener() {
        // Runs for every registered sensor, since setupSensors hands this one listener to each of
        // them. The type of the reporting sensor picks which field takes the copy, and types not
        // listed below are dropped.
        @Override
        public void onSensorChanged(SensorEvent event) {
            // A copy of the event's values, padded with zeros to three for one-value sensors such
            // as light or pressure. The timer thread reads these fields later, so each one holds
            // the latest reading of that type. A field stays null until its sensor reports.
            float[] values = Arrays.copyOf(event.values, Math.max(3, event.values.length));
            // Each branch swaps in a whole new array, so a reader holding the previous array never
            // sees values from two events mixed in one array.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                valueAccel = values;
            } else if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                valueAmbTm = values;
            } else if (event.sensor.getType() == Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR) {
                valueGeoRo = values;
            } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                valueGravi = values;
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                valueGyros = values;
            } else if (event.sensor.getType() == Sensor.TYPE_HEART_RATE) {
                valueHeart = values;
            } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                valueLight = values;
            } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                valueLinAc = values;
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                valueMagne = values;
            } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                valuePress = values;
            } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                valueProxi = values;
            } else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
                valueRelHu = values;
            } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                valueRotat = values;
            } else if (event.sensor.getType() == Sensor.TYPE_SIGNIFICANT_MOTION) {
                valueSigMo = values;
            } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                valueStepC = values;
            } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                valueStepD = values;
            }
        }

        // Accuracy changes are ignored; stored rows carry only values.
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };



    /**
     * Posture button onClickListener
     */
    private View.OnClickListener listenerPose = new View.OnClickListener() {
        // The button id chooses both the toolbar label and categoryId, and the two always share
        // one index: a case that stores n also shows arrayPoses[n]. The string array must list its
        // names in the same order as these cases and hold at least 34 entries, or the later cases
        // go out of bounds.
        public void onClick(View v) {
            String title = "";
            Log.d(TAG, "b. onClick pose");
            switch (v.getId()) {
                // Example: tapping the amble button sets categoryId to 0 and shows the base title,
                // a colon and arrayPoses[0].
                case R.id.btn_pose_amble:
                    title = arrayPoses[0];
                    categoryId = 0;
                    break;
                case R.id.btn_pose_falter:
                    title = arrayPoses[1];
                    categoryId = 1;
                    break;
                case R.id.btn_pose_flounder:
                    title = arrayPoses[2];
                    categoryId = 2;
                    break;
                case R.id.btn_pose_limp:
                    title = arrayPoses[3];
                    categoryId = 3;
                    break;
                case R.id.btn_pose_lurch:
                    title = arrayPoses[4];
                    categoryId = 4;
                    break;
                case R.id.btn_pose_parade:
                    title = arrayPoses[5];
                    categoryId = 5;
                    break;
                case R.id.btn_pose_prowl:
                    title = arrayPoses[6];
                    categoryId = 6;
                    break;
                case R.id.btn_pose_ramble:
                    title = arrayPoses[7];
                    categoryId = 7;
                    break;
                case R.id.btn_pose_saunter:
                    title = arrayPoses[8];
                    categoryId = 8;
                    break;
                case R.id.btn_pose_skulk:
                    title = arrayPoses[9];
                    categoryId = 9;
                    break;
                case R.id.btn_pose_stagger:
                    title = arrayPoses[10];
                    categoryId = 10;
                    break;
                case R.id.btn_pose_stalk:
                    title = arrayPoses[11];
                    categoryId = 11;
                    break;
                case R.id.btn_pose_stride:
                    title = arrayPoses[12];
                    categoryId = 12;
                    break;
                case R.id.btn_pose_strut:
                    title = arrayPoses[13];
                    categoryId = 13;
                    break;
                case R.id.btn_pose_stumble:
                    title = arrayPoses[14];
                    categoryId = 14;
                    break;
                case R.id.btn_pose_totter:
                    title = arrayPoses[15];
                    categoryId = 15;
                    break;
                case R.id.btn_pose_waddle:
                    title = arrayPoses[16];
                    categoryId = 16;
                    break;
                case R.id.btn_pose_wade:
                    title = arrayPoses[17];
                    categoryId = 17;
                    break;

                case R.id.btn_pose_laydown:
                    title = arrayPoses[18];
                    categoryId = 18;
                    break;
                case R.id.btn_pose_sit:
                    title = arrayPoses[19];
                    categoryId = 19;
                    break;
                case R.id.btn_pose_stand:
                    title = arrayPoses[20];
                    categoryId = 20;
                    break;
                case R.id.btn_pose_walk:
                    title = arrayPoses[21];
                    categoryId = 21;
                    break;
                case R.id.btn_pose_stepup:
                    title = arrayPoses[22];
                    categoryId = 22;
                    break;
                case R.id.btn_pose_stepdown:
                    title = arrayPoses[23];
                    categoryId = 23;
                    break;
                case R.id.btn_pose_jog:
                    title = arrayPoses[24];
                    categoryId = 24;
                    break;
                case R.id.btn_pose_run:
                    title = arrayPoses[25];
                    categoryId = 25;
                    break;
                case R.id.btn_pose_cycle:
                    title = arrayPoses[26];
                    categoryId = 26;
                    break;
                case R.id.btn_pose_bike:
                    title = arrayPoses[27];
                    categoryId = 27;
                    break;
                case R.id.btn_pose_car:
                    title = arrayPoses[28];
                    categoryId = 28;
                    break;
                case R.id.btn_pose_subway:
                    title = arrayPoses[29];
                    categoryId = 29;
                    break;
                case R.id.btn_pose_bus:
                    title = arrayPoses[30];
                    categoryId = 30;
                    break;
                case R.id.btn_pose_boat:
                    title = arrayPoses[31];
                    categoryId = 31;
                    break;
                case R.id.btn_pose_ship:
                    title = arrayPoses[32];
                    categoryId = 32;
                    break;
                case R.id.btn_pose_plane:
                    title = arrayPoses[33];
                    categoryId = 33;
                    break;
                // An unknown id leaves categoryId unchanged and title empty, so the toolbar then
                // shows only the prefix and a colon.
                default:
                    break;
            }

            // The title is rebuilt from the saved base each time, so prefixes never stack: picking
            // two poses in turn shows the base and the second name, not both names.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(toolbarTitle + ": " + title);
            }

            Log.d(TAG, "e. onClick pose, title: " + title);
        }
    };

    /**
     * Operation button onClickListener
     */
    private View.OnClickListener listenerOp = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_btn_start:
                    // Start is refused until a pose has been chosen. The Snackbar changes no
                    // state, so every button keeps its visibility.
                    if (categoryId == -1) {
                        Snackbar.make(v, "Please select a POSE to learn", Snackbar.LENGTH_LONG).show();
                        break;
                    }
                    // While acquiring, only Pause and Stop are shown, and Send is hidden.
                    findViewById(R.id.id_btn_pause).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_btn_start).setVisibility(View.GONE);
                    findViewById(R.id.id_btn_stop).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_btn_send).setVisibility(View.GONE);
                    // A track row is opened only when none is open. After Pause the old trackId is
                    // kept, so Start goes on adding rows to the same track, and a pose picked in
                    // the meantime does not change that track's stored category.
                    if (trackId == -1) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // The user id falls back to the literal me when the preference is unset.
                        userId = prefs.getString("user_id", "me");
                        Date dateTime = new Date();

                        ContentValues cv = new ContentValues();
                        cv.put("user_id", userId);
                        cv.put("pose_category", categoryId);
                        // Start time in epoch milliseconds, the same clock that storeSignals uses
                        // for each sample's pose_datetime.
                        cv.put("pose_start_datetime", dateTime.getTime());
                        // The provider returns the Uri of the new track row. parseId reads its
                        // numeric last path segment as a long, which is then narrowed to int: a
                        // Uri ending in /42 gives trackId 42.
                        Uri lastUri = getContentResolver().insert(ContractMotionSensor.ColumnsTrackId.CONTENT_URI, cv);
                        // get primary key
                        trackId = (int) ContentUris.parseId(lastUri);
                    }
                    // Turned on only after trackId has been set, so storing begins with the track
                    // already chosen.
                    acquiring = true;
                    break;
                // Pause stops storing but keeps trackId, and shows Start and Send again.
                case R.id.id_btn_pause:
                    findViewById(R.id.id_btn_pause).setVisibility(View.GONE);
                    findViewById(R.id.id_btn_start).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_btn_stop).setVisibility(View.GONE);
                    findViewById(R.id.id_btn_send).setVisibility(View.VISIBLE);
                    acquiring = false;
                    break;
                case R.id.id_btn_stop:
                    findViewById(R.id.id_btn_pause).setVisibility(View.GONE);
                    findViewById(R.id.id_btn_stop).setVisibility(View.GONE);
                    findViewById(R.id.id_btn_start).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_btn_send).setVisibility(View.VISIBLE);
                    // Clearing trackId closes the track, so the next Start inserts a new track
                    // row, even for the same pose.
                    trackId = -1;
                    acquiring = false;
                    break;
                case R.id.id_btn_send:
                    // Send opens the browse screen and finishes this activity, which leads to
                    // onDestroy and releases the sensors, location updates and timer.
                    Intent intent = new Intent(SensorDataAcquisition4MLTrainingActivity.this, SensorBrowseScrollingActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first because setupSensors writes into its tables, and both managers
        // are fetched before the setup methods use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acquisition);

        // setStatusBarColor exists from API 21, hence the version guard. The flag lets the window
        // draw the status bar background in that color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // TODO deprecated method
            //noinspection deprecation
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout may lack a toolbar. In that case no action bar is set and toolbarTitle stays
        // null.
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.primary));
            toolbar.setTitle("GACHON UNIV.");
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // Read back after setTitle so that the pose listener can prefix each pose name with
            // this base title.
            toolbarTitle = (String) toolbar.getTitle();
        }

        // setup sensor and location
        mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        setupLocationManager();
        setupSensors();


        // The task runs on the timer's own background thread, first at once and then every 100 ms.
        // While acquiring, that gives about ten sample rows per second. onDestroy cancels the
        // timer.
        updateTimer = new Timer("acquisition");
        // The timer starts before the pose array and the button listeners are set. Early ticks
        // only refresh the screen, because acquiring starts false and only Start turns it on.
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateGUI();
                if (acquiring) {
                    storeSignals();
                }
            }
        }, 0, 100);

        // Loaded once here. Its order must match the cases in listenerPose.
        arrayPoses = getResources().getStringArray(R.array.strarr_sensor_train_posture);

        // All four operation buttons share listenerOp, which tells them apart by view id.
        findViewById(R.id.id_btn_start).setOnClickListener(listenerOp);
        findViewById(R.id.id_btn_pause).setOnClickListener(listenerOp);
        findViewById(R.id.id_btn_stop).setOnClickListener(listenerOp);
        findViewById(R.id.id_btn_send).setOnClickListener(listenerOp);

        // Every pose button shares listenerPose. A new pose button also needs a case there, or it
        // falls to the default and selects nothing.
        findViewById(R.id.btn_pose_amble).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_falter).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_flounder).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_limp).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_lurch).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_parade).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_prowl).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_ramble).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_saunter).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_skulk).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_stagger).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_stalk).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_stride).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_strut).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_stumble).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_totter).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_waddle).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_wade).setOnClickListener(listenerPose);

        findViewById(R.id.btn_pose_laydown).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_sit).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_stand).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_walk).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_stepup).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_stepdown).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_jog).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_run).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_cycle).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_bike).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_car).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_subway).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_bus).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_boat).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_ship).setOnClickListener(listenerPose);
        findViewById(R.id.btn_pose_plane).setOnClickListener(listenerPose);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Updates are removed and the timer cancelled only here, because onPause and onStop do
        // nothing. Sensors and location keep reporting while the activity is in the background,
        // and samples keep being stored if acquiring is on.
        locationManager.removeUpdates(locationListener);
        // The same listener instance was registered for every sensor, so this one call without a
        // sensor argument unregisters it from all of them.
        mSensorManager.unregisterListener(seListenerGeneral);
        // cancel stops future ticks but does not interrupt a tick already running, so a last
        // updateGUI or storeSignals may still finish after this line.
        updateTimer.cancel();
        super.onDestroy();
    }


    /**
     * Fill temporary location
     */
    private void fillLocation() {
        ((TextView) findViewById(R.id.id_table_location).findViewById(R.id.id_tv_tr_0)).setText(String.format("%.3f", latitude));
        ((TextView) findViewById(R.id.id_table_location).findViewById(R.id.id_tv_tr_1)).setText(String.format("%.3f", longitude));
        // Location uses only two cells, so the third is hidden. String.format uses the default
        // locale: latitude 37.45123 prints as 37.451 where the decimal mark is a dot, and as
        // 37,451 where it is a comma.
        findViewById(R.id.id_table_location).findViewById(R.id.id_tv_tr_2).setVisibility(View.GONE);
    }

    /**
     * Fill in that View
     *
     * @param layout id of the table row layout to fill
     * @param values sensor values shown in the first three cells
     */
    private void fillValues(int layout, float[] values) {
        // A null array means the sensor has not reported yet or is absent, and the cells keep the
        // text they had. Any non-null array has at least three entries because of the padding in
        // the sensor listener, so indexes 0 to 2 are in range.
        if (values != null) {
            ((TextView) findViewById(layout).findViewById(R.id.id_tv_tr_0)).setText(String.format("%.3f", values[0]));
            ((TextView) findViewById(layout).findViewById(R.id.id_tv_tr_1)).setText(String.format("%.3f", values[1]));
            ((TextView) findViewById(layout).findViewById(R.id.id_tv_tr_2)).setText(String.format("%.3f", values[2]));
        }
    }

    /**
     * Update current sensors status in UI
     */
    private void updateGUI() {
        // The timer thread may not touch views, so the refresh is posted to the UI thread. The
        // fields are read when the Runnable runs there, which can be later than the tick that
        // posted it.
        runOnUiThread(new Runnable() {
            public void run() {
                fillValues(R.id.id_table_accelerometer, valueAccel);
                fillValues(R.id.id_table_pressure, valuePress);
                fillValues(R.id.id_table_gravity, valueGravi);
                fillValues(R.id.id_table_gyroscope, valueGyros);
                fillValues(R.id.id_table_light, valueLight);
                fillValues(R.id.id_table_magnetic_field, valueMagne);
                fillValues(R.id.id_table_proximity, valueProxi);
                fillValues(R.id.id_table_significant_motion, valueSigMo);
                fillValues(R.id.id_table_ambient_temp, valueAmbTm);
                fillValues(R.id.id_table_geomagnetic_rotation, valueGeoRo);
                fillValues(R.id.id_table_heart_rate, valueHeart);
                fillValues(R.id.id_table_linear_acceleration, valueLinAc);
                fillValues(R.id.id_table_relative_humidity, valueRelHu);
                fillValues(R.id.id_table_rotation_vector, valueRotat);
                fillValues(R.id.id_table_step_counter, valueStepC);
                fillValues(R.id.id_table_step_detector, valueStepD);
                // The location cells are rewritten on every tick as well, even though setupSensors
                // hides that table.
                fillLocation();
            }
        });
    }

    /**
     * Store sensors status in store
     * 1. sec: 10 records
     */
    private void storeSignals() {
        // A tick that finds no open track writes nothing and only logs. The field is read once,
        // as Stop may reset it on the UI thread while this row is built.
        int trackId = this.trackId;
        if (trackId == -1) {
            Log.i(TAG, "trackId is not set");
        } else {
            // Each row gets the tick's wall-clock time in epoch milliseconds, so at 100 ms per
            // tick, consecutive rows are about 100 apart.
            Date dateTime = new Date();

            // A sensor whose field is still null adds no keys at all, so its columns are left out
            // of the insert rather than set to zero. Rows carry up to fourteen sensor groups, each
            // as _x, _y and _z.
            ContentValues cv = new ContentValues();
            cv.put("signal_track_id", trackId);
            cv.put("pose_datetime", dateTime.getTime());
            if (valueAccel != null) {
                cv.put("accelerometer_x", valueAccel[0]);
                cv.put("accelerometer_y", valueAccel[1]);
                cv.put("accelerometer_z", valueAccel[2]);
            }
            if (valueAmbTm != null) {
                cv.put("ambient_temperature_x", valueAmbTm[0]);
                cv.put("ambient_temperature_y", valueAmbTm[1]);
                cv.put("ambient_temperature_z", valueAmbTm[2]);
            }
            if(valueGravi != null) {
                cv.put("gravity_x", valueGravi[0]);
                cv.put("gravity_y", valueGravi[1]);
                cv.put("gravity_z", valueGravi[2]);
            }
            if(valueGyros != null) {
                cv.put("gyroscope_x", valueGyros[0]);
                cv.put("gyroscope_y", valueGyros[1]);
                cv.put("gyroscope_z", valueGyros[2]);
            }
            if(valueHeart != null) {
                cv.put("heart_rate_x", valueHeart[0]);
                cv.put("heart_rate_y", valueHeart[1]);
                cv.put("heart_rate_z", valueHeart[2]);
            }
            if(valueLight != null) {
                cv.put("light_x", valueLight[0]);
                cv.put("light_y", valueLight[1]);
                cv.put("light_z", valueLight[2]);
            }
            if(valueLinAc != null) {
                cv.put("linear_accel_x", valueLinAc[0]);
                cv.put("linear_accel_y", valueLinAc[1]);
                cv.put("linear_accel_z", valueLinAc[2]);
            }
            if(valueMagne != null) {
                cv.put("magnetic_field_x", valueMagne[0]);
                cv.put("magnetic_field_y", valueMagne[1]);
                cv.put("magnetic_field_z", valueMagne[2]);
            }
            // Example: a pressure event with the single value 1013.2 is stored by the listener as
            // 1013.2, 0, 0, so pressure_x is 1013.2 and pressure_y and pressure_z are both 0.
            if(valuePress != null) {
                cv.put("pressure_x", valuePress[0]);
                cv.put("pressure_y", valuePress[1]);
                cv.put("pressure_z", valuePress[2]);
            }
            if(valueProxi != null) {
                cv.put("proximity_x", valueProxi[0]);
                cv.put("proximity_y", valueProxi[1]);
                cv.put("proximity_z", valueProxi[2]);
            }
            if(valueRelHu != null) {
                cv.put("relative_humidity_x", valueRelHu[0]);
                cv.put("relative_humidity_y", valueRelHu[1]);
                cv.put("relative_humidity_z", valueRelHu[2]);
            }
            if(valueRotat != null) {
                cv.put("rotation_vector_x", valueRotat[0]);
                cv.put("rotation_vector_y", valueRotat[1]);
                cv.put("rotation_vector_z", valueRotat[2]);
            }
            // Significant motion reports one value, so its y and z here are the zero padding.
            if(valueSigMo != null) {
                cv.put("significant_x", valueSigMo[0]);
                cv.put("significant_y", valueSigMo[1]);
                cv.put("significant_z", valueSigMo[2]);
            }
            if(valueStepC != null) {
                cv.put("step_counter_x", valueStepC[0]);
                cv.put("step_counter_y", valueStepC[1]);
                cv.put("step_counter_z", valueStepC[2]);
            }

            // There is one insert per tick, made on the timer thread, so a slow provider delays
            // the ticks that follow. With scheduleAtFixedRate the timer then runs the late ticks
            // back to back to catch up.
            getContentResolver().insert(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI, cv);
        }
    }


    /**
     * GPS location fillLocation
     *
     * @param location GPS location
     */
    private void updateWithNewLocation(Location location) {
        // getLastKnownLocation returns null when no fix is cached. Nothing changes in that case,
        // and the screen keeps 0.000.
        if (location != null) {
            // The coordinates are stored before geocoding, so a geocoder failure below still
            // leaves them for fillLocation.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Geocoder gCoder = new Geocoder(this, Locale.getDefault());
            try {
                // Asks for at most one address. getFromLocation can block on a network lookup and
                // throws IOException when the service is unavailable, and the empty catch absorbs
                // that.
                List<Address> addresses = gCoder.getFromLocation(latitude, longitude, 1);
                String str = "";
                // An empty list, when no address matches the point, skips the formatting.
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        str += address.getAddressLine(i) + "\n";
                    }

                    str += address.getLocality() + "\n";
                    str += address.getPostalCode() + "\n";
                    str += address.getCountryName();
                }
            } catch (IOException e) {
            }

        }
    }

    /**
     * Setting up location service
     */
    private void setupLocationManager() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        // true restricts the choice to enabled providers. The criteria ask for fine accuracy at
        // low power, without altitude, bearing or speed. With location off there is none, and the
        // screen goes without location.
        String strProviderLoc = locationManager.getBestProvider(criteria, true);
        if (strProviderLoc == null)
            return;
        // Seeds the coordinates from the cached fix, if there is one, before the first update
        // arrives.
        Location loca = locationManager.getLastKnownLocation(strProviderLoc);
        updateWithNewLocation(loca);
        // Updates are requested at intervals of at least 1000 ms and only after a move of at least
        // 1 metre. While the device stays still, the coordinates keep their last values.
        locationManager.requestLocationUpdates(strProviderLoc, 1000L, 1.0f,
                this.locationListener);
    }



    /**
     * Initialize sensors
     */
    private void setupSensors() {
        Log.d(TAG, "b. setupSensors");
        // getDefaultSensor returns null for a type the device lacks. Such fields stay null and are
        // skipped at registration below.
        mSensorAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorAmbTm = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        mSensorGeoRo = mSensorManager.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR);
        mSensorGravi = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        mSensorGyros = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mSensorHeart = mSensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
        mSensorLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        mSensorLinAc = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        mSensorMagne = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mSensorPress = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        mSensorProxi = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mSensorRelHu = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        mSensorRotat = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        mSensorSigMo = mSensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
        mSensorStepC = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        mSensorStepD = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);

        // The location table is hidden from the start, though its cells are still written on every
        // tick.
        findViewById(R.id.id_table_location).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.id_table_location).findViewById(R.id.id_tv_tr_head)).setText("GPS LOCATION");
        ((TextView) findViewById(R.id.id_table_accelerometer).findViewById(R.id.id_tv_tr_head)).setText("TYPE_ACCELEROMETER");
        ((TextView) findViewById(R.id.id_table_ambient_temp).findViewById(R.id.id_tv_tr_head)).setText("TYPE_AMBIENT_TEMPERATURE");
        ((TextView) findViewById(R.id.id_table_geomagnetic_rotation).findViewById(R.id.id_tv_tr_head)).setText("TYPE_GEOMAGNETIC_ROTATION_VECTOR");
        ((TextView) findViewById(R.id.id_table_gravity).findViewById(R.id.id_tv_tr_head)).setText("TYPE_GRAVITY");
        ((TextView) findViewById(R.id.id_table_gyroscope).findViewById(R.id.id_tv_tr_head)).setText("TYPE_GYROSCOPE");
        ((TextView) findViewById(R.id.id_table_heart_rate).findViewById(R.id.id_tv_tr_head)).setText("TYPE_HEART_RATE");
        ((TextView) findViewById(R.id.id_table_light).findViewById(R.id.id_tv_tr_head)).setText("TYPE_LIGHT");
        ((TextView) findViewById(R.id.id_table_linear_acceleration).findViewById(R.id.id_tv_tr_head)).setText("TYPE_LINEAR_ACCELERATION");
        ((TextView) findViewById(R.id.id_table_magnetic_field).findViewById(R.id.id_tv_tr_head)).setText("TYPE_MAGNETIC_FIELD");
        ((TextView) findViewById(R.id.id_table_pressure).findViewById(R.id.id_tv_tr_head)).setText("TYPE_PRESSURE");
        ((TextView) findViewById(R.id.id_table_proximity).findViewById(R.id.id_tv_tr_head)).setText("TYPE_PROXIMITY");
        ((TextView) findViewById(R.id.id_table_relative_humidity).findViewById(R.id.id_tv_tr_head)).setText("TYPE_RELATIVE_HUMIDITY");
        ((TextView) findViewById(R.id.id_table_rotation_vector).findViewById(R.id.id_tv_tr_head)).setText("TYPE_ROTATION_VECTOR");
        ((TextView) findViewById(R.id.id_table_significant_motion).findViewById(R.id.id_tv_tr_head)).setText("TYPE_SIGNIFICANT_MOTION");
        ((TextView) findViewById(R.id.id_table_step_counter).findViewById(R.id.id_tv_tr_head)).setText("TYPE_STEP_COUNTER");
        ((TextView) findViewById(R.id.id_table_step_detector).findViewById(R.id.id_tv_tr_head)).setText("TYPE_STEP_DETECTOR");

        // Every sensor present goes to the one shared listener at SENSOR_DELAY_NORMAL, which asks
        // for about 200 ms between events. With 100 ms ticks, about every other stored row
        // therefore repeats that sensor's previous reading.
        if (mSensorAccel != null) mSensorManager.registerListener(seListenerGeneral, mSensorAccel, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorAmbTm != null) mSensorManager.registerListener(seListenerGeneral, mSensorAmbTm, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorGeoRo != null) mSensorManager.registerListener(seListenerGeneral, mSensorGeoRo, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorGravi != null) mSensorManager.registerListener(seListenerGeneral, mSensorGravi, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorGyros != null) mSensorManager.registerListener(seListenerGeneral, mSensorGyros, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorHeart != null) mSensorManager.registerListener(seListenerGeneral, mSensorHeart, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorLight != null) mSensorManager.registerListener(seListenerGeneral, mSensorLight, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorLinAc != null) mSensorManager.registerListener(seListenerGeneral, mSensorLinAc, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorMagne != null) mSensorManager.registerListener(seListenerGeneral, mSensorMagne, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorPress != null) mSensorManager.registerListener(seListenerGeneral, mSensorPress, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorProxi != null) mSensorManager.registerListener(seListenerGeneral, mSensorProxi, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorRelHu != null) mSensorManager.registerListener(seListenerGeneral, mSensorRelHu, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorRotat != null) mSensorManager.registerListener(seListenerGeneral, mSensorRotat, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorSigMo != null) mSensorManager.registerListener(seListenerGeneral, mSensorSigMo, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorStepC != null) mSensorManager.registerListener(seListenerGeneral, mSensorStepC, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorStepD != null) mSensorManager.registerListener(seListenerGeneral, mSensorStepD, SensorManager.SENSOR_DELAY_NORMAL);

        Log.d(TAG, "e. setupSensors");
    }
}
