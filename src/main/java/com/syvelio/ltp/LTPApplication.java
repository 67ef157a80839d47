/*
 * Application object that owns the app-wide graph client and SQL model, and turns activity
 * lifecycle calls into starting and stopping location tracking. onActivityStart, onActivityStop,
 * onActivityResume and onActivityPause work through the inForeground, resumed and
 * mOrientationChanges flags, so a rotation or a switch between activities does not stop and
 * restart listening. startListening registers a broadcast receiver for location changes, connects
 * a GMSLocator while GPS is not yet counted as activated, and installs a passive location
 * receiver. Each non-null location received is kept in mLocation and written to the DAO. Location
 * settings checks and the GPS and connectivity dialogs are also served from here for activities.
 */
package com.syvelio.ltp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.evlevio.widget.best_practices.BasicLocationInstaller;
import com.evlevio.widget.best_practices.LocationReceiverInstaller;
import com.evlevio.widget.best_practices.location.PlatformSupport;
import com.evlevio.widget.best_practices.location.GMSLocator;
import com.evlevio.widget.best_practices.location.GeoFencing;
import com.evlevio.widget.best_practices.location.LocationInstaller;
import com.evlevio.widget.best_practices.location.ServiceConnectionListener;
import com.evlevio.widget.best_practices.location.SettingsCheckListener;
import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltp.receivers.LTPPassiveLocationChangedReceiver;
import com.syvelio.ltp.services.GeoFencingIntentService;
import com.syvelio.ltpapi.ConnectionRepository;
import com.syvelio.ltpapi.GraphAPI;

import java.util.List;

public class LTPApplication extends MultiDexApplication implements ServiceConnectionListener, SettingsCheckListener, LocationInstaller {

	/**
	 * Built in onCreate on the main looper, so every runnable posted through runOnUIThread runs on
	 * the main thread; it stays null until onCreate, so the static helpers need onCreate to have
	 * run.
	 */
	public static volatile Handler applicationHandler = null;
	/**
	 * Request code passed to startResolutionForResult in showGPSDialog, so the activity gets the
	 * settings dialog's outcome back under this code.
	 */
	private static final int REQUEST_LOCATION_CHECK_SETTINGS = 44495;
	
	private GraphAPI graph;
	private SQLModel dao;
    protected GMSLocator mGMSLocator;
    protected GeoFencing mGeoFencing;
    /**
     * Last known location: seeded in startListening from the cached best location or the fused
     * provider, then overwritten by each location broadcast that carries one.
     */
    Location mLocation;
    private LocationReceiver mLocationReceiver;
    private LocationReceiverInstaller mLocReceiversInstaller;
    /**
     * Set by a successful settings check or service connection and never cleared here;
     * isGpsActivated combines it with the live connection state.
     */
    private boolean gpsActivated = false;
    /**
     * Orientation seen last, compared in onConfigurationChanged so only real orientation changes
     * raise mOrientationChanges.
     */
    private int mOrientation;
    /**
     * True between an orientation change and the next onActivityStart, which reads it to keep
     * listening running across the rotation and then clears it.
     */
    private boolean mOrientationChanges = false;
    /**
     * Guards onActivityStart and onActivityStop so listening starts only once while an activity is
     * started.
     */
    private boolean inForeground;
    /**
     * Tracks whether the latest activity call was a resume rather than a pause; onActivityStop
     * does nothing while it is true, which happens when a resume arrived after the last pause.
     */
    private boolean resumed;
    /**
     * Listener of the latest checkLocationSettings call; each call replaces it and
     * onSettingsCheckResponse forwards results to it.
     */
    private SettingsCheckListener tempSettingsListener;
    
    int mGMSCount = 0;
   
    //--------------------------------------------------------------------------------------------
    
    public static void cancelRunOnUIThread(Runnable runnable) { applicationHandler.removeCallbacks(runnable); }
    
