package com.evlevio.widget.compass;

/**
 * Callback for callers wishing to obtain compass sensor readings
 * 
 */
public interface CompassListener {
    /**
     * Receives azimuth, pitch and roll in radians. The array is reused on every reading.
     */
    void onCompassSuccess(float[] rotationValues);
}
