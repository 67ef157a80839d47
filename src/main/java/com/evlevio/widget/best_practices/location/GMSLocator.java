package com.evlevio.widget.best_practices.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;

/**
 * Gets fixes from Play services' fused location service once its client is connected (apiClient.connect())
 * and broadcasts each as ACTION_LOCATION_CHANGED. The listener is told whether connecting
 * succeeded.
 */
public class GMSLocator implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /** Time between fixes asked for, in ms. */
    private static final long INTERVAL_MS = 10000;

    public final GoogleApiClient apiClient;
    public final LocationRequest locationRequest = new LocationRequest(LocationManager.GPS_PROVIDER, INTERVAL_MS);

    private final Context context;
    private final ServiceConnectionListener listener;

    public GMSLocator(Context context, ServiceConnectionListener listener) {
        this.context = context;
        this.listener = listener;
        apiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    }

    /** Stops the updates and disconnects; apiClient.connect() connects again. */
    public void stop() {
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
        apiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        listener.onServiceConnectionResponse(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        listener.onServiceConnectionResponse(false);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        listener.onServiceConnectionResponse(false);
    }

    @Override
    public void onLocationChanged(Location location) {
        context.sendBroadcast(new Intent(LocationInstaller.ACTION_LOCATION_CHANGED)
                .putExtra(LocationInstaller.EXTRA_KEY_LOCATION, location));
    }

    /**
     * The callback of a location settings check made with a GMSLocator's client: hands the result to
     * the listener.
     */
    public static class SettingsCheckCallback implements ResultCallback<LocationSettingsResult> {

        private final SettingsCheckListener listener;

        public SettingsCheckCallback(SettingsCheckListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(LocationSettingsResult result) {
            listener.onSettingsCheckResponse(result);
        }
    }
}
