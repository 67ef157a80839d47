package com.syvelio.ltp.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.syvelio.ltp.hotels.R;

/**
 * All the map activities should sublcass this base map for the purpose of
 * centralizing all functions and keeping them in a single place.
 * 
 */
public abstract class BaseMap extends BaseFragmentActivity {

    /**
     * Static, so the chosen map type is shared by all map activities for as long as the process
     * lives.
     */
    protected static boolean mapTypeNormal = true;

    private MMapLocationReceiver locReceiver;

    /**
     * Returns the location broadcast receiver, creating it on first use.
     */
    private MMapLocationReceiver getLocationReceiver() {
        // A single instance is kept so onBasePause unregisters the same object that onBaseResume
        // registered.
        return locReceiver = locReceiver == null ? new MMapLocationReceiver() : locReceiver;
    }

    public GoogleMap mMap;

    private void setUpMapIfNeeded() {
        // Setup runs only while mMap is null. A null map calls mapThingNotFound and is tried again
        // on the next resume. On success mapThingFound runs before the map type is applied and
        // setUpMap runs last.
        if ( mMap == null)
        {
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById( R.id.map)).getMap();
            if (mMap != null)
            {
                mapThingFound(mMap);
                mMap.setMapType(mapTypeNormal ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_HYBRID);
                mMap.getUiSettings().a();
                mMap.a(48, 64, 2);

                setUpMap(mMap);
            }
            else
            {
                mapThingNotFound();
            }
        }
    }

    protected void mapThingFound(final GoogleMap map)
    {
        // override for your own use
    }

    protected void mapThingNotFound()
    {
        // override for your own use
    }

    protected void myLocationChanged(Location location) {
        // override for your own use
    }

    @Override
    protected void onBasePause() {
        // Runs from the base onPause after its own receivers are unregistered. locReceiver exists
        // from onCreate on, so it is registered on every resume.
        if (locReceiver != null) {
            unregisterReceiver(locReceiver);
        }
    }

    /**
     * The result for this request arrives through onBaseActivityResult, because onActivityResult
     * is final in the base class.
     */
    private static final int REQUEST_CODE = 9000;

    @Override
    protected void onBaseResume() {

        final int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // 0 is ConnectionResult.SUCCESS. The dialog does not stop the rest of the resume work.
        if (isAvailable != 0) {
            // Bring up a dialog that lets the user resolve the Play services problem.
            // The request code is passed back to onActivityResult() once the user is done.
            final Dialog errorDialog =
                    GooglePlayServicesUtil.getErrorDialog(isAvailable, this, REQUEST_CODE,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    onErrorDialogCancel(dialog);
                                }
                            });
            errorDialog.show();
        }

        IntentFilter filter = new IntentFilter("com.evlevio.widget.best_practices.location.ACTION_LOCATION_CHANGED");
        registerReceiver(getLocationReceiver(), filter);

        // mLastLocation is refreshed before map setup, so setUpMap sees the latest fix on the
        // first successful setup.
        setupFastLocation();
        setUpMapIfNeeded();
    }

    protected void onErrorDialogCancel(DialogInterface dialog) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate, whose window-feature requests must come before any content.
        setContentView(R.layout.map);

        SupportMapFragment mFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // The fragment is retained across recreation. On recreation its map is taken directly, so
        // setUpMapIfNeeded sees a non-null mMap and does not run mapThingFound or setUpMap again.
        if ( savedInstanceState == null)
            mFragment.setRetainInstance(true);
        else
            mMap = mFragment.getMap();

        /**
         * mMap may still be null here, e.g. if Play Services are not available.
        **/
        setUpMapIfNeeded();

        locReceiver = getLocationReceiver();
    }

    public void onLocateMe(View v) {
    }

    public void onLocateTarget(View v) {
    }

    /**
     * Switch between the normal and the hybrid map type.
     */
    public void onSwitchLayer(View v) {
        // The stored flag changes only when there is a map to apply it to.
        if (mMap != null) {
            mMap.setMapType(mapTypeNormal ? GoogleMap.MAP_TYPE_HYBRID
                    : GoogleMap.MAP_TYPE_NORMAL);
            mapTypeNormal = !mapTypeNormal;
        }
    }

    public void onZoomMinus(View v)
    {
        mMap.moveCamera(CameraUpdateFactory.zoomOut());
    }

    public void onZoomPlus(View v)
    {
        mMap.moveCamera(CameraUpdateFactory.zoomIn());
    }

    protected void setUpMap(final GoogleMap aMap)
    {
        // override for your own use
    }

    /**
     * Broadcast receiver used to receive location broadcast updates.
     */
    private class MMapLocationReceiver extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Location loc = intent
                    .getParcelableExtra("com.evlevio.widget.best_practices.location.EXTRA_KEY_LOCATION");
            Log.d("LTP",
                    "* * * RECEIVED BROADCAST INTENT, BROADCASTER: "
                            + intent.getStringExtra("com.evlevio.widget.best_practices.location.EXTRA_KEY_LOCATION_BROADCASTER")
                            + " * * *");
            // A broadcast without a location is only logged and does not reach myLocationChanged.
            if (loc != null) {
                myLocationChanged(loc);
            }
        }
    }
}
