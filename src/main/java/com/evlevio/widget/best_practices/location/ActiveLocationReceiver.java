package com.evlevio.widget.best_practices.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

/**
 * Receives the active location updates LocationManager sends through a PendingIntent and hands
 * each fix to locationChanged. When the updates' provider is disabled it broadcasts
 * ACTIVE_LOCATION_UPDATE_PROVIDER_DISABLED, so the installer requests updates from another one.
 */
public abstract class ActiveLocationReceiver extends BroadcastReceiver {

    /** The context of the broadcast being handled. */
    protected Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        if (intent.hasExtra(LocationManager.KEY_PROVIDER_ENABLED)
                && !intent.getBooleanExtra(LocationManager.KEY_PROVIDER_ENABLED, true)) {
            context.sendBroadcast(new Intent(LocationInstaller.ACTIVE_LOCATION_UPDATE_PROVIDER_DISABLED));
        }
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        if (location != null) {
            locationChanged(location);
        }
    }

    public abstract void locationChanged(Location location);
}
