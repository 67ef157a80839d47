package com.evlevio.widget.best_practices.location;

/**
 * Told whether GMSLocator's connection to the location service succeeded.
 */
public interface ServiceConnectionListener {
    void onServiceConnectionResponse(boolean succeeded);
}
