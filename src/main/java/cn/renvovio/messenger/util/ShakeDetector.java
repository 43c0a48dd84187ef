/*
 * Turns accelerometer readings into shake events. Readings are sampled at most once per 100 ms,
 * each sample whose rate of change passes a sensitivity threshold counts as a motion, and three
 * motions close together fire the listener's onDone. start must be called before any events
 * arrive. stop unregisters the listener and drops the SensorManager, so a later start fetches it
 * again.
 */
package cn.renvovio.messenger.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener
{

    /* for shake detecting */
    private long lastUpdateTime;

    private long lastShakeTime;

    private SensorManager sensorManager;

    /**
     * Previous axis values, starting at -1 so the first sample is compared against a sum of -3.
     */
    private float lastX = -1.0f, lastY = -1.0f, lastZ = -1.0f;

    private Context context;

    private OnDoneListener listener;

    private int shakeCount = 0;

    private long lastMotionTime;

    public ShakeDetector(Context context)
    {
        this.context = context;
    }

    public void start()
    {
        if (sensorManager == null)
        {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        if (sensorManager == null)
        {
            throw new UnsupportedOperationException("Sensors not supported");
        }

        boolean supported = sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        // If registration reports false, the listener is removed again and no events follow; no
        // error is raised.
        if (!supported)
        {
            sensorManager.unregisterListener(this);
        }
    }

    public void setListener(OnDoneListener listener)
    {
        this.listener = listener;
    }

    public void stop()
    {
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            long currentTime = System.currentTimeMillis();

            // A gap of more than 500 ms since the last motion resets the count; this is checked on
            // every event, before the sampling gate.
            if (currentTime - lastMotionTime > 500)
            {
                shakeCount = 0;
            }

            // On the first reading lastUpdateTime is 0, so diffTime is the whole clock value and
            // the speed comes out near zero.
            if ((currentTime - lastUpdateTime) > 100)
            {
                long diffTime = (currentTime - lastUpdateTime);
                lastUpdateTime = currentTime;
                float x = event.values[0], y = event.values[1], z = event.values[2];

                /* the detecting of shaking */
                float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000;

                // Speed is the absolute change in x+y+z per elapsed millisecond, scaled by 10000.
                // A change of 3.0 over 120 ms gives 3.0 / 120 * 10000 = 250, which is a motion
                // only at the default sensitivity (threshold 150), not at 1 (350) or 0 (850).
                int sensitivity = SettingsStore.getSensitivity(context);
                boolean motion = false;
                switch (sensitivity)
                {
                    case 0:
                        motion = speed > 850;
                        break;
                    case 1:
                        motion = speed > 350;
                        break;
                    default:
                        motion = speed > 150;
                        break;
                }

                if (motion)
                {
                    shakeCount++;

                    // A shake needs at least three motions and more than 1000 ms since the
                    // previous shake. The count restarts at 0 after firing, and onDone is skipped
                    // when no listener is set.
                    if (shakeCount >= 3 && currentTime - lastShakeTime > 1000)
                    {
                        lastShakeTime = currentTime;
                        shakeCount = 0;
                        if (listener != null)
                        {
                            listener.onDone();
                        }
                    }
                    // The motion time is updated on each motion, so each motion must follow the
                    // last within 500 ms to keep counting.
                    lastMotionTime = currentTime;
                }

                lastX = event.values[0];
                lastY = event.values[1];
                lastZ = event.values[2];
            }
        }
    }
}
