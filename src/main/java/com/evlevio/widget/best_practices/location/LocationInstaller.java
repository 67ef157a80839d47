package com.evlevio.widget.best_practices.location;

/**
 * The broadcast actions and extra keys shared by the location installers and their listeners.
 */
public interface LocationInstaller {
    String ACTION_LOCATION_CHANGED = "com.evlevio.widget.best_practices.location.ACTION_LOCATION_CHANGED";

    /** Extra holding the fix (a Location) of an ACTION_LOCATION_CHANGED broadcast. */
    String EXTRA_KEY_LOCATION = "com.evlevio.widget.best_practices.location.EXTRA_KEY_LOCATION";

    /** Extra naming who broadcast the fix. */
    String EXTRA_KEY_LOCATION_BROADCASTER = "com.evlevio.widget.best_practices.location.EXTRA_KEY_LOCATION_BROADCASTER";

    /** EXTRA_KEY_LOCATION_BROADCASTER value of the location receiver installer. */
    String EXTRA_LOCATION_BROADCASTER_LTP = "com.evlevio.widget.best_practices.location.EXTRA_LOCATION_BROADCASTER_LTP";

    /** Broadcast when the provider of the active location updates is disabled. */
    String ACTIVE_LOCATION_UPDATE_PROVIDER_DISABLED = "com.evlevio.widget.best_practices.location.ACTIVE_LOCATION_UPDATE_PROVIDER_DISABLED";
}