    /**
     * Builds one log line, e.g. broadcaster X at 42.1, -8.6 gives "[<current millis>
     * LTPApplication] RECEIVED BROADCAST INTENT, BROADCASTER: X, LOCATION: 42.1, -8.6" ending in
     * CRLF; a null location is written as the text null.
     */
    private String getLogEntry(String intentString, Location location) {
        String content;
        if(location != null) {
            content = location.getLatitude() + ", " + location.getLongitude();
        }
        else {
            content = "null";
        }

        StringBuilder entry = new StringBuilder();
        entry.append("[")
                .append(System.currentTimeMillis())
                .append(" LTPApplication")
                .append("] RECEIVED BROADCAST INTENT, BROADCASTER: ")
                .append(intentString)
                .append(", LOCATION: ")
                .append(content)
                .append("\r\n");
        return entry.toString();
    }
    /**
     * A delay of 0 posts for the next pass of the main loop; any other delay goes through
     * postDelayed.
     */
    public static void runOnUIThread(Runnable runnable) { runOnUIThread(runnable, 0l); }
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) { applicationHandler.post(runnable); } else { applicationHandler.postDelayed(runnable, delay); }
    }
    /**
     * Synchronized with stopListening, so a start and a stop cannot run their register and
     * unregister steps at the same time.
     */
    private synchronized void startListening() {
        Log.d("LTP", "LTPApplication: Start listening");
        // The receiver object is reused across starts so stopListening always unregisters the same
        // instance.
        mLocationReceiver = (mLocationReceiver == null) ? (new LocationReceiver(this)) : mLocationReceiver;
        IntentFilter locationIntentFilter = new IntentFilter(LocationInstaller.ACTION_LOCATION_CHANGED);
        registerReceiver(mLocationReceiver, locationIntentFilter);
        // While GPS counts as activated, the cached location and the GMS client are left as they
        // are; only the receiver and the passive installer are set up again.
        if (!isGpsActivated()) {
            mLocation = PlatformSupport.getInstance(this).getLastBestLocation(1000, 0);
            mGMSCount = 0;
            this.mGMSLocator = this.mGMSLocator != null ? this.mGMSLocator : new GMSLocator(this, this);
            // connect() is called only when both isConnected() and isConnecting() return false, so repeated starts do not
            // call it again while either holds.
            if( !this.mGMSLocator.apiClient.isConnected() && !this.mGMSLocator.apiClient.isConnecting() ) {
                this.mGMSLocator.apiClient.connect();
            }
            // Falls back to FusedLocationApi only when there is no cached location and isConnected() is
            // true. Otherwise mLocation stays null here.
            if( this.mLocation == null ) {
                this.mLocation = ( this.mGMSLocator != null && this.mGMSLocator.apiClient != null && this.mGMSLocator.apiClient.isConnected() )
                        ? LocationServices.FusedLocationApi.getLastLocation(this.mGMSLocator.apiClient) : null;
            }
        }
  
        // A new installer replaces the previous one on every start; the previous one is paused
        // first, as a start without a stop (an orientation change) leaves it running.
        if (mLocReceiversInstaller != null) {
            mLocReceiversInstaller.onPause();
        }
        mLocReceiversInstaller = new BasicLocationInstaller(LTPPassiveLocationChangedReceiver.class, this) {
            @Override
            protected void onCheckProviderEnabledFailed() {
                Log.w("GPS", "Failed installing PassiveLocationReceiver, onCheckProviderEnabed Failed.");
            }
        };
        // The installer is driven like a lifecycle: created and resumed here, then paused in
        // stopListening or at the next start.
        mLocReceiversInstaller.onCreate(null);
        mLocReceiversInstaller.onResume();
    }
    /**
     * Each part is checked on its own, so a stop after a partial or missing start skips whatever
     * was never created.
     */
    private synchronized void stopListening() {
        if (mLocReceiversInstaller != null) {
            Log.d("LTP", "LTPApplication: Stop listening");
            mLocReceiversInstaller.onPause();
        }
        if (mLocationReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // this happens when stop runs twice with no start between, since mLocationReceiver
                // is kept after the first start.
                unregisterReceiver(mLocationReceiver);
            } catch (IllegalArgumentException e) {
                Log.e("LTP", "Unregister mLocationReceiver: receiver was not registered!");
            }
        }
        if (mGMSLocator != null) {
            mGMSLocator.stop();
        }
    }
    //--------------------------------------------------------------------------------------------

	public void addGeoFences(List<Location> locations, String id) {
		// Created on first use and then reused, with GeoFencingIntentService given as the service
		// class for fence events.
		mGeoFencing = mGeoFencing != null ? mGeoFencing : new GeoFencing(this, GeoFencingIntentService.class);
		mGeoFencing.addGeoFences(locations, id);
	}

	public void removeAllGeofences() {
		// Does nothing if addGeoFences has never run.
		if (mGeoFencing != null) {
			mGeoFencing.removeAllGeofences();
		}
	}
	
	public boolean alreadyRegistered() {
		// Returns false when the flag has never been written.
		SharedPreferences prefs = getSharedPreferences("com.syvelio.ltp.registration", MODE_PRIVATE);
		return prefs.getBoolean("com.syvelio.ltp.registration.stored", false);
	}
	
	public SQLModel getDAO() {
		return dao;
	}
	
	public GraphAPI getGraph() {
		return graph;
	}
	
	public boolean isUserAuthenticated() {
		// Authenticated means only that an access token is stored for this client id; the token's
		// validity is not checked here.
		return ConnectionRepository.getAccessToken(this, "ltp-android-client") != null;
	}
	
	/**
	 * Tries the resolution carried by the settings result first; the plain dialog is the fallback
	 * when there is no result or the resolution intent could not be sent.
	 */
	public void showGPSDialog(final Activity activity, LocationSettingsResult result) {
		boolean dialogShowed = true;
		if( result != null ) { 
			try {
		        // Show the resolution dialog, if the status has one
		        Status status = result.getStatus();
		        status.startResolutionForResult(activity, REQUEST_LOCATION_CHECK_SETTINGS);
			}
			catch(IntentSender.SendIntentException sie) {
				Log.e("LTP", "Error opening new settings dialog", sie);
				dialogShowed = false;
			}
		}
		
		// OK opens the system location settings and No just closes; setCancelable(false) stops the
		// back key from dismissing it.
		if(result == null || !dialogShowed) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				        builder.setMessage("Activa los servizos de ubicación para poder jugar.")
				               .setCancelable(false)
				               .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				                   @Override
								public void onClick(final DialogInterface dialog, final int id) {
				                       final Intent loginIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				                       activity.startActivity(loginIntent);
				                       dialog.dismiss();
				                   }
				               })
				               .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				                   @Override
								public void onClick(final DialogInterface dialog, final int id) {
				                       dialog.dismiss();
				                   }
				               });
			final AlertDialog alert = builder.create();
		    alert.show();
		}
	}
	
	/**
	 * mGMSLocator is created only in startListening, so this throws unless a start has already
	 * run.
	 */
	public void checkLocationSettings(SettingsCheckListener listener) {
		this.tempSettingsListener = listener;
		if( mGMSLocator != null) {
            final GMSLocator locator = mGMSLocator;
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locator.locationRequest);
            // The check uses the locator's own location request; the callback gets this
            // application as its listener, whose onSettingsCheckResponse records success and
            // passes the result on to the stored listener.
            LocationServices.SettingsApi.checkLocationSettings(locator.apiClient, builder.build())
                    .setResultCallback(new GMSLocator.SettingsCheckCallback(this));
		}
		else {
			throw new RuntimeException("GMSLocator aínda non está dispoñible. Estás chamando a checkLocationSettings antes de finalizar onStart()?");
		}
	}
	
	public void checkConnectivity(Activity activity) {
	    ConnectivityManager connectivityService = (ConnectivityManager)  activity.getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectivityService.getActiveNetworkInfo();
	    // No active network yields null; a network that exists but is not connected or not
	    // available also shows the dialog.
	    if (networkInfo  == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
	        showConnectionDialog(activity);
	    }
	}
	
	public void showConnectionDialog(final Activity activity) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    builder.setMessage("Es necesaria una conexión a Internet para poder jugar.")
	           .setCancelable(false)
	           .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	               @Override
				public void onClick(final DialogInterface dialog, final int id) {
	                   // Opens the general settings screen, not a network-specific one.
	                   final Intent loginIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
	                   activity.startActivity(loginIntent);
	                   dialog.dismiss();
	               }
	           })
	           .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
	               @Override
				public void onClick(final DialogInterface dialog, final int id) {
	                   dialog.dismiss();
	               }
	           });
	    final AlertDialog alert = builder.create();
	    alert.show();
	}

    @Override
    public void onSettingsCheckResponse(LocationSettingsResult result) {
        // The flag only ever goes from false to true; a later failed check does not clear it.
        gpsActivated = gpsActivated || (result.getStatus().getStatusCode() == LocationSettingsStatusCodes.SUCCESS);
        if(this.tempSettingsListener != null) {
            tempSettingsListener.onSettingsCheckResponse(result);
        }
    }

    @Override
    public void onServiceConnectionResponse(boolean succeeded) {
        // A failed connection leaves an earlier success in place.
        gpsActivated = gpsActivated || succeeded;
    }

    protected boolean isGpsActivated() {
        // Also requires isConnected() to be true, so a disconnected client counts as not activated even
        // after the flag was set.
        return gpsActivated && mGMSLocator != null && mGMSLocator.apiClient.isConnected();
    }

    @Override
	public void onCreate() {
		super.onCreate();
        Log.d("LTP", "LTPApplication: onCreate");
        // Done first so the static UI-thread helpers work as soon as the application exists.
        applicationHandler = new Handler(getApplicationContext().getMainLooper());
		graph = ConnectionRepository.getInstance(this).getWebapi();
		dao = new SQLModel(this);
        // Baseline orientation for onConfigurationChanged.
        mOrientation = getResources().getConfiguration().orientation;
        mOrientationChanges = false;
    }

    /**
     * Static nested class holding an explicit application reference; startListening and
     * stopListening register and unregister the single instance.
     */
    private static class LocationReceiver extends BroadcastReceiver {
        private final LTPApplication app;
        LocationReceiver(LTPApplication application) {
            super();
            app = application;
        }
        @Override public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra(LocationInstaller.EXTRA_KEY_LOCATION);
            String locBroadcaster = intent.getStringExtra(LocationInstaller.EXTRA_KEY_LOCATION_BROADCASTER);

            if ((locBroadcaster != null) && locBroadcaster.equals(LocationInstaller.EXTRA_LOCATION_BROADCASTER_LTP)) {
                if (app.mGMSLocator != null) {
                    app.mGMSCount = 0;
                    if (app.mGMSCount > 1) {
                        app.mGMSLocator.stop();
                        app.mGMSLocator = null;
                        Log.d("LTP", "LTPApplication: LTP LOCATION FOUND, STOP GMS. * * *");
                        app.mGMSCount = 0;
                    }
                }
            }

            // A broadcast without a location leaves mLocation as it was; a location is kept in
            // memory and persisted with the receive time in millis.
            if (location != null) {
                app.mLocation = location;
                app.getDAO().setLocation(app.mLocation, System.currentTimeMillis());
            }
        }    
    }
    
    /**
     * Example: with GPS activated and a rotation pending there is no restart, as listening was
     * never stopped; in every other case listening starts exactly once.
     */
    public void onActivityStart() {
    		// Further start calls while already in the foreground are ignored.
    		if (!inForeground) {
    			boolean listeningStarted = false;
        		if (!isGpsActivated()) {
        			startListening();
        			listeningStarted = true;
        		}
        		if (!mOrientationChanges && !listeningStarted) { 
        			startListening();
        		}
        		// The pending rotation is used up here, so a later real stop is not taken for one.
        		mOrientationChanges = false;
        		inForeground = true;
    		}
    }
    /**
     * Listening stops only when no resume followed the last pause and no rotation is pending; a
     * pending rotation keeps it running for the recreated activity.
     */
    public void onActivityStop() {
		// Stopping when not returning to an activity
		if (!resumed) {
	        if (!mOrientationChanges) {
	    		stopListening();
	    		mOrientationChanges = false;
	        }
	        // inForeground is cleared even when a rotation kept listening alive, so the next
	        // onActivityStart runs its checks again.
	        inForeground = false;
		}
    }
    public void onActivityResume() { 
    		resumed = true;  
    }
    public void onActivityPause() { 
    		resumed = false; 
    }

  /**
   * Configuration changes that keep the orientation leave the flag untouched.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOrientation != newConfig.orientation) {
            Log.d("LTP", "LTPApplication: orientation changed");
            mOrientation = newConfig.orientation;
            mOrientationChanges = true;
        }
    }
}
