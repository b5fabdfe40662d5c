/*
 * Watches the accelerometer while started and, when the phone lies face down and flat with the
 * face-down feature enabled, may launch a chosen app, then sends a local face-down broadcast and
 * stops itself. onCreate looks up the sensor once, onStartCommand registers the listener and
 * onDestroy unregisters it. All three depend on accelerometerPresent, which stays false when no
 * sensor or no SensorManager is found. Settings are read fresh from the shared preferences file
 * named after the package on each sensor event.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.services;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

public class AccelerometerSensorService extends Service {

    public SensorManager sensorManager;
    public Sensor accelerometerSensor;
    /**
     * Stays false when getSystemService returns null, so onStartCommand and onDestroy then never
     * touch the null sensorManager.
     */
    public boolean accelerometerPresent;


    @Override
    public void onCreate() {
        super.onCreate();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            List<Sensor> listSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (listSensors.size() > 0) {
                accelerometerPresent = true;
                // The first accelerometer in the list is used; any others are ignored.
                accelerometerSensor = listSensors.get(0);
            } else {
                accelerometerPresent = false;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (accelerometerPresent) {
            sensorManager.unregisterListener(accelerometerListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            if (accelerometerPresent) {
                // Events reach the listener only after a start command; creating the service alone
                // registers nothing.
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_NOT_STICKY means a killed service is not recreated, so watching resumes only on a
        // new start.
        return START_NOT_STICKY;
    }


    private SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            // Values are acceleration in m/s² along x, y and z; a negative z with x and y inside
            // ±2 means gravity points out of the screen. Example: lying flat face down gives about
            // (0, 0, -9.8), which passes the check below.
            float zValue = event.values[2];
            float yValue = event.values[1];
            float xValue = event.values[0];

            // Phone lies face down and roughly flat, and the facedown lock is enabled in Settings
            if (zValue < 0 && xValue > -2 && xValue < 2 && yValue > -2 && yValue < 2
                    && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("SHARED_PREF_ENABLE_FACEDOWN_ACTION", false)) {
                // When the close-app option is off (it defaults to on), the saved package's launch
                // intent is started; any exception from that resets both preferences, so later
                // events skip the launch.
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true)) {

                    try {

                        startActivity(getPackageManager().getLaunchIntentForPackage(getSharedPreferences(getPackageName(),
                                MODE_PRIVATE).getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "")));

                    } catch (Exception e) {

                        e.printStackTrace();

                        //Reset saved facedown preferences

                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(
                                "SHARED_PREF_SELECTED_APP_TO_OPEN", "").apply();

                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(
                                "SHARED_FACEDOWN_ACTION_CLOSE_APP", true).apply();
                    }


                }

                //Send local broadcast that the phone was turned face down
                Intent intent = new Intent("LOCAL_BROADCAST_MANAGER_INTENT");
                LocalBroadcastManager.getInstance(AccelerometerSensorService.this).sendBroadcast(intent);

                // Stopping after the first match makes the broadcast fire once per start, and
                // onDestroy then unregisters the listener.
                stopSelf();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
