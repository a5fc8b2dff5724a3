/*
 * Records labelled motion-sensor sessions. The user picks a pose category, presses Start and hears
 * a spoken countdown. From then on, every 100 ms the latest reading of each available sensor is
 * shown on screen and written as a row to a content provider. One shared listener keeps the newest
 * reading of each sensor type in fields, and a background Timer reads those fields while the
 * acquiring flag is set. Start creates a track row when none is open, and each signal row carries
 * that track's id; Pause keeps the track for the next Start, Stop closes it, and the countdownId
 * counter lets both cancel a countdown still in flight.
 */
package com.quavovo.ml.motion;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovo.ml.motion.db.ContractMotionSensor;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

/**
 * The activity is also the TextToSpeech init callback: onActivityResult creates the engine with
 * this activity as listener, and onInit then chooses the language.
 */
public class SensorDataAcquisitionScrollingActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Request code for the TTS data check; onActivityResult acts only on a result carrying this
     * code.
     */
    private int MY_DATA_CHECK_CODE = 0;
    /**
     * Created in onActivityResult and shut down in onDestroy; it is null until then, and each use
     * checks for null first.
     */
    private TextToSpeech myTTS;
    /**
     * Shown in onCreate and dismissed in onActivityResult once the TTS data check passes.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Pose names, loaded in onCreate from the same array resource the spinner is built from.
     */
    private String[] arrayPoses = null;
    /**
     * Gate for the polling timer: while true, each tick refreshes the tables and stores one row.
     * It is set from a Timer thread at the end of a countdown and cleared on the UI thread by
     * Pause, Stop and Send; it also makes Back do nothing.
     */
    private boolean acquiring = false;
    /**
     * Row id of the open track, or -1 when there is none. Start inserts a track only while it is
     * -1, Stop resets it to -1, and storeSignals writes nothing while it is -1.
     */
    private int trackId = -1;
    /**
     * Counts Start, Pause and Stop clicks. A countdown turns acquiring on only if no Pause or Stop
     * came after its Start.
     */
    private volatile int countdownId = 0;
    /**
     * Polls the sensors every 100 ms until onDestroy cancels it.
     */
    private Timer updateTimer;
    /**
     * Label written into the track row. It is -1 until a choice is made, 1000, 2000 or 3000 from
     * the radio buttons, or a spinner position of 1 and up; Start refuses to run while it is -1.
     */
    private int categoryId = -1;
    /**
     * Spinner position of the chosen posture, or -1 when the spinner reports nothing selected.
     */
    private int idxPosture = -1;
    /**
     * Owner name for the next track row, resolved on each Start that opens a track.
     */
    private String userId = null;

    /**
     * Dispatches the four control buttons by view id and switches their visibility: Start shows
     * Pause and Stop, Pause and Stop bring Start back, and Send appears after Pause or Stop only
     * if rows were being recorded.
     */
    private View.OnClickListener listenerOp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_btn_start: {
                    // Without a category the track row would have no label, so Start only shows a
                    // hint and leaves buttons and state unchanged.
                    if (categoryId == -1) {
                        Snackbar.make(v, "Please select a POSE to learn", Snackbar.LENGTH_LONG).show();
                        break;
                    }
                    findViewById(R.id.id_btn_pause).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_btn_start).setVisibility(View.GONE);
                    findViewById(R.id.id_btn_stop).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_btn_send).setVisibility(View.GONE);
                    // Captured as a final local so the nested timer tasks can compare it with the
                    // field when the countdown ends.
                    final int countdown = ++countdownId;
                    if (myTTS != null)
                        myTTS.speak(getString(R.string.word_ready), TextToSpeech.QUEUE_FLUSH, null);
                    // A track is created only when none is open, so a Start after Pause continues
                    // the same track and its rows.
                    if (trackId == -1) {
                        Context context = getApplicationContext();
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        // A stored preference is used as is; only the default value "me" triggers
                        // the profile lookup below.
                        userId = preferences.getString("user_id", "me");
                        if ("me".equals(userId)) {
                            // Reads the device owner's profile contact; if the cursor is null or
                            // empty, or the name is null, userId stays "me".
                            Cursor cursor = getContentResolver().query(ContactsContract.Profile.CONTENT_URI, null, null, null, null);
                            if (null != cursor && cursor.moveToFirst()) {
                                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                if (name != null)
                                    userId = name;
                            }
                            // The cursor is closed whether or not a row was found.
                            if (null != cursor)
                                cursor.close();
                        }
                        // The track start time is stored as epoch milliseconds.
                        Date dateTime = new Date();
                        ContentValues cv = new ContentValues();
                        cv.put("user_id", userId);
                        cv.put("pose_category", categoryId);
                        cv.put("pose_start_datetime", dateTime.getTime());
                        Uri lastUri = getContentResolver().insert(ContractMotionSensor.ColumnsTrackId.CONTENT_URI, cv);
                        // parseId reads the numeric last path segment of the returned Uri; the
                        // long row id is narrowed to int and later written into every signal row
                        // of this track.
                        trackId = (int) ContentUris.parseId(lastUri);
                    }
                    // Spoken countdown before acquisition resumes.
                    Timer updateTimer7 = new java.util.Timer("acquisition7");
                    // Timeline from the click: "ready" at 0 ms, "three" at 1400 ms (400 + 1000),
                    // "two" at 2400, "one" at 3400, and acquiring set at 4400 unless Pause or Stop
                    // came first. Each step creates its own Timer thread. QUEUE_FLUSH cuts off any
                    // word still being spoken. Without a TTS engine the countdown runs silently.
                    updateTimer7.schedule(
                            new java.util.TimerTask() {
                                @Override
                                public void run() {
                                    // These one-shot timers are never cancelled: after a Pause or
                                    // Stop the spoken words still play, and only the final
                                    // assignment is skipped.
                                    Timer updateTimer4 = new java.util.Timer("acquisition4");
                                    updateTimer4.schedule(
                                            new java.util.TimerTask() {
                                                @Override
                                                public void run() {
                                                    if (myTTS != null)
                                                        myTTS.speak(getString(R.string.word_three), TextToSpeech.QUEUE_FLUSH, null);
                                                    Timer updateTimer3 = new java.util.Timer("acquisition3");
                                                    updateTimer3.schedule(
                                                            new java.util.TimerTask() {
                                                                @Override
                                                                public void run() {
                                                                    if (myTTS != null)
                                                                        myTTS.speak(getString(R.string.word_two), TextToSpeech.QUEUE_FLUSH, null);
                                                                    Timer updateTimer2 = new java.util.Timer("acquisition2");
                                                                    updateTimer2.schedule(
                                                                            new java.util.TimerTask() {
                                                                                @Override
                                                                                public void run() {
                                                                                    if (myTTS != null)
                                                                                        myTTS.speak(getString(R.string.word_one), TextToSpeech.QUEUE_FLUSH, null);
                                                                                    Timer updateTimer1 = new java.util.Timer("acquisition1");
                                                                                    updateTimer1.schedule(
                                                                                            new java.util.TimerTask() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    // Equality holds only if no click raised the counter
                                                                                                    // since this countdown began. Example: Start makes
                                                                                                    // it 1, Pause at 2 s makes it 2; at 4400 ms 1 != 2,
                                                                                                    // so acquiring stays false.
                                                                                                    if (countdown == countdownId)
                                                                                                        acquiring = true;
                                                                                                }
                                                                                            }, 1000
                                                                                    );
                                                                                }
                                                                            }, 1000
                                                                    );
                                                                }
                                                            }, 1000
                                                    );
                                                }
                                            }, 1000
                                    );
                                }
                            }, 400
                    );
                    break;
                }
                // trackId is kept here, so the next Start appends to the same track after a fresh
                // countdown.
                case R.id.id_btn_pause: {
                    findViewById(R.id.id_btn_pause).setVisibility(View.GONE);
                    findViewById(R.id.id_btn_start).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_btn_stop).setVisibility(View.GONE);
                    // Send is offered only if rows were being recorded; pausing during the
                    // countdown leaves it hidden.
                    if (acquiring)
                        findViewById(R.id.id_btn_send).setVisibility(View.VISIBLE);
                    // Invalidates any countdown still running, so it cannot switch acquiring back
                    // on.
                    countdownId++;
                    acquiring = false;
                    break;
                }
                // Same button changes as Pause, but the track is also closed.
                case R.id.id_btn_stop: {
                    findViewById(R.id.id_btn_pause).setVisibility(View.GONE);
                    findViewById(R.id.id_btn_stop).setVisibility(View.GONE);
                    findViewById(R.id.id_btn_start).setVisibility(View.VISIBLE);
                    if (acquiring)
                        findViewById(R.id.id_btn_send).setVisibility(View.VISIBLE);
                    // With the track closed, the next Start inserts a new track row with a new
                    // start time and possibly a new category.
                    trackId = -1;
                    countdownId++;
                    acquiring = false;
                    break;
                }
                case R.id.id_btn_send: {
                    // Send is made visible only by Pause and Stop, and both have already cleared
                    // acquiring before it can be pressed.
                    Intent intent = new Intent(SensorDataAcquisitionScrollingActivity.this, SensorBrowseScrollingActivity.class);
                    startActivity(intent);
                    acquiring = false;
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Fetched in onCreate; the shared listener is registered in setupSensors and removed in
     * onDestroy.
     */
    private SensorManager mSensorManager;
    /**
     * Default sensor of each type, null when the device has none; only non-null sensors get the
     * listener.
     */
    private Sensor mSensorAccel;
    private Sensor mSensorPress;
    private Sensor mSensorGyros;
    private Sensor mSensorAmbTm;
    private Sensor mSensorLight;
    private Sensor mSensorMagne;
    private Sensor mSensorProxi;
    private Sensor mSensorSigMo;
    private Sensor mSensorGeoRo;
    private Sensor mSensorGravi;
    private Sensor mSensorHeart;
    private Sensor mSensorLinAc;
    private Sensor mSensorRelHu;
    private Sensor mSensorRotat;
    private Sensor mSensorStepC;
    private Sensor mSensorStepD;


    /**
     * Latest reading per sensor, replaced by a new array from copyFrom on each event and null
     * until the first event. The polling thread reads these while sensor callbacks replace them.
     */
    private float[] valueAccel;
    private float[] valuePress;
    private float[] valueGyros;
    private float[] valueAmbTm;
    private float[] valueGravi;
    private float[] valueHeart;
    private float[] valueLight;
    private float[] valueLinAc;
    private float[] valueMagne;
    private float[] valueProxi;
    private float[] valueRelHu;
    private float[] valueRotat;
    private float[] valueSigMo;
    private float[] valueStepC;
    private float[] valueStepD;
    private float[] valueGeoRo;


    /**
     * A single listener serves every sensor: it routes each event by sensor type to the matching
     * value field, replacing the previous array.
     */
    final SensorEventListener seListenerGeneral = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                valueAccel = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                valueAmbTm = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR) {
                valueGeoRo = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                valueGravi = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                valueGyros = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_HEART_RATE) {
                valueHeart = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                valueLight = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                valueLinAc = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                valueMagne = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                valuePress = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                valueProxi = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
                valueRelHu = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                valueRotat = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_SIGNIFICANT_MOTION) {
                valueSigMo = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                valueStepC = copyFrom(event.values);
            } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                valueStepD = copyFrom(event.values);
            }
        }

        // Accuracy changes are ignored; readings are kept as delivered.
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        // Single-value sensors are padded to three components.
        private float[] copyFrom(float[] values) {
            // Example: a light event [320.0] becomes [320.0, 0, 0]. A rotation vector with four or
            // five values keeps its full length; display and storage read only the first three.
            float[] copy = new float[3];
            // Cloned because the platform may reuse the event's values array for later events.
            float[] valuesCopy = values.clone();
            if (valuesCopy.length < 3) {
                copy[0] = valuesCopy[0];
            } else {
                copy = valuesCopy;
            }
            return copy;
        }

    };

    /**
     * Builds the screen, starts the polling timer, wires the buttons and launches the TTS data
     * check; the sensors themselves are registered later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_data_acquisition_scrolling);
        // Initialise progress dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_mssg));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // The spinner dialog stays up until onActivityResult sees the TTS check pass.
        progressDialog.show();
        // Set up main toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Setup appbar content.
        ((TextView) findViewById(R.id.tv_appbar_title)).setText(getString(R.string.title_activity_sensor_data_acquisition_scrolling));
        ((TextView) findViewById(R.id.tv_appbar_tagline)).setText(getString(R.string.tv_tagline_motion_sensor));
        ((TextView) findViewById(R.id.tv_appbar_footline)).setText(getString(R.string.tv_footline_motion_sensor));
        // Display the header of the spinner.
        ((TextView) findViewById(R.id.inc_spinner_posture).findViewById(R.id.tv_head_spinner)).setText("list of postures");
        findViewById(R.id.inc_spinner_posture).findViewById(R.id.tv_head_spinner).setVisibility(View.VISIBLE);
        // Initialise sensors.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Poll sensors every 100 msec.
        updateTimer = new java.util.Timer("acquisition");
        // Fixed-rate ticks on a background thread, starting at once and then every 100 ms, so up
        // to ten rows a second while acquiring. updateGUI hands the view work to the UI thread,
        // while storeSignals inserts directly on this thread.
        updateTimer.scheduleAtFixedRate(
                new java.util.TimerTask() {
                    @Override
                    public void run() {
                        if (acquiring) {
                            updateGUI();
                            storeSignals();
                        }
                    }
                }, 0, 100
        );
        // Retrieve available pose names.
        arrayPoses = getResources().getStringArray(R.array.strarr_sensor_train_posture);
        // Setup menu operator feature.
        findViewById(R.id.id_btn_start).setOnClickListener(listenerOp);
        findViewById(R.id.id_btn_pause).setOnClickListener(listenerOp);
        findViewById(R.id.id_btn_stop).setOnClickListener(listenerOp);
        findViewById(R.id.id_btn_send).setOnClickListener(listenerOp);
        // Check for TTS data available. If not, download it.
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // The answer arrives in onActivityResult tagged with this request code.
        startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);
        RadioButton rbWalk = (RadioButton) findViewById(R.id.rbtn_walk);
        RadioButton rbRun = (RadioButton) findViewById(R.id.rbtn_run);
        RadioButton rbRide = (RadioButton) findViewById(R.id.rbtn_ride);
        // Radio clicks also reach listenerOp, whose switch has no case for these ids, so the
        // category is set only by the checked-change listeners below.
        rbWalk.setOnClickListener(listenerOp);
        rbRun.setOnClickListener(listenerOp);
        rbRide.setOnClickListener(listenerOp);
        // Walk, run and ride map to 1000, 2000 and 3000. An unchecked callback leaves categoryId
        // unchanged, and the dashboard is shown either way.
        rbWalk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    categoryId = 1000;
                }
                showDashboard();
            }
        });
        rbRun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    categoryId = 2000;
                }
                showDashboard();
            }
        });
        rbRide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    categoryId = 3000;
                }
                showDashboard();
            }
        });
    }

    /**
     * Runs on every resume, so the spinner adapter and the sensor registrations are rebuilt each
     * time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // List of available postures.
        setupSpinner();
        // List of available sensors.
        setupSensors();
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
        // Removes the shared listener from every sensor it was registered with.
        mSensorManager.unregisterListener(seListenerGeneral);
        // Stops the 100 ms polling thread; countdown timers run on their own threads.
        updateTimer.cancel();
        if (myTTS != null)
            myTTS.shutdown();
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_acquisition, menu);
        return true;
    }

    /**
     * Both items open another activity, and the superclass result is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_dev: {
                Intent intent = new Intent(this, SensorCoverActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.action_display: {
                Intent intent = new Intent(this, SensorDataDisplayActivity.class);
                startActivity(intent);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebinds the posture spinner and its selection listener; called from onResume.
     */
    private void setupSpinner() {
        // The adapter and the bounds array come from the same resource, so a position always
        // indexes arrPostures.
        final ArrayAdapter<CharSequence> adapterArrayPosture = ArrayAdapter.createFromResource(this,
                R.array.strarr_sensor_train_posture, android.R.layout.simple_spinner_item);
        adapterArrayPosture.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // List of available postures.
        Spinner spinner = (Spinner) findViewById(R.id.inc_spinner_posture).findViewById(R.id.spinner);
        final String[] arrPostures = getResources().getStringArray(R.array.strarr_sensor_train_posture);
        spinner.setAdapter(adapterArrayPosture);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For an ArrayAdapter the item id equals the position. The first entry (position
                // 0) never becomes a category, because the range check below requires an index
                // above 0.
                if ((id == -1) && (position == 0)) {
                    return;
                }
                idxPosture = (int) id;
                // Example: choosing the third entry gives position 2, so categoryId becomes 2 and
                // the label shows arrPostures[2]. Position 0 only updates idxPosture.
                if ((idxPosture > 0) && (idxPosture < arrPostures.length)) {
                    findViewById(R.id.tr_select_posture).setVisibility(View.VISIBLE);
                    categoryId = idxPosture;
                    ((TextView) findViewById(R.id.tv_select_posture)).setText(getString(R.string.tv_selected_posture, arrPostures[idxPosture]));
                    showDashboard();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // categoryId keeps its last value; only the index is cleared.
                idxPosture = -1;
            }
        });
    }

    /**
     * Reveals the buttons and sensor tables once a category choice is made; repeated calls just
     * set the same visibility again.
     */
    private void showDashboard() {
        findViewById(R.id.tr_buttons).setVisibility(View.VISIBLE);
        findViewById(R.id.tr_intro_dashboard).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_dashboard).setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the default sensor of each of the sixteen types, labels each table with its type
     * name, and registers the shared listener at SENSOR_DELAY_NORMAL for each sensor the device
     * has. Tables of absent sensors keep their label but never get values, because their fields
     * stay null.
     */
    private void setupSensors() {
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
        // Hide the location table.
        findViewById(R.id.id_table_location).setVisibility(View.GONE);
        // Type labels.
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
        // getDefaultSensor returns null for absent types, so registration is skipped for them.
        if (mSensorAccel != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorAccel, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorAmbTm != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorAmbTm, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorGeoRo != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorGeoRo, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorGravi != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorGravi, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorGyros != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorGyros, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorHeart != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorHeart, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorLight != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorLight, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorLinAc != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorLinAc, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorMagne != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorMagne, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorPress != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorPress, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorProxi != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorProxi, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorRelHu != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorRelHu, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorRotat != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorRotat, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorSigMo != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorSigMo, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorStepC != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorStepC, SensorManager.SENSOR_DELAY_NORMAL);
        if (mSensorStepD != null)
            mSensorManager.registerListener(seListenerGeneral, mSensorStepD, SensorManager.SENSOR_DELAY_NORMAL);

    }

    /**
     * Writes the first three components into a table's three cells with three decimals, e.g.
     * 9.80665 becomes "9.807", using the default locale's decimal separator. A null reading leaves
     * the cells as they were. This touches views, so it must run on the UI thread, as updateGUI
     * arranges.
     */
    private void fillValues(int sensorTable, float[] value) {
        if (value != null) {
            ((TextView) findViewById(sensorTable).findViewById(R.id.id_tv_tr_0)).setText(String.format("%.3f", value[0]));
            ((TextView) findViewById(sensorTable).findViewById(R.id.id_tv_tr_1)).setText(String.format("%.3f", value[1]));
            ((TextView) findViewById(sensorTable).findViewById(R.id.id_tv_tr_2)).setText(String.format("%.3f", value[2]));
        }
    }

    /**
     * Runs on the polling thread and inserts one signal row tagged with the current track id and a
     * millisecond timestamp. A sensor whose reading is still null adds no columns. Geomagnetic
     * rotation and step detector readings are shown by updateGUI but are not written here.
     */
    private void storeSignals() {
        // Read once: Stop may reset the field on the UI thread while this row is built.
        int trackId = this.trackId;
        if (trackId != -1) {
            // The timestamp is taken when the row is built, not when the sensor event arrived.
            Calendar cal = Calendar.getInstance();
            ContentValues cv = new ContentValues();
            cv.put("signal_track_id", trackId);
            cv.put("pose_datetime", cal.getTimeInMillis());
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
            if (valueGravi != null) {
                cv.put("gravity_x", valueGravi[0]);
                cv.put("gravity_y", valueGravi[1]);
                cv.put("gravity_z", valueGravi[2]);
            }
            if (valueGyros != null) {
                cv.put("gyroscope_x", valueGyros[0]);
                cv.put("gyroscope_y", valueGyros[1]);
                cv.put("gyroscope_z", valueGyros[2]);
            }
            if (valueHeart != null) {
                cv.put("heart_rate_x", valueHeart[0]);
                cv.put("heart_rate_y", valueHeart[1]);
                cv.put("heart_rate_z", valueHeart[2]);
            }
            if (valueLight != null) {
                cv.put("light_x", valueLight[0]);
                cv.put("light_y", valueLight[1]);
                cv.put("light_z", valueLight[2]);
            }
            if (valueLinAc != null) {
                cv.put("linear_accel_x", valueLinAc[0]);
                cv.put("linear_accel_y", valueLinAc[1]);
                cv.put("linear_accel_z", valueLinAc[2]);
            }
            if (valueMagne != null) {
                cv.put("magnetic_field_x", valueMagne[0]);
                cv.put("magnetic_field_y", valueMagne[1]);
                cv.put("magnetic_field_z", valueMagne[2]);
            }
            if (valuePress != null) {
                cv.put("pressure_x", valuePress[0]);
                cv.put("pressure_y", valuePress[1]);
                cv.put("pressure_z", valuePress[2]);
            }
            if (valueProxi != null) {
                cv.put("proximity_x", valueProxi[0]);
                cv.put("proximity_y", valueProxi[1]);
                cv.put("proximity_z", valueProxi[2]);
            }
            if (valueRelHu != null) {
                cv.put("relative_humidity_x", valueRelHu[0]);
                cv.put("relative_humidity_y", valueRelHu[1]);
                cv.put("relative_humidity_z", valueRelHu[2]);
            }
            if (valueRotat != null) {
                cv.put("rotation_vector_x", valueRotat[0]);
                cv.put("rotation_vector_y", valueRotat[1]);
                cv.put("rotation_vector_z", valueRotat[2]);
            }
            if (valueSigMo != null) {
                cv.put("significant_x", valueSigMo[0]);
                cv.put("significant_y", valueSigMo[1]);
                cv.put("significant_z", valueSigMo[2]);
            }
            if (valueStepC != null) {
                cv.put("step_counter_x", valueStepC[0]);
                cv.put("step_counter_y", valueStepC[1]);
                cv.put("step_counter_z", valueStepC[2]);
            }
            // One insert per tick; if every tick runs, that is ten rows per second of acquisition.
            getContentResolver().insert(ContractMotionSensor.ColumnsMotionSensor.CONTENT_URI, cv);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while acquiring data.
        if (!acquiring) {
            super.onBackPressed();
        }
    }

    /**
     * Called from the polling thread, so the table updates are posted to the UI thread. The value
     * fields are read when the Runnable runs, which can be a little later than the tick.
     */
    private void updateGUI() {
        runOnUiThread(new Runnable() {
            @Override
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
            }
        });
    }

    /**
     * Runs at startup - Checking for TTS data available.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the TTS data check is handled here; results with any other request code are
        // ignored.
        if (requestCode == MY_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // The user has the necessary data - create the TTS
                myTTS = new TextToSpeech(this, this);
                progressDialog.dismiss();
            }
            else {
                // No data; prompt the user to install it.
                Intent installTTSIntent = new Intent();
                installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                // No engine is created on this branch, so myTTS stays null and speak calls are
                // skipped.
                startActivity(installTTSIntent);
            }
        }
    }

    /**
     * Called by the engine after construction; on success it may set the language, and on error it
     * shows a toast.
     */
    @Override
    public void onInit(int initStatus)
    {
        if (initStatus == TextToSpeech.SUCCESS) {
            // US English is set when the engine has it at language, country or variant level; a
            // missing or unsupported language leaves the engine's default language.
            if (myTTS.isLanguageAvailable(Locale.US) >= TextToSpeech.LANG_AVAILABLE) {
                myTTS.setLanguage(Locale.US);
            }
        }
        else if (initStatus == TextToSpeech.ERROR) {
            // Status values other than SUCCESS and ERROR produce no action.
            Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
        }
    }
}
