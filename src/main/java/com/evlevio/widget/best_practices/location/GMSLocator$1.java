package com.evlevio.widget.best_practices.location;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;

/**
 * The callback of a location settings check made with a GMSLocator's client: hands the result to
 * the listener.
 */
public class GMSLocator$1 implements ResultCallback<LocationSettingsResult> {

    private final SettingsCheckListener listener;

    public GMSLocator$1(GMSLocator locator, SettingsCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(LocationSettingsResult result) {
        listener.onSettingsCheckResponse(result);
    }
}
