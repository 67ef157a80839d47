package com.evlevio.widget.compass;

/**
 * An exception that is thrown when compass is unavailable
 * 
 */
public final class CompassUnavailableException extends Exception {
    /**
     * Thrown by CompassSensor when the device has no accelerometer or no magnetometer.
     */
    public CompassUnavailableException() {
        super("Cannot create compass, sensors not available!");
    }
}
