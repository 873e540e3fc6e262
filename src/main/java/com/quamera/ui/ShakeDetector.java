/*
 * enable registers for accelerometer readings at UI rate and disable unregisters them; the enabled
 * flag keeps both calls from repeating. Each reading is turned into a total acceleration in g and
 * compared with the threshold, and nextShakeTime spaces out the reports to the listener.
 */
package com.quamera.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * The shake detector: while enabled it watches the accelerometer and tells the
 * ShakeListener when the phone is shaken, at most once a second.
 */
public class ShakeDetector implements SensorEventListener {
    /** Acceleration, in g, above which a reading counts as a shake. */
    private static final float SHAKE_THRESHOLD = 2.5f;
    /**
     * Milliseconds of the elapsedRealtime clock.
     */
    private static final long SHAKE_INTERVAL = 1000;

    private final SensorManager sensorManager;
    private ShakeListener listener;
    private boolean enabled;
    private long nextShakeTime;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void enable() {
        if (!enabled) {
            enabled = true;
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void disable() {
        if (enabled) {
            enabled = false;
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest gravity alone gives about 1 g, for example (0, 0, 9.81) gives 1.0, so a reading
        // must add well over 1 g to pass 2.5.
        float force = (float) Math.sqrt(x * x + y * y + z * z);

        long now = SystemClock.elapsedRealtime();
        // Readings that arrive while the detector is disabled are ignored.
        if (enabled && force > SHAKE_THRESHOLD && now >= nextShakeTime) {
            // Readings above the threshold within the next 1000 ms are not reported, so one shake
            // is reported once.
            nextShakeTime = now + SHAKE_INTERVAL;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
