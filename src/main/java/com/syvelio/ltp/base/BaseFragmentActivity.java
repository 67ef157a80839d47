/*
 * Base for the app's support-library activities, with the same sealed lifecycle as the plain base.
 * Each final callback does the framework step, notifies the application, drives the share helper
 * and then calls its onBase* hook. Broadcasts for the service started and finished actions reach
 * onReceiveServiceStarted and onReceiveServiceFinished only between onResume and onPause. Unlike
 * the plain base, it exposes the application through getApp and makes its location and share
 * helper fields public. Its setupFastLocation also keeps the fix it replaces in mPreviousLocation.
 */
package com.syvelio.ltp.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.evlevio.widget.best_practices.LastLocationFinder;
import com.evlevio.widget.best_practices.location.PlatformSupport;
import com.evlevio.widget.best_practices.location.LocationSettingsListener;
import com.syvelio.ltp.Installation;
import com.syvelio.ltp.LTPApplication;
import com.syvelio.ltp.facebook.ShareHelper;
import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltp.services.IServiceConstants;
import com.syvelio.ltpapi.GraphAPI;

/**
 * This is class is where common components found for Every activities must be
 * included. The very Base code.
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
        LocationSettingsListener {

    /**
     * Separate from the static of the same name in BaseActivity. Both are filled from
     * Installation.id the first time they are needed.
     */
    protected static String sUID;

    /**
     * Keeps the last GPS position, null if not found yet or turned off.
     */
    public Location mLastLocation;
    /**
     * Set only by setupFastLocation, to the fix held just before a new lookup. It may be null.
     */
    public Location mPreviousLocation;

    /**
     * Helper to make Share dialog process simpler,
     */
    public ShareHelper mShareHelper;

    /**
     * Casts the application context and throws ClassCastException if the application class is not
     * LTPApplication. The getters below cast the same way.
     */
    public final LTPApplication getApp() {
        return (LTPApplication) getApplicationContext();
    }

    public SQLModel getDAO() {
        return ((LTPApplication) getApplicationContext()).getDAO();
    }

    public GraphAPI getGraph() {
        return ((LTPApplication) getApplicationContext()).getGraph();
    }

    public boolean isUserAuthenticated() {
        return ((LTPApplication) getApplicationContext()).isUserAuthenticated();
    }

    /**
     * Results reach the share helper before onBaseActivityResult, the hook subclasses use instead
     * of this final method.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareHelper.onActivityResult(requestCode, resultCode, data);
        onBaseActivityResult(requestCode, resultCode, data);
    }

    protected void onBaseActivityResult(int requestCode, int resultCode, Intent data) {
        // Could be used to call finish();
    }

    protected void onBaseDestroy() {
    }

    protected void onBasePause() {
    }

    protected void onBaseResume() {
    }

    protected void onBaseSaveInstanceState(Bundle outState) {
    }

    protected void onBaseStart() {
    }

    protected void onBaseStop() {
    }

    /**
     * The window features are requested before any content is set, as the framework requires.
     * Subclasses, BaseMap for one, set their layout after calling this.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (PlatformSupport.SUPPORTS_CONTENT_TRANSITIONS) {
            requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        // Looked up once per process; later activities reuse the stored id.
        if (sUID == null) {
            sUID = Installation.id(this);
        }
        mShareHelper = new ShareHelper(this);
        mShareHelper.onCreate(savedInstanceState);
    }

    /**
     * Subclass teardown belongs in onBaseDestroy, which runs after the share helper is destroyed.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        mShareHelper.onDestroy();
        onBaseDestroy();
    }

    protected void onLocationReceived(Location location) {

    }

    /**
     * Also unregisters the service broadcast receivers registered in
     * onResume().
     */
    @Override
    protected final void onPause() {
        super.onPause();

        ((LTPApplication) getApplicationContext()).onActivityPause();

        // Both receivers are registered on every resume, so both are unregistered on every pause.
        // The null checks only cover a pause with no prior resume.
        if (mServiceStartedBroadcastReceiver != null) {
            unregisterReceiver(mServiceStartedBroadcastReceiver);
        }

        if (mServiceFinishedBroadcastReceiver != null) {
            unregisterReceiver(mServiceFinishedBroadcastReceiver);
        }

        mShareHelper.onPause();
        onBasePause();
    }

    /**
     * Runs on the main thread for a service-finished broadcast received while the activity is
     * resumed. Override it to react.
     */
    public void onReceiveServiceFinished(Context context, Intent intent) {

    }

    public void onReceiveServiceStarted(Context context, Intent intent) {

    }

    @Override
    protected final void onResume() {
        super.onResume();
        ((LTPApplication) getApplicationContext()).onActivityResume();
        // Created once and reused across resumes, so unregisterReceiver in onPause gets the same
        // instance that was registered.
        mServiceStartedBroadcastReceiver = mServiceStartedBroadcastReceiver == null ? new ServiceStartedBroadcastReceiver()
                : mServiceStartedBroadcastReceiver;
        registerReceiver(
                mServiceStartedBroadcastReceiver,
                new IntentFilter(
                        IServiceConstants.ACTION_STRING_BASESERVICE_STARTED));

        mServiceFinishedBroadcastReceiver = mServiceFinishedBroadcastReceiver == null ? new ServiceFinishedBroadcastReceiver()
                : mServiceFinishedBroadcastReceiver;
        registerReceiver(
                mServiceFinishedBroadcastReceiver,
                new IntentFilter(
                        IServiceConstants.ACTION_STRING_BASESERVICE_FINISHED));
        mShareHelper.onResume();
        onBaseResume();
    }

    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mShareHelper.onSaveInstanceState(outState);
        onBaseSaveInstanceState(outState);
    }

    /**
     * Shows the application's GPS dialog for every status code other than SUCCESS.
     */
    @Override
    public void onSettingsCheckResponse(LocationSettingsResult locationSettingsResult) {
        if ( locationSettingsResult.getStatus().getStatusCode() != LocationSettingsStatusCodes.SUCCESS )
            ((LTPApplication)getApplicationContext()).showGPSDialog(this, locationSettingsResult);
    }

    @Override
    protected final void onStart() {
        super.onStart();

        ((LTPApplication) getApplicationContext()).onActivityStart();
        // Runs after the application has been told of the start. onBaseStop likewise runs after
        // the stop is reported.
        onBaseStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();

        ((LTPApplication) getApplicationContext()).onActivityStop();
        onBaseStop();
    }

    public void setupFastLocation() {
        // Looks up a fix only when none is held or the held one came from the network provider, so
        // a fix from any other provider is not replaced. For example, with a network fix held, the
        // old fix moves to mPreviousLocation and the finder's answer replaces it. If that answer
        // is null, mLastLocation becomes null and no callback fires.
        if (mLastLocation == null || LocationManager.NETWORK_PROVIDER.equals(mLastLocation.getProvider())) {
            Log.d("LTP", "Last location not found, try Platform Specific Location Finder.");
            LastLocationFinder lastLocationFinder = PlatformSupport
                    .getLastLocationFinder(this);
            mPreviousLocation = mLastLocation;
            mLastLocation = lastLocationFinder.getLastLocation(1000, 0);
            if (mLastLocation != null) {
                onLocationReceived(mLastLocation);
            }
        }
    }

    private ServiceStartedBroadcastReceiver mServiceStartedBroadcastReceiver;

    private ServiceFinishedBroadcastReceiver mServiceFinishedBroadcastReceiver;

    /**
     * An inner class, so onReceive can call the activity's public hook directly. The same holds
     * for the started receiver below.
     */
    private class ServiceFinishedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveServiceFinished(context, intent);
        }
    }

    private class ServiceStartedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveServiceStarted(context, intent);
        }
    }
}
