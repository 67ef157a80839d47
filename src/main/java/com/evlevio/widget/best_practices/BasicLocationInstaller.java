/*
 * Subclass of LocationReceiverInstaller that passes each constructor straight to the base and
 * supplies the teardown that the base runs from onPause and when updates are toggled off. The
 * teardown does anything only after a successful requestLocationUpdates has set
 * locationUpdatesRequested, and it undoes what that request registered.
 */
package com.evlevio.widget.best_practices;

import android.app.Application;
import android.content.Context;

import com.evlevio.widget.best_practices.location.ActiveLocationReceiver;
import com.evlevio.widget.best_practices.location.PassiveLocationReceiver;

/**
 * A basic implementation of the location installer.
 */
public class BasicLocationInstaller extends LocationReceiverInstaller {
    /**
     * At a minimum, a broadcast receiver must be provided
     */
    public BasicLocationInstaller(final Application application,
                                  Class<? extends ActiveLocationReceiver> activeReceiver) {
        super(application, activeReceiver);
    }

    public BasicLocationInstaller(final Application application,
                                  Class<? extends ActiveLocationReceiver> activeReceiver,
                                  Class<? extends PassiveLocationReceiver> passiveReceiver) {
        super(application, activeReceiver, passiveReceiver);
    }

    /**
     * The receiver comes before the context here because a (Context, Class) order would have the
     * same erasure as the two-argument active constructor, so the two could not coexist.
     */
    public BasicLocationInstaller(Class<? extends PassiveLocationReceiver> passiveReceiver,
                                  final Context context) {
        super(passiveReceiver, context);
    }

    /**
     * Disable location updates
     */
    @Override protected void disableLocationUpdates() {
        // The flag guards unregisterReceiver, which throws IllegalArgumentException for a receiver
        // that is not registered, so a repeated call or a call before any request does nothing.
        if (locationUpdatesRequested) {
            context.unregisterReceiver(locProviderDisabledReceiver);
            // This is null for an installer built passive-only, since onCreate creates it only
            // when activeReceiver is set.
            if (locationListenerPendingIntent != null) {
                locationManager.removeUpdates(locationListenerPendingIntent);
            }
            locationManager.removeUpdates(bestInactiveLocationProviderListener);
            lastLocationFinder.cancel();
            // Clearing the flag makes the next disable a no-op until requestLocationUpdates
            // succeeds again.
            locationUpdatesRequested = false;
        }
    }

}
