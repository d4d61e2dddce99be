package com.dalvebex.teacher.ui.video;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Turns accelerometer readings into the device's rotation angle (0 = upright, 90 = turned
 * right, 270 = turned left, -1 = lying flat) and sends it to the handler as message 888 with the
 * angle in arg1, which OrientationHandler acts on.
 */
public class OrientationSensorListener implements SensorEventListener {

    private static final int MSG_ORIENTATION = 888;

    private Handler handler;

    public OrientationSensorListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        int orientation = -1;
        // Only when the device is held up enough (not lying flat) does the angle mean anything.
        if ((x * x + y * y) * 4 >= z * z) {
            float angle = (float) Math.toDegrees(Math.atan2(-y, x));
            orientation = 90 - Math.round(angle);
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }
        if (handler != null) {
            handler.obtainMessage(MSG_ORIENTATION, orientation, 0).sendToTarget();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
