package com.evlevio.widget.best_practices.location;

import com.google.android.gms.location.LocationSettingsResult;

/**
 * Told the result of a location settings check.
 */
public interface SettingsCheckListener {
    void onSettingsCheckResponse(LocationSettingsResult result);
}
