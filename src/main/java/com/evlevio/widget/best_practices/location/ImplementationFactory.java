package com.evlevio.widget.best_practices.location;

import android.content.Context;

import com.evlevio.widget.best_practices.PreferencesSaver;

/**
 * Makes the helpers fitting the platform.
 */
public final class ImplementationFactory {

    private ImplementationFactory() {
    }

    /** A saver that applies the editor. */
    public static PreferencesSaver getPreferencesSaver(Context context) {
        return PlatformSupport.getSharedPreferenceSaver(context);
    }
}
