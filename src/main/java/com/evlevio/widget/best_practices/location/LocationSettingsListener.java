package com.evlevio.widget.best_practices.location;

/**
 * The activities' name for a SettingsCheckListener.
 */
public interface LocationSettingsListener extends SettingsCheckListener {
}
