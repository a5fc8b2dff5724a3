/*
 * Shows every sensor the device's SensorManager reports under Sensor.TYPE_ALL in a plain ListView,
 * one two-line row per sensor. onCreate turns each sensor into a map keyed "name" and "type". A
 * SimpleAdapter copies those values into the platform two-line layout, and the ListView itself
 * becomes the content view.
 */
package com.quavovo.ml.motion;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists every sensor that this device offers, one row each with its name and type.
 */
public class SensorCoverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
            Map<String, String> row = new HashMap<>();
            row.put("name", sensor.getName());
            row.put("type", sensor.getStringType());
            rows.add(row);
        }
        ListView listView = new ListView(this);
        // The from keys and to ids pair by index, "name" with text1 and "type" with text2; a key
        // missing from a row leaves that line blank.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "type"}, new int[]{android.R.id.text1, android.R.id.text2}));
        setContentView(listView);
    }
}
