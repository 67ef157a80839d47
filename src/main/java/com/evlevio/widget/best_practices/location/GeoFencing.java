package com.evlevio.widget.best_practices.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.internal.ParcelableGeofence;

import java.util.ArrayList;
import java.util.List;

/**
 * Geofences around locations through Play services' geofencing service: entering one starts the
 * given service with the geofencing event. The geofences are registered once the client is
 * connected.
 */
public class GeoFencing implements GoogleApiClient.ConnectionCallbacks {

    private final GoogleApiClient apiClient;
    private final PendingIntent pendingIntent;
    private final List<ParcelableGeofence> geofences = new ArrayList<ParcelableGeofence>();

    public GeoFencing(Context context, Class<?> service) {
        apiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(this).build();
        pendingIntent = PendingIntent.getService(context, 0, new Intent(context, service),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Replaces the geofences with one per location: centred on it, its accuracy (the clearance,
     * in metres) as radius, named id plus its index.
     */
    public void addGeoFences(List<Location> locations, String id) {
        geofences.clear();
        for (int n = 0; n < locations.size(); n++) {
            Location location = locations.get(n);
            geofences.add(new ParcelableGeofence(id + n, location.getLatitude(), location.getLongitude(),
                    location.getAccuracy()));
        }
        if (apiClient.isConnected()) {
            register();
        } else {
            apiClient.connect();
        }
    }

    public void removeAllGeofences() {
        geofences.clear();
        if (apiClient.isConnected()) {
            register();
        }
    }

    private void register() {
        LocationServices.GeofencingApi.removeGeofences(apiClient, pendingIntent);
        if (!geofences.isEmpty()) {
            LocationServices.GeofencingApi.addGeofences(apiClient, new ArrayList<ParcelableGeofence>(geofences),
                    pendingIntent);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        register();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
