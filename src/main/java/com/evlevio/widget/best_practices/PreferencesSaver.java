package com.evlevio.widget.best_practices;

import android.content.SharedPreferences;

/**
 * Saves the changes of a shared preferences editor.
 */
public interface PreferencesSaver {
    void savePreferences(SharedPreferences.Editor editor);
}
