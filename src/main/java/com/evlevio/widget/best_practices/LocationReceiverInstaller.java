package com.evlevio.widget.best_practices;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.evlevio.widget.best_practices.location.ActiveLocationReceiver;
import com.evlevio.widget.best_practices.location.PlatformSupport;
import com.evlevio.widget.best_practices.location.LocationInstaller;
import com.evlevio.widget.best_practices.location.PassiveLocationReceiver;

/**
 * Installs location receivers that get location updates actively (through the active receiver,
 * with updates requested for the installer's criteria) or passively (through the passive
 * receiver).
 */
public abstract class LocationReceiverInstaller implements LocationInstaller {
    //////// FINAL FIELDS
    /**
     * Needed for accessing the location manager and shared preferences.
     */
    protected final Context context;

    //////// MUTABLE FIELDS
    protected boolean locationUpdatesRequested;
    protected LastLocationFinder lastLocationFinder;
    protected SharedPreferences prefs;
    protected LocationManager locationManager;
    protected LocationUpdateRequester locationUpdateRequester;

    protected Criteria criteria;

    /**
     * A receiver for receiving location changed notifications from the active listener.
     */
    protected Class<? extends ActiveLocationReceiver> activeReceiver;
    protected PendingIntent locationListenerPendingIntent;

    /**
     * Pending intent through which the passive receiver gets location updates.
     */
    protected PendingIntent locationListenerPassivePendingIntent;

    protected Class<? extends PassiveLocationReceiver> passiveReceiver;

    protected SharedPreferenceSaver sharedPreferenceSaver;
    protected SharedPreferences.Editor prefsEditor;


    /**
     * Checks only the "gps" provider, whatever the criteria are. When it returns false,
     * requestLocationUpdates registers nothing and leaves locationUpdatesRequested as it was.
     */
    private boolean checkProviderEnabled() {
        boolean isProviderEnabled = ((LocationManager)context.getSystemService(
                Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isProviderEnabled) {
            onCheckProviderEnabledFailed();
        }
        return isProviderEnabled;
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    protected void onCheckProviderEnabledFailed(){}

    /**
     * Rebroadcasts non-null locations as ACTION_LOCATION_CHANGED, with the location and a
     * broadcaster tag. getLocationAndUpdatePlaces calls it from a background thread.
     */
    final void onLocationChanged(Location location) {
        if(location == null) {
            return;
        }

        Intent intent = new Intent(ACTION_LOCATION_CHANGED);
        intent.putExtra(EXTRA_KEY_LOCATION_BROADCASTER,
                EXTRA_LOCATION_BROADCASTER_LTP);
        intent.putExtra(EXTRA_KEY_LOCATION, location);

        context.sendBroadcast(intent);
    }


    /**
     * Listener registered on the best provider while that provider is not enabled.
     */
    protected final LocationListener bestInactiveLocationProviderListener = new LocationListener() {
        @Override public void onLocationChanged(Location location) {}

        @Override public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override public void onProviderEnabled(String provider) {
            /**
             * Once it is re/enabled, we can request updates.
             */
            requestLocationUpdates();
        }

        @Override public void onProviderDisabled(String provider) {}
    };

    /**
     * Receiver notified when the active location update provider is disabled.
     */
    protected final BroadcastReceiver locProviderDisabledReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // Because the default is false, a broadcast missing the extra also triggers a new
            // request.
            if(!intent.getBooleanExtra(LocationManager.KEY_PROVIDER_ENABLED, false)) {
                /**
                 * Request updates again with the best provider still available.
                 */
                requestLocationUpdates();
            }
        }
    };

    /**
     * Active only: passiveReceiver stays null.
     */
    public LocationReceiverInstaller(Context context,
                                     Class<? extends ActiveLocationReceiver> activeReceiver) {
        this.activeReceiver = activeReceiver;
        this.context = context;
    }

    public LocationReceiverInstaller(Context context,
                                     Class<? extends ActiveLocationReceiver> activeReceiver,
                                     Class<? extends PassiveLocationReceiver> passiveReceiver) {
        this.activeReceiver = activeReceiver;
        this.passiveReceiver = passiveReceiver;
        this.context = context;
    }

    /**
     * A constructor for receiving location updates passively only.
     *
     */
    public LocationReceiverInstaller(Class<? extends PassiveLocationReceiver> passiveReceiver,
                                     Context context) {
        this.context = context;
        this.passiveReceiver = passiveReceiver;
    }

