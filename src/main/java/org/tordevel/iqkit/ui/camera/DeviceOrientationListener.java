/*
 * Tracks device orientation from accelerometer and magnetometer events, which the owner forwards
 * through onSensorChanged. Once both sensors have reported, each event builds a rotation matrix,
 * converts pitch and roll to whole degrees, and folds them into 100-sample moving averages.
 * calculateOrientation maps those averages to one of four orientation codes, keeping a portrait
 * state while roll stays inside a ±30 degree band so small sideways tilts don't flip it.
 * getOrientation returns the latest code.
 */
package org.tordevel.iqkit.ui.camera;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

@SuppressWarnings("FieldCanBeLocal")
public class DeviceOrientationListener {

    /**
     * These four codes are the only values ever assigned to mOrientation and returned by
     * getOrientation.
     */
    public static final int ORIENTATION_PORTRAIT = 6;
    public static final int ORIENTATION_LANDSCAPE_REVERSE = 3;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT_REVERSE = 8;

    // smooth out the readings to avoid jitter
    private int mSmoothness = 100;

    /**
     * Sliding windows of mSmoothness samples, allocated in the constructor. They start zeroed, so
     * until 100 samples have arrived the zeros pull each average toward 0.
     */
    private float[] mPitches;
    private float[] mRolls;
    private float mAveragePitch = 0.0f;
    private float mAverageRoll = 0.0f;
    /**
     * Starts as portrait. calculateOrientation reads the previous value to decide whether the
     * portrait roll band applies.
     */
    private int mOrientation = ORIENTATION_PORTRAIT;

    SensorEventListener mSensorListener = new SensorEventListener() {
        // Latest value arrays from each sensor. Nothing is computed until both have been seen at
        // least once.
        float[] mGravity;
        float[] mGeomagnetic;

        public void onAccuracyChanged(Sensor sensor, int accuracy) { }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                mGravity = event.values;
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mGeomagnetic = event.values;
            }

            if (mGravity != null && mGeomagnetic != null) {

                // we need to use a rotation matrix to get pitch.
                float R[] = new float[9];
                float I[] = new float[9];

                // On a false result the event is dropped, and the averages and orientation keep
                // their old values.
                boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
                if (success) {
                    float orientation[] = new float[3];
                    // getOrientation fills azimuth, pitch and roll in radians at indices 0, 1 and
                    // 2. Only pitch and roll are used.
                    SensorManager.getOrientation(R, orientation);

                    mAveragePitch = addValue(orientation[1], mPitches);
                    mAverageRoll = addValue(orientation[2], mRolls);

                    // The averages must be updated first, because calculateOrientation reads them
                    // together with the old mOrientation.
                    mOrientation = calculateOrientation();
                }
            }
        }
    };

    public DeviceOrientationListener() {
        super();

        // setup sample arrays
        mPitches = new float[mSmoothness];
        mRolls = new float[mSmoothness];
    }

    /**
     * Events must be passed in here, because the class registers itself with no SensorManager.
     */
    public void onSensorChanged(SensorEvent event) {
        mSensorListener.onSensorChanged(event);
    }

    /**
     * Maps the four codes to labels. Any other value yields "what?".
     */
    private static String getOrientationName(int orientation) {
        String o = "what?";
        switch (orientation) {
            case ORIENTATION_LANDSCAPE:
                o = "landscape";
                break;
            case ORIENTATION_LANDSCAPE_REVERSE:
                o = "landscape reverse";
                break;
            case ORIENTATION_PORTRAIT:
                o = "portrait";
                break;
            case ORIENTATION_PORTRAIT_REVERSE:
                o = "portrait reverse";
                break;
        }
        return o;
    }

    /**
     * Take a new sample and add it to the array, "smoothing" it as we go.
     */
    private float addValue(float value, float[] values) {
        // Radians are turned into whole degrees, e.g. 0.5236 rad becomes 30.
        value = (float) Math.round(Math.toDegrees(value));

        float average = 0;
        // Shifts the window left one slot, dropping values[0], and sums the 99 kept samples. The
        // new sample goes in the last slot, so 99 tens followed by 30 gives (990 + 30) / 100 =
        // 10.2.
        for (int i = 1; i < mSmoothness; i++) {
            values[i - 1] = values[i];
            average += values[i];
        }
        values[mSmoothness - 1] = value;
        average = (average + value) / mSmoothness;
        return average;
    }

    private int calculateOrientation() {
        int newOrientation;

        // While portrait, a roll strictly between -30 and 30 keeps a portrait code chosen by the
        // sign of pitch. For example, roll 20 and pitch -5 stay portrait, but the same averages
        // coming from landscape fall through to landscape reverse.
        if (mOrientation == ORIENTATION_PORTRAIT || mOrientation == ORIENTATION_PORTRAIT_REVERSE) {
            // check for landscape bump
            if (mAverageRoll > -30 && mAverageRoll < 30) {
                if (mAveragePitch > 0) {
                    newOrientation = ORIENTATION_PORTRAIT_REVERSE;
                } else {
                    newOrientation = ORIENTATION_PORTRAIT;
                }

                return newOrientation;
            }
        }

        // not in landscape bump, check for regular tilting
        if (Math.abs(mAveragePitch) >= 30) {
            if (mAveragePitch > 0) {
                newOrientation = ORIENTATION_PORTRAIT_REVERSE;
            } else {
                newOrientation = ORIENTATION_PORTRAIT;
            }

            return newOrientation;
        } else {
            if (mAverageRoll > 0) {
                newOrientation = ORIENTATION_LANDSCAPE_REVERSE;
            } else {
                newOrientation = ORIENTATION_LANDSCAPE;
            }

            return newOrientation;
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

}
