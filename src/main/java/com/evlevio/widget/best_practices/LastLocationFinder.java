package com.evlevio.widget.best_practices;

import android.location.Location;

/**
 * An interface to be implemented by location providers
 */
public interface LastLocationFinder {
    /**
     * A null result is ignored by LocationReceiverInstaller.onLocationChanged.
     */
    Location getLastLocation(int minDistance, long minTime);

    void cancel();
}
