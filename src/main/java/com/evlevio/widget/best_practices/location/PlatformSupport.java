package com.evlevio.widget.best_practices.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.evlevio.widget.best_practices.LastLocationFinder;
import com.evlevio.widget.best_practices.LocationUpdateRequester;
import com.evlevio.widget.best_practices.SharedPreferenceSaver;

/**
 * What the platform supports (by SDK level) and the location helpers made for it. An instance is
 * the last location finder: it reads the platform providers' last known fixes.
 */
public class PlatformSupport implements LastLocationFinder {

    /** Android 3.0: the newer SQLite and dialog APIs. */
    public static final boolean SUPPORTS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /** Themed AlertDialog.Builder constructor (Android 3.0). */
    public static final boolean SUPPORTS_THEMED_DIALOGS = SUPPORTS_HONEYCOMB;

    /** Property animations (Android 3.0). */
    public static final boolean SUPPORTS_PROPERTY_ANIMATIONS = SUPPORTS_HONEYCOMB;

    /** Bluetooth LE, needed by the beacons (Android 4.3). */
    public static final boolean SUPPORTS_BLUETOOTH_LE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    /** Drawable tinting (Android 5.0). */
    public static final boolean SUPPORTS_TINT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /** Activity transitions and transition names (Android 5.0). */
    public static final boolean SUPPORTS_TRANSITIONS = SUPPORTS_TINT;

    /** The window feature of content transitions (Android 5.0). */
    public static final boolean SUPPORTS_CONTENT_TRANSITIONS = SUPPORTS_TINT;

    private final LocationManager locationManager;

    private PlatformSupport(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static PlatformSupport getInstance(Context context) {
        return new PlatformSupport(context);
    }

    public static LastLocationFinder getLastLocationFinder(Context context) {
        return getInstance(context);
    }

    /** A saver that applies the editor (in the background). */
    public static SharedPreferenceSaver getSharedPreferenceSaver(Context context) {
        return new SharedPreferenceSaver(context) {
            @Override
            public void applyEditor(SharedPreferences.Editor editor) {
                editor.apply();
            }
        };
    }

    /**
     * A requester that asks LocationManager for updates: active ones from the best provider for
     * the criteria, passive ones from the passive provider (the fixes other apps get).
     */
    public static LocationUpdateRequester getLocationUpdateRequester(Context context) {
        return new LocationUpdateRequester((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)) {
            @Override
            public void requestUpdates(Criteria criteria, PendingIntent locationListenerPendingIntent) {
                locationManager.requestLocationUpdates(0, 0, criteria, locationListenerPendingIntent);
            }

            @Override
            public void requestUpdates(PendingIntent locationListenerPendingIntent) {
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0,
                        locationListenerPendingIntent);
            }
        };
    }

    /**
     * The best last known fix of all providers: the most accurate one taken after minTime, else
     * the newest one; null when there is none. minDistance is the accuracy wanted, in metres: this
     * finder only reads the last fixes and requests no new one when they fall short.
     */
    public Location getLastBestLocation(int minDistance, long minTime) {
        Location best = null;
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            if (location.getTime() > minTime && location.getAccuracy() < bestAccuracy) {
                best = location;
                bestAccuracy = location.getAccuracy();
                bestTime = location.getTime();
            } else if (location.getTime() <= minTime && bestAccuracy == Float.MAX_VALUE && location.getTime() > bestTime) {
                best = location;
                bestTime = location.getTime();
            }
        }
        return best;
    }

    @Override
    public Location getLastLocation(int minDistance, long minTime) {
        return getLastBestLocation(minDistance, minTime);
    }

    /** Nothing to cancel: no fix is requested. */
    @Override
    public void cancel() {
    }
}
