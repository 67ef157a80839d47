/*
 * Turns accelerometer and magnetometer events into a device azimuth corrected for screen rotation,
 * and offers a static helper that gives the bearing to a target location. onSensorChanged stores
 * the latest reading of each sensor in fields, filtered by default, and once both exist it derives
 * a rotation matrix and orientation. It then hands the shared orientation array to the listener
 * with the azimuth in (-π, π]. The class never registers itself, so events arrive only after a
 * caller registers it with sensorManager.
 */
package com.evlevio.widget.compass;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.Display;
import android.view.Surface;

/**
 * A source of compass sensor readings
 *
 */
public final class CompassSensor implements SensorEventListener {
    private final Context context;
    private final CompassListener listener;
    public final SensorManager sensorManager;
    public final Sensor accelerometer;
    public final Sensor magnetometer;
    private Display display;

    private static final float TWO_PI = (float) (2.0 * Math.PI);
    private static final float PI = (float) Math.PI;
    private static final float HALF_PI = (float) (Math.PI / 2.0);
    private static final float THREE_HALFS_PI = (float) (3.0 * Math.PI / 2.0);

    /**
     * Starts at zeros, so the filtered accelerometer ramps up from nothing: with alpha 0.15, a
     * first reading of 9.8 is stored as 1.47.
     */
    float[] accelerometerValues = { 0, 0, 0 };
    /**
     * Null until the first magnetic event, whose reading lowPass returns unfiltered.
     */
    float[] magneticValues;
    final float[] rotationMatrix = new float[16];
    final float[] inclinationMatrix = new float[16];
    /**
     * Reused on every event and passed to the listener, so each event overwrites what the listener
     * received before.
     */
    final float[] orientation = new float[3];

    public CompassSensor(Context context, CompassListener listener, Display display)
        throws CompassUnavailableException {
        this.context = context;
        this.listener = listener;

        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        if ((accelerometer == null) || (magnetometer == null)) {
            throw new CompassUnavailableException();
        }
        this.display = display;

        lowPassEnabled = true;
        // lowPassAlpha is static, so this assignment resets it for every instance.
        lowPassAlpha = ALPHA_DEFAULT;
    }

    /**
     * Calculates the bearing of the target location relative to the device bearing.
     */
    public static final float getBearing(Location fromLocation, Location toLocation, float currentDeviceBearing) {
        // Returns radians. The target bearing is atan(dLon/dLat), dLon scaled by cos(latitude). On
        // the equator dLat=1, dLon=1 gives π/4, and dLat=-1, dLon=-1 gives π/4-π = -3π/4. Identical
        // points return 0 with no declination or device correction.
        double latTo = toLocation.getLatitude();
        double lngTo = toLocation.getLongitude();
        double latFrom = fromLocation.getLatitude();
        double lngFrom = fromLocation.getLongitude();
        double alt = fromLocation.getAltitude();
        final GeomagneticField geomagneticField = new GeomagneticField((float) latFrom,
            (float) lngFrom, (float) alt, System.currentTimeMillis());
        double dLat = latTo - latFrom;
        double dLon = (lngTo - lngFrom) * Math.cos(Math.toRadians(latFrom));
        final double targetBearingRad;

        if ((dLat == 0) && (dLon == 0)) {
            targetBearingRad = 0;
        } else {
            if (dLon == 0) {
                targetBearingRad = dLat >= 0 ? 0 : PI;
            } else if (dLat == 0) {
                targetBearingRad = dLon > 0.0 ? HALF_PI : -HALF_PI;
            } else {
                double tan = Math.atan(dLon / dLat);
                // atan gives (-π/2, π/2), and a southward target is moved down by π; dLat=-1,
                // dLon=1 gives -π/4-π = -5π/4.
                targetBearingRad = dLat < 0 ? tan - PI : tan;
            }

            // Adding bearing correction for true north (in radians)
            double bearingCorrectionRad = geomagneticField.getDeclination() * PI / 180.0f;
            // After adding this correction we must normalise
            double bearing = bearingCorrectionRad + ((currentDeviceBearing < 0 ? currentDeviceBearing + TWO_PI
                : currentDeviceBearing) - targetBearingRad);
            // Normalise
            while (bearing > PI) {
                // The device bearing is in [0, 2π) and the target in [-3π/2, π], so before
                // declination the difference lies in [-π, 7π/2), and only the upper side needs
                // this loop.
                bearing -= TWO_PI;
            }
            // Device bearing is first moved into [0, 2π), then the target is subtracted and
            // declination (degrees turned into radians) is added. Results above π are shifted down
            // by 2π until they are at most π.
            return (float) bearing;
        }

        return (float) targetBearingRad;
    }

    // applies low-pass filter to input; returns filteredOutput
    private static final float ALPHA_DEFAULT = 0.15F;
    static float lowPassAlpha = ALPHA_DEFAULT;
    private boolean lowPassEnabled = false;

    /**
     * Exponential smoothing in place: an output of 0 with input 10 becomes 1.5, then 2.775, and
     * the same array is returned so the field keeps it.
     */
    private static float[] lowPass(float[] input, float[] filteredOutput) {
        if (filteredOutput == null) {
            return input;
        }
        for (int i = 0; i < input.length; i++) {
            filteredOutput[i] = filteredOutput[i] + lowPassAlpha * (input[i] - filteredOutput[i]);
        }
        return filteredOutput;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Do nothing
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        // Unreliable readings are dropped and do not reach the listener.
        if (sensorEvent.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                if (lowPassEnabled) {
                    accelerometerValues = lowPass(sensorEvent.values.clone(), accelerometerValues);
                } else {
                    accelerometerValues = sensorEvent.values.clone();
                }
            } else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                if (lowPassEnabled) {
                    magneticValues = lowPass(sensorEvent.values.clone(), magneticValues);
                } else {
                    magneticValues = sensorEvent.values.clone();
                }
            }

            // accelerometerValues starts non-null, so this waits only for the first magnetic
            // reading.
            if ((accelerometerValues == null) || (magneticValues == null)) {
                return;
            }
            SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix,
                accelerometerValues, magneticValues);

            SensorManager.getOrientation(rotationMatrix, orientation);
            // getOrientation gives the azimuth in [-π, π], which is moved into [0, 2π) before the
            // rotation correction is added.
            orientation[0] = orientation[0] < 0 ? orientation[0] + TWO_PI : orientation[0];
            float rotationCorrection;
            switch (display.getRotation()) {
                case Surface.ROTATION_90:
                    rotationCorrection = HALF_PI;
                    break;
                case Surface.ROTATION_180:
                    rotationCorrection = PI;
                    break;
                case Surface.ROTATION_270:
                    rotationCorrection = THREE_HALFS_PI;
                    break;
                case Surface.ROTATION_0:
                default:
                    rotationCorrection = 0.0f;
                    break;
            }

            orientation[0] += rotationCorrection;
            // For example, an azimuth of 5π/4 with ROTATION_0 stays 5π/4 after the modulo and is
            // then moved to -3π/4.
            orientation[0] %= TWO_PI;
            orientation[0] = orientation[0] > PI ? orientation[0] - TWO_PI : orientation[0];
            if (listener != null) {
                listener.onCompassSuccess(orientation);
            }
        }
    }
}