    /**
     * Must run before onResume and onPause. It creates locationManager, prefs, prefsEditor, both
     * pending intents, lastLocationFinder and locationUpdateRequester, all of which those methods
     * use.
     */
    public void onCreate(Bundle savedInstanceState) {
        this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        prefs = context.getSharedPreferences("SHARED_PREFERENCE_FILE",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        sharedPreferenceSaver = PlatformSupport.getSharedPreferenceSaver(context);
        // SP_KEY_RUN_ONCE is written on every onCreate.
        prefsEditor.putBoolean("SP_KEY_RUN_ONCE", true);
        sharedPreferenceSaver.applyEditor(prefsEditor);

        criteria = new Criteria();
        /**
         * Request fine accuracy for the returned location
         */
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        // Both pending intents use request code 0 but target different classes, so they stay
        // distinct and FLAG_UPDATE_CURRENT does not merge them.
        if(activeReceiver != null) {
            Intent intent = new Intent(context, activeReceiver);
            locationListenerPendingIntent = PendingIntent.getBroadcast(
                            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if(passiveReceiver != null) {
            Intent intent = new Intent(context, passiveReceiver);
            locationListenerPassivePendingIntent = PendingIntent.getBroadcast(
                            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        lastLocationFinder = PlatformSupport.getLastLocationFinder(context);

        locationUpdateRequester = PlatformSupport.getLocationUpdateRequester(context);
    }

    public void onResume() {
        // Follows location changes by default until the preference is saved as false.
        getLocationAndUpdatePlaces(prefs.getBoolean("SP_KEY_FOLLOW_LOCATION_CHANGES", true));
        Log.d("LIFEC", "Location installer onResume.");
    }

    public void onPause() {
        disableLocationUpdates();
        Log.d("LIFEC", "Location installer onPause.");
    }

    protected abstract void disableLocationUpdates();

    protected void getLocationAndUpdatePlaces(boolean followLocationChanges) {
        // The last location is looked up off the main thread while updates are toggled straight
        // away; the two are not ordered.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... args) {
                Location location = lastLocationFinder.getLastLocation(
                                0, System.currentTimeMillis());
                onLocationChanged(location);
                return null;
            }
        }.execute();

        toggleUpdatesWhenLocationChanges(followLocationChanges);
    }

    /**
     * Request location updates.
     */
    protected void requestLocationUpdates() {
        // A failed provider check leaves the flag as it was, so what an earlier request
        // registered is still released by disableLocationUpdates.
        if (checkProviderEnabled()) {

            if(activeReceiver != null) {
                locationUpdateRequester.requestUpdates(criteria, locationListenerPendingIntent);
            }

            if(passiveReceiver != null) {
                locationUpdateRequester.requestUpdates(locationListenerPassivePendingIntent);
            }

            IntentFilter filter = new IntentFilter(
                    ACTIVE_LOCATION_UPDATE_PROVIDER_DISABLED);
            // Set here so that locationUpdatesRequested, set below, lets disableLocationUpdates
            // unregister it.
            context.registerReceiver(locProviderDisabledReceiver, filter);

            // Best provider for the criteria, whether enabled or not
            String bestProvider = locationManager.getBestProvider(criteria, false);

            // Best provider for the criteria among the enabled ones
            String bestEnabledProvider = locationManager.getBestProvider(criteria, true);

            // Equal names mean the best provider is already enabled, so no wake-up listener is
            // needed. A null enabled provider always counts as different.
            if (bestProvider != null &&
                    !bestProvider.equals(bestEnabledProvider)) {
                // The best provider is currently disabled: listen on it so that updates are
                // requested again once it is enabled.
                locationManager.requestLocationUpdates(bestProvider, 0, 0,
                        bestInactiveLocationProviderListener, context.getMainLooper());
            }

            locationUpdatesRequested = true;
        }
    }

    /**
     * Convenience method for turning location updates on for 1) user initiated and 2) passive
     * requests for updates.
     * @param followLocationChanges if false, turn off updates
     */
    protected void toggleUpdatesWhenLocationChanges(boolean followLocationChanges) {
        // The choice is saved first so the next onResume repeats it.
        prefsEditor.putBoolean("SP_KEY_FOLLOW_LOCATION_CHANGES", followLocationChanges);
        sharedPreferenceSaver.applyEditor(prefsEditor);
        Log.d("LocReceiverInstaller", "Toggle Updates When Location Changes, update=" + followLocationChanges);
        if (followLocationChanges) {
            requestLocationUpdates();
        } else {
            disableLocationUpdates();
        }
    }
}
