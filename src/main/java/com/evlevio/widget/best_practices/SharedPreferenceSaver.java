/*
 * PreferencesSaver base whose savePreferences routes to applyEditor, which does nothing here, so
 * an editor is written only when a subclass overrides applyEditor.
 */
package com.evlevio.widget.best_practices;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class for saving shared preferences to disk
 */
public abstract class SharedPreferenceSaver implements PreferencesSaver {
    protected Context context;

    public SharedPreferenceSaver(Context context) {
        this.context = context;
    }

    public void applyEditor(SharedPreferences.Editor editor) {}

    /**
     * Saves through applyEditor.
     */
    @Override
    public void savePreferences(SharedPreferences.Editor editor) {
        applyEditor(editor);
    }
}
