package com.evlevio.widget.best_practices.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

/**
 * Receives the passive location updates LocationManager sends through a PendingIntent and hands
 * each fix to locationChanged.
 */
public abstract class PassiveLocationReceiver extends BroadcastReceiver {

    /** The context of the broadcast being handled. */
    protected Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        if (location != null) {
            locationChanged(location);
        }
    }

    public abstract void locationChanged(Location location);
}
