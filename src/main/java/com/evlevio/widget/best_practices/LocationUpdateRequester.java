package com.evlevio.widget.best_practices;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.LocationManager;

import com.evlevio.widget.best_practices.location.LocationInstaller;

/**
 * Specifies what a location update requester must implement to update locations
 */
public abstract class LocationUpdateRequester implements LocationInstaller {

    public final LocationManager locationManager;

    /**
     * Both requestUpdates methods do nothing unless a subclass overrides them.
     * LocationReceiverInstaller calls them only for receivers that are non-null.
     */
    public LocationUpdateRequester(LocationManager locationManager) {
        this.locationManager = locationManager;
    }

    /**
     * Convenient method for requesting updates to be received through a PendingIntent.
     * @param locationListenerPendingIntent Pending intent through which the location update will be received - often with a (new) broadcast receiver installed for handling this case.
     */
    public void requestUpdates(Criteria criteria, PendingIntent locationListenerPendingIntent) {}

    /**
     * Convenient method for requesting updates to be received through a PendingIntent.
     * @param locationListenerPendingIntent Pending intent through which the location update will be received - often with a (new) broadcast receiver installed for handling this case.
     */
    public void requestUpdates(PendingIntent locationListenerPendingIntent) {}
}
